/*
 * Lists the picture files found by a scan, sorted by size, and deletes the ones the user selects.
 * The file controller gets this activity as its callback: init starts the scan, and onScanOver
 * builds the adapter once results are ready. The clear button hands the adapter's selection to the
 * controller and starts cleanFiles. The controller then calls onDeleteFile once per removed file
 * and onCleanOver at the end. Any work these callbacks do on views is posted through mHandler, and
 * the selected byte total in selectSize is shared between the adapter callback and the delete
 * callback.
 */
package com.obvivex.securitycenter.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.PicManagerAdapter;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.clean.controler.CleanPresent;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.controler.FileManagerControler;
import com.obvivex.securitycenter.layoutmanager.XLinearLayoutManager;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureManagerActivity extends BaseActivity implements CleanPresent {
    private String TAG = "_" + PictureManagerActivity.class.getSimpleName();

    private Handler mHandler;
    private FileManagerControler  mFileManagerControler;
    private RecyclerView rv_wx;
    private TextView btn_clear;
    private CheckBox uninstall_select_all_check;
    private View bottom_id;
    private View empty_View;
    private PicManagerAdapter mAdapter;
    /**
     * Total bytes currently selected. The adapter callback sets it, and each deleted file
     * subtracts from it; a value of zero or below means nothing selected is left.
     */
    private long selectSize;
    private String from;
    /**
     * Blocks a second clean while one is running: the click handler sets it and onCleanOver clears
     * it. It is volatile so a write from whichever thread calls onCleanOver is seen by the click
     * handler.
     */
    private volatile boolean isCleaning=false;
    /**
     * Time of the last logged removal, used to limit logging in onDeleteFile.
     */
    private long time;
    /**
     * Scan result kept only so onDeleteFile can log the index of the deleted entry.
     */
    private List<FileInfo> fileInfos;

    @Override
    public int getLayoutRes() {
        return R.layout.sd_data_list_layout;
    }

    @Override
    protected void findViewById() {
        rv_wx = findViewById(R.id.rv_wx);
        btn_clear = findViewById(R.id.btn_clear);
        uninstall_select_all_check = findViewById(R.id.uninstall_select_all_check);
        bottom_id = findViewById(R.id.bottom_id);
        empty_View = findViewById(R.id.empty_View);
        TextView backTitleTv = findViewById(R.id.back_title_Tv);
        backTitleTv.setText(R.string.picturesClean);
        backTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        // The row and its label both forward to the checkbox, so one listener handles all three.
        findViewById(R.id.uninstall_select_all_llyt).setOnClickListener((v)->{
            uninstall_select_all_check.performClick();
        });
        findViewById(R.id.tv_all_checked).setOnClickListener((v)->{
            uninstall_select_all_check.performClick();
        });
        uninstall_select_all_check.setOnClickListener(v -> {
            if(mAdapter == null) return;
            // performClick has already toggled the box, so isChecked gives the new state for every
            // row.
            mAdapter.checkAllState(uninstall_select_all_check.isChecked());
        });
        btn_clear.setOnClickListener(v -> {
            if(mAdapter == null) return;
            // Taps while a clean is running are ignored until onCleanOver resets the flag.
            if(!isCleaning){
                // The selection must be handed over before cleanFiles, which works on that stored
                // list.
                mFileManagerControler.setSelectedGabage(mAdapter.getSelectList());
                isCleaning=true;
                mFileManagerControler.cleanFiles();
            }
        });
    }

    @Override
    protected void init() {
        rv_wx.setHasFixedSize(true);
        rv_wx.setLayoutManager(new XLinearLayoutManager(this, 4));
        // from is set only when the extra is non-empty; otherwise it stays null.
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            from = getIntent().getStringExtra("from");
        }
        // A Handler built with no looper argument binds to the looper of the thread running init,
        // and the scan and delete callbacks post their view work through it.
        mHandler = new MyHandler(this);
        mFileManagerControler = new FileManagerControler(this,this);
        // Starts the picture scan sorted by size; results arrive through onScanOver.
        mFileManagerControler.doingTask(FileCategoryHelper.FileCategory.Picture, FileCategoryHelper.SortMethod.size);
    }

    @Override
    public void onScanning(long filesize) {

    }

    @Override
    public void onScanOver() {
        // The adapter is created only inside this post, so mAdapter stays null until then, which
        // is why both click handlers check for null.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fileInfos = mFileManagerControler.getScanFiles();
                mAdapter = new PicManagerAdapter(PictureManagerActivity.this,
                        mFileManagerControler.getScanFiles());
                mAdapter.setLister(new WxQQItemSelectLister() {
                    @Override
                    public void onCallBack(long selectSize) {
                        PictureManagerActivity.this.selectSize = selectSize;
                        btn_clear.setEnabled(selectSize > 0);
                        // With 0 bytes selected the size argument is an empty string and the
                        // button is disabled; otherwise it shows the readable size.
                        btn_clear.setText(getString(R.string.clear_select_onekey, selectSize == 0 ?
                                "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    }

                    @Override
                    public void checkState(boolean checkState) {
                        uninstall_select_all_check.setChecked(checkState);
                    }
                });
                rv_wx.setAdapter(mAdapter);
                // An empty result hides the list and the select-all box and shows the empty view
                // instead of the bottom bar.
                if(mAdapter.getItemCount() > 0){
                    bottom_id.setVisibility(View.VISIBLE);
                }else{
                    empty_View.setVisibility(View.VISIBLE);
                    rv_wx.setVisibility(View.GONE);
                    uninstall_select_all_check.setVisibility(View.GONE);
                    bottom_id.setVisibility(View.INVISIBLE);
                }
                if(JLog.isDebug)JLog.i(TAG, "mFileManagerControler.getScanFiles()="+mFileManagerControler.getScanFiles().size());
            }
        });
    }

    @Override
    public void onDeleteFile(FileInfo fileInfo, int mBeSelectNum) {
        // Subtracted before posting. Example: with 3 MB selected, deleting a 1 MB file leaves 2 MB
        // for the button text.
        selectSize -= fileInfo.fileSize;
        // mHandler is null until init has run, and in that case no view update is made.
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JLog.i(TAG, "pictrueList.indexOf(info)=" + fileInfos.indexOf(fileInfo));
                    // At most one removal per 50 ms is logged; every deleted row is removed.
                    if(System.currentTimeMillis() - time > 50){
                        Log.e(TAG, "mAdapter.removeData(info)");
                        time = System.currentTimeMillis();
                    }
                    mAdapter.removeData(fileInfo);
                    btn_clear.setEnabled(selectSize > 0);
                    btn_clear.setText(getString(R.string.clear_select_onekey, selectSize <= 0 ?
                            "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    // Once no selected bytes remain, the no-argument removeData runs and a
                    // "delete"/"pic" event is posted on the default EventBus for its subscribers.
                    if(selectSize <= 0) {
                        mAdapter.removeData();
                        EventBus.getDefault().post(MessageEvent.newInstance("delete", "pic"));
                    }
                    // When the list has emptied this shows the empty view and hides the controls;
                    // unlike onScanOver, the RecyclerView itself is left visible.
                    if(mAdapter.getItemCount() <= 0){
                        empty_View.setVisibility(View.VISIBLE);
                        uninstall_select_all_check.setVisibility(View.GONE);
                        bottom_id.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onDeleteFile(long selectSize) {
    }


    @Override
    public void onCleanOver() {
        // Lets the clear button start another clean.
        isCleaning=false;
        Log.d(TAG,"onCleanOver");
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a destroyed
     * activity reachable; handleMessage returns early once it is gone.
     */
    private static class MyHandler extends Handler{
        private WeakReference<PictureManagerActivity> activityRef;
        private MyHandler(PictureManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if(activityRef.get() == null) return;
        }
    }
}
