/*
 * Callbacks after a download succeeds: the daily set replaces today's wallpapers, and the extra
 * set is added to them.
 */
package com.gartelin.screen.wallpaper.manager;

import com.gartelin.screen.lockscreen.bean.Wallpaper;

import java.util.List;

public interface WallpaperUpdateObserver {

    // 首次拉取当天壁纸时的回调
    void onFetchWallpaperCallback(List<Wallpaper> wallpapers);

    // 消耗拉取机会拉取的当天新增壁纸的回调
    void onExpendWallpaperCallback(List<Wallpaper> wallpapers);
}
