package com.gartelin.screen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.gartelin.screen.R;
import com.gartelin.screen.lockscreen.detailpageview.DetailPage_MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The example host of the lock-screen plug-in view. A system lock screen creates
 * DetailPage_MainView by reflection and drives it; here an Activity window plays that host. It
 * puts the view in its window, hands it the host's own view, turns the screen on and off, and
 * saves what the view shows each time to target/lockscreen/*.png.
 * Run: mvn -B test -Dtest=LockScreenHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLockWallpaperManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHostExample {

    @Test
    public void screenOnAndOff() throws IOException {
        Host host = new Host();
        host.screenOn();
        host.save("1-screen-on");
        for (int i = 2; i <= 6; i += 2) {
            host.screenOff();
            host.save(i + "-screen-off");
            host.screenOn();
            host.save((i + 1) + "-screen-on");
        }
        host.destroy();
    }

    /** The host's part: the view in a window, the screen turning on and off passed on to it. */
    public static class Host {
        public final Activity activity;
        public final FrameLayout systemUiView;
        public final DetailPage_MainView view;

        public Host() {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The plug-in's context inflates, the host's serves; in-app they are one.
            view = new DetailPage_MainView(activity, activity);
            systemUiView = new FrameLayout(activity);
            systemUiView.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.setContentView(systemUiView);
            view.setSystemUiView(systemUiView);
        }

        public void screenOn() {
            view.onScreenOn();
            settle();
        }

        public void screenOff() {
            view.onScreenOff();
            settle();
        }

        public void destroy() {
            view.onDestory();
        }

        /** Runs the main looper until the page on screen has its picture, then its animations. */
        public void settle() {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                ImageView image = shownImage();
                if (image != null && image.getDrawable() != null) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        public ViewPager pager() {
            return view.findViewById(R.id.main_view_vp_gallery);
        }

        /** The picture of the page that the pager has scrolled to. */
        public ImageView shownImage() {
            ViewPager pager = pager();
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                    return page.findViewById(R.id.item_iv_pic);
                }
            }
            return null;
        }

        public Bitmap draw() {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }

        public File save(String name) throws IOException {
            File dir = new File(System.getProperty("build.dir", "target"), "lockscreen");
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            Bitmap bitmap = draw();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The wallpaper's colour is read in the upper middle, where no control lies.
            System.out.printf("%s: page %d of %d, colour #%06X -> %s%n", name,
                    pager().getCurrentItem() + 1, pager().getAdapter().getCount(),
                    bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4) & 0xFFFFFF, file);
            return file;
        }
    }
}
