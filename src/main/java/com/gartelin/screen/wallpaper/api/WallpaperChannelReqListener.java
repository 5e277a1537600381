package com.gartelin.screen.wallpaper.api;

import com.gartelin.screen.wallpaper.bean.WallpaperChannel;

/**
 * Called on the main thread.
 */
public interface WallpaperChannelReqListener {
    void onSuccessful(WallpaperChannel channel);

    void onFailed(String msg);
}
