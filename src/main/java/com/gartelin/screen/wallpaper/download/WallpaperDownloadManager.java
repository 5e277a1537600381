/*
 * Downloads wallpaper images on a background thread, sized to the device's real screen with Glide,
 * and writes each one as a JPEG into a hidden cache folder under the app's files directory. The
 * screen size is read once in the constructor. Results reach the listener on the main thread
 * through a handler. Each file name comes from the MD5 of the image id, so the same id always maps
 * to the same path and a new download replaces the old file.
 */
package com.gartelin.screen.wallpaper.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gartelin.screen.lockscreen.bean.Wallpaper;
import com.gartelin.screen.wallpaper.api.WallpaperApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class WallpaperDownloadManager {
    private static final String TAG = "_WallpaperDownload";
    /**
     * 缓存目录
     **/
    public  static final String CACHE_PATH = ".wallpaper/imageCache";
    /**
     * Holds the real display width at index 0 and the height at index 1. The constructor fills it
     * once and downloadBitmap reads it.
     */
    private final List<Integer> mScreenSize = new ArrayList<>();

    private final Context mContext;
    /**
     * Bound to the main looper, so every listener call posted from the worker thread runs on the
     * main thread.
     */
    private final Handler mHandler;

    public WallpaperDownloadManager(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context.getApplicationContext();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        // getRealMetrics includes the areas taken by system bars, so the size is the full physical
        // display.
        manager.getDefaultDisplay().getRealMetrics(metric);
        mScreenSize.add(metric.widthPixels);
        mScreenSize.add(metric.heightPixels);
    }

    public static File getWallpaperLocalFile(File cacheDir, String imgId){
        // The leading dot hides the file. Hashing the id gives a fixed-length name that is the
        // same on every call for the same id.
        String fileName = ".wallpaper_" + MD5.md5(imgId);
        return new File(cacheDir, fileName);
    }

    public static File getWallpaperLocalDir(Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), CACHE_PATH);
    }

    public void downloadImage(List<Wallpaper> wallpapers, OnWallpaperDownloadListener<List<Wallpaper>> listener) {
        // Null or empty input fails at once on the caller's thread, not through the handler.
        if (wallpapers == null || wallpapers.size() <= 0) {
            if (listener != null) {
                listener.onDataFailed("wallpapers is empty!");
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cacheDir = getWallpaperLocalDir(mContext);
                    // mkdirs returns false when the folder already exists, so isDirectory accepts
                    // that case. If neither holds, the listener gets a failure.
                    if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
                        final List<Wallpaper> downloadCache = new ArrayList<>();
                        int total = wallpapers.size();
                        boolean isComplete = false;
                        for (int i = 0; i < total; i++) {
                            // Wi-Fi is checked before each image. Losing it stops the loop but
                            // keeps what was already saved.
                            boolean networkEnable = WallpaperApi.isWifiConnected(mContext);
                            if (!networkEnable) {
                                break;
                            }
                            Wallpaper wallpaper = wallpapers.get(i);
                            Log.d(TAG, i + " downloadImage-------------------" + wallpaper.getImgId());
                            File imageFile = getWallpaperLocalFile(cacheDir, wallpaper.getImgId());
                            // The old file is removed first, so after a failed download no earlier
                            // image remains for this id.
                            if (imageFile.exists() && imageFile.isFile()) {
                                imageFile.delete();
                            }
                            // Blocks until Glide finishes. A null bitmap means the load failed,
                            // and that wallpaper is skipped without stopping the loop.
                            Bitmap bitmap = downloadBitmap(mContext, wallpaper.getDownloadUrl());
                            if (bitmap != null) {
                                boolean successful = saveBitmapToFile(bitmap, imageFile);
                                // The pixels are already written, so the bitmap is recycled at
                                // once to free its memory.
                                bitmap.recycle();
                                if (successful) {
                                    Log.d(TAG, "downloadImage bitmap save successful. ");
                                    Log.d(TAG, "downloadImage file length : " + imageFile.length());

                                    wallpaper.setLocalPath(imageFile.getAbsolutePath());
                                    // 已经下载完了
                                    downloadCache.add(wallpaper);
                                } else {
                                    Log.e(TAG, " downloadImage bitmap save failed !");
                                    // A write failure ends the whole run, unlike a download
                                    // failure.
                                    break;
                                }
                            }
                        }
                        // Up to two missing images still count as complete, as long as at least
                        // one image is saved. Example: a total of 10 needs at least 8 saved, a
                        // total of 2 needs 1, and a total of 1 needs 1.
                        if (downloadCache.size() > 0 && downloadCache.size() >= total - 2) {
                            isComplete = true;
                        }
                        Log.d(TAG, "downloadImage All total " + downloadCache.size());
                        final boolean finalIsComplete = isComplete;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    if (finalIsComplete) {
                                        // Only the saved wallpapers are passed, each with its
                                        // local path set. Skipped ones are left out.
                                        listener.onDataSuccess(downloadCache);
                                    } else {
                                        listener.onDataFailed("downloadImage downloadCount error");
                                    }
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDataFailed("downloadImage, dir is not exists!");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception thrown during the run is reported to the listener on the main
                    // thread.
                    Log.e(TAG, " downloadImage --------- onDataFailed Exception", e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDataFailed("downloadImage catch error, " + e.getLocalizedMessage());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap downloadBitmap(Context context, String url) {
        Bitmap result = null;
        try {
            int screenWidth = mScreenSize.get(0);
            int screenHeight = mScreenSize.get(1);
            // Synchronous Glide load: get() blocks, so it runs on the worker thread started by
            // downloadImage. Memory and disk caches are skipped, so each call fetches the image
            // again, and override asks for the screen size. A failed load makes get() throw, and
            // the catch turns that into a null result.
            result = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Log.i(TAG, "downloadBitmap GlideException", e);
                            // Returning false leaves Glide's normal failure handling in place, so
                            // the failure still reaches get().
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(screenWidth, screenHeight).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            Log.i(TAG, "downloadBitmap asBitmap Exception", e);
        }
        return result;
    }

    /**
     * Returns true only after the JPEG is written and flushed. Returns false for a null file,
     * when the file cannot be created or opened, or when the bitmap cannot be encoded.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File imageFile) {
        if (imageFile == null) {
            return false;
        }

        if (!imageFile.exists()) {
            try {
                if (!imageFile.createNewFile()) {
                    Log.e(TAG, "saveBitmapToFile !newFile!");
                    return false;
                }
            } catch (IOException e) {
                Log.e(TAG, "saveBitmapToFile error1", e);
                return false;
            }
        }

        boolean successed = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos == null) {
            Log.e(TAG, "saveBitmapToFile fos == null");
            return false;
        }

        // JPEG at quality 100, which drops any alpha channel. The encode result counts as success
        // only once flush also succeeds.
        boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
            successed = compressed;
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToFile error2", e);

            e.printStackTrace();
        } finally {
            // Runs on every path after the stream opens, so the file handle is released even when
            // flush throws.
            silentCloseOutputStream(fos);
        }
        return successed;
    }

    /**
     * Close errors are printed and swallowed, so they never change the result that
     * saveBitmapToFile has already decided.
     */
    private static void silentCloseOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
