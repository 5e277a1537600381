/*
 * Shows the storage cleanup page: a wave gauge of used storage plus size totals for photos, video,
 * music, documents, archives and apk files, with each row opening a manager screen. initData loads
 * the data and is called from onResume and from a forced fetchData. It sets the storage gauge
 * directly and hands updateUI to ThreadTaskUtil; updateUI scans the categories and posts each
 * label update through mHandler. An EventBus "delete" message reruns updateUI. Every row except
 * zipFile_Rlyt needs both permission checks to pass; otherwise a dialog offers to request storage
 * permissions through permissionLauncher.
 */
package com.obvivex.securitycenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.activity.ApkManagerActivity;
import com.obvivex.securitycenter.activity.AppManagerActivity;
import com.obvivex.securitycenter.activity.DocManagerActivity;
import com.obvivex.securitycenter.activity.MusicManagerActivity;
import com.obvivex.securitycenter.activity.PictureManagerActivity;
import com.obvivex.securitycenter.activity.VideoManagerActivity;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.permission.PermissionUtils;
import com.obvivex.securitycenter.thread.ThreadTaskUtil;
import com.obvivex.securitycenter.utils.StorageUtils;
import com.obvivex.securitycenter.utils.TrashClearUtils;
import com.obvivex.securitycenter.view.WaveLoadingView;
import com.mitaren.prialert.PrizePopAlertDialog;

import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanCommonFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CleanCommonFragment";
    private WaveLoadingView id_waveprogressview;
    private TextView tv_use_memrsize;
    private TextView tv_big_photo_number;
    private TextView tv_big_video_number;
    private TextView tv_big_music_number;
    private TextView tv_document_num;
    private TextView document_size;
    private TextView zipFile_size;
    private FileCategoryHelper mFileCategoryHelper;


    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * fragment; updateUI uses it to set label text whatever thread it runs on.
     */
    private Handler mHandler = new Handler();




    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires. The result callback only reads the map and opens no page,
     * so the row must be tapped again after the user grants access.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                if (result.get(PermissionUtils.getStoragePermission()[0]) != null) {
                    result.get(PermissionUtils.getStoragePermission()[1]);
                }
            }
    );

    @Override
    protected void initView(View view) {
        tv_use_memrsize =  view.findViewById(R.id.tv_use_memrsize);
        tv_big_photo_number =  view.findViewById(R.id.tv_big_photo_number);
        tv_big_video_number =  view.findViewById(R.id.tv_big_video_number);
        tv_big_music_number =  view.findViewById(R.id.tv_big_music_number);
        tv_document_num =  view.findViewById(R.id.tv_document_num);
        document_size =  view.findViewById(R.id.document_size);
        zipFile_size =  view.findViewById(R.id.zipFile_size);
        id_waveprogressview =  view.findViewById(R.id.id_waveprogressview);

        mFileCategoryHelper = new FileCategoryHelper(activity.getApplicationContext());

        view.findViewById(R.id.ll_mr_big_photo).setOnClickListener(this);
        view.findViewById(R.id.ll_mr_big_video).setOnClickListener(this);
        view.findViewById(R.id.ll_mr_big_music).setOnClickListener(this);
        view.findViewById(R.id.ll_document).setOnClickListener(this);
        view.findViewById(R.id.document_Rlyt).setOnClickListener(this);
        view.findViewById(R.id.zipFile_Rlyt).setOnClickListener(this);

        // Registered each time the view is created and balanced by the unregister in
        // onDestroyView; registering again without that unregister would make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clean_common_page;
    }

    public static CleanCommonFragment newInstance() {
        return new CleanCommonFragment();
    }

    @Override
    public void fetchData(boolean isForceReload) {
        // Only a forced call reloads here; onResume reloads on every resume regardless.
        if (isForceReload) {
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for an id not listed below; the permission check then still runs, but nothing
        // is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_mr_big_photo: // 照片
                intent  = new Intent(activity, PictureManagerActivity.class);
                break;
            case R.id.ll_mr_big_video: // 视频
                intent  = new Intent(activity, VideoManagerActivity.class);
                break;
            case R.id.ll_mr_big_music: // 音频
                intent  = new Intent(activity, MusicManagerActivity.class);
                break;
            case R.id.ll_document:
                intent  = new Intent(activity, ApkManagerActivity.class);
                break;
            case R.id.document_Rlyt:
                intent  = new Intent(activity, DocManagerActivity.class);
                break;
            // This row opens the app manager at once and returns before the permission check,
            // unlike the other rows.
            case R.id.zipFile_Rlyt: // 已安装
                intent  = new Intent(activity, AppManagerActivity.class);
                if (activity != null) activity.startActivity(intent);
                return;
        }

        Activity act = activity;
        // Both checks must pass; if either fails the dialog is shown and the page is not opened.
        if (!PermissionUtils.checkPermission(act) || !PermissionUtils.checkFileManagerPermission(act)) {
            permissionDialog(act);
        } else {
            if (activity != null && intent != null) activity.startActivity(intent);
        }
    }

    private void permissionDialog(Activity act) {
        PrizePopAlertDialog alertDialog = new PrizePopAlertDialog(act, 0, 12);
        alertDialog.setContentText(getString(R.string.permission_request));
        alertDialog.setConfirmBtnText(getString(R.string.yes));
        alertDialog.setCancelBtnText(getString(R.string.no));
        alertDialog.setCancelable(false);
        // Confirm closes the dialog and requests every permission in
        // PermissionUtils.getStoragePermission(); cancel only closes it.
        alertDialog.setConfirmBtnClickListener(sweetAlertDialog -> {
            alertDialog.dismiss();
            permissionLauncher.launch(PermissionUtils.getStoragePermission());
        }).setCancelBtnClickListener(sweetAlertDialog -> {
            alertDialog.dismiss();
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Null events and empty messages are ignored. Only the exact text "delete" triggers a
        // refresh, and ThreadMode.MAIN delivers it on the main thread, so in that path the
        // category scan runs there too.
        if (event == null || TextUtils.isEmpty(event.message)) {
            return;
        }
        if ("delete".equals(event.message)) {
            updateUI();
        }
    }

    private void updateUI() {
        if (activity == null) {
            return;
        }
        Activity act = activity;
        // Without both permissions the scan is skipped and the size labels keep their previous
        // text.
        if (!PermissionUtils.checkPermission(act) || !PermissionUtils.checkFileManagerPermission(act)) {
            return;
        }
        // Rescans before reading, so getCategoryInfos reflects the files as they are now, for
        // example after a delete event.
        mFileCategoryHelper.refreshCategoryInfo();
        for (FileCategoryHelper.FileCategory fc : FileCategoryHelper.sCategories) {
            final FileCategoryHelper.CategoryInfo categoryInfo = mFileCategoryHelper.getCategoryInfos().get(fc);

            // One post per entry in sCategories; each Runnable holds the fc and categoryInfo
            // captured in its own iteration.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setCategorySize(fc, categoryInfo.size);
                }
            });
        }
    }

    private void setCategorySize(FileCategoryHelper.FileCategory fc, long size) {
        TextView sizeView = getCategoryTextView(fc);
        sizeView.setText( TrashClearUtils.getHumanReadableSizeMore(size));
    }



    /**
     * Apk fills tv_document_num, the label in the ll_document row that opens the apk manager, and
     * Doc fills document_size. Any category not listed falls through to the music label.
     */
    private TextView getCategoryTextView(FileCategoryHelper.FileCategory fc) {
        switch (fc) {
            case Music:
                return tv_big_music_number;
            case Video:
                return tv_big_video_number;
            case Doc:
                return document_size;
            case Picture:
                return tv_big_photo_number;
            case Zip:
                return zipFile_size;
            case Apk:
                return tv_document_num;
        }
        return tv_big_music_number;
    }

    @Override
    protected void initData() {
        super.initData();
        // updateUI is handed to ThreadTaskUtil, and init is called right after without waiting for
        // it.
        ThreadTaskUtil.executeNormalTask(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
        init();
    }

    protected void init() {
        // Index 0 is taken as the total, and index 1 is subtracted from it to get the used part.
        long[] total_internal = StorageUtils.getStorageStats(activity);
        tv_use_memrsize.setText(StorageUtils.getStorageInfoDes(total_internal));
        // 内存使用百分比
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setMaximumFractionDigits(2);//设置精确到小数点后2位
        // Example: a total of 64 GB with 16 GB in index 1 gives 48 / 64 * 100 = 75, formatted as
        // "75"; 75.256 would format as "75.26". Locale.ENGLISH keeps "." as the decimal mark so
        // Float.parseFloat below can read the text back.
        String percent = nf.format((float) (total_internal[0] - total_internal[1]) / total_internal[0] * 100.0F);
        // > 100% == 100%
        int value = 0;
        if (!TextUtils.isEmpty(percent)) {
            try {
                // The cast truncates, so "75.26" becomes 75. With a zero total the division is not
                // finite: "NaN" parses to NaN, which casts to 0, and an infinity sign fails to
                // parse and is logged; both leave value at 0.
                value = (int) Float.parseFloat(percent);
            } catch (NumberFormatException e) {
                Log.e(TAG, " NumberFormatException=" + percent);
            }

        }
        // The gauge and its title are capped at 100 in the same way.
        id_waveprogressview.setProgressValue(Math.min(value, 100)); // 0-100
        id_waveprogressview.setTopTitle((value > 100 ? 100 : value) + "%");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null until initView has run; onPause and onDestroyView use the same guard.
        if (id_waveprogressview != null) {
            id_waveprogressview.resumeAnimation();
        }
        // 需要重新刷新各种数量的统计 (应用列表， 照片，视频，音频， 文档，压缩)
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (id_waveprogressview != null) {
            id_waveprogressview.pauseAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initView, so the fragment stops getting delete events while it
        // has no views to update.
        EventBus.getDefault().unregister(this);
        if (id_waveprogressview != null) {
            id_waveprogressview.cancelAnimation();
        }
    }

    /**
     * The launcher belongs to the fragment, not to its view, so it is released only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

}
