/*
 * Runs the app's background checks and receivers against a faked device, then inspects what the
 * NotificationManager shadow holds. A check is run by building NormalUpdateWorker through the
 * configured WorkManager factory and calling doWork directly. Empty input runs the screen-off
 * check, which posts the storage, scan-range and cache notices; a "memory" key runs the memory
 * check. Thresholds go into SharedPreferencesUtil before a check. Notices are found by id: 10000
 * cache, 10001 memory, 10002 scan range, 10003 storage, 1004 the fixed notice, 1006 charging.
 * Tapping a notice sends its content intent and reads the next activity the application started.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.obvivex.securitycenter.activity.BatteryProtectActivity;
import com.obvivex.securitycenter.activity.GrantedAppListActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.MemorySpeedActivity;
import com.obvivex.securitycenter.activity.MoreSettingActivity;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.APPPath;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.work.NormalUpdateWorker;
import com.pr.scuritycenter.rubbish.CleanRubbish;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Background checks post notices through NoticeManager; receivers drive the charging and fixed notices. */
public class NoticesTest extends AppTest {
    /**
     * Bytes in a mebibyte; the long literal keeps products such as freeStorageMb * MB in long
     * arithmetic.
     */
    private static final long MB = 1024 * 1024L;

    private Application app;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notices = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Free storage and free memory, in MB, as the device reports them. */
    private static void device(long freeStorageMb, long freeMemoryMb) {
        // Gives the data directory 1,000,000 blocks, with free and available counts in 4096-byte
        // blocks: 100 MB gives 104,857,600 / 4096 = 25,600 blocks. The int cast holds for the
        // sizes used here.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, (int) (freeStorageMb * MB / 4096),
                (int) (freeStorageMb * MB / 4096));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = freeMemoryMb * MB;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /** Runs one check: the worker is built by the factory WorkManager is configured with, under its class name. */
    private void runWorker(Data input) {
        // The application is its own Configuration.Provider, so the factory and executor are the
        // ones WorkManager itself would use.
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        // A fresh id, the given input, no tags, first attempt and generation 0, with no task
        // executor and no progress or foreground updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, config.getExecutor(), null,
                config.getWorkerFactory(), null, null);
        ListenableWorker worker = config.getWorkerFactory()
                .createWorker(app, NormalUpdateWorker.class.getName(), params);
        // The factory must map the class name to a NormalUpdateWorker; doWork then runs on the
        // test thread and must report success.
        assertTrue(worker instanceof NormalUpdateWorker);
        assertEquals(ListenableWorker.Result.success(), ((NormalUpdateWorker) worker).doWork());
    }

    private void screenOffCheck() {
        runWorker(Data.EMPTY);
    }

    private void memoryCheck() {
        // A string under the key "memory" selects the memory check instead of the screen-off one.
        runWorker(new Data.Builder().putString("memory", "memory").build());
    }

    /** The collapsed notice's title and text, as the status bar shows them. */
    private String text(int id) {
        // contentView is a RemoteViews, and apply inflates it under a throwaway FrameLayout so its
        // two TextViews can be read.
        View view = notices.getNotification(id).contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.title_tv)).getText() + " | "
                + ((TextView) view.findViewById(R.id.content_tv)).getText();
    }

    private Intent tap(int id) throws Exception {
        // Fires the notice's content PendingIntent, then reads the activity it started off the
        // application shadow.
        notices.getNotification(id).contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle(10);
    }

    @Test
    public void lowStorageAndLowMemoryPostNoticesThatOpenTheirScreens() throws Exception {
        // Thresholds as NoticeConfigManager stores the server's answer.
        SharedPreferencesUtil.putStorageConfig(app, 500);
        SharedPreferencesUtil.putMemoryConfig(app, 300);
        // 100 MB free is below the 500 MB threshold and 200 MB below 300 MB, so both checks post.
        device(100, 200);

        screenOffCheck();
        assertEquals("Storage is low | Only 100M of storage is free. Tap to clean.", text(10003));
        // The screen-off check posts only the storage notice; the memory notice waits for
        // memoryCheck.
        assertNull(notices.getNotification(10001));
        memoryCheck();
        assertEquals("Memory is low | Only 200M of memory is free. Tap to speed up.", text(10001));

        Intent storage = tap(10003);
        assertEquals(CleanRubbish.class.getName(), storage.getComponent().getClassName());
        // The from extra tells CleanRubbish which notice opened it.
        assertEquals("storage", storage.getStringExtra("from"));
        Intent memory = tap(10001);
        assertEquals("memory", memory.getStringExtra("from"));
        MemorySpeedActivity speed = Robolectric.buildActivity(MemorySpeedActivity.class, memory).setup().get();
        // Started with the memory notice's intent, the speed-up screen shows its rocket.
        assertEquals(View.VISIBLE, speed.findViewById(R.id.ivRocket).getVisibility());
    }

    @Test
    public void aBackgroundScanPostsTheCacheNoticeAndNoGrantPostsTheScanRangeNotice() throws Exception {
        SharedPreferencesUtil.putCacheContConfig(app, 1);
        SharedPreferencesUtil.putScanRangeConfig(app, 50);
        // A 2 MB folder left by an app that is not installed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The APPPath table is emptied and given one folder-to-package row, so the samplechat
        // folder is the only known app folder.
        XUtilsDAO.getsDbManager().delete(APPPath.class);
        XUtilsDAO.getsDbManager().save(new APPPath("samplechat", "Sample Chat", "com.example.samplechat"));
        File leftover = new File(Environment.getExternalStorageDirectory(), "samplechat/history.db");
        leftover.getParentFile().mkdirs();
        // 2 × 1,048,576 zero bytes make the 2 MB leftover.
        Files.write(leftover.toPath(), new byte[2 * (int) MB]);

        screenOffCheck();
        // No folder is granted on SDK 33+, so the scan range is asked to grow.
        assertEquals(GrantedAppListActivity.class.getName(), tap(10002).getComponent().getClassName());
        // The scan ends after the worker has returned.
        assertTrue(waitUntil(() -> notices.getNotification(10000) != null, 20000));
        Intent cache = tap(10000);
        assertEquals(CleanRubbish.class.getName(), cache.getComponent().getClassName());
        assertEquals("cache", cache.getStringExtra("from"));
    }

    @Test
    public void aCheckPostsNothingAboveItsThresholdOrOnADisabledChannel() {
        SharedPreferencesUtil.putStorageConfig(app, 500);
        SharedPreferencesUtil.putMemoryConfig(app, 300);
        // 600 MB and 400 MB free are above both thresholds, so neither check posts anything.
        device(600, 400);
        screenOffCheck();
        memoryCheck();
        assertEquals(0, notices.size());

        // The storage check waits a day after a run; the next device is low but the user has
        // switched both channels off.
        SharedPreferencesUtil.putLastStorageTime(app, 0);
        device(100, 200);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Importance none is how a channel switched off by the user appears; these two ids are the
        // channels the test turns off.
        manager.createNotificationChannel(new NotificationChannel("n_channel_id", "n", NotificationManager.IMPORTANCE_NONE));
        manager.createNotificationChannel(new NotificationChannel("n_channel_high_id2", "n", NotificationManager.IMPORTANCE_NONE));
        screenOffCheck();
        memoryCheck();
        assertEquals(0, notices.size());
    }

    @Test
    public void aNoticeAlreadyShowingIsNotPostedAgain() {
        SharedPreferencesUtil.putStorageConfig(app, 500);
        SharedPreferencesUtil.putMemoryConfig(app, 300);
        device(100, 200);
        memoryCheck();
        Notification first = notices.getNotification(10001);
        device(100, 100);
        memoryCheck();
        // Still low at 100 MB, but the notice already showing is kept as the same object instead
        // of being posted again.
        assertSame(first, notices.getNotification(10001));

        // Once a day is over the storage check runs again, but its notice still shows.
        screenOffCheck();
        Notification storage = notices.getNotification(10003);
        SharedPreferencesUtil.putLastStorageTime(app, 0);
        screenOffCheck();
        assertSame(storage, notices.getNotification(10003));
        // The stamp stays 0, so a run that finds its notice still showing does not record a new
        // run time.
        assertEquals(0, SharedPreferencesUtil.getLastStorageTime(app));
    }

    @Test
    public void theFixedNoticeFollowsItsSwitchAndALocaleChange() {
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        Switch fix = settings.findViewById(R.id.history_switch);
        fix.setChecked(true);
        // Switching it on posts notice 1004 at once: ongoing, so it stays in the shade, and with
        // no content intent.
        Notification posted = notices.getNotification(1004);
        assertNotNull(posted);
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNull(posted.contentIntent);

        // The main screen posts it when enabled, but not over the one showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity posts the enabled notice only when none is showing, so the object is
        // unchanged.
        assertSame(posted, notices.getNotification(1004));
        broadcast(Intent.ACTION_LOCALE_CHANGED);
        // A locale change posts it again as a new object, so its text follows the new locale.
        assertNotSame(posted, notices.getNotification(1004));

        // Its button opens the speed-up screen.
        View view = notices.getNotification(1004).contentView.apply(app, new FrameLayout(app));
        // The goIntent_tv button carries its own click intent, separate from the absent content
        // intent.
        view.findViewById(R.id.goIntent_tv).performClick();
        Intent speed = shadowOf(app).getNextStartedActivity();
        assertEquals(MemorySpeedActivity.class.getName(), speed.getComponent().getClassName());
        assertEquals("fix_protect", speed.getStringExtra("from"));

        fix.setChecked(false);
        // Switching off cancels the notice, and a later locale change does not bring it back.
        assertNull(notices.getNotification(1004));
        broadcast(Intent.ACTION_LOCALE_CHANGED);
        assertNull(notices.getNotification(1004));
    }

    @Test
    public void screenOffAndOnScheduleTheChecksAtMostOnceIn30Seconds() throws Exception {
        WorkManager work = WorkManager.getInstance(app);
        broadcast(Intent.ACTION_SCREEN_ON);
        // Screen-on enqueues the unique work TASK_SCREEN_ON.
        assertEquals(WorkInfo.State.ENQUEUED, only(work, "TASK_SCREEN_ON").getState());

        broadcast(Intent.ACTION_SCREEN_OFF);
        UUID first = only(work, "TASK_SCREEN_OFF").getId();
        // Screen-off cancels the pending screen-on check as it enqueues its own.
        assertEquals(WorkInfo.State.CANCELLED, only(work, "TASK_SCREEN_ON").getState());

        broadcast(Intent.ACTION_SCREEN_OFF);
        // A second screen-off within 30 seconds keeps the same work id, so no new check is
        // enqueued.
        assertEquals(first, only(work, "TASK_SCREEN_OFF").getId());

        // 31 seconds later screen off schedules a new check.
        java.lang.reflect.Field last = BaseApplication.class.getDeclaredField("lastScreenOff");
        last.setAccessible(true);
        // Moving the private lastScreenOff stamp back by 31,000 ms puts the last screen-off
        // outside the 30-second window.
        last.setLong(app, last.getLong(app) - 31_000);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNotEquals(first, only(work, "TASK_SCREEN_OFF").getId());
    }

    /**
     * Maps a unique work name to its single WorkInfo; get() waits on WorkManager's future, and the
     * size check fails the test on zero entries or several.
     */
    private static WorkInfo only(WorkManager work, String name) throws Exception {
        List<WorkInfo> infos = work.getWorkInfosForUniqueWork(name).get();
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    @Test
    public void theChargingNoticeNeedsItsSwitch() throws Exception {
        switchOn("charging_notice");
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // With charging_notice on, the battery switch row shows and starts checked.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.battery_switchView).getVisibility());
        Switch battery = settings.findViewById(R.id.battery_switch);
        assertTrue(battery.isChecked());

        battery.setChecked(false);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // With the switch off, connecting power posts nothing.
        assertNull(notices.getNotification(1006));

        battery.setChecked(true);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertEquals("Charging | Tap to check the battery while it charges.", text(1006));
        Intent protect = tap(1006);
        assertEquals(BatteryProtectActivity.class.getName(), protect.getComponent().getClassName());

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // Disconnecting power removes the charging notice.
        assertNull(notices.getNotification(1006));
    }
}
