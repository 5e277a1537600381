/*
 * Lists music files with name, size and date and lets the user check them for removal. Each tap
 * flips the FileInfo's isCheck flag, and calculateList rebuilds selectList and the byte total from
 * mDatas, then reports both to the WxQQItemSelectLister. checkAllState sets every flag at once,
 * and the removeData overloads drop a single file or every selected file from mDatas. The data
 * list mDatas and the convert callback come from CommonAdapter.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.CommonAdapter;
import com.obvivex.securitycenter.base.ViewHolder;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MusicManagerAdapter extends CommonAdapter<FileInfo> {

    /**
     * Derived from the isCheck flags of mDatas and rebuilt from scratch by calculateList and
     * checkAllState, rather than edited on each tap.
     */
    private List<FileInfo> selectList = new ArrayList<>();
    private WxQQItemSelectLister lister;
    /**
     * Sum of fileSize over selectList, reported to the listener after each change.
     */
    private long size;

    public MusicManagerAdapter(Context context) {
        super(context, R.layout.item_music_manager);
    }

    public MusicManagerAdapter(Context context, List<FileInfo> list) {
        super(context, R.layout.item_music_manager, list);
    }

    @Override
    protected void convert(ViewHolder holder, final FileInfo fileInfo, final int position) {
        if (JLog.isDebug) {
            JLog.i("ApkManagerAdapter", "convert-o=" + fileInfo);
        }
        // A null item returns without binding, so the recycled row keeps whatever it showed
        // before.
        if (fileInfo == null) {
            return;
        } else {
            runEnterAnimation(holder.itemView, position);
            TextView name = holder.getView(R.id.name_Tv);
            name.setText(fileInfo.fileName);
            TextView size_Tv = holder.getView(R.id.size_Tv);
            size_Tv.setText(TrashClearUtils.getHumanReadableSizeMore(fileInfo.fileSize));

            TextView time_Tv = holder.getView(R.id.time_Tv);
            // time is treated as seconds; the 1000L factor turns it into milliseconds in long
            // arithmetic before it is formatted as year-month-day.
            time_Tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(fileInfo.time * 1000L));

            final CheckBox checkBox = holder.getView(R.id.cb_item_check);


            // Both the whole row and the box area forward taps to the checkbox, so every path runs
            // through its listener.
            View rl_all = holder.getView(R.id.rl_all);
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });

            View rl_item_box = holder.getView(R.id.rl_item_box);
            rl_item_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.performClick();
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already holds the toggled state when this listener runs.
                    fileInfo.isCheck = checkBox.isChecked();
                    calculateList();
                }
            });
            // The box is drawn from selectList membership, which matches isCheck once
            // calculateList or checkAllState has run.
            boolean isChecked = selectList.contains(fileInfo);
            checkBox.setChecked(isChecked);
        }
    }

    public List<FileInfo> getSelectList() {
        return selectList;
    }

    public void removeData(FileInfo fileInfo) {
        // The index is read before removal so notifyItemRemoved gets the row's old position.
        int pos = mDatas.indexOf(fileInfo);
        mDatas.remove(fileInfo);
        selectList.remove(fileInfo);
        notifyItemRemoved(pos);
    }

    public void removeData() {
        // Does nothing when nothing is selected; otherwise it removes every selected file, clears
        // the selection and reports a total of 0.
        if (selectList.size() > 0) {
            try {
                mDatas.removeAll(selectList);
                selectList.clear();
                size = 0;
                notifyDataSetChanged();
                if (lister != null) {
                    lister.onCallBack(size);
                }
            } catch (Exception e) {

            }
        }
    }

    public void setLister(WxQQItemSelectLister lister) {
        this.lister = lister;
    }

    /**
     * Sets every file's flag and rebuilds the selection in one pass. For three files of 10, 20 and
     * 30 bytes, checking gives size 60 with three selected, and unchecking gives 0 with none.
     * Unlike calculateList, it does not call checkState.
     */
    public void checkAllState(boolean checked) {
        selectList.clear();
        size = 0;
        for (FileInfo temp : mDatas) {
            temp.isCheck = checked;
            if (checked) {
                size += temp.fileSize;
                selectList.add(temp);
            }
        }
        notifyDataSetChanged();
        if (lister != null) {
            lister.onCallBack(size);
        }

    }

    /**
     * Recomputes the selection from the flags. With three files where the 10- and 30-byte ones are
     * checked, size becomes 40 and checkState receives false. An empty list reports 0 and
     * checkState true, since 0 equals 0.
     */
    private void calculateList() {
        selectList.clear();
        size = 0;
        for (FileInfo temp : mDatas) {
            if (temp.isCheck) {
                size += temp.fileSize;
                selectList.add(temp);
            }
        }
        if (lister != null) {
            lister.onCallBack(size);
            lister.checkState(selectList.size() == mDatas.size());
        }
        JLog.i("PictrueAdapter", "calculateList-selectList=" + selectList);
    }

}
