/*
 * Exercises the tools tab and the picture, video, music, document and APK managers against
 * FakeMedia, an in-memory SQLite table registered under the "media" authority, so the app's
 * MediaStore selections, sums and orders run as real SQL. Setup mounts external storage, grants
 * the storage permission and installs the provider. addFile writes a file of the given size and
 * inserts its row, and rowsInMedia reads the paths back to show which rows the app removed. Each
 * test opens screens through Robolectric, waits for their list with loadedList, then clicks and
 * checks rows, selection state, files on disk, rows left and the tools tab's totals.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvivex.securitycenter.activity.ApkManagerActivity;
import com.obvivex.securitycenter.activity.DocManagerActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.MusicManagerActivity;
import com.obvivex.securitycenter.activity.PictureManagerActivity;
import com.obvivex.securitycenter.activity.VideoManagerActivity;
import com.obvivex.securitycenter.adapter.MusicManagerAdapter;
import com.obvivex.securitycenter.adapter.PicManagerAdapter;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.controler.FileManagerControler;
import com.obvivex.securitycenter.fragment.CleanCommonFragment;
import com.obvivex.securitycenter.permission.PermissionUtils;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The tools tab and the five file managers over MediaStore's Files table. */
public class FileManagersTest extends AppTest {

    /** MediaStore's Files table in memory, so the app's selections, sums and orders run as SQL. */
    public static class FakeMedia extends ContentProvider {
        /**
         * The provider owns this database, and closeMedia closes it after each test.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so each new provider starts empty.
            db = SQLiteDatabase.create(null);
            // These are the columns addFile fills, enough for the app's queries to select, sum and
            // sort.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                    + " date_modified INTEGER, duration INTEGER, mime_type TEXT, title TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so every MediaStore uri the app queries reads this one table,
            // with its projection, selection, args and order passed straight to SQLite.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the uri; if the insert fails, SQLite returns -1 and
            // the uri ends in -1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // It returns the number of rows deleted, which the app gets as from a real provider.
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeMedia media;

    @Before
    public void mountStorage() {
        // A mounted state and an added external dir are needed before the app treats storage as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermission());
        // "media" is MediaStore's authority, so the app's content resolver queries reach
        // FakeMedia.
        media = Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    @After
    public void closeMedia() {
        media.db.close();
    }

    /** A file of size bytes on storage, with its MediaStore row; a missing file gets only the row. */
    private File addFile(String path, String mime, int size, boolean onDisk) throws IOException {
        // Paths are relative to the external storage dir added in setup.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (onDisk) {
            // Parent folders such as DCIM or .secret are made first, since FileOutputStream does
            // not create them.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The file holds size zero bytes, so its length on disk matches the row's _size.
                out.write(new byte[size]);
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_size", size);
        // The date and duration are the same for every row, so only size, path, mime and title set
        // the files apart.
        row.put("date_modified", 1700000000L);
        row.put("duration", 60000);
        row.put("mime_type", mime);
        row.put("title", file.getName());
        // Rows are inserted straight into the provider, not through a ContentResolver.
        media.insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    private List<String> rowsInMedia() {
        List<String> paths = new ArrayList<>();
        // Sorting by _data gives a stable order for the checks.
        try (Cursor c = media.query(null, new String[]{"_data"}, null, null, "_data")) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /** MediaStore from Android 11 on: this app may not delete a row that another app made. */
    public static class OthersMedia extends FakeMedia {
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("not the row's owner");
        }
    }

    @Test
    public void aRowThatThrowsStillEndsTheScanAndItsThread() throws Exception {
        // The first provider's database is closed before it is replaced, as closeMedia would only
        // close the second.
        media.db.close();
        media = Robolectric.setupContentProvider(OthersMedia.class, "media");
        // This is a row with no file, which the scan tries to delete; that delete throws here.
        addFile("DCIM/gone.png", "image/png", 100, false);
        // The live handler_thread count is taken first, so the check below sees whether the scan's
        // thread ended.
        long before = threads("handler_thread");
        TrashCleanTest.Present present = new TrashCleanTest.Present();
        new FileManagerControler(app, present).doingTask(FileCategoryHelper.FileCategory.Picture,
                FileCategoryHelper.SortMethod.size);
        assertTrue(waitUntil(() -> present.scanned, 5000));
        // The scan must finish and its thread must end even though a delete threw.
        assertTrue(waitUntil(() -> threads("handler_thread") <= before, 5000));
    }

    /**
     * Unlike AppTest.open, this starts a screen with no intent and no component check.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void picturesAreListedCheckedAndDeletedAndTheToolsTabRecounts() throws Exception {
        File small = addFile("DCIM/small.png", "image/png", 1000, true);
        // 1000 + 3000 = 4000 bytes, the total the tools tab should show.
        File big = addFile("DCIM/big.jpg", "image/jpeg", 3000, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
        TextView photos = main.get().findViewById(R.id.tv_big_photo_number);
        String both = TrashClearUtils.getHumanReadableSizeMore(4000);
        // The expected text is formatted by the app's own helper, so units and rounding match.
        assertTrue(waitUntil(() -> both.contentEquals(photos.getText()), 10000));

        click(main.get(), R.id.ll_mr_big_photo);
        Intent started = nextStarted(main.get());
        assertEquals(PictureManagerActivity.class.getName(), started.getComponent().getClassName());
        // Main is paused and stopped as when the picture screen covers it; its counter is still
        // checked after the delete.
        main.pause().stop();
        PictureManagerActivity pictures = Robolectric.buildActivity(PictureManagerActivity.class, started).setup().get();
        RecyclerView list = loadedList(pictures);
        assertEquals(2, list.getAdapter().getItemCount());

        click(pictures, R.id.tv_all_checked);
        assertTrue(((CheckBox) pictures.findViewById(R.id.uninstall_select_all_check)).isChecked());
        List<FileInfo> checked = ((PicManagerAdapter) list.getAdapter()).getSelectList();
        // The 3000-byte big.jpg comes first because the list is sorted by size, largest first.
        assertEquals(big.getAbsolutePath(), checked.get(0).filePath); // largest first
        TextView clear = pictures.findViewById(R.id.btn_clear);
        // The clear button shows the selected total, here 4000 bytes.
        assertEquals(pictures.getString(R.string.clear_select_onekey, both), clear.getText().toString());

        click(pictures, R.id.btn_clear);
        String none = TrashClearUtils.getHumanReadableSizeMore(0);
        // Deleting both files drops the tools tab's counter to a size of 0.
        assertTrue(waitUntil(() -> none.contentEquals(photos.getText()), 10000));
        assertFalse(big.exists());
        assertFalse(small.exists());
        // The delete removes the files and also their MediaStore rows.
        assertTrue(rowsInMedia().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the empty view shows in place of the list.
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.empty_View).getVisibility());
    }

    @Test
    public void aTileAsksForStorageFirstThenTheApkTileListsTheApks() throws Exception {
        addFile("Download/game.apk", "application/vnd.android.package-archive", 1500, true);
        // Storage is denied first, so the tile should ask rather than open the manager.
        shadowOf(app).denyPermissions(PermissionUtils.getStoragePermission());
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_document);
        // No screen starts and a dialog shows, so the tile asks for storage first.
        assertNull(nextStarted(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermission());
        // Once storage is granted, the same tile opens the APK manager.
        click(main, R.id.ll_document);
        Intent started = nextStarted(main);
        assertEquals(ApkManagerActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView list = loadedList(Robolectric.buildActivity(ApkManagerActivity.class, started).setup().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("game.apk", ((TextView) row(list, 0, R.id.name_Tv)).getText().toString());
    }

    @Test
    public void aRebuiltToolsTabStillAsksForStorage() {
        shadowOf(app).denyPermissions(PermissionUtils.getStoragePermission());
        MainActivity main = open(MainActivity.class);
        Fragment tools = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CleanCommonFragment).findFirst().get();
        // Detaching and attaching rebuilds the fragment's view, so its click handlers must be set
        // again on the new views.
        main.getSupportFragmentManager().beginTransaction().detach(tools).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tools).commitNow();
        click(main, R.id.ll_mr_big_music);
        // Confirming the dialog should lead to a storage permission request.
        ShadowDialog.getLatestDialog().findViewById(com.mitaren.prialert.R.id.confirm_button).performClick();
        assertArrayEquals(PermissionUtils.getStoragePermission(), shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aRowWhoseFileIsGoneLeavesMediaStoreAndAVideoOpensInTheViewer() throws Exception {
        File kept = addFile("Movies/kept.mp4", "video/mp4", 2000, true);
        // This is a 5000-byte row whose file does not exist.
        File gone = addFile("Movies/gone.mp4", "video/mp4", 5000, false);
        VideoManagerActivity videos = open(VideoManagerActivity.class);
        RecyclerView list = loadedList(videos);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> rows = rowsInMedia();
        assertTrue(rows.contains(kept.getAbsolutePath()));
        // Loading the list removed the row whose file is gone and kept the one on disk.
        assertFalse(rows.contains(gone.getAbsolutePath()));

        row(list, 0, R.id.rl_all).performClick();
        Intent view = nextStarted(videos);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The viewer gets the video's content uri: MediaStore's external video uri with the row id
        // appended.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(view.getData()));
    }

    @Test
    public void hiddenDocumentsOfEveryTypeAreNotListed() throws Exception {
        File text = addFile("Documents/a.txt", "text/plain", 100, true);
        File pdf = addFile("Documents/b.pdf", "application/pdf", 200, true);
        addFile("Documents/.secret/c.txt", "text/plain", 300, true);
        addFile("Documents/.secret/d.pdf", "application/pdf", 400, true);
        // Three files lie under dot folders and must not appear, whatever their type.
        addFile(".notes/e.html", "text/html", 500, true);
        RecyclerView list = loadedList(open(DocManagerActivity.class));
        assertEquals(2, list.getAdapter().getItemCount());
        // b.pdf (200 bytes) comes before a.txt (100 bytes), larger first.
        assertEquals(pdf.getName(), ((TextView) row(list, 0, R.id.name_Tv)).getText().toString());
        assertEquals(text.getName(), ((TextView) row(list, 1, R.id.name_Tv)).getText().toString());
    }

    @Test
    public void theSelectAllBoxFollowsTheRowChecks() throws Exception {
        addFile("Music/a.mp3", "audio/mpeg", 3000, true);
        // Row 0 is a.mp3 at 3000 bytes and row 1 is b.mp3 at 1000 bytes, larger first.
        addFile("Music/b.mp3", "audio/mpeg", 1000, true);
        MusicManagerActivity music = open(MusicManagerActivity.class);
        RecyclerView list = loadedList(music);
        CheckBox all = music.findViewById(R.id.uninstall_select_all_check);
        TextView clear = music.findViewById(R.id.btn_clear);

        row(list, 0, R.id.cb_item_check).performClick();
        assertFalse(all.isChecked());
        // With only row 0 checked, the button shows its 3000 bytes and the select-all box stays
        // off.
        assertEquals(music.getString(R.string.clear_select_onekey, TrashClearUtils.getHumanReadableSizeMore(3000)),
                clear.getText().toString());
        row(list, 1, R.id.cb_item_check).performClick();
        // Checking both rows turns the select-all box on, and unchecking one turns it off again.
        assertTrue(all.isChecked());
        row(list, 0, R.id.cb_item_check).performClick();
        assertFalse(all.isChecked());

        click(music, R.id.uninstall_select_all_llyt);
        // The wait lets updates posted to the looper reach the rows before they are read.
        idle(100);
        assertTrue(all.isChecked());
        assertTrue(((CheckBox) row(list, 0, R.id.cb_item_check)).isChecked());
        click(music, R.id.uninstall_select_all_llyt);
        idle(100);
        assertFalse(((CheckBox) row(list, 1, R.id.cb_item_check)).isChecked());
        // With nothing selected, the clear button is disabled.
        assertFalse(clear.isEnabled());
    }

    @Test
    public void aBulkRemoveEmptiesTheSelectionAndTellsTheScreen() {
        // -1 stays if the callback never fires, so 0 below proves it was told.
        long[] told = {-1};
        WxQQItemSelectLister lister = new WxQQItemSelectLister() {
            public void onCallBack(long size) { told[0] = size; }
            public void checkState(boolean all) {}
        };
        // The list is wrapped in an ArrayList so the adapter can remove from it; List.of alone
        // cannot change.
        MusicManagerAdapter music = new MusicManagerAdapter(app, new ArrayList<>(List.of(new FileInfo("/a.mp3", 1000))));
        music.setLister(lister);
        music.checkAllState(true);
        music.removeData();
        assertTrue(music.getSelectList().isEmpty());
        // After the remove, the callback reports a selected size of 0.
        assertEquals(0, told[0]);
        PicManagerAdapter pics = new PicManagerAdapter(app, new ArrayList<>(List.of(new FileInfo("/b.png", 2000))));
        pics.setLister(lister);
        pics.checkAllState(true);
        pics.removeData();
        assertTrue(pics.getSelectList().isEmpty());
        assertEquals(0, told[0]);
    }
}
