/*
 * Backs an expandable cleanup list whose group headers are SubItem categories taken from
 * resultList and whose rows are each category's OnelevelGarbageInfo entries. Tapping a header
 * checkbox runs getParentCleanSize, which copies the header's state onto every entry of that
 * group. Tapping a row checkbox runs getCurrentTotalCleanSize, which then recounts the header's
 * checked state. Both paths keep selectData and the running byte total garbageSize in step and
 * redraw the list. They then hand the total to the hosting CleanRubbish screen when the context is
 * one, and post a "select" MessageEvent carrying the total as text.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.GarbageType;
import com.obvivex.securitycenter.bean.MessageEvent;
import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;
import com.obvivex.securitycenter.bean.SubItem;
import com.obvivex.securitycenter.clean.preview.IconPreview;
import com.obvivex.securitycenter.utils.AppUtil;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.TrashClearUtils;
import com.pr.scuritycenter.rubbish.CleanRubbish;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GabageDetalAdapter extends BaseExpandableListAdapter {

    /**
     * Built once from the context and reused for every header and row inflation.
     */
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * getGroup casts each element to SubItem, so every entry must be a SubItem for header binding
     * to work.
     */
    private List<MultiItemEntity> resultList = new ArrayList<MultiItemEntity>();
    /**
     * The caller's own list is kept, not copied, so additions and removals made here are visible
     * through the reference passed in and through getSelectData.
     */
    private List<OnelevelGarbageInfo> selectData = new ArrayList<>();
    /**
     * Running byte total of the selection; it starts at the value passed in and changes only by
     * the size of each entry that enters or leaves selectData.
     */
    private long garbageSize;

    public GabageDetalAdapter(Context context, List<MultiItemEntity> res, List<OnelevelGarbageInfo> selects, long size) {
        super();
        this.resultList = res;
        this.mContext = context;
        this.selectData = selects;
        garbageSize = size;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public List<OnelevelGarbageInfo> getSelectData() {
        return selectData;
    }


    @Override
    public int getGroupCount() {
        return resultList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports no rows under any group, whatever the size of that group's sub-item list.
        return 0;
    }

    @Override
    public SubItem getGroup(int groupPosition) {
        // Throws ClassCastException if the entry at this position is not a SubItem.
        return (SubItem) resultList.get(groupPosition);
    }

    @Override
    public OnelevelGarbageInfo getChild(int groupPosition, int childPosition) {
        // Reads the row straight from the group's sub-item list, so childPosition must be within
        // that list's size.
        return ((SubItem) resultList.get(groupPosition)).getSubItems().get(childPosition);


    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds a category header, reusing the view holder stored in the tag of a recycled view so
     * findViewById runs only on first inflation.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderViewHolder = null;
        if (convertView == null) {
            mHeaderViewHolder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_list_apptrash_header, parent, false);
            mHeaderViewHolder.hearderName = convertView.findViewById(R.id.tv_header_name);
            mHeaderViewHolder.hearderSize = convertView.findViewById(R.id.tv_trash_header_size);
            mHeaderViewHolder.hearderCheckbox = convertView.findViewById(R.id.cb_app_header_check);
            mHeaderViewHolder.checkboxeArea = convertView.findViewById(R.id.rlt_checkbxoarea);
            convertView.setTag(mHeaderViewHolder);
        } else {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        final SubItem subItem = getGroup(groupPosition);
        mHeaderViewHolder.hearderName.setSelected(isExpanded);
        mHeaderViewHolder.hearderName.setText(subItem.title);
        setTypeIcon(mHeaderViewHolder.hearderName, subItem.type);
        mHeaderViewHolder.hearderSize.setText(TrashClearUtils.getHumanReadableSizeMore(subItem.totalSize));
        mHeaderViewHolder.hearderCheckbox.setChecked(subItem.isCheckAll);
        // The checkbox background takes one of three looks. An empty category (totalSize of zero
        // or less) gets a disabled unchecked box; otherwise isCheckAll wins, and after that any
        // checked rows give the partial icon. For example, a category of 3 rows with checkSize 1
        // and isCheckAll false shows checkbox_checkedpart.
        if (subItem.totalSize <= 0) {
            mHeaderViewHolder.hearderCheckbox.setBackgroundResource(R.mipmap.checkbox_unchecked);
            mHeaderViewHolder.hearderCheckbox.setEnabled(false);
        } else {
            mHeaderViewHolder.hearderCheckbox.setEnabled(true);
            if (subItem.isCheckAll) {
                mHeaderViewHolder.hearderCheckbox.setBackgroundResource(R.mipmap.checkbox_checked);
            } else {
                if (subItem.checkSize >= 1) {
                    mHeaderViewHolder.hearderCheckbox.setBackgroundResource(R.mipmap.checkbox_checkedpart);
                } else {
                    mHeaderViewHolder.hearderCheckbox.setBackgroundResource(R.mipmap.checkbox_unchecked);
                }
            }
        }

        // Listeners are replaced on every bind because a recycled view may now show another
        // category; the final copies let the anonymous listener reach this binding's holder and
        // SubItem.
        final HeaderViewHolder tmpHeaderViewHolder = mHeaderViewHolder;
        mHeaderViewHolder.hearderCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick fires, so isChecked gives
                // the new state, which is then pushed down to the rows.
                subItem.isCheckAll = tmpHeaderViewHolder.hearderCheckbox.isChecked();
                getParentCleanSize(subItem);
            }
        });
        // Setting a listener, even an empty one, makes this area clickable, so it takes the taps
        // that land on it.
        mHeaderViewHolder.checkboxeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }


    /**
     * Maps the numeric category type to a left-hand icon on the header name; any value other than
     * 8, 7 or 4 falls back to the app-cache icon.
     */
    private void setTypeIcon(TextView textView, int type) {
        int rId;
        if (type == 8) {
            rId = R.mipmap.icon_syscache;
        } else if (type == 7) {
            rId = R.mipmap.icon_uninstallcache;
        } else if (type == 4) {
            rId = R.mipmap.icon_apkcache;
        } else {
            rId = R.mipmap.icon_appcache;
        }
        Drawable drawable = mContext.getResources().getDrawable(rId);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

    }

    /**
     * Binds one garbage row, with the same holder-in-tag reuse as the header views.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder mItemViewHolder = null;
        if (convertView == null) {
            mItemViewHolder = new ItemViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_list_apptrash, parent, false);
            mItemViewHolder.garbageName = convertView.findViewById(R.id.tv_appname);
            mItemViewHolder.garbageDescp = convertView.findViewById(R.id.tv_desc);
            mItemViewHolder.garbageSize = convertView.findViewById(R.id.tv_trash_size);
            mItemViewHolder.appicon = convertView.findViewById(R.id.iv_trash_appicon);
            mItemViewHolder.garbageCheckbox = convertView.findViewById(R.id.cb_app_check);
            mItemViewHolder.rlt_checkbxoarea = convertView.findViewById(R.id.rlt_checkbxoarea);
            convertView.setTag(mItemViewHolder);
        } else {
            mItemViewHolder = (ItemViewHolder) convertView.getTag();
        }


        final OnelevelGarbageInfo info = getChild(groupPosition, childPosition);
        // Entries whose GarbageType ordinal is 4 get an icon loaded from the file at their catalog
        // path. All others are resolved from catalog and package name, with
        // clean_big_unusedpackage as the fallback resource.
        if (info.getGarbagetype().ordinal() == 4) {
            IconPreview.loadFileIcon(new File(info.getGarbageCatalog()), mItemViewHolder.appicon);
        } else {
            AppUtil.showDrawableIcon(info.getGarbageCatalog(), info.getAppPackageName(), mItemViewHolder.appicon, R.mipmap.clean_big_unusedpackage);
        }
        mItemViewHolder.garbageName.setText(info.getAppGarbageName());
        mItemViewHolder.garbageSize.setText(TrashClearUtils.getHumanReadableSizeMore(info.getTotalSize()));
        mItemViewHolder.garbageCheckbox.setChecked(info.isAllchecked());
        mItemViewHolder.garbageCheckbox.setTag(info);
        // The second line depends on the type: system-cache entries show the catalog, remain-data
        // entries show it with a leading separator, and every other entry shows its own
        // description.
        if (GarbageType.TYPE_APP_CACHE_IN_SYSTEM == info.getGarbagetype()) {
            mItemViewHolder.garbageDescp.setText(info.getGarbageCatalog());
        } else if (GarbageType.TYPE_REMAIN_DATA == info.getGarbagetype()) {
            if (JLog.isDebug) JLog.i("GabageDetalAdapter", "info:" + info.getGarbageCatalog());
            mItemViewHolder.garbageDescp.setText(File.separator + info.getGarbageCatalog());
        } else {
            mItemViewHolder.garbageDescp.setText(info.getDescp());
        }
        final ItemViewHolder tmpItemViewHolder = mItemViewHolder;
        mItemViewHolder.garbageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setAllchecked(tmpItemViewHolder.garbageCheckbox.isChecked());
                getCurrentTotalCleanSize(info);
            }
        });
        // Tapping anywhere in the checkbox area forwards to the CheckBox, so performClick both
        // toggles it and runs its listener above.
        mItemViewHolder.rlt_checkbxoarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tmpItemViewHolder.garbageCheckbox.performClick();
            }
        });
        return convertView;
    }

    /**
     * Syncs selectData and garbageSize with one row's new checked flag, then recounts the header
     * of each group whose type equals the row's GarbageType ordinal. Membership is tested with
     * contains, so it depends on OnelevelGarbageInfo equality.
     */
    private void getCurrentTotalCleanSize(final OnelevelGarbageInfo child) {
        if (JLog.isDebug)
            JLog.i("GabageDetalAdapter", "处理前selectData:" + selectData.size());
        // An entry already selected is removed only when it is now unchecked; an entry not yet in
        // selectData is appended and its size added. For example, with garbageSize at 500,
        // unchecking a selected 120-byte entry leaves 380.
        if (selectData.contains(child)) {
            if (!child.isAllchecked()) {
                selectData.remove(child);
                garbageSize -= child.getTotalSize();
            }
        } else {
            selectData.add(child);
            garbageSize += child.getTotalSize();
        }
        if (JLog.isDebug)
            JLog.i("GabageDetalAdapter", "处理后selectData:" + selectData.size());
        /**更新数据*/
        if (mContext instanceof CleanRubbish) {
            ((CleanRubbish) mContext).changeNeedCleanGarbageSize(garbageSize);
        }
        // Subscribers receive the total as text, so they have to parse it back into a number.
        EventBus.getDefault().post(MessageEvent.newInstance("select", String.valueOf(garbageSize)));


        /**
         * 更新大类的item
         */
        for (MultiItemEntity entity : resultList) {
            if (entity instanceof SubItem) {
                SubItem subItem = (SubItem) entity;
                // Here type holds a GarbageType ordinal, so the match picks out the header that
                // owns this row.
                if (subItem.type == child.getGarbagetype().ordinal()) {//是同一一级大类
                    List<OnelevelGarbageInfo> data = subItem.getSubItems();
                    int itemSize = data.size();
                    int checkSize = 0;
                    boolean isAllchecked = false;

                    // The count of checked rows drives the header icon: 2 of 3 checked gives
                    // checkSize 2 and isCheckAll false, the partial state, while 3 of 3 sets
                    // isCheckAll true.
                    for (int i = 0; i < itemSize; i++) {
                        OnelevelGarbageInfo info = data.get(i);
                        if (info.isAllchecked()) {
                            checkSize++;
                        }
                    }
                    subItem.checkSize = checkSize;
                    // A group with no rows counts 0 of 0 and is marked all-checked.
                    if (checkSize == itemSize) {
                        isAllchecked = true;
                    }
                    subItem.isCheckAll = isAllchecked;
                    // Redraws the whole list after each matching group is recounted.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies a header's isCheckAll to every row of that group and adjusts selectData and
     * garbageSize row by row, using the same rules as a single-row tap. It then redraws and
     * reports the new total through the host screen and EventBus.
     */
    private void getParentCleanSize(SubItem subItem) {
        List<OnelevelGarbageInfo> data = subItem.getSubItems();
        // checkSize is cleared only when unchecking. When checking, it keeps its old value, which
        // the header ignores because isCheckAll is tested first in getGroupView.
        if (!subItem.isCheckAll) {
            subItem.checkSize = 0;
        }
        for (OnelevelGarbageInfo datum : data) {
            //全选联动全部的小类，所以直接赋值
            datum.setAllchecked(subItem.isCheckAll);
            if (selectData.contains(datum)) {
                if (!datum.isAllchecked()) {//取消全选
                    selectData.remove(datum);
                    garbageSize -= datum.getTotalSize();
                }
            } else {
                selectData.add(datum);
                garbageSize += datum.getTotalSize();
            }
        }

        notifyDataSetChanged();
        //通知节点发生变化
        if (mContext instanceof CleanRubbish) {
            ((CleanRubbish) mContext).changeNeedCleanGarbageSize(garbageSize);
        }

        EventBus.getDefault().post(MessageEvent.newInstance("select", String.valueOf(garbageSize)));
    }

    /**
     * Caches the header's subviews in the view's tag so rebinding skips findViewById.
     */
    public class HeaderViewHolder {
        TextView hearderName;
        TextView hearderSize;
        CheckBox hearderCheckbox;
        View checkboxeArea;
    }

    /**
     * Caches the row's subviews in the same way as HeaderViewHolder.
     */
    public class ItemViewHolder {
        TextView garbageName;
        TextView garbageDescp;
        TextView garbageSize;
        CheckBox garbageCheckbox;
        ImageView appicon;
        View rlt_checkbxoarea;
    }

    /**
     * Rows report as not selectable, so selection changes come only from the checkbox listeners
     * and not from the list's child-click handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
