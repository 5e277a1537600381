/*
 * Lists music files found by FileManagerControler, sorted by size, and deletes the ones the user
 * selects. Scanning starts in onCreate, and onScanOver builds the adapter through the handler;
 * until then the select-all and clear controls do nothing. A clear hands the selection to the
 * controller, which reports each deleted file through onDeleteFile. Those callbacks lower the
 * running selected size and drop the row; once nothing selected remains, a music delete event is
 * posted, and an empty list shows the empty view.
 */
package com.obvivex.securitycenter.activity;

import android.os.Bundle;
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
import com.obvivex.securitycenter.adapter.MusicManagerAdapter;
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

public class MusicManagerActivity extends BaseActivity implements CleanPresent {
    private String TAG = "_MusicManagerActivity";

    private RecyclerView rv_wx;
    private MusicManagerAdapter mAdapter;
    private TextView btn_clear;
    private Handler mHandler;
    private FileManagerControler mFileManagerControler;

    private CheckBox uninstall_select_all_check;
    private View bottom_id;
    private View empty_View;
    /**
     * Bytes still selected; set by the adapter callback and reduced by each deleted file's size.
     */
    private long selectSize;
    private long time;
    /**
     * Kept only to report each deleted file's position in the log.
     */
    private List<FileInfo> fileInfos;
    private String from;

    @Override
    protected int getLayoutRes() {
        return R.layout.sd_data_list_layout;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

    }

    /**
     * The base class's layout, view, listener and init hooks are left empty; all wiring happens
     * here after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_wx = findViewById(R.id.rv_wx);
        btn_clear = findViewById(R.id.btn_clear);
        uninstall_select_all_check = findViewById(R.id.uninstall_select_all_check);
        // The row and its label both forward to performClick on the checkbox, which toggles it
        // before its own click listener reads isChecked.
        findViewById(R.id.uninstall_select_all_llyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstall_select_all_check.performClick();
            }
        });
        findViewById(R.id.tv_all_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstall_select_all_check.performClick();
            }
        });
        bottom_id = findViewById(R.id.bottom_id);
        empty_View = findViewById(R.id.empty_View);
        rv_wx.setLayoutManager(new LinearLayoutManager(this));
        rv_wx.setHasFixedSize(true);

        // from is set only when the extra is present and non-empty; otherwise it stays null.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
        }
        TextView tvTitle = findViewById(R.id.back_title_Tv);
        tvTitle.setText(R.string.musicClean);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here in onCreate so runnables posted to it run on the thread that owns the
        // views.
        mHandler = new MyHandler(this);
        mFileManagerControler = new FileManagerControler(this, this);
        // Starts the music scan; its results arrive through onScanOver.
        mFileManagerControler.doingTask(FileCategoryHelper.FileCategory.Music, FileCategoryHelper.SortMethod.size);

        uninstall_select_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the scan has produced an adapter, select-all clicks are ignored.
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
                // isCleaning blocks a second clean while one is running, and onCleanOver clears
                // it. The adapter's current selection is handed over before cleanFiles starts.
                if (!isCleaning) {
                    mFileManagerControler.setSelectedGabage(mAdapter.getSelectList());
                    isCleaning = true;
                    mFileManagerControler.cleanFiles();
                }
            }
        });
    }

    /**
     * Holds the activity weakly and handles no messages; it is used only to post runnables.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MusicManagerActivity> activityRef;

        private MyHandler(MusicManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicManagerActivity activity = activityRef.get();
            if (activity == null) return;

        }
    }

    @Override
    public void onScanning(long size) {

    }

    /**
     * Volatile so a write from whichever thread calls onCleanOver is seen by the clear button's
     * listener.
     */
    private volatile boolean isCleaning = false;

    @Override
    public void onCleanOver() {
        isCleaning = false;
    }

    @Override
    public void onScanOver() {
        // The adapter and view changes run inside a runnable posted to mHandler rather than
        // directly in the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fileInfos = mFileManagerControler.getScanFiles();
                mAdapter = new MusicManagerAdapter(MusicManagerActivity.this, mFileManagerControler.getScanFiles());
                mAdapter.setLister(new WxQQItemSelectLister() {
                    @Override
                    public void onCallBack(long selectSize) {
                        MusicManagerActivity.this.selectSize = selectSize;
                        // The button is enabled only for a positive selection and shows no size
                        // when it is 0.
                        btn_clear.setEnabled(MusicManagerActivity.this.selectSize > 0);
                        btn_clear.setText(getString(R.string.clear_select_onekey, selectSize == 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    }

                    @Override
                    public void checkState(boolean state) {
                        uninstall_select_all_check.setChecked(state);
                    }
                });
                rv_wx.setAdapter(mAdapter);
                // An empty scan shows the empty view and hides the select-all box and the bottom
                // bar.
                if (mAdapter.getItemCount() <= 0) {
                    empty_View.setVisibility(View.VISIBLE);
                    uninstall_select_all_check.setVisibility(View.GONE);
                    bottom_id.setVisibility(View.INVISIBLE);
                } else {
                    bottom_id.setVisibility(View.VISIBLE);
                }
                JLog.i(TAG, "mFileManagerControler.getScanFiles()=" + mFileManagerControler.getScanFiles().size());

            }
        });

    }


    @Override
    public void onDeleteFile(long size) {

    }

    /**
     * Reduces selectSize at once, then updates the list and button in a posted runnable. With 3 MB
     * and 2 MB selected, the first deletion leaves 2 MB on the button; the second reaches 0, which
     * disables it, clears its size text, calls the adapter's no-argument removeData and posts a
     * delete event for music.
     */
    @Override
    public void onDeleteFile(FileInfo info, int itemCount) {
        selectSize = selectSize - info.fileSize;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JLog.i(TAG, "pictrueList.indexOf(info)=" + fileInfos.indexOf(info) + "  itemCount=" + itemCount);
                    // The removal log is throttled: with deletions at 0, 20 and 70 ms, only the
                    // first and third are logged. The first always passes because time starts at
                    // 0. Every deletion leaves the list.
                    if (System.currentTimeMillis() - time > 50) {
                        Log.e(TAG, "mAdapter.removeData(info)");
                        time = System.currentTimeMillis();
                    }
                    mAdapter.removeData(info);
                    btn_clear.setEnabled(selectSize > 0);
                    btn_clear.setText(getString(R.string.clear_select_onekey, selectSize <= 0
                            ? "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    if (selectSize <= 0) {
                        mAdapter.removeData();
                        EventBus.getDefault().post(MessageEvent.newInstance("delete", "music"));
                    }
                    // The empty state is checked after every removal, so removing the last row
                    // switches to the empty view.
                    if (mAdapter.getItemCount() <= 0) {
                        empty_View.setVisibility(View.VISIBLE);
                        uninstall_select_all_check.setVisibility(View.GONE);
                        bottom_id.setVisibility(View.INVISIBLE);
                    }
                }
            }, 0);

        }
    }
}
