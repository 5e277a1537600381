/*
 * Lists apps in the item_virus_result_app layout, each row showing a rounded icon loaded by Glide,
 * the app name and the package name. The adapter keeps its own ArrayList. setList copies the input
 * and refreshes the whole list, while appendAppInfo and removeData change one entry and notify
 * only that position. The corner radius is 7 dp converted to pixels once in the constructor and
 * reused for every bind.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class VirusResultAppAdapter extends RecyclerView.Adapter<VirusResultAppAdapter.AppManagerItemViewHolder> {
    private final Context mContext;
    private final ArrayList<AppInfo> list = new ArrayList<>();
    private final RoundedCorners corners;

    public VirusResultAppAdapter(Context context) {
        mContext = context;
        corners = new RoundedCorners(DisplayUtil.dip2px(context, 7));
    }

    /**
     * Because the list is cleared first, passing in the result of getList empties the adapter.
     */
    public void setList(List<AppInfo> appInfoList) {
        list.clear();
        list.addAll(appInfoList);
        notifyDataSetChanged();
    }

    public void appendAppInfo(AppInfo appInfo) {
        list.add(appInfo);
        //当前项下标即数据列表最后
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Returns the live list. Edits made through it are not announced to RecyclerView.
     */
    public List<AppInfo> getList() {
        return list;
    }

    @NonNull
    @Override
    public AppManagerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_virus_result_app, parent, false);
        return new AppManagerItemViewHolder(inflate);
    }

    //删除指定下标值
    public void removeData(int positon) {
        // Valid positions run from 0 to getItemCount()-1. Outside that range ArrayList.remove
        // throws before notifyItemRemoved is reached.
        list.remove(positon);
        notifyItemRemoved(positon);
    }

    @Override
    public void onBindViewHolder(@NonNull AppManagerItemViewHolder holder, int position) {
        // RecyclerView reuses row views, so every field is set on each bind to overwrite the
        // previous row's values.
        final AppInfo appInfo = list.get(position);
        Glide.with(mContext)
                .load(appInfo.getAppIcon())
                .apply(RequestOptions.bitmapTransform(corners))
                .into(holder.app_icon);
        holder.app_name.setText(appInfo.getAppName());
        // The view with id size_Tv shows the package name, not a size.
        holder.app_package.setText(appInfo.getPackName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class AppManagerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView app_icon;
        TextView app_name, app_package;

        public AppManagerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            app_icon = itemView.findViewById(R.id.iv_photo_mouth);
            app_name = itemView.findViewById(R.id.name_Tv);
            app_package = itemView.findViewById(R.id.size_Tv);
        }
    }
}
