/*
 * Callback pair for an asynchronous result: data on success, a message on failure.
 */
package com.gartelin.screen.wallpaper.download;

public interface OnWallpaperDownloadListener<T> {
        void onDataSuccess(T data);
        void onDataFailed(String error);
}
