/*
 * Shows a list of apps in an AlertDialog, one row per app with its name and icon, and passes the
 * tapped app to a listener. A caller creates the dialog with newInstance and fills it through
 * setAppList and setOnAppSelectedListener before the dialog is built. onCreateDialog wraps the
 * stored list in an adapter whose rows are recycled views.
 */
package com.obvivex.securitycenter.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListDialog extends DialogFragment {

    /**
     * Kept as the dialog's own list: setAppList copies the caller's entries into it, so later
     * changes to the caller's list do not reach it.
     */
    private List<AppInfo> appList = new ArrayList<AppInfo>();
    private OnAppSelectedListener mListener;

    public static AppListDialog newInstance() {
        return new AppListDialog();
    }

    /**
     * Clears first so repeated calls replace the entries rather than append; a null list makes
     * addAll throw.
     */
    public void setAppList(List<AppInfo> list) {
        appList.clear();
        appList.addAll(list);
    }

    public void setOnAppSelectedListener(OnAppSelectedListener listener) {
        this.mListener = listener;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(new AppListAdapter(getActivity(), appList), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed with state loss allowed so the tap still closes the dialog after its
                // state was saved; which is the row index and matches appList because the adapter
                // wraps this same list.
                AppListDialog.this.dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onAppSelected(appList.get(which));
                }
            }
        });
        return builder.create();
    }

    private static class AppListAdapter extends ArrayAdapter<AppInfo> {
        private final LayoutInflater mInflater;

        public AppListAdapter(Context context, List<AppInfo> appList) {
            super(context, R.layout.app_list_item, appList);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                // Inflated with attachToRoot false because the list attaches the returned row
                // itself; a recycled row is reused and only its text and icon are reset.
                view = mInflater.inflate(R.layout.app_list_item, parent, false);
            } else {
                view = convertView;
            }
            AppInfo item = getItem(position);
            TextView appName = view.findViewById(R.id.app_name);
            ImageView appIcon = view.findViewById(R.id.app_icon);
            appName.setText(item.getAppName());
            appIcon.setImageDrawable(item.getAppIcon());
            return view;
        }
    }

    public interface OnAppSelectedListener {
        void onAppSelected(AppInfo app);
    }
}
