package com.gartelin.screen.wallpaper.api;

import com.gartelin.screen.wallpaper.bean.CommonFeedWrap;

/**
 * Called on the main thread.
 */
public interface WallpaperRequestListener {
    void onSuccessful(CommonFeedWrap wrap);

    void onFailed(String msg);
}
