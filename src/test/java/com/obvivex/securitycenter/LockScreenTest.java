/*
 * Drives the lock-screen view through the example host under Robolectric, with native graphics so
 * drawn frames and decoded resources carry real pixels. Host calls stand in for the system's
 * screen-on and screen-off. Each screen-off turns the wallpaper pager one page unless the shown
 * page is locked. Pages are told apart by sampling one pixel of the host's drawing against the
 * same point of each resource, and tool icons by the resource id their drawable came from. Static
 * singletons are cleared around each test so that each test builds them afresh.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.gartelin.screen.example.LockScreenHostExample.Host;
import com.gartelin.screen.example.ShadowLockWallpaperManager;
import com.gartelin.screen.lockscreen.LockScreenSettingsActivity;
import com.gartelin.screen.lockscreen.function.LockScreenFunctionManager;
import com.gartelin.screen.lockscreen.sp.AppSpUtil;
import com.gartelin.screen.lockscreen.sp.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;

/** The lock-screen plug-in view, driven through the example host as a system lock screen drives it. */
@Config(shadows = ShadowLockWallpaperManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest extends AppTest {
    /**
     * Tests build a new host after changing saved features, and view() reads from whichever host
     * is current.
     */
    private Host host;

    /**
     * Runs both before and after each test, so instances created by one test's view are never
     * shared with the next.
     */
    @Before
    @After
    public void resetLockScreenSingletons() throws Exception {
        setStatic(SPUtil.class, "instance", null);
        setStatic(AppSpUtil.class, "instance", null);
        setStatic(LockScreenFunctionManager.class, "INSTANCE", null);
    }

    @Test
    public void screenOffTurnsToTheNextWallpaperUnlessOneIsLocked() {
        host = new Host();
        host.screenOn();
        // The user's page comes first; this device has no wallpaper, so it shows the default image.
        assertEquals(6, host.pager().getAdapter().getCount());
        assertEquals(colorOf(R.drawable.magazine_default_image), shownColor());

        // Screen-off moves from page 0 to page 1, pic_0_th; the screen-on after it does not move
        // the pager.
        host.screenOff();
        assertEquals(colorOf(R.raw.pic_0_th), shownColor());
        host.screenOn();
        assertEquals(colorOf(R.raw.pic_0_th), shownColor());

        openMenu();
        TextView lock = view(R.id.wallpaper_lock);
        assertEquals(text(R.string.magazine_page_lock), lock.getText().toString());
        // Locking the shown page brings up the tips toast, and the next screen-off stays on page
        // 1.
        lock.performClick();
        assertEquals(text(R.string.magazine_lock_pic_tips), this.<TextView>view(R.id.main_toast).getText().toString());
        host.screenOff();
        host.screenOn();
        assertEquals(colorOf(R.raw.pic_0_th), shownColor());

        openMenu();
        assertEquals(text(R.string.magazine_page_unlock), lock.getText().toString());
        // Unlocking lets the next screen-off move on to page 2, pic_0_oe.
        lock.performClick();
        host.screenOff();
        assertEquals(colorOf(R.raw.pic_0_oe), shownColor());

        // The pager is cyclic: after the last built-in the user's page comes again.
        for (int i = 0; i < 4; i++) {
            // From page 2 the four turns go to 3, 4, 5 and back to 0, so the pager wraps after six
            // pages.
            host.screenOff();
        }
        assertEquals(0, host.pager().getCurrentItem());
        assertEquals(colorOf(R.drawable.magazine_default_image), shownColor());
    }

    @Test
    public void toolboxTogglesTheTorchAndOpensToolsThroughTheHost() throws Exception {
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Camera "0" faces back and has a flash unit, so the torch tool has a camera to switch.
        shadowOf(cameras).addCamera("0", back);
        // Launcher entries for the three packages the other tools open, so launch lookups for them
        // find an activity.
        installLauncher("com.android.soundrecorder");
        installLauncher("com.google.android.calculator");
        installLauncher("com.android.deskclock");
        host = new Host();
        host.screenOn();
        // A device tells a new torch callback the torch's state at once; Robolectric waits for a change.
        cameras.setTorchMode("0", false);

        openToolbox();
        ImageView flash = view(R.id.feature2);
        assertEquals(R.mipmap.icon_flashlight_off, resourceOf(flash));
        flash.performClick();
        // The torch state is read back from the camera shadow, and the icon swaps between
        // icon_flashlight and icon_flashlight_off along with it.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.mipmap.icon_flashlight, resourceOf(flash));
        flash.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.mipmap.icon_flashlight_off, resourceOf(flash));

        view(R.id.feature1).performClick();
        // Starting a tool closes the tool row.
        assertEquals(View.GONE, view(R.id.wallpaper_tool_layout).getVisibility());
        assertEquals("com.android.soundrecorder", nextStarted(host.activity).getComponent().getPackageName());
        openToolbox();
        view(R.id.feature3).performClick();
        assertEquals("com.google.android.calculator", nextStarted(host.activity).getComponent().getPackageName());
        openToolbox();
        view(R.id.feature4).performClick();
        Intent watch = nextStarted(host.activity);
        assertEquals("com.android.deskclock", watch.getComponent().getPackageName());
        // Tab 2 is requested; the default of 0 makes a missing extra fail the check.
        assertEquals(2, watch.getIntExtra("deskclock.select.tab", 0));
    }

    @Test
    public void toolListNeedsFourSavedFeaturesElseTakesTheDefaultFour() {
        // Three names and a trailing comma make fewer than four features, so the default sound,
        // flash, calculator and stopwatch appear.
        SPUtil.getInstance().setLockScreenFeatures(app(), "camera,flash,calculator,");
        host = new Host();
        host.screenOn();
        openToolbox();
        assertEquals(R.mipmap.icon_soundrecording, resourceOf(view(R.id.feature1)));
        assertEquals(R.mipmap.icon_flashlight_off, resourceOf(view(R.id.feature2)));
        assertEquals(R.mipmap.icon_calculator, resourceOf(view(R.id.feature3)));
        assertEquals(R.mipmap.icon_stopwatch, resourceOf(view(R.id.feature4)));

        // Four names are used in their saved order: camera first, sound last.
        SPUtil.getInstance().setLockScreenFeatures(app(), "camera,watch,calculator,sound");
        host = new Host();
        host.screenOn();
        openToolbox();
        assertEquals(R.mipmap.icon_feature_camera, resourceOf(view(R.id.feature1)));
        assertEquals(R.mipmap.icon_soundrecording, resourceOf(view(R.id.feature4)));
        view(R.id.feature1).performClick();
        // The camera tool starts the still-image camera action rather than a package.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted(host.activity).getAction());
    }

    @Test
    public void settingsSwitchTurnsTheMagazineToTheUserWallpaperOnly() {
        host = new Host();
        host.screenOn();
        openMenu();
        view(R.id.wallpaper_settings).performClick();
        Intent intent = nextStarted(host.activity);
        assertEquals(LockScreenSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this passes only if the intent carries FUNCTION set to false.
        assertFalse(intent.getBooleanExtra("FUNCTION", true));
        LockScreenSettingsActivity settings =
                Robolectric.buildActivity(LockScreenSettingsActivity.class, intent).setup().get();
        // The first Switch in layout order under the decor view is the magazine switch.
        Switch magazine = findSwitch(settings.getWindow().getDecorView());
        assertTrue(magazine.isChecked());

        magazine.performClick();
        host.settle();
        // With the magazine off only the user's page remains, so the next screen-off stays at
        // index 0.
        assertEquals(1, host.pager().getAdapter().getCount());
        assertEquals(colorOf(R.drawable.magazine_default_image), shownColor());
        host.screenOff();
        assertEquals(0, host.pager().getCurrentItem());

        // With the magazine off the tool row offers it, and the offer closes the row and opens the settings.
        host.screenOn();
        openToolbox();
        // The magazine offer in the tool row opens the settings, and after 300 ms the row is gone.
        view(R.id.wallpaper_tips_magazine).performClick();
        assertEquals(LockScreenSettingsActivity.class.getName(),
                nextStarted(host.activity).getComponent().getClassName());
        idle(300);
        assertEquals(View.GONE, view(R.id.wallpaper_tool_layout).getVisibility());
        magazine.performClick();
        host.settle();
        // The same switch turned back on restores all six pages.
        assertEquals(6, host.pager().getAdapter().getCount());

        // Once destroyed, the view no longer takes the switch's broadcasts.
        Intent lockSwitch = new Intent("action_lock_screen_switch");
        // The view registers a receiver for action_lock_screen_switch on the application, and
        // destroy must unregister it.
        assertTrue(shadowOf((Application) app()).hasReceiverForIntent(lockSwitch));
        host.destroy();
        assertFalse(shadowOf((Application) app()).hasReceiverForIntent(lockSwitch));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked and goes to whatever type the caller assigns, so a wrong type
        // fails with ClassCastException at the call site.
        return (T) host.view.findViewById(id);
    }

    private static String text(int id) {
        return app().getString(id);
    }

    /** Taps the wallpaper, which shows the back arrow and the dot, then the dot. */
    private void openMenu() {
        ((View) host.shownImage().getParent()).performClick();
        view(R.id.setting_more_dot).performClick();
        idle(300);
        // The menu row must be visible before a test clicks its entries.
        assertEquals(View.VISIBLE, view(R.id.setting_more_ll).getVisibility());
    }

    private void openToolbox() {
        view(R.id.wallpaper_toolbox).performClick();
        idle(300);
        assertEquals(View.VISIBLE, view(R.id.wallpaper_tool_layout).getVisibility());
    }

    /** The wallpaper's colour in the upper middle, where no control lies. */
    private int shownColor() {
        Bitmap bitmap = host.draw();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    /**
     * Samples the decoded resource at the same relative point as shownColor, half the width and a
     * quarter of the height, so a page is matched by one pixel value.
     */
    private static int colorOf(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(app().getResources(), resId);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    private static int resourceOf(ImageView view) {
        // The id Robolectric recorded when the drawable was created, so icons are compared by
        // resource rather than by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Registers the activity pkg.Main with a MAIN/LAUNCHER filter, so a launch lookup for the
     * package resolves to it.
     */
    private static void installLauncher(String pkg) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Searches depth-first: the view itself if it is a Switch, else the first Switch among its
     * descendants in child order, else null. The loop condition skips children of views that are
     * not groups.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
