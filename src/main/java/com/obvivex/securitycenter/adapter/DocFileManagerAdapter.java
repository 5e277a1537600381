/*
 * Binds document entries into list rows with a fixed document icon, name, readable size and a
 * day-level date, and tracks which entries are checked. A row tap is forwarded to the checkbox.
 * Its listener copies the new state into the item, and calculateList then rebuilds selectList and
 * the byte total from every isCheck flag. checkAllState and removeData() change the selection in
 * bulk. Each path reports the total to the lister, and calculateList also reports whether all rows
 * are checked.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class DocFileManagerAdapter extends CommonAdapter<FileInfo> {

    /**
     * Checked entries in data order. Each row's checkbox is set from membership here.
     */
    private List<FileInfo> selectList = new ArrayList<>();

    private WxQQItemSelectLister lister;
    private long size;

    public DocFileManagerAdapter(Context context) {
        super(context, R.layout.item_apk_manager);
    }

    public DocFileManagerAdapter(Context mContext, List<FileInfo> mdatas) {
        super(mContext, R.layout.item_apk_manager,mdatas);
    }

    @Override
    protected void convert(ViewHolder holder, FileInfo item, final int position) {
        // Logs only when JLog.isDebug is set. The log runs before the null check, so null entries
        // are logged too.
        if(JLog.isDebug){
            JLog.i("DocFileManagerAdapter","convert-o="+item);
        }
        if (item == null) {
            return;
        }

        runEnterAnimation(holder.itemView, position);

        ImageView imageView = holder.getView(R.id.iv_photo_mouth);//小图
        imageView.setImageResource(R.mipmap.icon_item_document);

        //名称
        TextView nameTv = holder.getView(R.id.name_Tv);
        nameTv.setText(item.fileName);
        //大小

        TextView timeTv = holder.getView(R.id.time_Tv);
        // This local size shadows the field of the same name and only holds display text.
        String size = TrashClearUtils.getHumanReadableSizeMore(item.fileSize);
        timeTv.setText(size);

        //日期
        TextView dateTv = holder.getView(R.id.size_Tv);
        // time is stored in seconds and scaled to milliseconds before formatting. For example, 60
        // becomes 60000.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(item.time * 1000L);
        dateTv.setText(date);


        final CheckBox checkBox = holder.getView(R.id.cb_item_check);

        View rl_item_box = holder.getView(R.id.rl_item_box);
        rl_item_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });

        View rl_all = holder.getView(R.id.rl_all);
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });

        // performClick from either container toggles the box before this runs, so isChecked is
        // already the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isCheck = checkBox.isChecked();
                calculateList();
            }
        });
        // Rows are recycled, so the state is restored from selectList on each bind.
        checkBox.setChecked(selectList.contains(item));
    }

    public List<FileInfo> getSelectList(){
        return selectList;
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void removeData(FileInfo fileInfo) {
        // The index is taken before removal because notifyItemRemoved needs it after the item is
        // gone.
        int position = mDatas.indexOf(fileInfo);
        mDatas.remove(fileInfo);
        selectList.remove(fileInfo);
        notifyItemRemoved(position);
    }

    /**
     * Removes every selected file from the data, then empties selectList and reports a size of 0.
     */
    public void removeData(){
        if(selectList.size()>0){
            try{
                mDatas.removeAll(selectList);
                selectList.clear();
                size = 0;
                notifyDataSetChanged();
                if (lister != null) {
                    lister.onCallBack(size);
                }
            }catch (Exception e){

            }
        }
    }

    public void setLister(WxQQItemSelectLister lister) {
        this.lister = lister;
    }

    /**
     * With true, every item is flagged and summed into the total. With false, the selection ends
     * empty with a total of 0. A full redraw then restores the checkboxes from selectList.
     */
    public void checkAllState(boolean checkAll) {
        selectList.clear();
        size = 0;
        for (FileInfo info : mDatas) {
            info.isCheck = checkAll;
            if (checkAll) {
                size += info.fileSize;
                selectList.add(info);
            }
        }
        notifyDataSetChanged();
        if (lister != null) {
            lister.onCallBack(size);
        }
    }

    /**
     * Example: files of 50 and 70 bytes, both checked out of two rows, give a size of 120 and
     * checkState(true).
     */
    private void calculateList() {
        selectList.clear();
        size = 0;
        for (FileInfo info : mDatas) {
            if (info.isCheck) {
                size += info.fileSize;
                selectList.add(info);
            } else {
                continue;
            }
        }
        if (lister != null) {
            lister.onCallBack(size);
            lister.checkState(selectList.size() == mDatas.size());
        }
        JLog.i("PictrueAdapter", "calculateList-selectList=" + selectList);
    }
}
