/*
 * Shows installed apps in a RecyclerView with icon, name, package size and a date, and lets the
 * user pick an app through the row checkboxes. A tap goes to calculateList2. It keeps at most one
 * row checked by remembering that row's position in mPosition and unchecking the previous row's
 * holder, or by asking for a rebind when that row is not on screen. calculateList and
 * checkAllState instead rebuild checkedData from each AppInfo's isCheck flag. All three paths
 * report a byte total to the lister, counted per app as app_use_size plus pkgSize.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.callback.WxQQItemSelectLister;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppManagerItemAdapter extends RecyclerView.Adapter<AppManagerItemAdapter.AppManagerItemViewHolder> {

    public class AppManagerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView app_icon;
        TextView app_name;
        TextView app_time;
        TextView app_size;

        CheckBox cb_item_check;
        RelativeLayout rl_item_box;
        RelativeLayout rl_all;

        public AppManagerItemViewHolder(View itemView) {
            super(itemView);
            app_icon = itemView.findViewById(R.id.iv_photo_mouth);
            app_name = itemView.findViewById(R.id.name_Tv);
            // The size text goes to the view with id time_Tv and the date goes to size_Tv.
            app_size = itemView.findViewById(R.id.time_Tv);
            app_time = itemView.findViewById(R.id.size_Tv);
            cb_item_check = itemView.findViewById(R.id.cb_item_check);
            rl_item_box = itemView.findViewById(R.id.rl_item_box);
            rl_all = itemView.findViewById(R.id.rl_all);
        }
    }

    private List<AppInfo> checkedData = new ArrayList<>();
    private ArrayList<AppInfo> list;
    private Context mContext;
    /**
     * Taken from the parent in onCreateViewHolder. calculateList2 needs it to find the previously
     * checked row's holder, and it returns without doing anything until this field is set.
     */
    private RecyclerView mRecyclerView;
    /**
     * Adapter position of the single row checked through calculateList2, or -1 when no row is
     * checked that way.
     */
    private int mPosition = -1;


    public AppManagerItemAdapter(Context context, ArrayList<AppInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public AppManagerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_appmanager_layout, parent, false);
        // The cast assumes the parent is the RecyclerView this adapter is attached to.
        mRecyclerView= (RecyclerView) parent;
        return new AppManagerItemViewHolder(view);
    }

    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public void onBindViewHolder(final AppManagerItemViewHolder holder, final int position) {
        final AppInfo appInfo = list.get(position);
        holder.app_icon.setImageDrawable(appInfo.getAppIcon());
        holder.app_name.setText(appInfo.getAppName());
        holder.app_size.setText(TrashClearUtils.getHumanReadableSizeMore(appInfo.getPkgSize()));
        // time is formatted as given, so it is taken as milliseconds since the epoch.
        holder.app_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(appInfo.time));

        // getAdapterPosition is read at click time because the bound position can be stale after
        // rows are removed.
        holder.cb_item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //单选：处理当前条目的选中状态
                calculateList2(appInfo, holder,holder.getAdapterPosition());
            }
        });

        holder.rl_item_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cb_item_check.performClick();
            }
        });

        holder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cb_item_check.performClick();
            }
        });

        // The checked state comes from checkedData. A rebind after notifyItemChanged therefore
        // clears a row whose app is no longer in that list.
        holder.cb_item_check.setChecked(checkedData.contains(appInfo));
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * 计算所有选中的应用大小总和
     */
    public void calculateList() {
        // A rebuild based on flags leaves no single tapped row, so the remembered position is
        // cleared.
        mPosition = -1;
        checkedData.clear();
        size = 0;
        for (AppInfo info : list) {
            if (info.isCheck) {
                // Example: two checked apps with 10 + 40 bytes and 0 + 50 bytes give a total of
                // 100.
                size += (info.app_use_size + info.pkgSize);
                checkedData.add(info);
            } else {
                continue;
            }
        }
        if (lister != null) {
            lister.onCallBack(size);
            lister.checkState(checkedData.size() == list.size());
        }
        JLog.i("PictrueAdapter", "calculateList-checkedData=" + checkedData);
    }


    /**
     * Runs after the checkbox has toggled, so isChecked is the new state. Trace: tapping row 2
     * with nothing selected reports that app's size, puts it in checkedData and sets mPosition to
     * 2. Tapping row 2 again reports 0, empties checkedData and resets mPosition to -1. Tapping
     * row 5 instead unchecks row 2 and moves mPosition to 5. The AppInfo isCheck flags are not
     * changed here.
     */
    public void calculateList2(AppInfo appInfo, AppManagerItemViewHolder holder, int position) {
        if(mRecyclerView==null){
            return;
        }
        JLog.i("AppManagerItemAdapter", "calculateList2-position=" + position + " mPosition=" + mPosition);
        boolean isChecked = holder.cb_item_check.isChecked();
        // checkedData is reset to the tapped app only inside this branch, which runs only when a
        // lister is set.
        if (lister != null) {
            lister.onCallBack(isChecked ? (appInfo.app_use_size + appInfo.pkgSize) : 0L);
            checkedData.clear();
            if (isChecked) {
                checkedData.add(appInfo);
            }
        }
        if (mPosition == position) {
            //点击的是上一次选中的，设置不选中，并清掉记录的mPosition
            holder.cb_item_check.setChecked(false);
            mPosition = -1;
        } else {
            if (mPosition != -1) {
                //说明上一次选中过，查找该position的itemView取消选中
                AppManagerItemViewHolder previousHolder = (AppManagerItemViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mPosition);
                JLog.i("AppManagerItemAdapter", "calculateList2-couponVH="+previousHolder);
                if (previousHolder != null&&previousHolder.cb_item_check!=null) {
                    previousHolder.cb_item_check.setChecked(false);
                }else{
                    // The previous row has no holder at that position, so a rebind is requested.
                    // It will read checkedData, which no longer holds that app.
                    notifyItemChanged(mPosition);
                }

                //设置当前选中为点击的
                mPosition = position;
                AppManagerItemViewHolder currentHolder = (AppManagerItemViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mPosition);
                if (currentHolder != null) {
                    currentHolder.cb_item_check.setChecked(true);
                }
            } else if (mPosition == -1) {
                //说明是默认状态，选中当前position的item
                mPosition = position;
                holder.cb_item_check.setChecked(true);
            }
        }
        JLog.i("AppManagerItemAdapter", "calculateList2-checkedData=" + checkedData);
    }


    private long size;

    /**
     * Marks or unmarks every app and rebuilds checkedData together with the summed size, then
     * redraws all rows.
     */
    public void checkAllState(boolean checkAll) {
        checkedData.clear();
        size = 0;
        for (AppInfo info : list) {
            info.isCheck = checkAll;
            if (checkAll) {
                size += (info.app_use_size + info.pkgSize);
                checkedData.add(info);
            }
        }
        notifyDataSetChanged();
        if (lister != null) {
            lister.onCallBack(size);
        }
    }

    /**
     * Returns the live list that also drives the checkbox states.
     */
    public List<AppInfo> getSelectList() {
        return checkedData;
    }


    private WxQQItemSelectLister lister;

    public void setLister(WxQQItemSelectLister lister) {
        this.lister = lister;
    }
}
