/*
 * Feeds a ViewPager with one page per Wallpaper. Views are inflated with the local context, while
 * Glide loads and dip conversion use the remote context. instantiateItem fills a page and records
 * its text-info panel in mViewCaches against its position; destroyItem cancels the page's Glide
 * load and removes that entry. notifyTextInfoShow shows or hides every cached panel and, 1500 ms
 * later, lets mAnimRunnable fade and slide in the "more" row of the page at a given position. The
 * host must call onPageSelected so instantiateItem knows which page is current. Because
 * getItemPosition returns POSITION_NONE, every data change rebuilds all pages.
 */
package com.gartelin.screen.lockscreen.detailpageview.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.gartelin.screen.R;
import com.gartelin.screen.lockscreen.bean.Wallpaper;
import com.gartelin.screen.lockscreen.detailpageview.holder.MainViewHolder;
import com.gartelin.screen.wallpaper.api.WallpaperApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MainViewAdapter extends PagerAdapter {
    private static final String TAG = "MainViewAdapter";
    private final Context mContext;//本地的
    private final Context mRemoteContext;//远程的，用它加载
    private final View mRemoteView;
    private List<Wallpaper> mData;
    private IMainViewItemListener mItemListener;
    /**
     * Bound to the main looper so the delayed "more" animation runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only by onPageSelected; instantiateItem marks exposure only for the page equal to
     * this value.
     */
    private int mCurrentPosition = 0;
    //缓存和viewpage同步
    private final HashMap<ViewGroup, Integer> mViewCaches = new LinkedHashMap<>();

    /**
     * The list is copied, so later changes to the caller's list do not affect the pages; addData
     * then mutates this copy.
     */
    public MainViewAdapter(Context context, Context remoteContext, List<Wallpaper> data, View view) {
        mContext = context;
        mData = new ArrayList<>(data);
        mRemoteContext = remoteContext;
        mRemoteView = view;
    }

    /**
     * The cache is emptied before pages are rebuilt, so destroyItem's later removal finds nothing,
     * and instantiateItem refills it with the new positions.
     */
    public void setData(List<Wallpaper> data) {
        mData = new ArrayList<>(data);
        mViewCaches.clear();
        notifyDataSetChanged();
    }

    /**
     * index must lie in 0..size or ArrayList.addAll throws; inserted items shift later positions,
     * and POSITION_NONE forces every page to be recreated with the new ones.
     */
    public void addData(int index, List<Wallpaper> data) {
        mData.addAll(index, data);
        notifyDataSetChanged();
    }

    public void setItemListener(IMainViewItemListener listener) {
        mItemListener = listener;
    }

    /**
     * Locates the cached panel whose recorded position equals myPosition and is VISIBLE. It then
     * animates that panel's "more" row, but only while that row is still INVISIBLE, so a row
     * already shown is not replayed.
     */
    private final AnimaRunnable mAnimRunnable = new AnimaRunnable() {
        @Override
        public void run() {
            for(ViewGroup viewGroup : mViewCaches.keySet()) {
                if(viewGroup != null
                        && viewGroup.getVisibility() == View.VISIBLE){
                    Integer pos = mViewCaches.get(viewGroup);
                    if(pos != null && pos.equals(myPosition)) {
                        try {
                            //说明显示的就是当前pos
                            ViewGroup moreLayout = viewGroup.findViewById(R.id.wallpaper_show_more_ll);
                            if(moreLayout != null && moreLayout.getVisibility() == View.INVISIBLE){
                                animMoreView(moreLayout);
                            }
                        } catch (Exception e2) {}
                        // Stops after the first matching panel even if a stale entry with the same
                        // position remains.
                        break;
                    }
                }
            }
        }

        // Cancels any running animation, makes the row VISIBLE, then over 700 ms moves it from 30
        // dp to the left into place while fading alpha from 0 to 1.
        private void animMoreView(View moreLayout) {
            if(moreLayout == null) {
                return;
            }
            moreLayout.clearAnimation();
            moreLayout.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            TranslateAnimation translateAnimation = new TranslateAnimation(-DisplayUtil.dip2px(mRemoteContext, 30f), 0f,  0f, 0f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(alphaAnimation);
            set.addAnimation(translateAnimation);
            set.setDuration(700);
            moreLayout.startAnimation(set);
        }
    };

    /**
     * Base type that carries the target position into the anonymous subclass; its own run does
     * nothing.
     */
    private static class AnimaRunnable implements Runnable {
        protected int myPosition;

        public void setPosition(int pos) {
            myPosition = pos;
        }

        @Override
        public void run() {}
    }

    /**
     * Removing the pending runnable first means only the latest call's animation fires. When
     * hiding, panels become GONE, so a runnable posted here later finds no VISIBLE panel and does
     * nothing. Example: which=3 with hideMoreTag true hides page 3's "more" row now, and it fades
     * in 1500 ms later if the panel is still visible.
     */
    public void notifyTextInfoShow(boolean showOrHide, int which, boolean hideMoreTag) {
        //移除之前的runnable
        mHandler.removeCallbacks(mAnimRunnable);
        for(ViewGroup viewGroup : mViewCaches.keySet()) {
            if(viewGroup != null){
                viewGroup.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
                if(showOrHide){
                    //1.首先重置more按钮
                    try {
                        TextView textView = viewGroup.findViewById(R.id.wallpaper_show_more);
                        if(textView != null){
                            textView.setText(R.string.magazine_more_text);
                        }
                        if(hideMoreTag) {
                            //2.隐藏more button
                            ViewGroup moreLayout = viewGroup.findViewById(R.id.wallpaper_show_more_ll);
                            if(moreLayout != null){
                                moreLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {}
                }
                Integer pos = mViewCaches.get(viewGroup);
                //相同才需要用postDelay
                if(pos != null && pos.equals(which)) {
                    //postDelay 播放Anim
                    mAnimRunnable.setPosition(which);
                    // The same runnable instance is reused, so setPosition overwrites any earlier
                    // target before posting.
                    mHandler.postDelayed(mAnimRunnable, 1500);
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);//使用本地的
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.item_pager, container, false);
        MainViewHolder viewHolder = new MainViewHolder(rootView);
        // The holder is kept as the root's tag.
        rootView.setTag(viewHolder);
        container.addView(viewHolder.mContainer);

        //隐藏allLayout
        viewHolder.mTextInfo.setVisibility(View.GONE);
        viewHolder.mTitleView.setVisibility(View.GONE);
        viewHolder.mDescView.setVisibility(View.GONE);
        viewHolder.mBrandingView.setVisibility(View.GONE);
        viewHolder.mGetMore.setVisibility(View.INVISIBLE);
        Wallpaper wallpaper = mData.get(position);
        if(wallpaper != null && wallpaper.available()){
            if(wallpaper.getResourcesId() == Wallpaper.TYPE_DCIM){
                // MATRIX draws the image without fitting it to the view, matching the unscaled,
                // uncached DCIM load in setWallpaperImg.
                viewHolder.mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }else {
                viewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Log.w(TAG, "instantiateItem " + position + ", " + wallpaper.getTitle() + ", id " + wallpaper.getImgId());
            Log.w(TAG, "Wallpaper raw_id " + wallpaper.getRaw_id() + ", downloadUrl " + wallpaper.getDownloadUrl());
            // Only pages with a non-empty title show the panel and enter mViewCaches, so
            // notifyTextInfoShow never touches untitled pages.
            if(!TextUtils.isEmpty(wallpaper.getTitle())){
                viewHolder.mTitleView.setText(wallpaper.getTitle());
                viewHolder.mTitleView.setVisibility(View.VISIBLE);
                viewHolder.mBrandingView.setText(wallpaper.getBranding());
                viewHolder.mBrandingView.setVisibility(View.VISIBLE);
                viewHolder.mTextInfo.setVisibility(View.VISIBLE);
                viewHolder.mTextInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "mTextInfo onClick");
                        if(mItemListener != null) {
                            mItemListener.onTitleClick(wallpaper);
                        }
                    }
                });
                viewHolder.mShowMore.setText(R.string.magazine_more_text);
                //添加到缓存加载
                mViewCaches.put(viewHolder.mTextInfo, position);
                Log.d(TAG, "instantiateItem mViewCaches size " + mViewCaches.size());
            }
            setWallpaperImg(wallpaper, viewHolder.mImageView);
            // Pages built ahead of time for neighbours are not marked exposed here; only the page
            // at mCurrentPosition is, and TYPE_TABOOLA items are also reported visible.
            if(mCurrentPosition == position){
                wallpaper.getAssistData().setExposed(true);
                if(wallpaper.getResourcesId() == Wallpaper.TYPE_TABOOLA) {//taboola推广的数据
                    WallpaperApi.reportVisible(wallpaper.getVisibleUrl(), position, "instantiateItem");
                }
            }
        }else {
            Log.e(TAG, "instantiateItem " + position + ", wallpaper is NULL!");
            try {
                // Reached when the item is null or has no image source. A non-null item first
                // tries to save the system lock-screen bitmap, which sets its localPath, and then
                // loads it. Otherwise the bundled default drawable is shown. Exceptions are
                // swallowed, so the page may stay blank.
                boolean setSysSuc = wallpaper != null && wallpaper.setSystemUILockWallpaperPath(mRemoteContext);
                if(setSysSuc) {
                    setWallpaperImg(wallpaper, viewHolder.mImageView);
                } else {
                    // The android.resource Uri is built from the package name and the drawable id
                    // so Glide can load it through the remote context.
                    Glide.with(mRemoteContext).load(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.drawable.magazine_default_image)).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).dontAnimate().dontTransform().into(viewHolder.mImageView);
                }
            } catch (Exception e) {}
        }
        // Attached on every page, including fallback ones, so the listener can receive a null
        // wallpaper.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onImageClick");
                if(mItemListener != null) {
                    mItemListener.onImageClick(wallpaper, position);
                }
            }
        });
        Log.w(TAG, "instantiateItem " + position + ", current " + mCurrentPosition);
        return viewHolder.mContainer;
    }

    /**
     * Expects an available wallpaper. The Uri is checked before localPath, the reverse of
     * getAvailablePath's order. If both are missing, new File(null) throws a NullPointerException.
     */
    private void setWallpaperImg(Wallpaper wallpaper, ImageView imageView){
        Uri uri = wallpaper.getImageUri();
        if(uri != null){
            Glide.with(mRemoteContext).load(uri).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).dontAnimate().dontTransform().into(imageView);
        } else {
            File file = new File(wallpaper.getLocalPath());
            // DCIM files load without a size override and skip the memory cache.
            if(wallpaper.getResourcesId() == Wallpaper.TYPE_DCIM){
                Glide.with(mRemoteContext).load(file).format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(true) //不缓存到内存
                        .dontAnimate().dontTransform().into(imageView);
            }else {
                // SIZE_ORIGINAL keeps the decoded image at full resolution.
                Glide.with(mRemoteContext).load(file).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).dontAnimate().dontTransform().into(imageView);
            }
        }
    }

    /**
     * The host must call this from its page-change listener before pages are instantiated, or
     * exposure marks the wrong page.
     */
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.w(TAG, "destroyItem " + position);
        // The object is the container returned by instantiateItem, so views are found by id inside
        // it.
        View rootView = (View) object;
        if(rootView != null){
            //安全清除glide
            ImageView imageView = rootView.findViewById(R.id.item_iv_pic);
            if(imageView != null) {
                Glide.with(mRemoteContext).clear(imageView);
            }
            ViewGroup textInfo = rootView.findViewById(R.id.wallpaper_item_text_info);
            if(textInfo != null){
                // Keeps the cache in step with live pages so notifyTextInfoShow does not touch
                // detached views.
                mViewCaches.remove(textInfo);
            }
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Guards against a null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so any notifyDataSetChanged destroys and recreates all
        // pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity comparison suffices.
        return object == view;
    }
}
