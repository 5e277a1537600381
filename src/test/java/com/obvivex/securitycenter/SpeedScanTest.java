/*
 * Checks the timed flows behind the home menu: speed-up with its rocket animation, virus scan,
 * battery protect and the cleaning screen. Each flow is run to its result or cut short by back.
 * Frames are paused in setup and time advances only through play, which steps the main looper in
 * 16 ms slices. Asserted timings, such as nothing started at 3990 ms and a result by 4010 ms, are
 * therefore measured on the test clock. Screens are reached from a home grid tap, from
 * homeMenuIntent with only a menu id set, or from the charging notice. Two further tests cover the
 * shared title bar and the fit layout's back key.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivex.securitycenter.activity.BatteryProtectActivity;
import com.obvivex.securitycenter.activity.BatteryProtectResultActivity;
import com.obvivex.securitycenter.activity.CleaningActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.MemorySpeedActivity;
import com.obvivex.securitycenter.activity.VirusScanActivity;
import com.obvivex.securitycenter.activity.VirusScanResultActivity;
import com.obvivex.securitycenter.base.BaseLinearLayoutActivity;
import com.obvivex.securitycenter.bean.HomeMenu;
import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.notice.NoticeManager;
import com.obvivex.securitycenter.utils.IntentUtils;
import com.obvivex.securitycenter.view.FitSystemWindowsLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

/** Speed-up, virus scan, battery protect and the cleaning screen: each runs on its timer to its result. */
public class SpeedScanTest extends AppTest {

    /** Frames follow the test's clock, so a screen's endless animation doesn't run time on during setup. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper frame by frame for ms milliseconds, so animations keep their pace. */
    private static void play(long ms) {
        // Steps in 16 ms slices with a shorter last slice, so the total is exactly ms; play(100)
        // idles 16 ms six times, then 4 ms.
        for (long t = 0; t < ms; t += 16) idle(Math.min(16, ms - t));
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent homeMenuIntent(MainActivity main, String id) {
        HomeMenu menu = new HomeMenu();
        menu.id = id;
        // Only the menu's id is set, and the false flag is passed through unchanged.
        return IntentUtils.onClickHomeMenuItem(menu, main, false);
    }

    @Test
    public void speedUpFromTheHomeGridFliesTheRocketAwayToTheResult() {
        MainActivity main = main();
        // Lets the home screen run for 100 ms before the grid is tapped.
        play(100);
        GridView grid = main.findViewById(R.id.girdView_menu);
        // Position 0 is expected to be speed-up; performItemClick needs a view, so a fresh one for
        // that position is built from the adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        MemorySpeedActivity speed = open(MemorySpeedActivity.class, nextStarted(main));

        assertEquals(View.VISIBLE, speed.findViewById(R.id.ivRocket).getVisibility());
        TextView result = speed.findViewById(R.id.textview);
        // At 5900 ms after opening, the text is still empty because the fly-away is still running.
        play(5900);
        assertEquals("", result.getText().toString());
        // The timer pauses the rocket at 5 s; its fly-away then takes 1 s.
        play(500);
        // By 6400 ms the result is shown, formatted with an empty amount.
        assertEquals(speed.getString(R.string.already_freememory, ""), result.getText().toString());
        assertEquals(View.VISIBLE, speed.findViewById(R.id.textview_bg).getVisibility());
        // Once the rocket has flown, its view is no longer found in the layout.
        assertNull(speed.findViewById(R.id.ivRocket));

        click(speed, R.id.back_im);
        assertTrue(speed.isFinishing());
    }

    @Test
    public void backDuringTheRocketStopsItWithoutAResult() {
        MemorySpeedActivity speed = Robolectric.buildActivity(MemorySpeedActivity.class).setup().get();
        // Back at 1000 ms finishes the screen; another 7000 ms passes every point where the first
        // test saw a result, yet the text stays empty.
        play(1000);
        click(speed, R.id.back_im);
        assertTrue(speed.isFinishing());
        play(7000);
        assertEquals("", ((TextView) speed.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void virusScanOpensItsResultAfterFourSeconds() {
        VirusScanActivity scan = open(VirusScanActivity.class, homeMenuIntent(main(), "virus_view"));
        // The timer fires between 3990 and 4010 ms: nothing is started just before it, and the
        // result screen is started just after.
        play(3990);
        assertNull(nextStarted(scan));
        play(20);
        VirusScanResultActivity result = open(VirusScanResultActivity.class, nextStarted(scan));
        // The scan screen finishes itself when it hands over to the result screen.
        assertTrue(scan.isFinishing());
        // The result screen hides its scan list.
        assertEquals(View.GONE, result.findViewById(R.id.scan_list_view).getVisibility());
        click(result, R.id.back_title_Tv);
        assertTrue(result.isFinishing());
    }

    @Test
    public void batteryProtectFromTheChargingNoticeOpensItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoticeCondition charging = new NoticeCondition();
        charging.setType("battery_charge");
        NoticeManager.getInstance().showNotification(app, charging);
        // Posting the charging notice with id 1006 and firing its content intent starts the
        // protect screen from the application, so the app's shadow holds that intent.
        shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getNotification(1006).contentIntent.send();
        BatteryProtectActivity protect = open(BatteryProtectActivity.class,
                shadowOf(app).getNextStartedActivity());
        // The same window of 3990 to 4010 ms as the virus scan.
        play(3990);
        assertNull(nextStarted(protect));
        play(20);
        BatteryProtectResultActivity result = open(BatteryProtectResultActivity.class, nextStarted(protect));
        assertTrue(protect.isFinishing());
        click(result, R.id.back_title_Tv);
        assertTrue(result.isFinishing());
    }

    @Test
    public void withTheAdSwitchesOnANoFillStillLeadsOnAfterTheTimeout() {
        // With these three ad switches on and no ad served, each flow waits longer: the results
        // start between 5490 and 5510 ms.
        switchOn("virus_scan_ad", "battery_protect_ad", "memory_ad");
        MainActivity main = main();
        VirusScanActivity scan = open(VirusScanActivity.class, homeMenuIntent(main, "virus_view"));
        BatteryProtectActivity protect = open(BatteryProtectActivity.class, homeMenuIntent(main, "battery_protect_view"));
        MemorySpeedActivity speed = Robolectric.buildActivity(MemorySpeedActivity.class).setup().get();
        play(5490);
        assertNull(nextStarted(scan));
        assertNull(nextStarted(protect));
        play(20);
        // Started intents queue up app-wide, in the order the timers fire.
        assertEquals(BatteryProtectResultActivity.class.getName(), nextStarted(protect).getComponent().getClassName());
        assertEquals(VirusScanResultActivity.class.getName(), nextStarted(scan).getComponent().getClassName());
        // The speed-up result follows 1000 ms later, at 6510 ms.
        play(1000);
        assertEquals(speed.getString(R.string.already_freememory, ""),
                ((TextView) speed.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void theSpeedUpMenuEntryOpensTheCleaningScreenAndBackClosesIt() {
        // This menu id opens the cleaning screen, which shows the cleaning text as soon as it is
        // set up.
        CleaningActivity cleaning = open(CleaningActivity.class, homeMenuIntent(main(), "speedUp_view"));
        assertEquals(cleaning.getString(R.string.cleaning),
                ((TextView) cleaning.findViewById(R.id.textview)).getText().toString());
        click(cleaning, R.id.back_im);
        assertTrue(cleaning.isFinishing());
    }

    @Test
    public void theSpeedUpScreensTitleBarTakesItsTitleColourAndRightText() throws Exception {
        MemorySpeedActivity speed = Robolectric.buildActivity(MemorySpeedActivity.class).setup().get();
        speed.setBackTitle("Back");
        speed.setTitleColor(Color.RED);
        speed.setRightText("Done");
        // backTitle is private in the base class, so reflection reads it to check that
        // setTitleColor reached it.
        Field f = BaseLinearLayoutActivity.class.getDeclaredField("backTitle");
        f.setAccessible(true);
        assertEquals(Color.RED, ((TextView) f.get(speed)).getCurrentTextColor());
        // Setting the right text makes its view visible.
        assertEquals(View.VISIBLE, speed.getRightTextView().getVisibility());
    }

    @Test
    public void aFitLayoutReportsBackOncePerPressAndPassesOtherKeys() {
        FitSystemWindowsLinearLayout layout = new FitSystemWindowsLinearLayout(RuntimeEnvironment.getApplication());
        layout.setStatusBarColor(Color.BLUE);
        int[] backs = {0};
        // The listener counts back reports in a one-element array and ignores shadow touches.
        layout.setNoxShadowTouchEventListener(new FitSystemWindowsLinearLayout.NoxShadowTouchEventListener() {
            public void onShadowTouch() {}
            public void onBackPressed() { backs[0]++; }
        });
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down and up pair of the back key counts as one press, while an A key is not consumed,
        // so its dispatch returns false.
        assertFalse(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, backs[0]);
    }
}
