/*
 * Backs a ListView with four fixed rows whose labels come from the string resources
 * rubbish_system, rubbish_app_cache, rubbish_uninstall and rubbish_apk. getView inflates the row
 * layout only when no recycled view is passed in. It stores the title TextView in a Holder set as
 * the view's tag and reads that Holder back on reuse, so each bind only sets the text.
 */
package com.obvivex.securitycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

public class ScanListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mStringList = new ArrayList<>();

    /**
     * The order of the add calls sets the row order. The labels are read once here, so they keep
     * the language in force when the adapter was built.
     */
    public ScanListAdapter(Context context) {
        mContext = context;
        mStringList.add(context.getResources().getString(R.string.rubbish_system));
        mStringList.add(mContext.getResources().getString(R.string.rubbish_app_cache));
        mStringList.add(mContext.getResources().getString(R.string.rubbish_uninstall));
        mStringList.add(mContext.getResources().getString(R.string.rubbish_apk));
    }

    public int getCount() {
        return mStringList.size();
    }

    public String getItem(int position) {
        return mStringList.get(position);
    }

    /**
     * The position serves as the id because the rows never change after construction.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        String info = getItem(position);
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout_ attributes are not applied
            // from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clear_tash_scan_list_item, null);
            holder = new Holder();
            holder.title_tv = convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title_tv.setText(info);
        return convertView;
    }

    public class Holder {
        TextView title_tv;
        ImageView running_im;
    }
}
