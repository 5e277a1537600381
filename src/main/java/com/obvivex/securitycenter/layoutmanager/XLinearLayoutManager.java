package com.obvivex.securitycenter.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid with a fixed number of columns.
 */
public class XLinearLayoutManager extends GridLayoutManager {

    public XLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
