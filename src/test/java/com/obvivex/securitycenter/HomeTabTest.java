/*
 * Drives the main screen's home tab under Robolectric, over a faked device whose storage, memory
 * and all-files app-op the fixture and helpers set. Most tests open the main screen, read the
 * usage rings and the grid, and tap the clean button. The button's chain runs from a confirm
 * dialog, through the three media permissions and the all-files access setting, to the
 * granted-apps screen or the scan. Helpers read the fragment's private granted-app list and the
 * rings' private progress by reflection. They answer the latest dialog by clicking its real
 * buttons, so a test must have opened the dialog before answering it.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mitaren.prialert.PrizePopAlertDialog;
import com.obvivex.securitycenter.activity.AppSettingActivity;
import com.obvivex.securitycenter.activity.GrantedAppListActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.MemorySpeedActivity;
import com.obvivex.securitycenter.activity.TrashClearRestActivity;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.fragment.CleanMainFragment;
import com.obvivex.securitycenter.utils.MemoryUtils;
import com.obvivex.securitycenter.view.HomeItemView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The home tab: usage rings, shortcut grid, settings icon and the clean button's permission chain. */
public class HomeTabTest extends AppTest {
    /**
     * The three media permissions the clean button requests; assertArrayEquals compares order too,
     * so the request must list them in just this order, and the result arrays passed back follow
     * it.
     */
    static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
    Application app;

    /**
     * Runs before each test, so every test starts from the same device: a 64 GB primary volume
     * with 16 GB free, memory half available, and an external dir.
     */
    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // 48 GB used of 64 GB on the primary volume, half the memory available.
        StorageVolume primary = new StorageVolumeBuilder("emulated;0", new File("/storage/emulated/0"),
                "Internal", UserHandle.of(0), "mounted").setIsPrimary(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(primary);
        // Sizes are keyed by the volume's storage UUID: 16e9 free of 64e9 leaves 48e9 used, which
        // the tests expect as "48G/64G" and a ring at 48/64 = 75.
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(primary.getStorageUuid(), 16_000_000_000L, 64_000_000_000L);
        // Half of MemoryUtils' total is available, so the ring reads 50; the label shows the used
        // share, as a quarter available later reads 75%.
        setAvailMemory(MemoryUtils.getTotalMemory() / 2);
        // Without an external dir, Environment.isExternalStorageManager throws under Robolectric.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Passes the agreement as a user does and opens the main screen that the splash starts. */
    @Test
    public void homeTabShowsUsageAndOpensItsEntries() throws Exception {
        // Only the notification settings screen of the four system shortcuts exists here.
        ComponentName notices = new ComponentName("com.android.settings", "com.android.settings.Notifications");
        // The component and its filter make an implicit NOTIFICATION_SETTINGS intent resolve;
        // CATEGORY_DEFAULT is needed because implicit activity starts only match filters that
        // declare it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notices);
        IntentFilter filter = new IntentFilter("android.settings.NOTIFICATION_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notices, filter);

        MainActivity main = openMain();
        assertEquals("48G/64G", text(main, R.id.storageInfo_TV));
        assertEquals(75, progress(main, R.id.nest_progress));
        assertEquals("50%", text(main, R.id.memeryInfo_Tv));
        assertEquals(50, progress(main, R.id.circle_progress));

        GridView grid = main.findViewById(R.id.girdView_menu);
        // Two entries: speed-up and the one system shortcut that resolves on this device.
        assertEquals(2, grid.getAdapter().getCount());
        // tapGrid clicks before it reads the title, so each pair of asserts checks the entry's
        // title, then the screen its click started.
        assertEquals(main.getString(R.string.speed_up), tapGrid(grid, 0));
        assertEquals(MemorySpeedActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(main.getString(R.string.app_notification_center), tapGrid(grid, 1));
        assertEquals("android.settings.NOTIFICATION_SETTINGS", nextStarted(main).getAction());

        // On SDK 33+ the red dot follows the saved flag, which starts true.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Iv_settingDot).getVisibility());
        click(main, R.id.settingView);
        assertEquals(AppSettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With no media permission, the clean button asks for it first.
        click(main, R.id.clean_btn_now);
        // setUp grants no media permission, so the first tap shows the permission_request dialog
        // and starts nothing until it is answered.
        assertEquals(main.getString(R.string.permission_request), dialogText());
        assertNull(nextStarted(main));
    }

    @Test
    public void missingGrantsAreAskedForInTurn() {
        // All-files access is denied from the start, so once media is granted the chain cannot
        // skip that step.
        setAllFilesAccess(AppOpsManager.MODE_ERRORED);
        MainActivity main = openMain();

        // Declining closes the dialog and starts nothing.
        click(main, R.id.clean_btn_now);
        // Each round taps the button anew, so each answer goes to the dialog that tap opened,
        // which is the latest one.
        answerDialog(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(main));

        // Confirming asks for the media permissions; a denial ends the flow.
        click(main, R.id.clean_btn_now);
        answerDialog(true);
        ShadowActivity.PermissionsRequest request = permissionRequest(main);
        assertArrayEquals(MEDIA, request.requestedPermissions);
        // -1 and 0 are PackageManager's PERMISSION_DENIED and PERMISSION_GRANTED, one per entry of
        // MEDIA.
        main.onRequestPermissionsResult(request.requestCode, MEDIA, new int[]{-1, -1, -1});
        // The for-result queue is checked because the all-files setting is the screen the chain
        // starts for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Granted, it goes on to all-files access; allowed there, to the scan-range (granted apps) screen.
        click(main, R.id.clean_btn_now);
        answerDialog(true);
        request = permissionRequest(main);
        // The shadow grant comes before the result is delivered, so later permission checks in
        // this test, including the final round, see media as granted.
        shadowOf(app).grantPermissions(MEDIA);
        main.onRequestPermissionsResult(request.requestCode, MEDIA, new int[]{0, 0, 0});
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The op is allowed before receiveResult delivers RESULT_OK, so the result handler finds
        // access granted and moves on to the granted-apps screen.
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(GrantedAppListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With media granted but all-files access still off, confirming opens that setting directly.
        setAllFilesAccess(AppOpsManager.MODE_ERRORED);
        click(main, R.id.clean_btn_now);
        answerDialog(true);
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void missingScanRangeAsksButNeverBlocksTheScan() {
        // With media granted, the tap skips the permission dialog and shows the scan-range one.
        shadowOf(app).grantPermissions(MEDIA);
        MainActivity main = openMain();
        CleanMainFragment home = homeFragment(main);
        // grantedAppList stays null until the fragment's load finishes; waiting up to 5000 ms
        // makes the tap see the loaded state.
        assertTrue(waitUntil(() -> grantedApps(home) != null, 5000));

        click(main, R.id.clean_btn_now);
        assertEquals(main.getString(R.string.permission_decument), dialogText());
        answerDialog(true);
        assertEquals(GrantedAppListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        click(main, R.id.clean_btn_now);
        // Cancelling still starts the scan: the scan-range prompt never blocks it.
        answerDialog(false);
        assertEquals(TrashClearRestActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // A grant made on the granted-apps screen reaches the home tab, and the next tap scans.
        Dialog last = ShadowDialog.getLatestDialog();
        // The "granted_apps" event carries the AppInfo; after it the next tap opens no dialog,
        // which assertSame proves by the latest dialog being unchanged.
        EventBus.getDefault().post(MessageEvent.newInstance("granted_apps", new AppInfo("com.example.notes")));
        click(main, R.id.clean_btn_now);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(TrashClearRestActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void everythingGrantedOpensTheScan() {
        // A saved scan-range grant of an installed app, as the granted-apps screen stores it.
        String pkg = "com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The encoded tree path is primary:Android/data/ plus the package, and the persistable
        // read grant is taken on the same URI that is saved with the AppInfo.
        String uri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + pkg;
        app.getContentResolver().takePersistableUriPermission(Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppInfo granted = new AppInfo(pkg);
        granted.setUri(uri);
        // Stored before openMain so the fragment's first load finds it, which the size-1 check
        // confirms.
        XUtilsDAO.insertSingle(granted);
        shadowOf(app).grantPermissions(MEDIA);

        MainActivity main = openMain();
        CleanMainFragment home = homeFragment(main);
        assertTrue(waitUntil(() -> grantedApps(home) != null, 5000));
        assertEquals(1, grantedApps(home).size());
        click(main, R.id.clean_btn_now);
        // Null because the tap opened no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(TrashClearRestActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void eachResumeRefreshesTheFiguresOnce() {
        ActivityController<MainActivity> controller = mainController();
        CleanMainFragment home = homeFragment(controller.get());
        // A quarter available means three quarters used, so after pause and resume the label reads
        // 75%.
        setAvailMemory(MemoryUtils.getTotalMemory() / 4);
        controller.pause().resume();
        assertEquals("75%", text(controller.get(), R.id.memeryInfo_Tv));
        // The view was built once, so the fragment is subscribed once and still gets events.
        assertTrue(EventBus.getDefault().isRegistered(home));
        EventBus.getDefault().post(MessageEvent.newInstance("hide_dot", ""));
        assertEquals(View.GONE, controller.get().findViewById(R.id.Iv_settingDot).getVisibility());
        // Destroying unregisters the fragment from EventBus, so later posts no longer reach it.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
    }

    @Test
    public void aRebuiltHomeTabStillAsksForStorage() {
        MainActivity main = openMain();
        CleanMainFragment home = homeFragment(main);
        // Detach then attach with commitNow tears down and rebuilds the fragment's view at once,
        // on the same fragment instance; the button tapped next is the rebuilt one.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        click(main, R.id.clean_btn_now);
        answerDialog(true);
        assertArrayEquals(MEDIA, permissionRequest(main).requestedPermissions);
    }

    @Test
    public void aGrantBeforeTheAppListLoadsIsKeptAndAPlainTileShowsItsTitle() throws Exception {
        CleanMainFragment home = homeFragment(openMain());
        assertTrue(waitUntil(() -> grantedApps(home) != null, 5000));
        Field f = CleanMainFragment.class.getDeclaredField("grantedAppList");
        f.setAccessible(true);
        // Nulling the field by reflection puts the fragment back in its pre-load state after the
        // real load has finished.
        f.set(home, null); // as before the load has finished
        EventBus.getDefault().post(MessageEvent.newInstance("granted_apps", new AppInfo("com.example.notes")));
        // The event handler has to create the list when it is null rather than drop the grant; it
        // then holds exactly the posted app.
        assertEquals(1, grantedApps(home).size());

        HomeItemView tile = new HomeItemView(app);
        // settTitle has to write into st_Tv, the same view tapGrid reads titles from.
        tile.settTitle("Tile");
        assertEquals("Tile", ((TextView) tile.findViewById(R.id.st_Tv)).getText().toString());
    }

    /**
     * Replaces the MemoryInfo the ActivityManager shadow returns; only availMem is set.
     */
    private void setAvailMemory(long bytes) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = bytes;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's own uid and package; MODE_ALLOWED
     * stands for access granted, MODE_ERRORED for access refused.
     */
    private void setAllFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Returns the first CleanMainFragment among the activity's support fragments, without
     * searching child fragment managers; if none is attached, an AssertionError fails the test.
     */
    static CleanMainFragment homeFragment(MainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CleanMainFragment) return (CleanMainFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void alertDialogShowsTheConfirmStateSetBeforeShow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // 0xFFFF0000 is opaque red in ARGB; both setters run before show, and the asserts check
        // that show keeps what they set.
        PrizePopAlertDialog two = new PrizePopAlertDialog(a).setConfirmBtnColor(0xFFFF0000);
        two.show();
        assertEquals(0xFFFF0000, ((TextView) two.findViewById(com.mitaren.prialert.R.id.confirm_button)).getCurrentTextColor());
        PrizePopAlertDialog one = new PrizePopAlertDialog(a, PrizePopAlertDialog.NORMAL_TYPE,
                PrizePopAlertDialog.SINGLE_BTN_STYLE).setConfirmBtnEnabled(false);
        one.show();
        assertFalse(one.findViewById(com.mitaren.prialert.R.id.confirm_button).isEnabled());
    }

    /**
     * Null means the fragment's load has not finished. Reflection failures become an
     * AssertionError, so callers need no throws clause and a renamed field fails the test.
     */
    @SuppressWarnings("unchecked")
    static List<AppInfo> grantedApps(CleanMainFragment home) {
        try {
            Field f = CleanMainFragment.class.getDeclaredField("grantedAppList");
            f.setAccessible(true);
            return (List<AppInfo>) f.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The last permission request, taken off the started screens that it also shows up in. */
    private static ShadowActivity.PermissionsRequest permissionRequest(Activity a) {
        // Dropping that entry keeps it from being mistaken later for a screen the app started for
        // a result, such as the all-files settings intent.
        shadowOf(a).getNextStartedActivityForResult();
        return shadowOf(a).getLastRequestedPermission();
    }

    private static int progress(Activity a, int id) throws Exception {
        // Reads the private int mCurrentProgress of the view with the given id; both rings are
        // read this way, so both must be CircleProgressView.
        Field f = com.obvivex.securitycenter.view.CircleProgressView.class.getDeclaredField("mCurrentProgress");
        f.setAccessible(true);
        return f.getInt(a.findViewById(id));
    }

    /** Taps a grid entry and returns its title. */
    private static String tapGrid(GridView grid, int position) {
        // getView with a null convertView builds a fresh item view; performItemClick hands it, the
        // position and id 0 to the grid's item click listener.
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, 0);
        return ((TextView) item.findViewById(R.id.st_Tv)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails here unless the latest dialog is a showing PrizePopAlertDialog, so a missing or
        // dismissed dialog never yields a null text.
        assertTrue(d instanceof PrizePopAlertDialog && d.isShowing());
        return ((TextView) d.findViewById(com.mitaren.prialert.R.id.content_text)).getText().toString();
    }

    private static void answerDialog(boolean confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicking the real button makes the dialog's own listeners run, just as a user's tap
        // would.
        d.findViewById(confirm ? com.mitaren.prialert.R.id.confirm_button : com.mitaren.prialert.R.id.cancel_button).performClick();
        idle(500);
    }
}
