/*
 * Shows the apps whose data folders have been granted through the system document picker and lets
 * the user grant one more. init loads both the granted list and the candidate list of other
 * launchable apps off the main thread, then fills the adapter and the count on the main thread.
 * The add button opens AppListDialog with the candidates, and picking one opens the document
 * picker at that app's data root. A successful result persists the URI permission, moves the app
 * from the candidates to the granted list, posts a "granted_apps" event and stores the app with
 * its URI in the database. Package removals arrive as AppInfoEvent and drop the matching row.
 */
package com.obvivex.securitycenter.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.GrantedAppItemAdapter;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.AppInfoEvent;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.clean.controler.DocumentAppUtils;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.fragment.AppListDialog;
import com.obvivex.securitycenter.receiver.AppWatchReceiver;
import com.obvivex.securitycenter.utils.AsyncHelper;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.FileUriUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GrantedAppListActivity extends BaseActivity {
    private String TAG = "_GrantedAppListActivity";
    private TextView count_Tv;
    private RecyclerView rv_wx;
    private GrantedAppItemAdapter mAdapter;
    private TextView add_app;
    private View bottom_id, empty_View;
    private AppWatchReceiver mAppWatchReceiver;
    private ProgressBar progress;
    /**
     * Apps that can still be granted. The dialog is given this list, and an app is removed from it
     * once it is granted.
     */
    private ArrayList<AppInfo> list = new ArrayList();
    /**
     * Apps already granted, loaded in init and shown by the adapter.
     */
    private List<AppInfo> grantedList = new ArrayList();
    /**
     * App picked in the dialog, waiting for the picker result that documentFileLauncher handles.
     */
    private AppInfo selectAppInfo;
    private AppListDialog dialog;
    /**
     * Handle for the background load, cancelled in onDestroy.
     */
    private AsyncHelper.Controller controller;


    @Override
    public int getLayoutRes() {
        return R.layout.granted_list_layout;
    }

    @Override
    protected void findViewById() {
        count_Tv = findViewById(R.id.count_Tv);
        rv_wx = findViewById(R.id.rv_wx);
        add_app = findViewById(R.id.add_app);
        bottom_id = findViewById(R.id.bottom_id);
        empty_View = findViewById(R.id.empty_View);
        //注册广播，监听包名发生变化的广播
        mAppWatchReceiver = new AppWatchReceiver();
        // Package broadcasts carry a package: URI, so the filter needs the "package" data scheme
        // or ACTION_PACKAGE_REMOVED would never match. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        registerReceiver(mAppWatchReceiver, filter);
    }

    @Override
    protected void setListener() {
        ImageView back_title_Tv = findViewById(R.id.back_title_Tv);
        back_title_Tv.setOnClickListener(view -> finish());
        add_app.setOnClickListener(view -> {
            // The candidate list is passed again on every tap, so it reflects the removals made
            // after each grant.
            dialog.setAppList(list);
            dialog.show(getSupportFragmentManager(), "app_list_dialog");
        });

    }

    @Override
    protected void init() {

        dialog = AppListDialog.newInstance();
        dialog.setOnAppSelectedListener(appInfo -> {
            selectAppInfo = appInfo;
            // The picker is launched with the Intent built for the chosen app's data root, and the
            // toast tells the user to confirm with the picker's bottom button.
            documentFileLauncher.launch(FileUriUtils.getDocumentFileRoot(this, selectAppInfo.getPackName()));
            ToastUtils.showToast(getString(R.string.just_click_the_bottom_button));
        });
        rv_wx.setLayoutManager(new LinearLayoutManager(this));
        rv_wx.setHasFixedSize(true);
        mAdapter = new GrantedAppItemAdapter(this);
        rv_wx.setAdapter(mAdapter);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        rv_wx.setVisibility(View.GONE);
        EventBus.getDefault().register(this);

        // The first block runs the two package queries and sends the candidates with the finished
        // flag; the second block receives that send and updates the views. Its list parameter
        // hides the candidate field, so the field is read as this.list.
        controller = AsyncHelper.runOnIOCallMain(emitter -> {
            grantedList = DocumentAppUtils.getGrantedAppList(this, true);
            list = getAppInfo(grantedList);
            emitter.send(list, true);
        }, (list, finish) -> {
            mAdapter.setList(grantedList);
            count_Tv.setText(getString(R.string.count_extra, mAdapter.getItemCount()));
            // The bottom bar with the add button shows only while candidates remain, and the empty
            // view shows only when no app has been granted yet.
            bottom_id.setVisibility(this.list.size() > 0 ?
                    View.VISIBLE : View.GONE);
            add_app.setEnabled(true);
            progress.setVisibility(View.GONE);
            rv_wx.setVisibility(View.VISIBLE);
            empty_View.setVisibility(
                    mAdapter.getList().size() > 0 ? View.GONE : View.VISIBLE);
        });

        // A "from" extra of "notice" records that the screen was opened from the scan-range
        // notice.
        if ("notice".equalsIgnoreCase(getIntent().getStringExtra("from")))
            EventUtils.clickScanRangeNotice(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != mAppWatchReceiver)
            unregisterReceiver(mAppWatchReceiver);
        if (documentFileLauncher != null)
            documentFileLauncher.unregister();
        if (controller != null)
            controller.cancel();
    }


    @Subscribe
    public void onEventMainThread(AppInfoEvent event) {
        if (event != null) {
            if (event.packageName == null || event.action == null)
                return;
            if (Intent.ACTION_PACKAGE_REMOVED.equals(event.action)) {
                if (mAdapter == null) return;
                // The row is looked up with an AppInfo built only from the removed package name.
                mAdapter.removeData(mAdapter.getList().indexOf(new AppInfo(event.packageName)));
                add_app.setEnabled(false);
                if (mAdapter.getItemCount() <= 0) {
                    empty_View.setVisibility(View.VISIBLE);
                    bottom_id.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    private void sort(List<AppInfo> list) {
        // Orders apps by package size plus data use, largest first. For example, an app totalling
        // 20 MB comes before one with 10 MB plus 5 MB, and equal totals compare as 0.
        Collections.sort(list, (appInfo, t1) -> {
            float size = appInfo.getPkgSize() + appInfo.getApp_use_size();
            float size1 = t1.getPkgSize() + t1.getApp_use_size();
            if (size < size1)
                return 1;
            else if (size == size1)
                return 0;
            return -1;
        });
    }


    /**
     * Builds the candidates. These are launchable apps other than this one and any "com.obvivex"
     * package, that have a usable data path and are not already granted.
     */
    private ArrayList<AppInfo> getAppInfo(List<AppInfo> grantedList) {
        PackageManager pm = BaseApplication.curContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
        String myPkgName = BaseApplication.curContext.getPackageName();
        ContentResolver contentResolver = BaseApplication.curContext.getContentResolver();
        for (PackageInfo packageInfo : packages) {
            // This name check runs first, before the costlier launcher queries.
            if (myPkgName.equals(packageInfo.packageName) ||
                    packageInfo.packageName.contains("com.obvivex"))
                continue;
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null && pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageInfo.packageName), 0).size() > 0) {
                if (FileUriUtils.isEffectiveDataPath(contentResolver, packageInfo.packageName)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackName(packageInfo.packageName);
                    // The granted check runs before the icon and label are loaded, so apps that
                    // are already granted cost no resource loading.
                    if (grantedList.contains(appInfo))
                        continue;
                    appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                    appInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
                    // publicSourceDir points at the installed APK. Its length becomes pkgSize only
                    // when the file exists, and a missing file gives a lastModified time of 0.
                    File file = new File(packageInfo.applicationInfo.publicSourceDir);
                    if (file.exists()) {
                        appInfo.setPkgSize(file.length());
                    }
                    appInfo.setVersion(packageInfo.versionName);
                    appInfo.setTime(file.lastModified());
                    appList.add(appInfo);
                }
            }

        }
        sort(appList);
        return appList;
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> documentFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result == null) return;
        if (RESULT_OK == result.getResultCode()) {
            if (result.getData() == null || result.getData().getData() == null)
                return;
            // Persisting read and write access keeps the granted tree URI usable after the app
            // restarts.
            getContentResolver().takePersistableUriPermission(result.getData().getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (selectAppInfo == null || mAdapter == null)
                return;
            mAdapter.appendAppInfo(selectAppInfo);

            count_Tv.setText(getString(R.string.count_extra, mAdapter.getItemCount()));
            // The app leaves the candidate list so it is not offered again.
            list.remove(selectAppInfo);
            bottom_id.setVisibility(list.size() > 0 ?
                    View.VISIBLE : View.GONE);
            empty_View.setVisibility(View.GONE);

            EventBus.getDefault().post(MessageEvent.newInstance("granted_apps", selectAppInfo));
            // 需要存入缓存数据库
            AsyncHelper.runOnIO(new Runnable() {
                @Override
                public void run() {
                    if (result.getData() == null || result.getData().getData() == null)
                        return;
                    JLog.d(TAG, "documentFileLauncher2  " + result.getData().getData());
                    selectAppInfo.setUri(result.getData().getData().toString());
                    XUtilsDAO.insertSingle(selectAppInfo);
                }
            });
        }
    });


}
