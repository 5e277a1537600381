// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that names its own
// view type (the real library is not served).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
