/*
 * Shows a RecyclerView list of apps, each row with a rounded-corner icon loaded by Glide, the app
 * name and its package name. The adapter owns its list: setList replaces the contents wholesale,
 * while appendAppInfo and removeData change one row at a time with matching insert and remove
 * notifications.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GrantedAppItemAdapter extends RecyclerView.Adapter<GrantedAppItemAdapter.AppManagerItemViewHolder> {
    private final Context mContext;
    /**
     * A 7dp corner radius, converted to pixels once and shared by every icon load.
     */
    private final RoundedCorners corners;
    private final ArrayList<AppInfo> list = new ArrayList<>();

    public GrantedAppItemAdapter(Context mContext) {
        this.mContext = mContext;
        corners = new RoundedCorners(DisplayUtil.dip2px(mContext, 7));

    }

    public void setList(List<AppInfo> list) {
        // Items are copied into the adapter's own list, so later changes to the argument do not
        // change what is shown.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void appendAppInfo(AppInfo data){
        this.list.add(data);
        // The new item is always last, so its position is the size minus one after the add.
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Returns the live internal list; changing it directly bypasses the adapter's notifications.
     */
    public List<AppInfo> getList() {
        return list;
    }


    @Override
    public AppManagerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_granted_app, parent, false);
        return new AppManagerItemViewHolder(inflate);
    }

    public void removeData(int pos) {
        // pos must be a valid index, otherwise List.remove throws before any notification is sent.
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onBindViewHolder(AppManagerItemViewHolder holder, int position) {
        AppInfo info = list.get(position);

        // Each bind starts a new Glide request into the recycled ImageView, which replaces any
        // load still pending for that view.
        Glide.with(mContext).load(info.getAppIcon())
                .apply(RequestOptions.bitmapTransform(corners))
                .into(holder.app_icon);
        holder.app_name.setText(info.getAppName());
        holder.app_package.setText(info.getPackName());
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public static class AppManagerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView app_icon;
        TextView app_name;
        TextView app_package;

        public AppManagerItemViewHolder(View itemView) {
            super(itemView);
             app_icon =  itemView.findViewById(R.id.iv_photo_mouth);
             app_name =  itemView.findViewById(R.id.name_Tv);
             app_package= itemView.findViewById(R.id.size_Tv);
        }


    }
}
