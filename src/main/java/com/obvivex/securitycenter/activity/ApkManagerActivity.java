/*
 * Lists APK files found on storage and deletes the ones the user selects. init starts a
 * size-sorted APK scan through FileManagerControler, and onScanOver then builds the adapter on the
 * handler's thread and swaps the progress bar for the list or the empty view. The clear button
 * hands the adapter's selection to the controller and starts cleaning, and isCleaning blocks
 * further presses until onCleanOver. Each onDeleteFile call lowers selectSize and removes the row.
 * Once nothing selected remains, it posts an APK delete event on EventBus.
 */
package com.obvivex.securitycenter.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.ApkManagerAdapter;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.clean.controler.CleanPresent;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.controler.FileManagerControler;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApkManagerActivity extends BaseActivity implements CleanPresent {

    private RecyclerView rv_wx;
    private TextView btn_clear;
    private CheckBox uninstall_select_all_check;
    private String TAG = "ApkManagerActivity";
    private ApkManagerAdapter mAdapter;
    private Handler mHandler;
    /**
     * Total bytes currently selected. The adapter callback sets it and each deleted file's size is
     * subtracted from it, and it drives the clear button's label and enabled state.
     */
    private long selectSize;
    private View empty_View;
    private View bottom_id;
    private ProgressBar progress;
    private FileManagerControler mFileManagerControler;
    /**
     * Scanned list kept from onScanOver, used only for the index lookup in the deletion log.
     */
    private List<FileInfo> fileInfos;
    private String from;


    @Override
    protected void findViewById() {
        rv_wx = findViewById(R.id.rv_wx);
        btn_clear = findViewById(R.id.btn_clear);
        uninstall_select_all_check = findViewById(R.id.uninstall_select_all_check);
        empty_View = findViewById(R.id.empty_View);
        bottom_id =  findViewById(R.id.bottom_id);
    }

    @Override
    protected void setListener() {
        // The row and the label both forward to the checkbox. performClick toggles the box first
        // and then runs its click listener, which pushes the new state to the adapter.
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
        TextView titleTV = findViewById(R.id.back_title_Tv);
        titleTV.setText(R.string.apksClean);
        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before onScanOver has run there is no adapter and nothing to clean.
                if (mAdapter == null) {
                    return;
                }
                // A second press while a clean is running is ignored until onCleanOver clears the
                // flag.
                if(isCleaning){
                    return ;
                }
                mFileManagerControler.setSelectedGabage(mAdapter.getSelectList());
                isCleaning = true;
                mFileManagerControler.cleanFiles();
            }
        });
        uninstall_select_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                mAdapter.checkAllState(uninstall_select_all_check.isChecked());
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sd_data_list_layout;
    }

    @Override
    protected void init() {
        rv_wx.setLayoutManager(new LinearLayoutManager(this));
        rv_wx.setHasFixedSize(true);
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("from")))
                from = getIntent().getStringExtra("from");
        }
        // The handler is created on the thread running init, so Runnables posted to it from the
        // scan and delete callbacks run on that thread, where the views are updated.
        mHandler = new MyHandler(this);
        mFileManagerControler = new FileManagerControler(this, this);
        // The scan covers the Apk category sorted by size, and the progress bar stays up with the
        // list hidden until onScanOver swaps them.
        mFileManagerControler.doingTask(FileCategoryHelper.FileCategory.Apk, FileCategoryHelper.SortMethod.size);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        rv_wx.setVisibility(View.GONE);
    }

    @Override
    public void onScanOver() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fileInfos = mFileManagerControler.getScanFiles();
                mAdapter = new ApkManagerAdapter(ApkManagerActivity.this, mFileManagerControler.getScanFiles());
                mAdapter.setLister(new WxQQItemSelectLister() {
                    @Override
                    public void onCallBack(long selectSize) {
                        ApkManagerActivity.this.selectSize = selectSize;
                        // The button is enabled only for a non-zero selection. With nothing
                        // selected the size argument is an empty string, so the label shows no
                        // size.
                        btn_clear.setEnabled(selectSize>0);
                        btn_clear.setText(getString(R.string.clear_select_onekey, selectSize == 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    }

                    @Override
                    public void checkState(boolean isAllSelected) {
                        // setChecked does not fire the click listener, so syncing the box here
                        // does not call checkAllState back.
                        uninstall_select_all_check.setChecked(isAllSelected);
                    }
                });
                rv_wx.setAdapter(mAdapter);
                // With no APKs found, the empty view replaces the list and the select-all box is
                // removed. The bottom bar is set INVISIBLE, so it keeps its layout space.
                if (mAdapter.getItemCount() <= 0) {
                    empty_View.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    rv_wx.setVisibility(View.GONE);
                    bottom_id.setVisibility(View.INVISIBLE);
                    uninstall_select_all_check.setVisibility(View.GONE);
                }else {
                    bottom_id.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    rv_wx.setVisibility(View.VISIBLE);
                }
                JLog.i(TAG,"mFileManagerControler.getScanFiles()="+mFileManagerControler.getScanFiles().size());
            }
        });
    }

    private long time;

    @Override
    public void onDeleteFile(long deleteSize) {

    }

    @Override
    public void onDeleteFile(final FileInfo info, int position) {
        // The size is subtracted on the caller's thread before posting, so the Runnable reads the
        // lowered total. Suppose 3 MB is selected across a 1 MB file and a 2 MB file. The label
        // drops to 2 MB after the first deletion. After the second, the total hits 0, the button
        // disables, removeData() runs and the event is posted.
        selectSize-=info.fileSize;
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JLog.i(TAG,"pictrueList.indexOf(info)="+ fileInfos.indexOf(info));
                    // Logs a removal at most once per 50 ms; every deleted row is removed.
                    if(System.currentTimeMillis()-time>50){
                        Log.e(TAG, "mAdapter.removeData(info)");
                        time =System.currentTimeMillis();
                    }
                    mAdapter.removeData(info);
                    btn_clear.setEnabled(selectSize>0);
                    btn_clear.setText(getString(R.string.clear_select_onekey, selectSize <= 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    if(selectSize<=0){
                        mAdapter.removeData();
                        EventBus.getDefault().post(MessageEvent.newInstance("delete","apk"));
                    }
                    if (mAdapter.getItemCount() <= 0) {
                        empty_View.setVisibility(View.VISIBLE);
                        uninstall_select_all_check.setVisibility(View.GONE);
                        bottom_id.setVisibility(View.INVISIBLE);
                    }
                }
            });
    }

    @Override
    public void onScanning(long size) {

    }


    /**
     * volatile because onCleanOver may set it from a thread other than the one handling clicks.
     */
    private volatile boolean isCleaning = false;

    @Override
    public void onCleanOver() {
        isCleaning = false;
    }

    /**
     * Holds the activity through a WeakReference so pending messages do not keep a finished
     * activity alive. Runnables sent with post() run directly and never reach handleMessage.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ApkManagerActivity> activityRef;

        private MyHandler(ApkManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkManagerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            }
        }
    }

}
