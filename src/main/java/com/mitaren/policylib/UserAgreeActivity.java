/*
 * Shows the app's icon and name with agreement text whose privacy-policy and user-agreement
 * phrases are tappable links into AgentWebViewActivity. Accepting sets RESULT_OK, sends the
 * agreement broadcast through LicenceUtil when the app is a system app, and saves isFirst so that
 * LicenseManager.checkLicense then returns false. Quitting sets RESULT_CANCELED. onResume closes
 * the screen with RESULT_OK whenever checkLicense says no agreement is needed, so the caller sees
 * that case as accepted.
 */
package com.mitaren.policylib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mitaren.bean.HomeMenu;
import com.mitaren.receiver.NavActionReceiver;

public class UserAgreeActivity extends AppCompatActivity implements NavActionReceiver.INavActionCallback {

    private TextView start_btn;
    private TextView user_license;
    private TextView quit;
    private ImageView appIconView;
    private TextView appNameView;
    private static final String TAG = "_UserAgreeActivity";
    private NavActionReceiver mActionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agree);
        // Home closes this screen through onAction.
        mActionReceiver = new NavActionReceiver();
        mActionReceiver.setActionCallback(this);
        registerReceiver(mActionReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        initView();
        init();
        setClickListener();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // This also runs on first show, so a screen opened when the licence value is 1 or isFirst
        // is already saved closes immediately.
        if (!LicenseManager.checkLicense(this)) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void initView() {
        boolean isDark = PolicyWindowMangerUtils.isNightMode(this);
        PolicyWindowMangerUtils.initStateBar(getWindow(), isDark ? Color.BLACK : Color.WHITE);
        PolicyWindowMangerUtils.changeStatus(UserAgreeActivity.this, getWindow());
        PolicyWindowMangerUtils.setNavigationBarColor(this);
        appNameView = findViewById(R.id.tabMode);
        appIconView = findViewById(R.id.tabMode_Iv);
        user_license = findViewById(R.id.user_license);
        quit = findViewById(R.id.quit);
        start_btn = findViewById(R.id.start_btn);
    }


    private void initAppInfo() {
        try {
            PackageManager pm = getPackageManager();
            // Label and icon come from this app's own package; any failure leaves the layout's
            // defaults in place.
            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), 0);

            appNameView.setText(info.loadLabel(pm));
            appIconView.setImageDrawable(info.loadIcon(pm));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        initAppInfo();
        // The lookup is case-sensitive against lowercased resource strings, so the layout text
        // must contain both phrases in lower case, or it stays plain with no links. Example:
        // "Privacy Policy" becomes "privacy policy"; in "read the privacy policy" it is found at
        // index 9, giving a span from 9 to 23.
        String userLicenseString = user_license.getText().toString();
        String policyName = this.getString(R.string.policy_common_user_policy).toLowerCase();
        String agreementName = this.getString(R.string.policy_common_user_agreement).toLowerCase();
        int policyIndex = userLicenseString.indexOf(policyName);
        int agreementIndex = userLicenseString.indexOf(agreementName);
        if (policyIndex >= 0 && agreementIndex >= 0) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userLicenseString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.policy_common_color_484848));
            int spanFlags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            spannableStringBuilder.setSpan(foregroundColorSpan, policyIndex, policyIndex + policyName.length(), spanFlags);
            spannableStringBuilder.setSpan(foregroundColorSpan, agreementIndex, agreementIndex + agreementName.length(), spanFlags);
            ClickableSpan policySpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links are drawn in the blue color with no underline.
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.policy_common_color_0c84ff));
                }

                @SuppressLint("WrongConstant")
                public void onClick(@NonNull View view) {
                    goMenuIntent(HomeMenu.USER_POLICY_VIEW);
                }
            };
            spannableStringBuilder.setSpan(policySpan, policyIndex, policyIndex + policyName.length(), spanFlags);
            ClickableSpan agreementSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.policy_common_color_0c84ff));
                }

                @SuppressLint("WrongConstant")
                public void onClick(@NonNull View view) {
                    goMenuIntent(HomeMenu.USER_LICENSE_VIEW);
                }
            };
            spannableStringBuilder.setSpan(agreementSpan, agreementIndex, agreementIndex + agreementName.length(), spanFlags);
            // A transparent highlight hides the press background, and LinkMovementMethod routes
            // taps to the ClickableSpans.
            user_license.setHighlightColor(Color.TRANSPARENT);
            user_license.append(spannableStringBuilder);
            user_license.setMovementMethod(LinkMovementMethod.getInstance());
            user_license.setText(spannableStringBuilder);

        }
    }


    private void setClickListener() {

        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick R.id.start_btn");
                // The result is set before finish so the caller gets RESULT_OK. -1 is not 1, so
                // noticeWriteValue broadcasts when this is a system app, and isFirst=true makes
                // checkLicense return false from then on.
                setResult(RESULT_OK, new Intent());
                LicenceUtil.noticeWriteValue(getApplication(), -1);
                PolicyPreferencesUtil.saveBoolean(getApplicationContext(), "isFirst", true);
                finish();
            }
        });


        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });


    }

    private void goMenuIntent(String tag) {
        Intent intent = new Intent(this,  AgentWebViewActivity.class);
        String url = "https://policy.example/user_agreement";
        // USER_POLICY_VIEW opens the privacy page; USER_LICENSE_VIEW and any other tag open the
        // user agreement.
        if (HomeMenu.USER_POLICY_VIEW.equals(tag)) {
            url = "https://policy.example/privacy_policy";
        }else if (HomeMenu.USER_LICENSE_VIEW.equals(tag)) {
            url = "https://policy.example/user_agreement";

        }
        intent.putExtra(AgentWebViewActivity.P_URL, url);
        startActivity(intent);
    }


    @Override
    public void onAction(String action) {
        // Finishes without setting a result, so unless onResume already set one the caller
        // receives RESULT_CANCELED.
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which always happens before this runs.
        if (mActionReceiver != null) {
            unregisterReceiver(mActionReceiver);
        }
    }
}
