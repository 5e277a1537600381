/*
 * Binds file entries into list rows with an icon, name and readable size, and tracks which entries
 * are checked. A tap anywhere on a row is forwarded to its checkbox. The checkbox listener stores
 * the new state on the item, and calculateList then rebuilds selectList and the byte total from
 * every item's isCheck flag. checkAllState and removeData() change the same state in bulk. Each
 * path reports the new total to the lister, and calculateList also reports whether every row is
 * checked.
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
import com.obvivex.securitycenter.clean.preview.IconPreview;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkManagerAdapter extends CommonAdapter<FileInfo> {

    /**
     * Holds the checked entries in data order. Each row takes its checkbox state from membership
     * here, so this list has to stay in step with the items' isCheck flags.
     */
    private List<FileInfo> selectList = new ArrayList<>();

    private WxQQItemSelectLister lister;
    /**
     * Sum of fileSize over selectList, recomputed from zero on each rebuild.
     */
    private long size;

    public ApkManagerAdapter(Context context) {
        super(context, R.layout.item_apk_manager);
    }

    public ApkManagerAdapter(Context mContext, List<FileInfo> mdatas) {
        super(mContext, R.layout.item_apk_manager,mdatas);
    }

    @Override
    protected void convert(ViewHolder holder, FileInfo item, final int position) {
        if (item == null) {
            return;
        }

        runEnterAnimation(holder.itemView, position);

        ImageView imageView = holder.getView(R.id.iv_photo_mouth);//小图
        IconPreview.loadFileIcon(new File(item.filePath), imageView);

        //名称
        TextView nameTv = holder.getView(R.id.name_Tv);
        nameTv.setText(item.fileName);
        //大小
        TextView sizeTv = holder.getView(R.id.size_Tv);
        String sizeText = TrashClearUtils.getHumanReadableSizeMore(item.fileSize);
        sizeTv.setText(sizeText);


        View rl_item_box = holder.getView(R.id.rl_item_box);
        View rl_all = holder.getView(R.id.rl_all);


        final CheckBox checkBox = holder.getView(R.id.cb_item_check);
        // The inner box and the whole row both call performClick, so a tap on either toggles the
        // checkbox first and then runs the same selection update as a direct tap.
        rl_item_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick has already toggled the box, so isChecked is the new state here.
                item.isCheck = checkBox.isChecked();
                calculateList();
            }
        });

        // Rows are recycled, so the state is restored from selectList on every bind and is not
        // carried over from the item this view showed before.
        checkBox.setChecked(selectList.contains(item));
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
    }

    /**
     * Returns the live list, not a copy, so later selection changes show through to the caller.
     */
    public List<FileInfo> getSelectList(){
        return selectList;
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void removeData(FileInfo fileInfo) {
        // The index is read before removal because notifyItemRemoved needs it once the item is
        // gone.
        int position = mDatas.indexOf(fileInfo);
        mDatas.remove(fileInfo);
        selectList.remove(fileInfo);
        notifyItemRemoved(position);
    }

    /**
     * Drops every selected item from the data, then empties selectList and reports a size of 0.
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
     * Sets every item's flag and rebuilds the selection in one pass. With false the list ends
     * empty and the total is 0. All rows are redrawn, which restores each checkbox from
     * selectList.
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
     * Example: three items of 100, 200 and 300 bytes, with the first and third checked, give two
     * entries in selectList, a size of 400 and checkState(false).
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
