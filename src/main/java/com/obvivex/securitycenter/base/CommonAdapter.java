/*
 * Fits a single row layout into MultiItemTypeAdapter by registering one delegate that claims every
 * item at every position and hands binding to the subclass's convert. Both constructors register
 * the same kind of delegate. The second leaves the data list to the superclass and to a later
 * setData call.
 */
package com.obvivex.securitycenter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    private boolean animationsLocked = false;
    private int lastAnimatedPosition = -1;
    private boolean delayEnterAnimation = true;

    /**
     * The list reference is kept in mDatas and is also passed to the superclass.
     */
    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Returning true for every item makes this delegate match all rows, so every row
                // uses layoutId.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // This forwards to the outer class, so subclasses bind rows without writing a
                // delegate.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * mDatas stays null until setData is called.
     */
    public CommonAdapter(final Context context, final int layoutId) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Subclasses fill the row's views for item t at position.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * The new list reference is stored without copying, and the adapter is told to redraw all
     * rows.
     */
    public void setData(List<T> data){
        this.mDatas=data;
        notifyDataSetChanged();
    }

    /**
     * Empty by default; subclasses may override it.
     */
    protected void runEnterAnimation(View view, int position) {
    }

}
