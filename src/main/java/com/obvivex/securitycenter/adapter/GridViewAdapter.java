/*
 * Supplies the home menu grid: each cell is a HomeItemView set to its menu entry's left drawable
 * and title. setItems swaps in a new menu list and refreshes the grid.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.HomeMenu;
import com.obvivex.securitycenter.view.HomeItemView;

import java.util.ArrayList;

/**
 * 首页九宫格适配器
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * 菜单项
     */
    private ArrayList<HomeMenu> items = new ArrayList<>();

    public GridViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(ArrayList<HomeMenu> items){
        // The caller's list itself is kept, not copied.
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public HomeMenu getItem(int position) {
        return  items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the cell's root view
            // are not applied, so the grid supplies the cell's layout params itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homemune, null);
            viewHolder = new ViewHolder();
            viewHolder.mHome_view = convertView.findViewById(R.id.mHome_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeMenu homeMenu = items.get(position);
        viewHolder.mHome_view.setLeftDrawable(homeMenu.leftDrawable);
        viewHolder.mHome_view.settTitle(homeMenu.title);
        return convertView;
    }

    /**
     * 类描述：静态类 作用优化布局
     */
    private static class ViewHolder {
        /**
         * Holds the cell's HomeItemView so recycled cells skip findViewById.
         */
        private HomeItemView mHome_view;
    }

}
