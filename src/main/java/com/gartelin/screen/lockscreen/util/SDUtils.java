/*
 * Handles three file tasks: fetching the current lock or home wallpaper as a Bitmap, probing
 * whether a raw resource of some Context can be read, and copying a raw resource once into the
 * app's files directory. The stream-handling methods close their streams in finally blocks and
 * report problems through logs and return values rather than thrown exceptions. checkRawFile and
 * writeRawToFilesDir both read raw resources in 1024-byte chunks; the probe needs only the first
 * chunk, the copy reads to the end.
 */
package com.gartelin.screen.lockscreen.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDUtils {
    private static final String TAG = "_" + SDUtils.class.getSimpleName();

    // returns the lock screen wallpaper as a Bitmap, or null
    public static Object getLockScreenWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // The lock image is tried first, and the home image is used when there is no separate
        // lock wallpaper.
        ParcelFileDescriptor localParcelFileDescriptor = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
        if (localParcelFileDescriptor == null) {
            localParcelFileDescriptor = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
        }
        // The decoded bitmap may be null when the file cannot be decoded; it is returned as is,
        // and the drawable fallback below is not tried.
        if (localParcelFileDescriptor != null) {
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(localParcelFileDescriptor.getFileDescriptor());
            try {
                // Closed after decoding because the bitmap holds its own pixel data and no longer
                // needs the descriptor.
                localParcelFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("_Wallpaper", "return Bitmap");
            return bitmap;
        }
        // Reached only when neither wallpaper file is available; any drawable that is not a
        // BitmapDrawable gives null.
        Drawable localDrawable = wallpaperManager.getDrawable();
        if ((localDrawable instanceof BitmapDrawable)) {
            BitmapDrawable localBitmapDrawable = (BitmapDrawable) localDrawable;
            Log.d("_Wallpaper", "return BitmapDrawable");
            return localBitmapDrawable.getBitmap();
        }
        Log.d("_Wallpaper", "return null");
        return null;
    }

    // true 表示正常
    public static boolean checkRawFile(Context selfContext, Context context, int id) {
        FileOutputStream fos = null;
        File file = new File(selfContext.getFilesDir(), "checkRawFile");
        boolean readable = false;
        // Opened before the try, so a failure to open the resource propagates to the caller
        // instead of returning false.
        InputStream is = context.getResources().openRawResource(id);

        try {
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            // A single read is enough; the copy exists only to prove the bytes can be read and
            // written.
            if ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                readable = true;
                Log.w(TAG, "checkRawFile true");
            } else {
                Log.w(TAG, "checkRawFile false");
            }
        } catch (Exception e) {
            Log.w(TAG, "checkRawFile Exception, ", e);
        } finally {
            try {
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // The scratch file is deleted on every path, so repeated probes leave nothing behind.
            boolean delete = file.delete();
            Log.w(TAG, "checkRawFile End, file delete " + delete);
        }
        return readable;
    }

    // 将raw资源写入应用的 files 目录下，文件已存在时直接返回
    public static void writeRawToFilesDir(Context context, int rawId, String fileName) {
        File filesDir = context.getFilesDir();
        boolean exists = true;
        // When the directory has to be created and mkdirs fails, exists becomes false and the
        // method returns without copying.
        if (!filesDir.exists()) {
            exists = filesDir.mkdirs();
        }
        File file = new File(filesDir, fileName);
        Log.w(TAG, "writeRawToExtraFile start, file length " + file.length());

        if (exists) {
            if (file.exists()) {
                Log.w(TAG, "writeRawToExtraFile exists, return");
                return;
            }

            try {
                // If createNewFile returns false the copy is skipped; if it throws, exists keeps
                // its earlier true value and the copy below still runs.
                exists = file.createNewFile();
            } catch (IOException e) {
            }
        } else {
            return;
        }

        if (exists) {
            InputStream is = context.getResources().openRawResource(rawId);
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until end of stream. An exception midway deletes the
                // partial file, so a later call copies again.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            } finally {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                Log.w(TAG, "writeRawToExtraFile End, file length " + file.length());
            }
        }
    }
}
