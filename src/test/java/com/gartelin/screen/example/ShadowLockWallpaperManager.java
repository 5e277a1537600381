package com.gartelin.screen.example;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only: a device with no wallpaper set. It takes the place of Robolectric 4.18.1's own
 * WallpaperManager shadow, which names an API 36 class and so fails on SDK 35 with
 * NoClassDefFoundError at WallpaperManager.getInstance.
 */
@Implements(WallpaperManager.class)
public class ShadowLockWallpaperManager {

    @Implementation
    protected ParcelFileDescriptor getWallpaperFile(int which) {
        return null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
