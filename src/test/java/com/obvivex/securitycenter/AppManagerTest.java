/*
 * Drives the app manager screen under Robolectric. Each test registers fake packages in the shadow
 * package manager, each backed by a real APK file of a chosen size. It then opens the screen,
 * clicks rows and the uninstall button, and checks the list, the selection and the button label.
 * Uninstalling is simulated the way the system reports it: the package is removed and
 * PACKAGE_REMOVED is broadcast.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.activity.AppManagerActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.adapter.AppManagerItemAdapter;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The app manager: installed apps, one checked at a time, uninstalled through the system. */
public class AppManagerTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a package whose APK is a file of apkSize bytes. */
    private void install(String pkg, String label, int apkSize, boolean system) throws IOException {
        // The APK holds apkSize zero bytes. The button label asserted below shows that this file
        // length is the size the screen reports.
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkSize]);
        }
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks a system app, which the list is expected to leave out.
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // Both source paths point at the same file, so whichever one the code reads finds the APK.
        ai.sourceDir = ai.publicSourceDir = apk.getAbsolutePath();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** What the system does once the user confirms: the package goes and PACKAGE_REMOVED is sent. */
    private void systemRemoves(String pkg, boolean replacing) {
        // An upgrade keeps the package installed and only sends the broadcast, with
        // EXTRA_REPLACING set to true.
        if (!replacing) shadowOf(app.getPackageManager()).removePackage(pkg);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        removed.putExtra(Intent.EXTRA_REPLACING, replacing);
        app.sendBroadcast(removed);
        // Lets the broadcast be delivered before the caller makes its assertions.
        idle(100);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.name_Tv)).getText().toString();
    }

    @Test
    public void anAppIsListedCheckedUninstalledAndItsRowLeaves() throws Exception {
        install("com.example.notes", "Notes", 4000, false);
        install("com.example.system", "System", 9000, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The zipFile_Rlyt tile on the main screen is expected to start AppManagerActivity.
        click(main, R.id.zipFile_Rlyt);
        Intent started = nextStarted(main);
        assertEquals(AppManagerActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the captured intent, so any extras that intent carries reach
        // it.
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class, started).setup().get();
        RecyclerView list = loadedList(manager);
        // Neither the system app nor this app itself is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", name(list, 0));

        row(list, 0, R.id.rl_all).performClick();
        TextView uninstall = manager.findViewById(R.id.btn_clear);
        // Checking the 4000-byte app puts its formatted size into the uninstall label.
        assertEquals(manager.getString(R.string.clear_select_onekey_uninstall, TrashClearUtils.getHumanReadableSizeMore(4000)),
                uninstall.getText().toString());
        uninstall.performClick();
        // The test polls for up to ten seconds rather than checking at once, so a delayed start of
        // the request still passes.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, request.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), request.getData());
        assertEquals(1, list.getAdapter().getItemCount()); // the row stays until the system removes it

        systemRemoves("com.example.notes", false);
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the empty view shows and the button is disabled, since nothing
        // remains to select.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.empty_View).getVisibility());
        assertFalse(uninstall.isEnabled());
    }

    @Test
    public void anUpgradeKeepsTheRow() throws Exception {
        install("com.example.notes", "Notes", 4000, false);
        RecyclerView list = loadedList(Robolectric.buildActivity(AppManagerActivity.class).setup().get());
        // With replacing set to true the package stays installed, so the row must survive the
        // broadcast.
        systemRemoves("com.example.notes", true);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void checkingAnotherAppUnchecksTheFirst() throws Exception {
        install("com.example.small", "Small", 1000, false);
        install("com.example.big", "Big", 3000, false);
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        RecyclerView list = loadedList(manager);
        // Big's 3000 bytes place it above Small's 1000.
        assertEquals("Big", name(list, 0)); // largest first
        assertEquals("Small", name(list, 1));
        AppManagerItemAdapter adapter = (AppManagerItemAdapter) list.getAdapter();
        CheckBox big = (CheckBox) row(list, 0, R.id.cb_item_check);
        CheckBox small = (CheckBox) row(list, 1, R.id.cb_item_check);
        TextView uninstall = manager.findViewById(R.id.btn_clear);

        // Selection is single-choice: clicking Small after Big moves the only check to Small, and
        // the label then shows 1000 bytes.
        big.performClick();
        small.performClick();
        assertFalse(big.isChecked());
        assertTrue(small.isChecked());
        assertEquals(1, adapter.getSelectList().size());
        assertEquals("com.example.small", adapter.getSelectList().get(0).getPackName());
        assertEquals(manager.getString(R.string.clear_select_onekey_uninstall, TrashClearUtils.getHumanReadableSizeMore(1000)),
                uninstall.getText().toString());

        // Unchecking the only checked app empties the selection and disables the button.
        small.performClick();
        assertFalse(small.isChecked());
        assertTrue(adapter.getSelectList().isEmpty());
        assertFalse(uninstall.isEnabled());
    }
}
