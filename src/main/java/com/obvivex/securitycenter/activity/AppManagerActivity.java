/*
 * Lists the user-installed apps, largest first, so the user can select and uninstall them. init()
 * starts GetAppTask, which reads the package list off the main thread, sorts it with sort(), and
 * in onPostExecute stores it in the shared list field and attaches an AppManagerItemAdapter. The
 * adapter's selection callback keeps the clear button's state and label current. Uninstalls run on
 * a background task. Each AppInfoEvent for a removed package then deletes the matching row. The
 * package-removed receiver and the EventBus subscription are registered during setup and released
 * in onDestroy.
 */
package com.obvivex.securitycenter.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.AppManagerItemAdapter;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.AppInfoEvent;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.receiver.AppWatchReceiver;
import com.obvivex.securitycenter.thread.ThreadTaskUtil;
import com.obvivex.securitycenter.utils.PackageUtils;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppManagerActivity extends BaseActivity {
    private String TAG="_ApkManagerActivity";
    private View empty_View;
    private Method mGetPackageSizeInfoMethod;
    private CheckBox uninstall_select_all_check;
    /**
     * Starts empty and is replaced by the loaded list in onPostExecute, so lookups made before
     * loading finishes search an empty list.
     */
    private ArrayList<AppInfo> list=new ArrayList<>();
    private GetAppTask task;
    private ProgressBar progress;
    private RecyclerView rv_wx;
    private AppManagerItemAdapter mAdapter;
    private TextView btn_clear;
    private AppWatchReceiver mAppWatchReceiver;
    private View bottom_id;
    /**
     * Read from the launching intent in init() and not used again in this class.
     */
    private String from;
    /**
     * Called by the base activity before the other setup hooks, so the receiver is registered here
     * and must stay paired with the unregister call in onDestroy.
     */
    @Override
    protected void findViewById() {
        rv_wx=findViewById(R.id.rv_wx);
        btn_clear=findViewById(R.id.btn_clear);
        bottom_id=findViewById(R.id.bottom_id);
        uninstall_select_all_check=findViewById(R.id.uninstall_select_all_check);
        uninstall_select_all_check.setVisibility(View.GONE);
        empty_View=findViewById(R.id.empty_View);
        mAppWatchReceiver = new AppWatchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The package data scheme is needed because removal broadcasts carry a package: URI; a
        // filter without it would not match them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        registerReceiver(mAppWatchReceiver, intentFilter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sd_data_list_layout;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.uninstall_select_all_llyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall_select_all_check.performClick();
            }
        });
        findViewById(R.id.tv_all_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall_select_all_check.performClick();
            }
        });
        TextView titleTv = findViewById(R.id.back_title_Tv);
        titleTv.setText(R.string.uninstall_app);
        titleTv.setOnClickListener((v) -> finish());

        // Does nothing until loading has finished, because mAdapter is only created in
        // onPostExecute.
        btn_clear.setOnClickListener(v->{
            if(mAdapter == null) return;
            batchUninstallApp(mAdapter.getSelectList());
        });

        uninstall_select_all_check.setOnClickListener(v->{
            if(mAdapter == null) return;
        });
    }
    @Override
    protected void init() {
        rv_wx.setLayoutManager(new LinearLayoutManager(this));
        rv_wx.setHasFixedSize(true);
        // An empty or missing extra leaves from as null.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            from = getIntent().getStringExtra("from");
        }
        // Passing an empty argument gives the label with no size, the same text the selection
        // callback shows when zero bytes are selected.
        btn_clear.setText(getString(R.string.clear_select_onekey_uninstall,""));
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        rv_wx.setVisibility(View.GONE);
        // The load is started here, and the EventBus registration follows, so removal events can
        // arrive while mAdapter is still null; the handler returns early in that case.
        task=new GetAppTask(this);
        task.execute();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters only if registration happened, because unregistering a receiver that was never
     * registered throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAppWatchReceiver != null) {
            unregisterReceiver(mAppWatchReceiver);
        }
    }

    /**
     * Handles only events that carry a package name and the removed action; any other event is
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(AppInfoEvent event) {
        if (event == null || event.packageName == null || event.action == null) {
            return;
        }

        if (!Intent.ACTION_PACKAGE_REMOVED.equals(event.action)) {
            return;
        }

        if(mAdapter == null) return;

        // The lookup relies on AppInfo equality matching an instance built from only the package
        // name. indexOf gives -1 when nothing matches, and that value is passed on unchanged.
        mAdapter.removeData(list.indexOf(new AppInfo(event.packageName)));
        mAdapter.calculateList();
        // The selection is reset after a removal, so the button is disabled and its label drops
        // the size until the adapter reports a new selection.
        btn_clear.setEnabled(false);
        btn_clear.setText(BaseApplication.curContext.getString(R.string.clear_select_onekey_uninstall,""));
        // When the last app is gone, the empty view is shown and the bottom bar is hidden.
        if (mAdapter.getItemCount()<=0){
            empty_View.setVisibility(View.VISIBLE);
            uninstall_select_all_check.setVisibility(View.GONE);
            bottom_id.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a pending load does not keep
     * a destroyed activity in memory; each step checks for a cleared reference.
     */
    static class GetAppTask extends AsyncTask<Void,Void, ArrayList<AppInfo>> {
        WeakReference<AppManagerActivity> activityRef;
        public GetAppTask(AppManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        protected void onPreExecute() {
            activityRef.get().progress.setVisibility(View.VISIBLE);
            activityRef.get().rv_wx.setVisibility(View.GONE);
            super.onPreExecute();
        }
        /**
         * Returns null if the activity is already gone, and onPostExecute then does nothing.
         */
        @Override
        protected ArrayList<AppInfo> doInBackground(Void... voids) {
            if(activityRef==null)
                return null;
            AppManagerActivity activity=activityRef.get();
            if(activity==null)
                return null;
            PackageManager packageManager= BaseApplication.curContext.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages( 0);
            ArrayList<AppInfo> list=new ArrayList<>();
            String packName= BaseApplication.curContext.getPackageName();
            for (PackageInfo info:packages){
                // Skip system apps and this app itself
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || packName.equals(info.packageName)) {
                    continue;
                }
                AppInfo appInfo=new AppInfo();
                appInfo.setAppIcon(info.applicationInfo.loadIcon(packageManager));
                String pkgName = info.packageName;
                appInfo.setAppName(info.applicationInfo.loadLabel(packageManager).toString());
                // The size is the length of the public APK file, and it is left unset when that
                // file is missing.
                File file = new File(info.applicationInfo.publicSourceDir);
                if (file.exists()) {
                    appInfo.setPkgSize(file.length());
                }
                appInfo.setPackName(pkgName);
                appInfo.setVersion(info.versionName);
                // File.lastModified returns 0 for a missing file, so such apps get a time of 0.
                appInfo.setTime(file.lastModified());
                list.add(appInfo);
            }
            // Sorting happens here on the background thread, so the list reaches the UI already
            // ordered.
            if(activityRef!=null&&activityRef.get()!=null) {
                AppManagerActivity current=activityRef.get();
                if(current!=null)
                    current.sort(list);
            }
            return list;
        }

        /**
         * Runs on the main thread, where it replaces the activity's list, swaps the progress bar
         * for the list view and builds the adapter.
         */
        @Override
        protected void onPostExecute(ArrayList<AppInfo> data) {
            super.onPostExecute(data);
            if(activityRef==null)
                return;
            AppManagerActivity activity=activityRef.get();
            if(activity==null)
                return;
            if(data==null)
                return;
            activity.list=data;
            activity.progress.setVisibility(View.GONE);
            activity.rv_wx.setVisibility(View.VISIBLE);
            activity.mAdapter = new AppManagerItemAdapter(activity, activity.list);
            activity.rv_wx.setAdapter(activityRef.get().mAdapter);
            // onCallBack receives the total selected size. At 0 it disables the button and shows
            // no size; above 0 it enables the button and shows the size in readable form.
            // checkState mirrors the adapter's all-selected state onto the checkbox.
            activity.mAdapter.setLister(new WxQQItemSelectLister() {
                @Override
                public void onCallBack(long selectSize) {
                    activity.btn_clear.setEnabled(selectSize>0);
                    activity.btn_clear.setText(BaseApplication.curContext.getString(R.string.clear_select_onekey_uninstall,selectSize==0?"":TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                }

                @Override
                public void checkState(boolean state) {
                    activity.uninstall_select_all_check.setChecked(state);
                }
            });
            // With no apps, the empty view is shown; otherwise the bottom action bar is revealed.
            if (activity.mAdapter.getItemCount() <= 0) {
                activity.empty_View.setVisibility(View.VISIBLE);
                activity.uninstall_select_all_check.setVisibility(View.GONE);
            } else {
                activity.bottom_id.setVisibility(View.VISIBLE);
                activity.empty_View.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Sorts in place by package size plus app use size, descending.
     */
    private void sort(List<AppInfo> data){
        Collections.sort(data, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                // Example: totals of 10 and 30 give compare(10, 30) = 1, so the 30 entry sorts
                // first. The sums are compared as floats.
                float fileSize1=o1.getPkgSize()+o1.getApp_use_size();
                float fileSize2=o2.getPkgSize()+o2.getApp_use_size();
                if (fileSize1 < fileSize2) {
                    return 1;
                } else if (fileSize1 == fileSize2) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }
    /**
     * Uninstalls the selected packages one after another on a worker task, using the application
     * context rather than the activity.
     */
    private void batchUninstallApp(final List<AppInfo> list){
        ThreadTaskUtil.executeNormalTask(new Runnable() {
            @Override
            public void run() {
                for (AppInfo info : list) {
                    Log.i(TAG, "info=" + info.getPackName());
                    PackageUtils.uninstallNormal( BaseApplication.curContext, info.getPackName());
                }
            }
        });
    }
}
