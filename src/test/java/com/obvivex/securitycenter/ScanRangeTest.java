/*
 * Drives the scan-range screen from the settings row and checks three things: which app data
 * folders it lists, which apps it offers for granting, and how a grant or an uninstall changes the
 * list. Each test seeds the package manager with installApp and seeds earlier grants with grant,
 * which writes both the persisted tree permission and the database row. It then calls open, which
 * stores the activity controller in screen. While the test is registered, onMessage collects every
 * MessageEvent posted on the default EventBus into posted. Teardown destroys screen, so every test
 * must call open before it ends.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.activity.AppSettingActivity;
import com.obvivex.securitycenter.activity.GrantedAppListActivity;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.constant.Constants;
import com.obvivex.securitycenter.fragment.AppListDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scan range: the app data folders granted to the cleaner, and adding and losing them. */
public class ScanRangeTest extends AppTest {
    /**
     * Tree uri prefix for the shared storage data folder. Appending a package name gives that
     * app's folder, for example TREE + "com.example.beta"; both grant and the simulated picker
     * result use this form.
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F";
    private Application app;
    private ActivityController<GrantedAppListActivity> screen;
    /**
     * Every MessageEvent posted while this test is registered, in delivery order; the first test
     * reads only the last one.
     */
    private final List<MessageEvent> posted = new ArrayList<>();

    @Before
    public void clearGrants() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The xUtils database outlives a test in the same sandbox.
        XUtilsDAO.getsDbManager().delete(AppInfo.class);
        // Registered before any screen opens, so no event from opening the screen or granting a
        // folder is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // The screen leaves the event bus and its receiver only when destroyed.
        screen.pause().stop().destroy();
    }

    @Subscribe
    public void onMessage(MessageEvent event) {
        posted.add(event);
    }

    @Test
    public void grantedFoldersAreListedAddedAndDroppedOnUninstall() throws Exception {
        // Alpha starts granted and Beta is only installed; both are launchable and have a data
        // folder, so Beta is the one app the add dialog may offer.
        installApp("com.example.alpha", "Alpha", true, true);
        installApp("com.example.beta", "Beta", true, true);
        grant("com.example.alpha", "Alpha");

        GrantedAppListActivity activity = open();
        RecyclerView rows = activity.findViewById(R.id.rv_wx);
        // The list becomes visible only once loading finishes; waitUntil gives it up to 5000 ms
        // before the assertion fails.
        assertTrue(waitUntil(() -> rows.getVisibility() == View.VISIBLE, 5000));
        assertEquals(Arrays.asList("Alpha"), shownNames(rows));
        // The counter follows the row count, which is one row here.
        assertEquals("1 apps", text(activity, R.id.count_Tv));

        ListView offered = openAddDialog(activity);
        assertEquals(Arrays.asList("Beta"), names(offered));
        // Tapping Beta's entry starts the system folder picker for a result instead of granting
        // the folder directly.
        offered.performItemClick(offered.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // The picker opens at Beta's own folder, so the encoded initial uri must contain its
        // package after an encoded slash.
        assertTrue(initial.toString(), initial.toString().contains("%2Fcom.example.beta"));

        // The user grants the folder in the system picker.
        Uri beta = Uri.parse(TREE + "com.example.beta");
        // The result data carries the tree uri the user picked; the following asserts expect a new
        // row, a persisted permission, an event and a database row.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(beta));
        idle(100);
        assertEquals(Arrays.asList("Alpha", "Beta"), shownNames(rows));
        assertEquals("2 apps", text(activity, R.id.count_Tv));
        boolean persisted = false;
        // Ors over every persisted permission, so the match may sit anywhere in the list and one
        // match is enough.
        for (UriPermission p : app.getContentResolver().getPersistedUriPermissions()) persisted |= beta.equals(p.getUri());
        assertTrue(persisted);
        // The grant must be the last event posted, and it must carry the new app's AppInfo under
        // the granted_apps message.
        MessageEvent toHome = posted.get(posted.size() - 1);
        assertEquals("granted_apps", toHome.message);
        assertEquals("com.example.beta", ((AppInfo) toHome.value).getPackName());
        // Saved on an IO thread, with the granted uri, so the scan finds it next time.
        assertTrue(waitUntil(() -> XUtilsDAO.getBatchList().contains(new AppInfo("com.example.beta")), 5000));
        // The row is keyed by package name and keeps the picked tree uri as a string.
        assertEquals(beta.toString(), XUtilsDAO.getsDbManager().findById(AppInfo.class, "com.example.beta").getUri());

        // Uninstalling the first app drops its row, not another.
        shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        idle(100);
        assertEquals(Arrays.asList("Beta"), shownNames(rows));
    }

    @Test
    public void onlyLaunchableAppsWithADataFolderAndNoGrantAreOffered() {
        // Four candidates, each failing at most one condition: Alpha is already granted, No data
        // lacks a folder and No launcher lacks a launcher entry, which leaves only Beta to offer.
        installApp("com.example.alpha", "Alpha", true, true);
        installApp("com.example.beta", "Beta", true, true);
        installApp("com.example.nodata", "No data", true, false);
        installApp("com.example.nolauncher", "No launcher", false, true);
        grant("com.example.alpha", "Alpha");

        GrantedAppListActivity activity = open();
        assertTrue(waitUntil(() -> activity.findViewById(R.id.rv_wx).getVisibility() == View.VISIBLE, 5000));
        // The bottom_id view must be visible once the list has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_id).getVisibility());
        assertEquals(Arrays.asList("Beta"), names(openAddDialog(activity)));
    }

    /** Opens the screen from the settings' scan-range row. */
    private GrantedAppListActivity open() {
        // Settings is set up only so its row can be tapped; the intent that tap starts, not a
        // freshly built one, launches the list screen.
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        click(settings, R.id.search_scope_view);
        // The controller is kept so teardown can pause, stop and destroy the screen.
        screen = Robolectric.buildActivity(GrantedAppListActivity.class, nextStarted(settings)).setup();
        return screen.get();
    }

    /** An app as the package manager knows it, optionally with a launcher entry and a data folder. */
    private void installApp(String pkg, String label, boolean launchable, boolean dataFolder) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            // A launcher entry is an activity with a filter for the MAIN action and the LAUNCHER
            // category; without one, the app is installed but not launchable.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // The folder is created under the app data root constant and named after the package;
        // mkdirs does not throw if the folder already exists.
        if (dataFolder) new File(Constants.PATH_ANRROID_DATA, pkg).mkdirs();
    }

    /** A grant as the screen stores it: the persisted tree permission and the database row. */
    private void grant(String pkg, String label) {
        AppInfo info = new AppInfo(pkg);
        info.setAppName(label);
        info.setUri(TREE + pkg);
        // Writes the database row first, then takes read and write persistable permission on the
        // same uri string the row stores.
        XUtilsDAO.insertSingle(info);
        app.getContentResolver().takePersistableUriPermission(Uri.parse(info.getUri()),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private static ListView openAddDialog(GrantedAppListActivity activity) {
        // After idling, the dialog is looked up by its fragment tag, so it must be shown under
        // app_list_dialog; its rows are read from the AlertDialog's built-in ListView.
        click(activity, R.id.add_app);
        idle(100);
        AppListDialog dialog = (AppListDialog) activity.getSupportFragmentManager().findFragmentByTag("app_list_dialog");
        return ((AlertDialog) dialog.getDialog()).getListView();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter rather than from child views, so entries that are not laid
        // out are still counted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((AppInfo) list.getAdapter().getItem(i)).getAppName());
        return names;
    }

    private static List<String> shownNames(RecyclerView rows) {
        // Forces an exact 1080 by 1920 measure and layout so the RecyclerView creates its row
        // views; only rows that fit that height become children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's name is read from its name_Tv view.
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.name_Tv)).getText().toString());
        }
        return names;
    }

}
