/*
 * Binds video FileInfo items to checkable rows that show a thumbnail and a readable size, and
 * keeps the selection in step with them. After a checkbox click, calculateList reads each item's
 * isCheck flag and rebuilds selectList and the byte total size from mDatas. checkAllState sets
 * every flag at once. Both report the total through the WxQQItemSelectLister, and calculateList
 * also reports whether every item is selected. removeData(FileInfo) and removeData() also drop
 * items from selectList, while removeData(int) touches only mDatas.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.CommonAdapter;
import com.obvivex.securitycenter.base.ViewHolder;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.MediaFileUtil;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoManagerAdapter extends CommonAdapter<FileInfo> {
    private WxQQItemSelectLister lister;
    /**
     * Sum of fileSize over the items in selectList, in the same units as fileSize. calculateList
     * and checkAllState recompute it from zero.
     */
    private long size;

    private List<FileInfo> selectList = new ArrayList<>();

    public VideoManagerAdapter(Context context) {
        super(context, R.layout.item_clean_video);
    }

    public VideoManagerAdapter(Context context, List<FileInfo> datas) {
        super(context, R.layout.item_clean_video, datas);
    }

    @Override
    protected void convert(ViewHolder holder, FileInfo item, int position) {
        if (JLog.isDebug)
        {
            JLog.i("VideoManagerAdapter", "convert-o=" + item);
        }
        if (item == null)
        {
            return;
        }

        runEnterAnimation(holder.itemView, position);
        Glide.with(mContext.getApplicationContext()).load("file://" + item.filePath).into((ImageView) holder.getView(R.id.iv_photo_mouth));
        ((TextView) holder.getView(R.id.size_Tv)).setText(TrashClearUtils.getHumanReadableSizeMore(item.fileSize));
        CheckBox checkBox = holder.getView(R.id.cb_item_check);
        // Tapping the whole row opens the video through MediaFileUtil instead of changing the
        // selection.
        holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFileUtil.browserFile(mContext, item.filePath, FileCategoryHelper.FileCategory.Video);
            }
        });
        holder.getView(R.id.rl_item_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick flips the checkbox and runs its click listener below. Tapping the
                // box area therefore updates isCheck and the totals exactly as a direct tap does.
                checkBox.performClick();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isCheck = checkBox.isChecked();
                calculateList();
            }
        });
        // The shown check state comes from selectList membership, not from item.isCheck. The two
        // agree after calculateList or checkAllState has run.
        if (selectList.contains(item))
        {
            checkBox.setChecked(true);
        } else
        {
            checkBox.setChecked(false);
        }
    }

    public List<FileInfo> getSelectList() {
        return selectList;
    }

    public void removeData(int positon) {
        mDatas.remove(positon);
        notifyItemRemoved(positon);
    }

    public void removeData(FileInfo fileInfo) {
        // The index is taken before the removal, because afterwards indexOf would no longer find
        // the item.
        int index = mDatas.indexOf(fileInfo);
        mDatas.remove(fileInfo);
        selectList.remove(fileInfo);
        notifyItemRemoved(index);
    }


    /**
     * Removes every selected item, then empties selectList and reports a size of 0. Does nothing
     * when nothing is selected.
     */
    public void removeData() {
        if (selectList.size() > 0)
        {
            mDatas.removeAll(selectList);
            selectList.clear();
            size = 0;
            notifyDataSetChanged();
            if (lister != null) {
                lister.onCallBack(size);
            }
        }
    }

    public void setLister(WxQQItemSelectLister lister) {
        this.lister = lister;
    }

    /**
     * Example: with items of fileSize 300 and 200, checkAllState(true) selects both and reports
     * 500, and checkAllState(false) clears every flag and reports 0. Unlike calculateList, it does
     * not call checkState.
     */
    public void checkAllState(boolean isCheck) {
        selectList.clear();
        size = 0;
        for (FileInfo c : mDatas)
        {
            c.isCheck = isCheck;
            if (isCheck)
            {
                size = size + c.fileSize;
                selectList.add(c);
            }
        }
        notifyDataSetChanged();
        if (lister != null)
        {
            lister.onCallBack(size);
        }
    }

    /**
     * Runs after each checkbox click. checkState gets true when every item is selected, which
     * includes an empty mDatas because 0 equals 0. With one of two items checked, it gets false.
     */
    private void calculateList() {
        selectList.clear();
        size = 0;
        for (FileInfo c : mDatas)
        {
            if (!c.isCheck)
            {
                continue;
            }
            size = size + c.fileSize;
            selectList.add(c);
        }
        if (lister != null)
        {
            lister.onCallBack(size);
            lister.checkState(selectList.size() == mDatas.size());
        }

        JLog.i("PictrueAdapter", "calculateList-selectList=" + selectList);
    }
}
