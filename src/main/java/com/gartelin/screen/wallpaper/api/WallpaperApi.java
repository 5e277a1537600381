package com.gartelin.screen.wallpaper.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.gartelin.screen.lockscreen.sp.SPUtil;
import com.gartelin.screen.wallpaper.bean.CommonFeedWrap;
import com.gartelin.screen.wallpaper.bean.CommonRequest;
import com.gartelin.screen.wallpaper.bean.WallpaperChannel;
import com.google.gson.Gson;
import com.obvivex.securitycenter.clean.custmerxutils.PriXutilStringCallBack;
import com.obvivex.securitycenter.clean.custmerxutils.XExtends;

import org.xutils.http.RequestParams;

import java.io.IOException;

/**
 * Client of the online wallpaper feed: GET {host}channel gives the WallpaperChannel, POST
 * {host}feeds with a CommonRequest as JSON gives a CommonFeedWrap. The host comes from the
 * setting "wallpaper.feed.host" and must end with "/"; while it is unset every request fails.
 * Requests go through the app's xUtils http, so the listeners are called on the main looper.
 */
public class WallpaperApi {
    private static final String TAG = "_WallpaperApi";
    private static final String PROP_FEED_HOST = "wallpaper.feed.host";

    private final Gson mGson = new Gson();

    public WallpaperApi() {
    }

    /**
     * On success the channel is also saved in SPUtil, where WallpaperOnlineManager restores it
     * after a restart.
     */
    public void requestChannel(Context context, final WallpaperChannelReqListener listener) {
        final Context appContext = context.getApplicationContext();
        String host = getFeedHost();
        if (TextUtils.isEmpty(host)) {
            listener.onFailed("wallpaper feed host not set");
            return;
        }
        XExtends.http().get(new RequestParams(host + "channel"), new PriXutilStringCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                WallpaperChannel channel = mGson.fromJson(result, WallpaperChannel.class);
                if (channel == null || channel.data == null) {
                    onError(new IOException("channel reply has no data"), false);
                    return;
                }
                SPUtil.getInstance().setWallpaperChannelInfo(appContext, mGson.toJson(channel));
                listener.onSuccessful(channel);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "requestChannel failed " + ex);
                listener.onFailed(String.valueOf(ex));
            }
        });
    }

    /**
     * expend asks for the channel's extra count, the daily pull for its initNum.
     */
    public CommonRequest buildRequest(WallpaperChannel channel, String session, String uuid, boolean expend) {
        int count = 0;
        if (channel != null && channel.data != null) {
            count = expend ? channel.data.extra : channel.data.initNum;
        }
        return new CommonRequest(session, uuid, count);
    }

    public void requestWallpaper(CommonRequest request, final WallpaperRequestListener listener) {
        String host = getFeedHost();
        if (TextUtils.isEmpty(host)) {
            listener.onFailed("wallpaper feed host not set");
            return;
        }
        RequestParams params = new RequestParams(host + "feeds");
        params.setAsJsonContent(true);
        params.setBodyContent(mGson.toJson(request));
        XExtends.http().post(params, new PriXutilStringCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                CommonFeedWrap wrap = mGson.fromJson(result, CommonFeedWrap.class);
                if (wrap == null) {
                    onError(new IOException("empty feed reply"), false);
                    return;
                }
                listener.onSuccessful(wrap);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "requestWallpaper failed " + ex);
                listener.onFailed(String.valueOf(ex));
            }
        });
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Impression ping for a shown feed page; the reply is not read and failures are only logged.
     */
    public static void reportVisible(final String visibleUrl, int position, String from) {
        Log.d(TAG, "reportVisible " + position + " from " + from + ", " + visibleUrl);
        if (TextUtils.isEmpty(visibleUrl)) {
            return;
        }
        XExtends.http().get(new RequestParams(visibleUrl), new PriXutilStringCallBack<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "reportVisible failed " + ex);
            }
        });
    }

    private static String getFeedHost() {
        return System.getProperty(PROP_FEED_HOST, "");
    }
}
