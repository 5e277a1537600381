/*
 * Exercises the trash scan and clean against Robolectric's mounted external storage, a MediaStore
 * files provider and, where needed, a documents provider for granted app folders. Tests write
 * files of known sizes, start the scan screen, wait for its grouped result list, change
 * selections, tap clean, and then read both the result screen's size text and which files remain.
 * Shared state is reset around each test: the APPPath and AppInfo tables are emptied before, and
 * the static scan listener and the media database are released after. Tests that expect a
 * residual-folder group first run the service that fills APPPath.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.ScanNoDataActivity;
import com.obvivex.securitycenter.activity.TrashClearOverActivity;
import com.obvivex.securitycenter.activity.TrashClearRestActivity;
import com.obvivex.securitycenter.adapter.GabageDetalAdapter;
import com.obvivex.securitycenter.bean.APPPath;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.bean.GarbageType;
import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;
import com.obvivex.securitycenter.bean.SubItem;
import com.obvivex.securitycenter.clean.controler.CleanPresent;
import com.obvivex.securitycenter.clean.controler.GarbageScanControler;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.service.LocalIntentService;
import com.obvivex.securitycenter.thread.SingleThreadScannExecutor;
import com.obvivex.securitycenter.utils.FileUriUtils;
import com.obvivex.securitycenter.utils.FileUtils;
import com.obvivex.securitycenter.utils.QueryFileUtil;
import com.obvivex.securitycenter.view.NoxTwistOvals;
import com.pr.scuritycenter.rubbish.CleanRubbish;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Trash scan and clean: the scan screen, its five scans, the grouped result and the clean. */
public class TrashCleanTest extends AppTest {
    /**
     * External storage root for the current test, set once storage is marked mounted.
     */
    private File root;
    /**
     * Set only by inMedia; it stays null in tests that never call inMedia, so dropListener checks
     * for null before closing it.
     */
    private FileManagersTest.FakeMedia media;

    @Before
    public void mountStorage() throws Exception {
        // Marking storage mounted comes first, so the directory read on the next line is the one
        // the scan code will see.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // The xUtils database outlives a test in the same sandbox.
        XUtilsDAO.getsDbManager().delete(APPPath.class);
        XUtilsDAO.getsDbManager().delete(AppInfo.class);
    }

    @After
    public void dropListener() {
        // The listener is a static field, so one left set would still be reached by the next
        // test's scan.
        QueryFileUtil.scanFileListener = null;
        if (media != null) media.db.close();
    }

    /** MediaStore's files table, shared with the file managers' test, holding these files. */
    private void inMedia(File... files) {
        // Registering the provider under the "media" authority routes MediaStore file queries to
        // it; each row carries the path in _data and the byte length in _size, so the rows match
        // the files written to disk.
        media = Robolectric.setupContentProvider(FileManagersTest.FakeMedia.class, "media");
        for (File f : files) {
            ContentValues row = new ContentValues();
            row.put("_data", f.getPath());
            row.put("_size", f.length());
            media.insert(MediaStore.Files.getContentUri("external"), row);
        }
    }

    @Test
    public void scanListsAnUninstalledAppsFolderAndCleaningDeletesIt() throws Exception {
        // The main screen starts the service that fills table APPPath from the asset.
        mainController().pause().stop().destroy();
        // The main screen is already destroyed, but the service start it queued is still on
        // record; runService checks that it is LocalIntentService before running it.
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // TuneBox is installed, so its folder written below must stay out of the leftover group;
        // only samplechat, which has no installed app, is expected.
        install("com.example.tunebox", 1);
        File leftover = write(new File(root, "samplechat/history.db"), 600);
        File installedAppsFolder = write(new File(root, "TuneBox/download/song.mp3"), 900);

        TrashClearRestActivity rest = Robolectric.buildActivity(TrashClearRestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrashClearRestActivity.class)).setup().get();
        Intent scan = nextStarted(rest);
        assertEquals(CleanRubbish.class.getName(), scan.getComponent().getClassName());
        assertTrue(rest.isFinishing());

        CleanRubbish clean = Robolectric.buildActivity(CleanRubbish.class, scan).setup().get();
        List<SubItem> groups = resultGroups(clean);
        SubItem uninstall = group(groups, GarbageType.TYPE_REMAIN_DATA);
        List<String> listed = new ArrayList<>();
        for (OnelevelGarbageInfo info : uninstall.getSubItems()) {
            // Only entries with a non-zero size are collected, so catalog entries that matched no
            // file on disk do not count.
            if (info.getTotalSize() > 0) listed.add(info.getGarbageCatalog());
        }
        assertEquals(Collections.singletonList("samplechat"), listed);
        // 600 is the size of history.db alone, as the TuneBox folder adds nothing to this group.
        assertEquals(600, uninstall.totalSize);

        String over = cleanAndOpenResult(clean);
        // The whole samplechat folder is gone, not only the file inside it.
        assertFalse(leftover.getParentFile().exists());
        assertTrue(installedAppsFolder.exists());
        // Passing the text as the message shows what the result screen said if the 600-byte figure
        // is missing.
        assertTrue(over, over.contains("600B"));

        // Within a minute of that clean, the clean button shows the cleaned-recently screen.
        TrashClearRestActivity again = Robolectric.buildActivity(TrashClearRestActivity.class).setup().get();
        // No activity is started this time: the screen stays open and shows the done title instead
        // of forwarding to the scan.
        assertNull(nextStarted(again));
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.clean_done),
                ((TextView) again.findViewById(R.id.title_Tv)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show the list below the ball
    public void uncheckingAGroupKeepsItsFiles() throws Exception {
        // The leftover group needs APPPath filled; the crash log reaches the scan only through the
        // MediaStore row added by inMedia.
        loadResidualPaths();
        File leftover = write(new File(root, "samplechat/history.db"), 600);
        File log = write(new File(root, "logs/crash.log"), 700);
        inMedia(log);

        CleanRubbish clean = Robolectric.buildActivity(CleanRubbish.class).setup().get();
        List<SubItem> groups = resultGroups(clean);
        ExpandableListView list = clean.findViewById(R.id.lv_scan_result);
        // The group's index in the adapter is used as a child index of the list below, because all
        // groups start collapsed and each one occupies one row from the top.
        int pos = groups.indexOf(group(groups, GarbageType.TYPE_REMAIN_DATA));
        // Gives the list time to lay out its rows before its children are read.
        idle(100);
        CheckBox box = list.getChildAt(pos).findViewById(R.id.cb_app_header_check);
        // Groups start checked, so one click leaves only the leftover group unchecked.
        assertTrue(box.isChecked());
        box.performClick();

        String over = cleanAndOpenResult(clean);
        // Only the checked log is deleted and counted: 700B, while the unchecked leftover file
        // stays.
        assertFalse(log.exists());
        assertTrue(leftover.exists());
        assertTrue(over, over.contains("700B"));
    }

    @Test
    public void withTheAdSwitchesOnTheScanAndCleanStillReachTheirResults() throws Exception {
        switchOn("scan_end_ad", "scan_end_page_ad");
        loadResidualPaths();
        File leftover = write(new File(root, "samplechat/history.db"), 600);

        // The interstitial answers no fill; the result shows once its 5.5 s wait is over.
        CleanRubbish clean = Robolectric.buildActivity(CleanRubbish.class).setup().get();
        // 5600 ms covers the 5.5 s wait named in the comment above, with 100 ms to spare, before
        // the result groups are read.
        idle(5600);
        assertEquals(600, group(resultGroups(clean), GarbageType.TYPE_REMAIN_DATA).totalSize);
        String over = cleanAndOpenResult(clean);
        assertFalse(leftover.getParentFile().exists());
        assertTrue(over, over.contains("600B"));
    }

    @Test
    public void anEmptyScanOpensTheNoDataScreenWithTheGrantedApps() throws Exception {
        // The granted app is the one entry the no-data screen is expected to list; no trash files
        // are written, so the scan comes back empty.
        grant("com.example.notes");

        CleanRubbish clean = Robolectric.buildActivity(CleanRubbish.class).setup().get();
        assertTrue(waitUntil(() -> shadowOf(clean).peekNextStartedActivity() != null, 10000));
        Intent next = nextStarted(clean);
        assertEquals(ScanNoDataActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(clean.isFinishing());

        ScanNoDataActivity noData = Robolectric.buildActivity(ScanNoDataActivity.class, next).setup().get();
        RecyclerView apps = noData.findViewById(R.id.rv_wx);
        // The list is filled asynchronously, so its count of 1 is polled rather than read once.
        assertTrue(waitUntil(() -> apps.getAdapter().getItemCount() == 1, 5000));
        assertEquals(View.GONE, noData.findViewById(R.id.no_granted_Data).getVisibility());
        assertEquals(View.VISIBLE, noData.findViewById(R.id.scan_list_view).getVisibility());
    }

    @Test
    public void onlyAnApkOfAnInstalledAppAtItsVersionIsListed() throws Exception {
        // Installed at version 3: tunebox-3.apk matches, tunebox-4.apk has a newer version and
        // maptrail.apk belongs to an app that is not installed, so only the first should be
        // listed.
        install("com.example.tunebox", 3);
        File same = apk("tunebox-3.apk", "com.example.tunebox", 3);
        File newer = apk("tunebox-4.apk", "com.example.tunebox", 4);
        File other = apk("maptrail.apk", "com.example.maptrail", 1);
        inMedia(same, newer, other);

        List<String> listed = new ArrayList<>();
        for (OnelevelGarbageInfo info : new QueryFileUtil(RuntimeEnvironment.getApplication()).QueryAPkFile(0)) {
            // Entries without a catalog are skipped; the assertion compares only the listed APK
            // paths.
            if (info.getGarbageCatalog() != null) listed.add(info.getGarbageCatalog());
        }
        assertEquals(Collections.singletonList(same.getPath()), listed);
    }

    @Test
    public void cleaningOneAppsCacheLeavesAnotherAppsCache() throws Exception {
        // The static root must be set before the provider is set up, since every query and delete
        // resolves document ids against it.
        FakeDocs.root = root;
        Robolectric.setupContentProvider(FakeDocs.class, "com.android.externalstorage.documents");
        // getParentFile gives the cache folder itself, e.g. root/Android/data/com.example.a/cache,
        // which is what cleaning should remove.
        File cacheA = write(new File(root, "Android/data/com.example.a/cache/a.tmp"), 300).getParentFile();
        File cacheB = write(new File(root, "Android/data/com.example.b/cache/b.tmp"), 400).getParentFile();
        grant("com.example.a");
        grant("com.example.b");

        Present present = new Present();
        GarbageScanControler controler = new GarbageScanControler(RuntimeEnvironment.getApplication(), present);
        controler.doingTask(0);
        // doingTask runs the scan off the test thread; the presenter's flag marks the end, polled
        // for up to 10 s.
        assertTrue(waitUntil(() -> present.scanned, 10000));
        OnelevelGarbageInfo appA = null;
        for (OnelevelGarbageInfo info : controler.totalGabage) {
            if ("com.example.a".equals(info.getAppPackageName())) appA = info;
        }
        // 300 is the size of a.tmp, the only file under app A's cache.
        assertEquals(300, appA.getTotalSize());

        // Only app A is selected, so the clean must leave b.tmp in app B's cache untouched.
        controler.setSelectedGarbageList(Collections.singletonList(appA));
        controler.cleanSelectGabage();
        assertTrue(waitUntil(() -> present.cleaned, 10000));
        assertFalse(cacheA.exists());
        assertTrue(new File(cacheB, "b.tmp").exists());
    }

    @Test
    public void aHeaderReusedFromAnEmptyGroupCanBeCheckedAndTheOvalsTurn() throws Exception {
        SubItem full = new SubItem("full");
        full.totalSize = 100;
        GabageDetalAdapter adapter = new GabageDetalAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(new SubItem("empty"), full)), new ArrayList<>(), 0);
        ExpandableListView parent = new ExpandableListView(RuntimeEnvironment.getApplication());
        View header = adapter.getGroupView(0, false, null, parent);
        // Passing the first group's view as convertView makes the adapter rebind it; the assertion
        // checks that the checkbox on that reused view is enabled.
        adapter.getGroupView(1, false, header, parent);
        assertTrue(header.findViewById(R.id.cb_app_header_check).isEnabled());

        NoxTwistOvals ovals = new NoxTwistOvals(RuntimeEnvironment.getApplication(), null);
        ovals.layout(0, 0, 720, 720);
        // circleDegrees is private, so reflection sets it to 90 before drawing.
        Field degrees = NoxTwistOvals.class.getDeclaredField("circleDegrees");
        degrees.setAccessible(true);
        degrees.set(ovals, 90f);
        // The sentinel -1 marks that no oval has been drawn yet; the first drawOval records the
        // rotation summed so far.
        float[] turned = {0, -1}; // total rotation, and that at the first oval
        ovals.onDraw(new Canvas() {
            @Override public void rotate(float d) { turned[0] += d; }
            @Override public void drawOval(RectF oval, Paint paint) { if (turned[1] < 0) turned[1] = turned[0]; }
        });
        // With circleDegrees at 90, the rotations applied before the first oval must add up to 102
        // degrees.
        assertEquals(102, turned[1], 0.01);
    }

    @Test
    public void leavingTheScanEndsItsWorkerAndTheNextScanGetsANewOne() throws Exception {
        loadResidualPaths();
        write(new File(root, "samplechat/history.db"), 600);
        Thread[] worker = new Thread[1];
        // Runs a task on the shared executor first to capture its worker thread before any scan
        // uses it.
        SingleThreadScannExecutor.getInstance().execute(() -> worker[0] = Thread.currentThread());
        ActivityController<CleanRubbish> first = Robolectric.buildActivity(CleanRubbish.class).setup();
        resultGroups(first.get());
        first.pause().stop().destroy();
        // After the screen is destroyed, the captured worker must end within 5 s; a second scan
        // screen must then still produce the 600-byte group on a new worker.
        worker[0].join(5000);
        assertFalse(worker[0].isAlive());
        assertEquals(600, group(resultGroups(Robolectric.buildActivity(CleanRubbish.class).setup().get()),
                GarbageType.TYPE_REMAIN_DATA).totalSize);
    }

    /** The system's measure of a process: 2 MB for the pid asked about. */
    @Implements(ActivityManager.class)
    public static class MeasuredMemory extends ShadowActivityManager {
        /**
         * Returns one entry however many pids are passed; dalvikPss is in kilobytes, so 2048 KB is
         * read back as 2048 * 1024 = 2,097,152 bytes.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 2048;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    @Config(shadows = MeasuredMemory.class)
    public void anAppsServiceInItsOwnProcessIsListedAsRunning() {
        install("com.example.tunebox", 1);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.uid = 10100;
        service.pid = 4321;
        // The process name differs from the package name, yet the entry is expected to carry the
        // package com.example.tunebox.
        service.process = "com.example.tunebox:player";
        service.service = new ComponentName("com.example.tunebox", "com.example.tunebox.PlayerService");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(service));
        List<OnelevelGarbageInfo> running = QueryFileUtil.getTaskInfos24(RuntimeEnvironment.getApplication());
        assertEquals("com.example.tunebox", running.get(0).getAppPackageName());
        // The size is the shadow's 2048 KB dalvikPss converted to bytes.
        assertEquals(2048 * 1024L, running.get(0).getTotalSize());
    }

    @Test
    public void sdCardDeletesFinishAndAMissingFolderIsNotFound() throws Exception {
        // Without a granted SD-card Uri a path off "sdcard1" is refused, not waited on.
        FutureTask<Void> other = new FutureTask<>(() -> {
            FileUtils.forceDelete(write(new File(root, "Download/a.txt"), 10));
            return null;
        });
        new Thread(other).start();
        try {
            // The 5 s bound turns a hang into a TimeoutException that fails the test, instead of
            // blocking it; the expected outcome is an IOException wrapped in ExecutionException.
            other.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        File card = write(new File(root, "sdcard1/DCIM/b.jpg"), 10).getParentFile();
        // A path under sdcard1 with no granted Uri is deleted directly and must be gone
        // afterwards.
        FileUtils.forceDelete(card);
        assertFalse(card.exists());
        // Points into a folder that does not exist under the granted tree; the lookup is expected
        // to return null, not throw.
        assertNull(FileUriUtils.getDocumentFilePath(RuntimeEnvironment.getApplication(), "/storage/1234-ABCD/DCIM/gone/b.jpg",
                "content://com.android.externalstorage.documents/tree/1234-ABCD%3A"));
    }

    /** Runs the service MainActivity starts, which fills table APPPath from the asset. */
    private static void loadResidualPaths() {
        runService(new Intent(RuntimeEnvironment.getApplication(), LocalIntentService.class));
    }

    private static void runService(Intent intent) {
        assertEquals(LocalIntentService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(LocalIntentService.class, intent).create().startCommand(0, 1);
        assertTrue(waitUntil(() -> {
            try {
                // Any exception, such as the table not yet existing, counts as not ready; the
                // service's work is done once APPPath has at least one row, polled for up to 5 s.
                return XUtilsDAO.getsDbManager().selector(APPPath.class).count() > 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** Waits for the grouped result list and returns its groups. */
    private static List<SubItem> resultGroups(CleanRubbish clean) {
        ExpandableListView list = clean.findViewById(R.id.lv_scan_result);
        // The adapter is set only when the scan is over, so its presence is the signal; the bottom
        // bar must also be visible at that point.
        assertTrue(waitUntil(() -> list.getExpandableListAdapter() != null, 10000));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.bottom_id).getVisibility());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<SubItem> groups = new ArrayList<>();
        // Groups are copied into a new list, so reading them does not depend on the adapter
        // keeping its own list.
        for (int i = 0; i < adapter.getGroupCount(); i++) groups.add((SubItem) adapter.getGroup(i));
        return groups;
    }

    private static SubItem group(List<SubItem> groups, GarbageType type) {
        // Groups are matched by the enum's ordinal stored in SubItem.type; a missing type fails
        // the test with its name.
        for (SubItem g : groups) if (g.type == type.ordinal()) return g;
        throw new AssertionError("no group " + type);
    }

    /** Taps clean, lets the 4 s clean screen pass, and returns the result screen's size text. */
    private static String cleanAndOpenResult(CleanRubbish clean) {
        click(clean, R.id.btn_clear);
        assertTrue(waitUntil(() -> {
            // Each poll advances the main looper by 500 ms, so the 4 s clean screen and its
            // hand-off run within the 20 s limit.
            idle(500);
            return shadowOf(clean).peekNextStartedActivity() != null;
        }, 20000));
        Intent result = nextStarted(clean);
        assertEquals(TrashClearOverActivity.class.getName(), result.getComponent().getClassName());
        TrashClearOverActivity over = Robolectric.buildActivity(TrashClearOverActivity.class, result).setup().get();
        return ((TextView) over.findViewById(R.id.cleanSize_Tv)).getText().toString();
    }

    private static void install(String pkg, int versionCode) {
        // Registers the package with Robolectric's package manager so installed-app checks in the
        // scan see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo(pkg, versionCode));
    }

    private static PackageInfo packageInfo(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // The version name is derived from the code, e.g. 3 gives "v3".
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }

    /** An installed app whose data folder the user granted, as the scan-range screen stores it. */
    private static void grant(String pkg) {
        install(pkg, 1);
        AppInfo app = new AppInfo(pkg);
        // A tree Uri over primary storage at Android/data/<pkg>, e.g.
        // primary%3AAndroid%2Fdata%2Fcom.example.a, which FakeDocs resolves to
        // root/Android/data/com.example.a.
        app.setUri("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + pkg);
        XUtilsDAO.insertSingle(app);
        // Takes read and write permission on the tree, as the stored AppInfo alone carries no
        // permission.
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(
                Uri.parse(app.getUri()), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private File apk(String name, String pkg, int versionCode) throws Exception {
        File file = write(new File(root, "Download/" + name), 100);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(file.getPath(), packageInfo(pkg, versionCode));
        return file;
    }

    private static File write(File file, int bytes) throws Exception {
        // Creates the missing parent folders, so callers can pass nested paths such as
        // Android/data/pkg/cache/a.tmp.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes zero bytes, so the file's length equals the bytes argument and the sizes the
            // tests check follow from it.
            out.write(new byte[bytes]);
        }
        return file;
    }

    static class Present implements CleanPresent {
        /**
         * Volatile, because the flags are set by the controller's callbacks while waitUntil polls
         * them from the test thread.
         */
        volatile boolean scanned, cleaned;
        public void onScanning(long fileSize) {}
        public void onScanOver() { scanned = true; }
        public void onDeleteFile(FileInfo file, int position) {}
        public void onDeleteFile(long size) {}
        public void onCleanOver() { cleaned = true; }
    }

    /**
     * The external storage documents provider, over Robolectric's external storage: a document
     * id "primary:Android/data/pkg" is that folder; a ".../children" uri lists its entries.
     */
    public static class FakeDocs extends ReadOnlyProvider {
        static File root;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = DocumentsContract.getDocumentId(uri);
            // Every id must begin with "primary:"; the rest is a path under root, e.g.
            // "primary:Android/data/com.example.a" maps to root/Android/data/com.example.a.
            File file = new File(root, id.substring("primary:".length()));
            MatrixCursor cursor = new MatrixCursor(projection);
            // A children query lists the folder's entries, each with id parent id + "/" + name;
            // any other query returns one row for the document if it exists, and an empty cursor
            // if not.
            if (uri.getPath().endsWith("/children")) {
                File[] children = file.listFiles();
                if (children != null) for (File child : children) addRow(cursor, projection, id + "/" + child.getName(), child);
            } else if (file.exists()) {
                addRow(cursor, projection, id, file);
            }
            return cursor;
        }

        /**
         * Fills only the columns asked for: id, name, a directory or octet-stream MIME type, and
         * size; any other column is null.
         */
        private static void addRow(MatrixCursor cursor, String[] projection, String id, File file) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                switch (projection[i]) {
                    case DocumentsContract.Document.COLUMN_DOCUMENT_ID: row[i] = id; break;
                    case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                    case DocumentsContract.Document.COLUMN_MIME_TYPE:
                        row[i] = file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
                        break;
                    case DocumentsContract.Document.COLUMN_SIZE: row[i] = file.length(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The deleteDocument call arrives here with the document Uri in extras under "uri";
            // other methods are ignored and null is returned.
            if ("android:deleteDocument".equals(method)) {
                String id = DocumentsContract.getDocumentId(extras.getParcelable("uri"));
                delete(new File(root, id.substring("primary:".length())));
            }
            return null;
        }

        private static void delete(File file) {
            File[] children = file.listFiles();
            // Children go first, since a directory can be deleted only once it is empty.
            if (children != null) for (File child : children) delete(child);
            file.delete();
        }
    }

    /**
     * Base for providers that only answer queries: creation succeeds, and getType, insert, delete
     * and update do nothing, returning null or 0.
     */
    public abstract static class ReadOnlyProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
