/*
 * Home screen fragment that shows storage and memory usage as two circular progress views, offers
 * a grid of feature shortcuts, and routes the clean button to the trash-scan screen through a
 * chain of storage permission checks. initView binds the views, initData builds the menu, and
 * fetchData starts a background load of the granted-app list on API 33+ and refreshes the usage
 * figures. The clean button, two confirmation dialogs and three result launchers mostly test
 * permissions in the same order: runtime storage permission, all-files access, document tree
 * grant, then on API 33+ the granted-app list; they open the first missing step, or the scan when
 * none is missing. grantedAppList is shared between the background task, the EventBus handler and
 * those checks. EventBus registration in initListener is paired with unregistration in
 * onDestroyView.
 */
package com.obvivex.securitycenter.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.activity.AppSettingActivity;
import com.obvivex.securitycenter.activity.GrantedAppListActivity;
import com.obvivex.securitycenter.activity.MemorySpeedActivity;
import com.obvivex.securitycenter.activity.TrashClearRestActivity;
import com.obvivex.securitycenter.adapter.GridViewAdapter;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.HomeMenu;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.clean.controler.DocumentAppUtils;
import com.obvivex.securitycenter.permission.PermissionUtils;
import com.obvivex.securitycenter.utils.AsyncHelper;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.FileUriUtils;
import com.obvivex.securitycenter.utils.IntentUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.MemoryUtils;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.StorageUtils;
import com.obvivex.securitycenter.utils.ToastUtils;
import com.obvivex.securitycenter.view.CircleProgressView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mitaren.prialert.PrizePopAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanMainFragment extends BaseFragment {
    private static final String TAG = "CleanMainFragment";
    private TextView storageInfo_TV;
    private CircleProgressView circle_progress,nest_progress;
    private TextView memeryInfo_Tv;
    private TextView clean_btn_now;
    private GridView girdView_menu;
    private GridViewAdapter adapter;
    private ImageView Iv_settingDot;
    /**
     * Starts true, but initData reads the stored preference only on API 33+, so on older versions
     * the dot keeps whatever visibility the layout gives it until a hide_dot event arrives.
     */
    private boolean isShowRedDot = true;
    private RelativeLayout  settingView;
    /**
     * Null until the background load in fetchData finishes or a granted_apps event creates it; it
     * is written from the IO task and from the main-thread event handler.
     */
    private List<AppInfo> grantedAppList;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Handle of the most recent background load, kept so it can be cancelled before a new load
     * starts and when the view is destroyed.
     */
    private AsyncHelper.Controller controller;

    public static CleanMainFragment newInstance(){
        return new CleanMainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clean_home_page;
    }

    @Override
    protected void initView(View view) {
        circle_progress = view.findViewById(R.id.circle_progress);
        nest_progress = view.findViewById(R.id.nest_progress);
        storageInfo_TV = view.findViewById(R.id.storageInfo_TV);
        memeryInfo_Tv = view.findViewById(R.id.memeryInfo_Tv);
        clean_btn_now = view.findViewById(R.id.clean_btn_now);
        girdView_menu = view.findViewById(R.id.girdView_menu);
        settingView=view.findViewById(R.id.settingView);
        Iv_settingDot=view.findViewById(R.id.Iv_settingDot);
        ImageView settingIcon= view.findViewById(R.id.Iv_setting);
        // mutate() gives this drawable its own state, so the black tint does not carry over to
        // other users of the same icon resource.
        settingIcon.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void initData() {
        super.initData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isShowRedDot = SharedPreferencesUtil.getRedDotConfig(activity);
            Iv_settingDot.setVisibility(isShowRedDot ? View.VISIBLE : View.GONE);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        // Fixed starting percentages; loadData sets both views again from measured storage and
        // memory usage.
        nest_progress.setCurrentProgress(30);
        circle_progress.setCurrentProgress(50);
        adapter = new GridViewAdapter(activity);
        girdView_menu.setAdapter(adapter);
        ArrayList<HomeMenu> menuList = new ArrayList<>();
        // Declared outside the loop, but every index from 0 to 4 has a branch that assigns a fresh
        // HomeMenu before it is used.
        HomeMenu homeMenu = null;
        // Five fixed slots: speed-up is always added, while the other four are dropped through
        // continue when their intent is not available. For example, if only the network intent
        // resolves, the grid shows speed-up and network.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                homeMenu = new HomeMenu();
                homeMenu.id = "speedUp_view";
                homeMenu.title = activity.getString(R.string.speed_up);
                homeMenu.leftDrawable = AppCompatResources.getDrawable(activity, R.mipmap.icon_speedup);
            }
            if (i == 1) {
                homeMenu = new HomeMenu();
                homeMenu.id = "appLock_view";
                homeMenu.title = activity.getString(R.string.app_encryption);
                homeMenu.leftDrawable = AppCompatResources.getDrawable(activity, R.mipmap.app_lock);
                // The intent is built with true here, while the click handler passes false when
                // actually opening it; the entry is kept only if isIntentAvailable accepts the
                // intent built this way.
                if (!IntentUtils.isIntentAvailable(activity,IntentUtils.onClickHomeMenuItem(homeMenu, (FragmentActivity) activity, true))) {
                    continue;
                }
            }
            if (i == 2) {
                homeMenu = new HomeMenu();
                homeMenu.id = "notice_view";
                homeMenu.title = activity.getString(R.string.app_notification_center);
                homeMenu.leftDrawable = AppCompatResources.getDrawable(activity, R.mipmap.notification_center);
                if (!IntentUtils.isIntentAvailable(activity,IntentUtils.onClickHomeMenuItem(homeMenu, (FragmentActivity) activity, true))) {
                    continue;
                }
            }
            if (i == 3) {
                homeMenu = new HomeMenu();
                homeMenu.id = "flow_view";
                homeMenu.title = activity.getString(R.string.network);
                homeMenu.leftDrawable = AppCompatResources.getDrawable(activity, R.mipmap.network);
                if (!IntentUtils.isIntentAvailable(activity,IntentUtils.onClickHomeMenuItem(homeMenu, (FragmentActivity) activity, true))) {
                    continue;
                }
            }
            if (i == 4) {
                homeMenu = new HomeMenu();
                homeMenu.id = "battery_view";
                homeMenu.title = activity.getString(R.string.power_save);
                homeMenu.leftDrawable = AppCompatResources.getDrawable(activity, R.mipmap.power_save);
                if (!IntentUtils.isIntentAvailable(activity,IntentUtils.onClickHomeMenuItem(homeMenu, (FragmentActivity) activity, true))) {
                    continue;
                }
            }
            // Reached only by entries that passed their availability check, so the menu holds
            // between one and five items.
            menuList.add(homeMenu);
        }
        adapter.setItems(menuList);
    }

    @Override
    public void fetchData(boolean isLoadData) {
        // The granted-app list is loaded only on API 33 and later. Any earlier load is cancelled
        // first, so only one task writes the field. Until a task finishes or a granted-apps event
        // arrives the field stays null, and it is passed to checkDocumentUpTPermission as is.
        if(isLoadData&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            if (controller != null) {
                controller.cancel();
            }
            // The task writes the field directly and posts nothing back, so a click before it
            // finishes sees the previous value or null.
            controller = AsyncHelper.runOnIO(()-> grantedAppList= DocumentAppUtils.getGrantedAppList(activity,false));
        }
        // Runs on every call, whether or not isLoadData is set and on any API level.
        loadData();
    }

    private void loadData() {
        long[] storage_stats = StorageUtils.getStorageStats(activity);
        storageInfo_TV.setText(StorageUtils.getStorageInfoDes(storage_stats));
        // The formula treats index 0 as total and index 1 as free space, so the ring shows the
        // used percentage: total 128, free 32 gives 100 - 25 = 75. With a zero total the float
        // division yields NaN, which casts to 0, or infinity, which makes the int cast give
        // Integer.MIN_VALUE.
        nest_progress.setCurrentProgress((int) (100 - ((float) storage_stats[1] / (float) storage_stats[0]) * 100));
        long availMemory = MemoryUtils.getAvailMemory(activity);
        // Used-memory percentage, truncated toward zero by the cast: 2 GB available of 8 GB total
        // gives 100 - 25 = 75.
        int currentProgress = (int) (100 - ((float) availMemory / (float) MemoryUtils.getTotalMemory() * 100));
        circle_progress.setCurrentProgress(currentProgress);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(String.valueOf(currentProgress));
        // Both spans are set before the percent sign is appended, and SPAN_INCLUSIVE_EXCLUSIVE
        // does not grow over text added at the end, so only the digits get the 42 dp size and "%"
        // keeps the view's default style.
        builder.setSpan(new StyleSpan(Typeface.NORMAL),0,builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.forMatSpAndDp(TypedValue.COMPLEX_UNIT_DIP, 42)),0,builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("%");
        memeryInfo_Tv.setText(builder);
    }

    @Override
    protected void initListener() {
        // Logs the clicked position to analytics, then opens MemorySpeedActivity directly for
        // speed-up and takes every other target from onClickHomeMenuItem with false.
        girdView_menu.setOnItemClickListener((parent, view, position, id) -> {
            HomeMenu item = adapter.getItem(position);
            Bundle bundle= new Bundle();
            bundle.putInt("value",position);
            mFirebaseAnalytics.logEvent("gridView_click", bundle);
            Intent intent;
            if (item.id.equals("speedUp_view")) {
                EventUtils.uploadSpeedEvent(activity);
                intent =new Intent(activity, MemorySpeedActivity.class);
            }else{
                intent = IntentUtils.onClickHomeMenuItem(item, (FragmentActivity) activity, false);
            }
            if(item.id.equals("virus_view"))EventUtils.uploadVirusEvent(activity);
            if(item.id.equals("battery_protect_view"))EventUtils.uploadBatteryEvent(activity);
            // A target that no activity handles is only logged, so a missing screen does not crash
            // the fragment.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "initListener menu " + e);
            }
        });
        clean_btn_now.setOnClickListener(v -> {
            // Guards against a click arriving while the fragment has no host activity.
            if(activity==null)return;
            Activity context = activity;
            // Checks run from the broadest to the narrowest permission, and only the first failing
            // one gets a dialog: storage or all-files access goes to permissionDialog, a missing
            // document tree grant to permissionDocumentDialog(false), and a failing granted-app
            // check to permissionDocumentDialog(true).
            if(!PermissionUtils.checkPermission(context)||!PermissionUtils.checkFileManagerPermission(context)){
                permissionDialog(context);
            }else if (!PermissionUtils.checkDocumentPermission(context)) {
                permissionDocumentDialog(context,false);
            }else if(!PermissionUtils.checkDocumentUpTPermission(grantedAppList)){
                permissionDocumentDialog(context,true);
            }else {
                gotoScanTrash();
            }
        });
        settingView.setOnClickListener(v -> startActivity(new Intent(activity, AppSettingActivity.class)));
        // Paired with the unregister in onDestroyView, so each created view registers once and
        // unregisters once.
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the scan screen first, then records the click in analytics.
     */
    private void gotoScanTrash() {
        startActivity(new Intent(activity, TrashClearRestActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("value","clean_btn");
        mFirebaseAnalytics.logEvent("clean_btn_click", bundle);
    }

    /**
     * Result of the all-files-access settings screen; the result code is ignored, and access is
     * read again from isExternalStorageManager. If access is still missing, or the device is below
     * API 30, nothing further happens.
     */
    private final ActivityResultLauncher<Intent> settingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.S_V2){
                    // The this. qualifier is needed because documentFileLauncher is declared
                    // below, and Java rejects a simple-name forward reference in a field
                    // initializer, even inside a lambda.
                    this.documentFileLauncher.launch(FileUriUtils.getDocumentFileRoot(activity));
                    ToastUtils.showToast(getString(R.string.just_click_the_bottom_button));
                }else if(!PermissionUtils.checkDocumentUpTPermission(grantedAppList)){
                    activity.startActivity(new Intent(activity,GrantedAppListActivity.class));
                }else{
                    gotoScanTrash();
                }
            }
        }
    });
    /**
     * Result of the document tree picker. On RESULT_OK with a URI, the read and write grant is
     * made persistable so it outlasts the current process, and the scan starts. On any other
     * result code the scan also starts. RESULT_OK without a URI only logs.
     */
    private final ActivityResultLauncher<Intent> documentFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result == null) {
            return;
        }
        if (Activity.RESULT_OK == result.getResultCode()) {
            if (result.getData() != null && result.getData().getData() != null) {
                activity.getContentResolver().takePersistableUriPermission(
                        result.getData().getData(), (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                );
                gotoScanTrash();
            }
        }else{
            gotoScanTrash();
        }
        JLog.d(TAG, "documentFileLauncher getResultCode: " + result.getResultCode());
        JLog.d(TAG, "documentFileLauncher " + result.getData());
        if (result.getData() != null) {
            JLog.d(TAG, "documentFileLauncher2  " + result.getData().getData());
        }
    });

    /**
     * Continues only when the result map has entries for the first two storage permission names
     * and both are true. A missing entry or a denial ends handling without feedback, and
     * getStoragePermission must return at least two names.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                if(result.get(PermissionUtils.getStoragePermission()[0]) != null&& result.get(PermissionUtils.getStoragePermission()[1]) != null) {
                    if (result.get(PermissionUtils.getStoragePermission()[0]).equals(true)&& result.get(PermissionUtils.getStoragePermission()[1]).equals(true)) {
                        // Before API 30 the runtime permission is enough. From API 30 all-files
                        // access is requested next. On API 30 to 32 the document tree grant is
                        // checked, and on API 33+ the granted-app list takes its place.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            gotoScanTrash();
                        } else {
                            JLog.d(TAG, "permissionLauncher isExternalStorageManager:" + Environment.isExternalStorageManager());
                            if (!Environment.isExternalStorageManager()) {
                                settingLauncher.launch(IntentUtils.getManageAllFilesIntent());
                            }else {
                                 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    if(FileUriUtils.isGrant(activity)){
                                        gotoScanTrash();
                                    }else{
                                        documentFileLauncher.launch(FileUriUtils.getDocumentFileRoot(activity));
                                        ToastUtils.showToast(getString(R.string.just_click_the_bottom_button));
                                    }
                                }else if(!PermissionUtils.checkDocumentUpTPermission(grantedAppList)){
                                        activity.startActivity(new Intent(activity,GrantedAppListActivity.class));
                                }else {
                                    gotoScanTrash();
                                }
                            }
                        }
                    }
                }
            });
    /**
     * The confirm button re-runs the checks in the same order as the clean button and starts the
     * first missing step, or the scan when all pass; cancel only dismisses, so no scan starts.
     */
    private void permissionDialog(Activity context) {
        PrizePopAlertDialog pd = new PrizePopAlertDialog(context, 0,12);
        pd.setContentText(getString(R.string.permission_request));
        pd.setConfirmBtnText(getString(R.string.yes));
        pd.setCancelBtnText(getString(R.string.no));
        pd.setCancelable(false);
        pd.setConfirmBtnClickListener(prizePopAlertDialog -> {
            pd.dismiss();
            if(!PermissionUtils.checkPermission(context)) {
                permissionLauncher.launch(PermissionUtils.getStoragePermission());
            }else if (!PermissionUtils.checkFileManagerPermission(context)){
                settingLauncher.launch(IntentUtils.getManageAllFilesIntent());
            }else if(!PermissionUtils.checkDocumentPermission(context)){
                documentFileLauncher.launch(FileUriUtils.getDocumentFileRoot(context));
                ToastUtils.showToast(getString(R.string.just_click_the_bottom_button));
            }else if(PermissionUtils.checkDocumentUpTPermission(grantedAppList)){
                gotoScanTrash();
            }else{
                context.startActivity(new Intent(context,GrantedAppListActivity.class));
            }

        }).setCancelBtnClickListener(prizePopAlertDialog -> pd.dismiss()).show();
    }
    /**
     * grantedApp chooses what confirm opens: false opens the document tree picker, and true opens
     * GrantedAppListActivity. Unlike permissionDialog, cancelling here still opens the scan
     * without the grant.
     */
    private void permissionDocumentDialog(Activity context,boolean grantedApp) {
        PrizePopAlertDialog dialog = new PrizePopAlertDialog(context, 0,12);
        dialog.setContentText(getString(R.string.permission_decument));
        dialog.setConfirmBtnText(getString(R.string.yes));
        dialog.setCancelBtnText(getString(R.string.no));
        dialog.setCancelable(false);
        dialog.setConfirmBtnClickListener(prizePopAlertDialog -> {
            dialog.dismiss();
            if(!grantedApp){
                documentFileLauncher.launch(FileUriUtils.getDocumentFileRoot(context));
                ToastUtils.showToast(R.string.just_click_the_bottom_button);
            }else{
                context.startActivity(new Intent(context,GrantedAppListActivity.class));
            }
        }).setCancelBtnClickListener(prizePopAlertDialog ->{
            dialog.dismiss();
            gotoScanTrash();
        }).show();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the background load so it stops once the view is gone.
        if (controller != null) {
            controller.cancel();
        }
        // Undoes the registration made in initListener; Event is not called after this, so the
        // view fields it touches are not used after the view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The launchers belong to the fragment, not to its view, so they are released only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settingLauncher != null) {
            settingLauncher.unregister();
        }
        if(documentFileLauncher != null) {
            documentFileLauncher.unregister();
        }
        if(permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        if(event!=null&&!TextUtils.isEmpty(event.message)){
            // Hides the dot on any API level, including those where initData never read the stored
            // preference.
            if("hide_dot".equals(event.message)){
                isShowRedDot=false;
                Iv_settingDot.setVisibility(View.GONE);
            }
            // Appending lets later checks see a new grant without reloading the list; a list not
            // loaded yet starts with it.
            if("granted_apps".equals(event.message)&&event.value instanceof AppInfo){
                if (grantedAppList == null) {
                    grantedAppList = new ArrayList<>();
                }
                // Duplicates are not checked, so the same AppInfo sent twice is stored twice.
                grantedAppList.add((AppInfo) event.value);
            }
        }
    }

}
