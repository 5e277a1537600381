/*
 * Shows one web page in an AgentWeb-managed WebView, with a title bar that follows the page title,
 * a refresh button and a back button. The URL comes from the P_URL intent extra, and with no URL
 * the activity finishes at once. Payment and shopping-app deep links are handed to the external
 * app through an intent. After that, a stop flag makes every further request return an empty
 * response and the screen closes. AgentWeb lifecycle calls are forwarded from onResume, onPause
 * and onDestroy, and a NavActionReceiver registered in onCreate finishes the screen through
 * onAction.
 */
package com.mitaren.policylib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.mitaren.receiver.NavActionReceiver;

public class AgentWebViewActivity extends Activity implements NavActionReceiver.INavActionCallback {
    /**
     * Intent extra key for the page URL; LicenseManager puts the same literal value and
     * UserAgreeActivity uses this constant.
     */
    public static final String P_URL = "p_loadUrl";
    private AgentWeb mAgentWeb;
    private TextView titleView;
    private ImageView btn_refresh;
    private String mUrl = null;
    private String mTitle = null;
    private NavActionReceiver mActionReceiver;
    private String TAG = "_AgentWebViewActivity";
    /**
     * Set once an external app has been launched; shouldInterceptRequest reads it to block every
     * later resource load.
     */
    private boolean stop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window colors are set before the content view: black bars in night mode, white
        // otherwise, with status and navigation icons switched to match.
        boolean isDark = PolicyWindowMangerUtils.isNightMode(this);
        PolicyWindowMangerUtils.initStateBar(getWindow(), isDark ? Color.BLACK : Color.WHITE);
        PolicyWindowMangerUtils.changeStatus(AgentWebViewActivity.this, getWindow());
        PolicyWindowMangerUtils.setNavigationBarColor(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentweb);
        // Home closes this screen through onAction.
        mActionReceiver = new NavActionReceiver();
        mActionReceiver.setActionCallback(this);
        registerReceiver(mActionReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        initView();
        setOnClickListener();
    }


    private void setOnClickListener() {
        // btn_refresh stays null when initView returned early for a missing URL, so no refresh
        // listener is attached in that case.
        if (null != btn_refresh) {
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAgentWeb.getWebCreator().getWebView().reload();
                }
            });
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentWebViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onPause();
        }

    }

    private void initView() {
        Intent intent = getIntent();
        // mUrl is only taken from the intent when not already set; an empty or missing extra
        // finishes the screen before any WebView is built.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = intent.getStringExtra(P_URL);
        }
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        Log.i(TAG, "=initView==>mUrl==" + mUrl);
        titleView = findViewById(R.id.tv_title);
        btn_refresh = findViewById(R.id.btn_refresh);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i(TAG, "===>onReceivedTitle==" + title);
                // The cached title makes onPageStarted stop showing the loading text once any page
                // title has arrived.
                mTitle = title;
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            /**

             *作用：处理JavaScript的对话框

             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


        };

        WebViewClient webViewClient = new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Forwards to the String overload so both API paths share one routing rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString())
                        ;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only these four scheme prefixes are handed off; any other URL returns false and
                // loads inside the WebView.
                if (url.startsWith("alipays:") || url.startsWith("weixin://wap/pay?") ||
                        url.startsWith("pinduoduo:") || url.startsWith("tbopen://")) {
                    try {
                        // The URL is parsed as an intent URI, then the component and selector are
                        // cleared and BROWSABLE is added, so the intent resolves only by its
                        // action and data, started in a new task.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // stop is set before stopLoading so any request still arriving gets the
                        // empty response, then the screen closes.
                        stop = true;
                        view.stopLoading();
                        AgentWebViewActivity.this.finish();
                    } catch (Exception e) {
                        // If parsing or launching throws, the error is logged and the page stays
                        // open; true is still returned, so the WebView never tries to load that
                        // scheme itself.
                        Log.e(TAG, "无支付app:" + e);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty title from the view leaves the bar's previous text in place.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                super.onPageFinished(view, url);
                // Reaching about:blank closes the screen.
                if (url.equalsIgnoreCase("about:blank")) {
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                Log.i(TAG, "===>onReceivedSslError-error==" + error);
                // Every SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading text shows only until a title has been received once; later
                // navigations keep the last title while loading.
                if (TextUtils.isEmpty(mTitle)) {
                    titleView.setText(getString(R.string.loading));
                }
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Once an external payment app has been launched, block further loading
                if (stop) {
                    // A response with null MIME type, encoding and data gives the WebView an empty
                    // body instead of fetching; returning null lets the load proceed normally.
                    return new WebResourceResponse(null, null, null);
                }
                return null;
            }

        };


        // The WebView fills the web_view container, and go(mUrl) requests the first load before
        // setJsEnabled applies the settings below.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.web_view), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient).createAgentWeb()
                .ready()
                .go(mUrl);
        setJsEnabled(true);


        // Downloads are not stored by the WebView; each download URL goes to whatever app handles
        // ACTION_VIEW for it.
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(
                (url, userAgent, contentDisposition, mimetype, contentLength) -> {
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    startActivity(viewIntent);
                });

    }


    /**
     * Besides the JavaScript switch, this enables DOM storage and overview-mode layout and allows
     * compatibility mixed content; LOAD_NO_CACHE makes every load fetch from the network, and
     * UTF-8 is the fallback text encoding.
     */
    private void setJsEnabled(boolean enabled) {
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setJavaScriptEnabled(enabled);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        // The receiver is registered in onCreate before initView can finish the screen, so it is
        // set whenever this runs after onCreate.
        if (mActionReceiver != null) {
            unregisterReceiver(mActionReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb consumes stop here; all others go to the default Activity handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAction(String action) {
        // Any action finishes the screen; the action string is not examined.
        this.finish();
    }
}
