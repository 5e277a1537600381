/*
 * Shows a grid of picture thumbnails loaded by Glide from local file paths, each with a checkbox,
 * and keeps the selection the same way as the music list. Taps flip FileInfo.isCheck, then
 * calculateList rebuilds selectList and the byte total from mDatas and reports both to the
 * WxQQItemSelectLister. Tapping the picture itself opens the file as a Picture through
 * MediaFileUtil instead of toggling it.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.CommonAdapter;
import com.obvivex.securitycenter.base.ViewHolder;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.MediaFileUtil;

import java.util.ArrayList;
import java.util.List;

public class PicManagerAdapter extends CommonAdapter<FileInfo> {

    /**
     * Rebuilt from the isCheck flags by calculateList and checkAllState; each item's checkbox
     * state is read from it when bound.
     */
    private List<FileInfo> selectList = new ArrayList<>();
    private WxQQItemSelectLister lister;
    private long size;

    public List<FileInfo> getSelectList() {
        return selectList;
    }

    public PicManagerAdapter(Context context) {
        super(context, R.layout.item_clean_pic);
    }

    public PicManagerAdapter(Context context, List<FileInfo> list) {
        super(context, R.layout.item_clean_pic, list);
    }

    @Override
    protected void convert(ViewHolder holder, final FileInfo fileInfo, final int position) {
        if (JLog.isDebug) {
            JLog.i("ApkManagerAdapter", "convert-o=" + fileInfo);
        }
        // A null item leaves the recycled cell as it was.
        if (fileInfo == null) return;

        Glide.with(mContext.getApplicationContext())
                .load("file://" + fileInfo.filePath)
                .into((ImageView) holder.getView(R.id.iv_photo_mouth));

        final CheckBox checkBox = holder.getView(R.id.cb_item_check);

        // Only the box area forwards taps to the checkbox; taps on the rest of the cell go to the
        // rl_all listener below.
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
                fileInfo.isCheck = checkBox.isChecked();
                calculateList();
            }
        });
        // Opens the picture for viewing rather than selecting it.
        holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFileUtil.browserFile(mContext, fileInfo.filePath,FileCategoryHelper.FileCategory.Picture);
            }
        });
        boolean ischeck = selectList.contains(fileInfo);
        checkBox.setChecked(ischeck);

    }


    public void removeData(FileInfo fileInfo) {
        // The index is captured before removal so the old position is the one notified.
        int pos = mDatas.indexOf(fileInfo);
        mDatas.remove(fileInfo);
        selectList.remove(fileInfo);
        notifyItemRemoved(pos);
    }

    public void removeData() {
        // Removes all selected pictures at once, then reports a total of 0 to the listener.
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
     * Sets every flag to the given state, rebuilds selectList and size in one pass, then redraws;
     * checkState is not reported here.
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
     * Sums fileSize over the checked items and tells the listener whether all of them are checked:
     * with 4 pictures all checked, checkState gets true, and with 3 of 4 it gets false.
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
