package com.obvivex.securitycenter.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvivex.securitycenter.adapter.ExpandableItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row of the scan result: one garbage type with its entries and totals.
 */
public class SubItem implements MultiItemEntity {
    public String title;
    public boolean isCheckAll;
    // Number of fully checked entries.
    public int checkSize;
    // GarbageType ordinal of the entries.
    public int type;
    public long totalSize;
    // Stays null until the first entry is added, so an empty group can be told apart.
    private List<OnelevelGarbageInfo> subItems;
    private boolean expanded;

    public SubItem(String title) {
        this.title = title;
    }

    public void addSubItem(OnelevelGarbageInfo info) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(info);
    }

    public List<OnelevelGarbageInfo> getSubItems() {
        return subItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Always a header row (ExpandableItemAdapter.HEAD).
     */
    @Override
    public int getItemType() {
        return ExpandableItemAdapter.HEAD;
    }
}
