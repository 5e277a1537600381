package com.obvivex.securitycenter.clean.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.thread.PriorityThreadFactory;
import com.obvivex.securitycenter.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the icons of APK files off the main thread and keeps them in a cache keyed by path.
 */
public class IconPreview {
    // Size used for icons that report no size of their own.
    private static final int DEFAULT_ICON_SIZE = 96;
    private static Context sContext;
    private static final BitmapLruCache<String> sCache = new BitmapLruCache<>();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(
            new PriorityThreadFactory("IconPreview", android.os.Process.THREAD_PRIORITY_BACKGROUND));
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public IconPreview(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Shows the icon of the APK file. A row recycled for another file before the icon is ready
     * keeps the newer one; an unreadable file keeps the default icon.
     */
    public static void loadFileIcon(File file, final ImageView imageView) {
        final String path = file.getAbsolutePath();
        imageView.setTag(path);
        Bitmap cached = sCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.mipmap.clean_big_unusedpackage);
        sExecutor.execute(() -> {
            final Bitmap bitmap = toBitmap(FileUtils.getApkIconFromPath(sContext, path));
            if (bitmap == null) {
                return;
            }
            sCache.put(path, bitmap);
            sMainHandler.post(() -> {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    public static void clearCache() {
        sCache.evictAll();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
