/*
 * Lists video files found by a FileManagerControler scan in a four-column grid, lets the user
 * select some or all of them, and deletes the selection. onCreate wires the views and starts a
 * scan of the Video category sorted by size. The controller reports back through CleanPresent:
 * onScanOver builds the adapter, and onDeleteFile(FileInfo, int) is called for each deleted file.
 * Both callbacks post their view work through mHandler. selectSize is shared by the adapter's
 * selection callback and the deletion callback, and when it reaches zero the screen runs its
 * end-of-clean steps.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.VideoManagerAdapter;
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

public class VideoManagerActivity extends BaseActivity implements CleanPresent {


    /**
     * Log tag for the JLog and Log lines in onScanOver and onDeleteFile.
     */
    private String TAG = "ApkManagerActivity";
    private RecyclerView rv_wx;
    /**
     * Set from getScanFiles when the scan ends; here it is only read to log the index of a deleted
     * file.
     */
    private List<FileInfo> fileInfos;
    /**
     * Null until the runnable posted by onScanOver has run, so the select-all and clear handlers
     * return early before then.
     */
    private VideoManagerAdapter mAdapter;

    private TextView btn_clear;
    private CheckBox uninstall_select_all_check;
    /**
     * Total bytes currently selected: replaced by the adapter's onCallBack and lowered by each
     * deleted file's size, so it counts down to zero as a clean proceeds.
     */
    private long selectSize;


    private FileManagerControler mFileManagerControler;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it, including the view
     * updates from the controller callbacks, runs on that thread.
     */
    private Handler mHandler;
    private View empty_View;

    /**
     * Time in milliseconds of the last logged removal, used to log at most one removal per 50 ms
     * window.
     */
    private long time;
    private View bottom_id;

    /**
     * Taken from the "from" intent extra only when that extra is non-empty; otherwise it stays
     * null.
     */
    private String from;


    @Override
    public int getLayoutRes() {
        return R.layout.sd_data_list_layout;
    }

    /**
     * All setup lives in onCreate, so init, findViewById and setListener do nothing in this class.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {

    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_wx = findViewById(R.id.rv_wx);
        btn_clear = findViewById(R.id.btn_clear);
        bottom_id = findViewById(R.id.bottom_id);

        uninstall_select_all_check = findViewById(R.id.uninstall_select_all_check);
        // Both the row and the label forward to performClick on the checkbox, which toggles it and
        // runs the click listener set further down, so select-all works from any of the three
        // views.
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
        empty_View = findViewById(R.id.empty_View);
        rv_wx.setLayoutManager(new GridLayoutManager(this, 4));
        rv_wx.setHasFixedSize(true);
        // Runs getIntent twice so that an empty extra leaves from null rather than holding an
        // empty string.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
        }


        TextView back_title_Tv = findViewById(R.id.back_title_Tv);
        back_title_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoManagerActivity.this.finish();
            }
        });


        back_title_Tv.setText(R.string.videosClean);


        mHandler = new MyHandler(this);
        // The activity is both the context and the CleanPresent receiver, so scan and delete
        // results arrive in onScanOver and onDeleteFile below.
        mFileManagerControler = new FileManagerControler(this, this);
        mFileManagerControler.doingTask(FileCategoryHelper.FileCategory.Video, FileCategoryHelper.SortMethod.size);

        uninstall_select_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                // performClick has already toggled the box when this runs, so isChecked is the new
                // state that is pushed to every item.
                mAdapter.checkAllState(uninstall_select_all_check.isChecked());
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                // Hands the adapter's current selection to the controller before deleting, so
                // cleanFiles works only on what is selected at the moment of the click.
                mFileManagerControler.setSelectedGabage(mAdapter.getSelectList());
                mFileManagerControler.cleanFiles();
            }
        });
    }


    @Override
    public void onScanOver() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fileInfos = mFileManagerControler.getScanFiles();
                mAdapter = new VideoManagerAdapter(VideoManagerActivity.this, mFileManagerControler.getScanFiles());
                mAdapter.setLister(new WxQQItemSelectLister() {
                    @Override
                    public void onCallBack(long size) {
                        selectSize = size;
                        btn_clear.setEnabled(size > 0);
                        btn_clear.setText(getString(R.string.clear_select_onekey, size == 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(size)));
                    }

                    @Override
                    public void checkState(boolean isCheck) {
                        // setChecked does not fire the OnClickListener, so mirroring the adapter's
                        // state here does not call checkAllState again.
                        uninstall_select_all_check.setChecked(isCheck);
                    }


                });
                rv_wx.setAdapter(mAdapter);
                // An empty result shows the empty view and hides select-all; any result reveals
                // the bottom bar with the clear button.
                if (mAdapter.getItemCount() <= 0) {
                    empty_View.setVisibility(View.VISIBLE);
                    uninstall_select_all_check.setVisibility(View.GONE);
                } else {
                    bottom_id.setVisibility(View.VISIBLE);
                }


                JLog.i(TAG, "mFileManagerControler.getScanFiles()=" + mFileManagerControler.getScanFiles().size());

            }
        });
    }

    @Override
    public void onScanning(long sumSize) {

    }

    @Override
    public void onDeleteFile(long size) {

    }

    @Override
    public void onCleanOver() {

    }

    @Override
    public void onDeleteFile(FileInfo info, int pos) {
        // Lowered on the calling thread before posting, so the runnable reads the latest total.
        // Example: files of 300 and 200 bytes selected give 500; the first deletion leaves 300,
        // and the second leaves 0, which disables the button and runs the end-of-clean branch.
        selectSize -= info.fileSize;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    JLog.i(TAG, "pictrueList.indexOf(info)=" + fileInfos.indexOf(info));

                    // A removal is logged only if more than 50 ms have passed since the last one;
                    // every deleted row is removed.
                    if (System.currentTimeMillis() - time > 50) {
                        Log.e(TAG, "mAdapter.removeData(info)");
                        time = System.currentTimeMillis();
                    }
                    mAdapter.removeData(info);

                    btn_clear.setEnabled(selectSize > 0);
                    btn_clear.setText(getString(R.string.clear_select_onekey, selectSize == 0 ? "" : TrashClearUtils.getHumanReadableSizeMore(selectSize)));
                    // Once every selected byte is reported deleted, the no-argument removeData is
                    // called and a "delete" / "video" event is posted on the default EventBus for
                    // any subscriber.
                    if(selectSize == 0){
                        mAdapter.removeData();
                        EventBus.getDefault().post(MessageEvent.newInstance("delete","video"));
                    }


                    if (mAdapter.getItemCount() <= 0) {
                        empty_View.setVisibility(View.VISIBLE);
                        uninstall_select_all_check.setVisibility(View.GONE);
                        // INVISIBLE keeps the bottom bar's space in the layout, whereas select-all
                        // above is removed with GONE.
                        bottom_id.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }

    }

    /**
     * Holds the activity only weakly so queued work does not keep a finished activity in memory;
     * the shown code uses it only through post, and handleMessage takes no action.
     */
    private static class MyHandler extends Handler {

        private WeakReference<VideoManagerActivity> activityRef;

        private MyHandler(VideoManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoManagerActivity activity = activityRef.get();
            if (activity == null) {

            }
        }
    }
}
