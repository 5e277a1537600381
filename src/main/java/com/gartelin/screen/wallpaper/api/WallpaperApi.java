package com.gartelin.screen.wallpaper.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gartelin.screen.lockscreen.sp.SPUtil;
import com.gartelin.screen.wallpaper.bean.CommonFeedWrap;
import com.gartelin.screen.wallpaper.bean.CommonRequest;
import com.gartelin.screen.wallpaper.bean.WallpaperChannel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the online wallpaper feed: GET {host}channel gives the WallpaperChannel, POST
 * {host}feeds with a CommonRequest as JSON gives a CommonFeedWrap. The host comes from the
 * setting "wallpaper.feed.host" and must end with "/"; while it is unset every request fails.
 * Requests run on a worker thread and the listeners are called on the main looper.
 */
public class WallpaperApi {
    private static final String TAG = "_WallpaperApi";
    public static final String PROP_FEED_HOST = "wallpaper.feed.host";
    private static final int TIMEOUT = 15 * 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public WallpaperApi() {
    }

    /**
     * On success the channel is also saved in SPUtil, where WallpaperOnlineManager restores it
     * after a restart.
     */
    public void requestChannel(Context context, final WallpaperChannelReqListener listener) {
        final Context appContext = context.getApplicationContext();
        final String host = getFeedHost();
        new Thread(() -> {
            try {
                if (TextUtils.isEmpty(host)) {
                    throw new IOException("wallpaper feed host not set");
                }
                WallpaperChannel channel = mGson.fromJson(http(host + "channel", null), WallpaperChannel.class);
                if (channel == null || channel.data == null) {
                    throw new IOException("channel reply has no data");
                }
                mMainHandler.post(() -> {
                    SPUtil.getInstance().setWallpaperChannelInfo(appContext, mGson.toJson(channel));
                    listener.onSuccessful(channel);
                });
            } catch (Exception e) {
                Log.e(TAG, "requestChannel failed " + e);
                mMainHandler.post(() -> listener.onFailed(String.valueOf(e)));
            }
        }).start();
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
        final String host = getFeedHost();
        final String body = mGson.toJson(request);
        new Thread(() -> {
            try {
                if (TextUtils.isEmpty(host)) {
                    throw new IOException("wallpaper feed host not set");
                }
                CommonFeedWrap wrap = mGson.fromJson(http(host + "feeds", body), CommonFeedWrap.class);
                if (wrap == null) {
                    throw new IOException("empty feed reply");
                }
                mMainHandler.post(() -> listener.onSuccessful(wrap));
            } catch (Exception e) {
                Log.e(TAG, "requestWallpaper failed " + e);
                mMainHandler.post(() -> listener.onFailed(String.valueOf(e)));
            }
        }).start();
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
        new Thread(() -> {
            try {
                http(visibleUrl, null);
            } catch (Exception e) {
                Log.e(TAG, "reportVisible failed " + e);
            }
        }).start();
    }

    private static String getFeedHost() {
        return System.getProperty(PROP_FEED_HOST, "");
    }

    /**
     * GET when body is null, else POST of body as JSON. Any status outside 2xx throws.
     */
    private static String http(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
