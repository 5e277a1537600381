/*
 * Lists the document files found by a size-sorted scan and deletes the ones the user checks. init
 * creates the controller and starts the Doc scan, and the controller reports back through the
 * CleanPresent callbacks. onScanOver builds the adapter, whose selection callback keeps selectSize
 * and the clear button in step. The clear button hands the adapter's selection to the controller
 * and starts cleanFiles, after which each onDeleteFile removes one row and subtracts its size. All
 * view work from these callbacks is posted through mHandler, which is created on the main thread
 * in init before the scan starts.
 */
package com.obvivex.securitycenter.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.DocFileManagerAdapter;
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

public class DocManagerActivity extends BaseActivity implements CleanPresent {

    private String TAG = "_DocManagerActivity";
    private RecyclerView rv_wx;
    private TextView btn_clear;
    private CheckBox uninstall_select_all_check;
    private DocFileManagerAdapter mAdapter;
    private Handler mHandler;
    private long time;
    private View empty_View, bottom_id;
    private List<FileInfo> fileInfos;
    private String from;
    /**
     * Stops a second cleanFiles run from starting while one is in progress. The clear button sets
     * it, only onCleanOver clears it, and it is volatile so the value stays visible across
     * threads.
     */
    private volatile boolean isCleaning = false;
    private FileManagerControler mFileManagerControler;
    /**
     * Byte total of the current selection. Each adapter selection callback replaces it, and each
     * deleted file's size is subtracted from it.
     */
    private long selectSize;

    @Override
    protected int getLayoutRes() {
        return R.layout.sd_data_list_layout;
    }

    @Override
    protected void findViewById() {
        rv_wx = findViewById(R.id.rv_wx);
        btn_clear = findViewById(R.id.btn_clear);
        uninstall_select_all_check = findViewById(R.id.uninstall_select_all_check);
        empty_View = findViewById(R.id.empty_View);
        bottom_id = findViewById(R.id.bottom_id);
    }

    @Override
    protected void setListener() {
        // The row and the label both forward to the checkbox's performClick, which toggles the box
        // and then runs its own listener, so the select-all logic lives in one place.
        findViewById(R.id.uninstall_select_all_llyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall_select_all_check.performClick();
            }
        });
        View tv_all_checked = findViewById(R.id.tv_all_checked);
        tv_all_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall_select_all_check.performClick();
            }
        });
        uninstall_select_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after onScanOver, so taps before the scan ends do
                // nothing.
                if (mAdapter == null) {
                    return;
                }
                mAdapter.checkAllState(uninstall_select_all_check.isChecked());
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }

                if (!isCleaning) {
                    // The selection must be handed to the controller before cleanFiles runs on it.
                    mFileManagerControler.setSelectedGabage(mAdapter.getSelectList());
                    isCleaning = true;
                    mFileManagerControler.cleanFiles();
                }
            }
        });
    }

    @Override
    protected void init() {
        rv_wx.setLayoutManager(new LinearLayoutManager(this));
        rv_wx.setHasFixedSize(true);

        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
        }
        TextView back_title_Tv = findViewById(R.id.back_title_Tv);
        back_title_Tv.setText(R.string.filesClean);
        back_title_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // MyHandler is created here on the main thread, so its implicit no-argument Handler
        // constructor binds it to the main looper and every runnable posted to it runs on the UI
        // thread. It must exist before doingTask, because the scan callbacks post through it.
        mHandler = new MyHandler(this);

        mFileManagerControler = new FileManagerControler(this, this);

        mFileManagerControler.doingTask(FileCategoryHelper.FileCategory.Doc, FileCategoryHelper.SortMethod.size);

    }

    @Override
    public void onCleanOver() {
        isCleaning = false;
    }


    @Override
    public void onDeleteFile(long delFileSize) {


    }

    /**
     * Holds the activity only weakly, so messages still queued after the activity finishes do not
     * keep it in memory. handleMessage only checks that the activity is still reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DocManagerActivity> activityRef;

        private MyHandler(DocManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
        }
    }


    @Override
    public void onScanOver() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // fileInfos is kept only to log the index of each deleted file in onDeleteFile.
                fileInfos = mFileManagerControler.getScanFiles();
                mAdapter = new DocFileManagerAdapter(DocManagerActivity.this, mFileManagerControler.getScanFiles());
                mAdapter.setLister(new WxQQItemSelectLister() {
                    @Override
                    public void onCallBack(long selectsize) {
                        selectSize = selectsize;
                        btn_clear.setEnabled(selectsize > 0);
                        // With nothing selected, the size argument is an empty string; otherwise
                        // it is the size formatted by TrashClearUtils.
                        btn_clear.setText(getString(R.string.clear_select_onekey, selectsize == 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(selectsize)));

                    }

                    @Override
                    public void checkState(boolean spanISCheck) {
                        uninstall_select_all_check.setChecked(spanISCheck);
                    }
                });
                rv_wx.setAdapter(mAdapter);

                // An empty result shows the empty view and hides select-all; otherwise the bottom
                // bar with the clear button is revealed.
                if (mAdapter.getItemCount() <= 0) {
                    empty_View.setVisibility(View.VISIBLE);
                    uninstall_select_all_check.setVisibility(View.GONE);
                } else bottom_id.setVisibility(View.VISIBLE);

                JLog.i("ApkManagerActivity", "mFileManagerControler.getScanFiles()=" + mFileManagerControler.getScanFiles().size());
            }
        });
    }

    @Override
    public void onDeleteFile(FileInfo file, int count) {
        // The size is subtracted on the calling thread before posting, so the runnable reads the
        // total that already excludes this file. For example, a 3,000-byte selection minus a
        // 1,000-byte file leaves 2,000, which keeps the button enabled.
        selectSize = selectSize - file.fileSize;
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JLog.i(TAG, "pictrueList.indexOf(info)=" + fileInfos.indexOf(file));
                    // The removal log is throttled to one per 50 ms; every deleted row is removed.
                    if (System.currentTimeMillis() - time > 50) {
                        Log.e(TAG,"mAdapter.removeData(info)");
                        time = System.currentTimeMillis();

                    }
                    mAdapter.removeData(file);
                    btn_clear.setEnabled(selectSize > 0);
                    btn_clear.setText(getString(R.string.clear_select_onekey, selectSize == 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));

                    // Once the selected total is used up, the no-argument removeData runs, which
                    // clears the selection, and a "delete"/"doc" event is posted.
                    if (selectSize <= 0) {
                        mAdapter.removeData();
                        EventBus.getDefault().post(MessageEvent.newInstance("delete", "doc"));
                    }
                    // Once the last row is gone, the bottom bar is hidden as well, leaving only
                    // the empty view.
                    if (mAdapter.getItemCount() <= 0) {
                        empty_View.setVisibility(View.VISIBLE);
                        uninstall_select_all_check.setVisibility(View.GONE);
                        bottom_id.setVisibility(View.INVISIBLE);
                    }
                }
            });
    }

    @Override
    public void onScanning(long sendSize) {

    }


}
