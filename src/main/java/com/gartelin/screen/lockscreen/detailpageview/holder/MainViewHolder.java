/*
 * Holds the views of one detail-page item. Each view is looked up once by id in the given
 * container, so code that binds data can set the picture, title, description, "show more" and
 * branding views without searching again.
 */
package com.gartelin.screen.lockscreen.detailpageview.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.screen.R;

public class MainViewHolder
{
    public final ViewGroup mContainer;

    public final ImageView mImageView;
    public final TextView mTitleView;
    public final TextView mShowMore;
    public final TextView mDescView;
    public final LinearLayout mTextInfo;
    public final LinearLayout mGetMore;
    public final TextView mBrandingView;


    /**
     * Every field is final and filled here. An id that is not in the container's layout leaves its
     * field null, because findViewById returns null for it.
     */
    public MainViewHolder(ViewGroup mContainer)
    {
        this.mContainer = mContainer;

        mImageView = mContainer.findViewById(R.id.item_iv_pic);
        mTitleView = mContainer.findViewById(R.id.item_title);
        mShowMore = mContainer.findViewById(R.id.wallpaper_show_more);
        mDescView = mContainer.findViewById(R.id.item_desc);
        mTextInfo = mContainer.findViewById(R.id.wallpaper_item_text_info);
        mGetMore = mContainer.findViewById(R.id.wallpaper_show_more_ll);
        mBrandingView = mContainer.findViewById(R.id.wallpaper_show_branding);
    }

}
