/*
 * Builds the lock-screen detail page: a full-screen wallpaper pager with a collapsible toolbox and
 * a back/settings bar, hosted in system UI. It works with two contexts, a local one for layout and
 * resources and a remote one for services, preferences and the online wallpaper manager. The
 * two-context constructor prepares the view, and firstLoadStart then runs in order: licence check,
 * initView (inflate and wire features), and initBaseData (listeners, wake lock, pager setup,
 * filling mViewPagerList and binding a MainViewAdapter). switchLockScreen later rebuilds the same
 * list, and each touch release keeps the screen awake for 30 seconds. Subclasses supply the click
 * handlers, initOtherData and the pager and observer callbacks.
 */
package com.gartelin.screen.lockscreen.detailpageview;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.obvivex.securitycenter.utils.Porting;
import com.gartelin.screen.R;
import com.gartelin.screen.lockscreen.bean.Wallpaper;
import com.gartelin.screen.lockscreen.constant.Constants;
import com.gartelin.screen.lockscreen.detailpageview.adapter.IMainViewItemListener;
import com.gartelin.screen.lockscreen.detailpageview.adapter.MainViewAdapter;
import com.gartelin.screen.lockscreen.function.LockScreenFunctionManager;
import com.gartelin.screen.lockscreen.pri.MyViewpagerScroll;
import com.gartelin.screen.lockscreen.pri.PriSlideInterpolator;
import com.gartelin.screen.lockscreen.pri.ViewPagerTransformer;
import com.gartelin.screen.lockscreen.sp.SPUtil;
import com.gartelin.screen.lockscreen.util.SDUtils;
import com.gartelin.screen.lockscreen.util.UmengUtil;
import com.gartelin.screen.lockscreen.widget.CycleGalleryViewPager;
import com.gartelin.screen.wallpaper.manager.WallpaperOnlineManager;
import com.gartelin.screen.wallpaper.manager.WallpaperUpdateObserver;
import com.orangecat.reflectdemo.activity.IGarteLinView;
import com.orangecat.reflectdemo.activity.ISystemUiViewImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Being abstract, the class leaves the ViewPager page-change methods, the WallpaperUpdateObserver
 * callbacks and the abstract click handlers below to its subclasses.
 */
abstract class BaseView extends FrameLayout implements IGarteLinView, ViewPager.OnPageChangeListener, IMainViewItemListener,
        WallpaperUpdateObserver {
    /**
     * Wraps the system UI view passed to setSystemUiView. Its isSecure result is one of the three
     * conditions in canLoadOnline, and its remote view is handed to each new adapter.
     */
    ISystemUiViewImpl mISystemUiView = new ISystemUiViewImpl();

    MainViewAdapter mAdapter;
    /**
     * The create methods clear and refill this list in place rather than replacing it. Every
     * branch leaves at least one entry, so index 0 always exists when it becomes
     * mCurrentWallpaper.
     */
    List<Wallpaper> mViewPagerList = new ArrayList<>();
    /**
     * Passed to the adapter's notifyTextInfoShow. switchLockScreen resets it to 0.
     */
    int mCurrentPosition = 0;
    Wallpaper mCurrentWallpaper;
    CycleGalleryViewPager mGalleryViewPager;

    /**
     * Used for the power service, SPUtil preferences, the online manager and dip conversion. Only
     * the two-context constructor sets it.
     */
    Context mRemoteAppContext;
    /**
     * Used to inflate the layout, build the pager and form android.resource URIs from its package
     * name.
     */
    Context mLocalResContext;
    static final String TAG = "Detail_MainView";

    /**
     * Static, so every instance shares it. The two-context constructor sets it back to true on
     * each creation.
     */
    protected static boolean sFirstLoad = true;
    /**
     * Static and set by initView. initBaseData does nothing until it is true, and nothing here
     * sets it back to false.
     */
    protected static boolean sLoadViewEnd = false;

    protected LinearLayout mToolBaxLayout;
    protected ImageView mToolBoxView;
    protected ImageView mToolFlashView;
    protected ImageView mToolFeature1;
    protected ImageView mToolFeature2;
    protected ImageView mToolFeature3;
    protected ImageView mToolFeature4;

    protected ImageView mSettingDotView;
    protected LinearLayout mSettingsLayout;
    protected TextView mMagazineTipsView;
    protected TextView mLockView;
    protected TextView mRemoveView;
    protected TextView mSettingsView;
    protected ImageView mViewBack;
    protected TextView mToastView;

    /**
     * Tap counter and timestamp for the hidden entry on wallpaper_test_dog. Two taps more than 500
     * ms apart start a new run.
     */
    private int mClickTimes = 0;
    private long mLastClickTime = 0;

    protected WallpaperOnlineManager mOnlineManager;

    /**
     * Filled once by firstLoadStart from checkFunctionAndLicence, before initBaseData reads it
     * through canLoadOnline.
     */
    protected boolean mScreenOpenFunction;

    /**
     * This constructor and the two AttributeSet constructors leave both contexts null. initView
     * and initBaseData dereference those contexts, so only the two-context constructor prepares
     * the view for firstLoadStart.
     */
    public BaseView(Context context) {
        super(context);
    }

    /**
     * Stores both contexts and publishes the remote one as BaseApplication.curContext. Glide.with
     * is called only for its side effect of setting up Glide for the remote context, and the
     * returned request manager is discarded.
     */
    public BaseView(Context localContext, Context remoteContext) {
        super(localContext);

        Log.w(TAG, "create DetailPage_MainView");
        mLocalResContext = localContext;
        mRemoteAppContext = remoteContext;
        BaseApplication.curContext = remoteContext;
        sFirstLoad = true;

        Glide.with(mRemoteAppContext);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScreenOn() {
        Log.w(TAG, "onScreenOn " + mISystemUiView.isSecure());
        // Clearing the flag lets delayOffScreen acquire the wake lock again on touch.
        IS_SCREEN_OFF = false;
    }

    @Override
    public void onScreenOff() {
        Log.w(TAG, "onScreenOff");
        // While this is true, touches no longer extend the wake lock.
        IS_SCREEN_OFF = true;
    }

    @Override
    public void onDestory() {
        Log.w(TAG, "onDestory");
    }

    @Override
    public void setSystemUiView(View sysView) {
        Log.w(TAG, "setSystemUiView " + sysView);
        mISystemUiView.setRemoteView(sysView);
    }

    @Override
    public void startLockScreenWebView() {
        Log.w(TAG, "startLockScreenWebView");
    }

    @Override
    public String getCurrentImageUri() {
        return "";
    }

    @Override
    public boolean isShowCaption() {
        Log.w(TAG, "isShowCaption");
        return false;
    }

    @Override
    public void onHideKeygurad() {
        Log.w(TAG, "onHideKeygurad");
    }

    /**
     * onClickLeftBack(true) resets the bar without touching notifications or fingerprint, and it
     * shows the toolbox icon. The next call hides that icon again at once, so after the keyguard
     * shows, the icon ends up GONE.
     */
    @Override
    public void onShowKeyguard() {
        Log.w(TAG, "onShowKeyguard");
        onClickLeftBack(true);
        if (mToolBoxView != null) {
            animationAlpha(mToolBoxView, false, false);
        }
    }

    @Override
    public void onKeyCodeBack() {
        Log.w(TAG, "onKeyCodeBack");
        // Back key behaves like the back arrow, including restoring the notification panel and
        // fingerprint.
        onClickLeftBack(false);
    }

    @Override
    public void refreshMagazineDescriptionColor(int darkColor) {
        Log.w(TAG, "refreshMagazineDescriptionColor " + darkColor);
    }

    @Override
    public void setPageLimit(int pageId) {
        Log.w(TAG, "setPageLimit " + pageId);
    }

    /**
     * Order matters. The licence result must be in mScreenOpenFunction before initBaseData calls
     * canLoadOnline, and initView must run first so sLoadViewEnd is true and every view field
     * initBaseData dereferences is set.
     */
    protected void firstLoadStart() {
        Log.w(TAG, "firstLoad START");
        BaseApplication.initWithScreen(mRemoteAppContext.getApplicationContext(), mRemoteAppContext);
        mScreenOpenFunction = checkFunctionAndLicence();
        initView();
        initBaseData(true);
        initOtherData();
    }

    protected abstract void initOtherData();

    /**
     * Both conditions must hold. The licence value counts only when it is exactly 1, so 0 or 2
     * both give false.
     */
    protected boolean checkFunctionAndLicence() {
        boolean function = LockScreenFunctionManager.getInstance().checkFunction(mRemoteAppContext, "screen_open");
        boolean protocoal = (LockScreenFunctionManager.getLicenceValue(mRemoteAppContext) == 1);
        Log.w(TAG, "checkFunctionAndLicence, 功能 " + function + ", 协议 " + protocoal);

        return function && protocoal;
    }

    /**
     * Returns at once until initView has set sLoadViewEnd. Listeners, the online manager setting,
     * the list and a new adapter are redone on every call, but pager tuning and the deferred init
     * run only when firstLoad is true.
     */
    protected void initBaseData(boolean firstLoad) {

        if (!sLoadViewEnd) {
            return;
        }
        Log.w(TAG, "initData");
        // The toolbox starts collapsed: the feature row is hidden and only its toggle icon shows.
        mToolBaxLayout.setVisibility(View.GONE);
        mToolBoxView.setVisibility(View.VISIBLE);
        mToolBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolBoxClick(v);
            }
        });
        // One tap on the magazine tip runs onMagazineClick and then onSettingsClick, in that
        // order.
        mMagazineTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMagazineClick(v);
                onSettingsClick();
            }
        });

        mViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickLeftBack(false);
            }
        });

        mSettingDotView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSettingDotClick();
            }
        });

        mLockView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLockClick();
            }
        });

        mRemoveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRemoveClick();
            }
        });

        mSettingsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSettingsClick();
            }
        });


        // Created once and reused on later calls. delayOffScreen and offRunnable dereference it,
        // so they rely on this having run.
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) mRemoteAppContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "MagazineLock");
        }

        // The stored lock-screen switch decides between the full wallpaper set and the single user
        // wallpaper, and it also feeds canLoadOnline.
        boolean systemOpen = SPUtil.getInstance().getLockScreenOpen(mRemoteAppContext);
        if (firstLoad) {
            // Pager tuning is applied only on first load. The offscreen limit of 1 keeps one
            // neighbouring page alive on each side of the current one.
            mGalleryViewPager.setOffscreenPageLimit(1);
            mGalleryViewPager.setRecycleMode(true);
            mGalleryViewPager.setPageMargin(0);
            mGalleryViewPager.setPageTransformer(true, new ViewPagerTransformer.DepthPageTransformer());
            mGalleryViewPager.setOnPageChangeListener(this);

            setViewPagerScrollSpeed();
            setViewPagerSensitivity();
            setViewpagerMinPageOffset();

            // Runs 20 * 1000 = 20000 ms later on the main looper, well after the rest of first
            // load has finished.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UmengUtil.init(mRemoteAppContext, null);
                }
            }, 20 * 1000);
        }

        // The manager is created lazily once. This view registers as its observer, so updates
        // arrive through the WallpaperUpdateObserver methods of the subclass.
        if (mOnlineManager == null) {
            mOnlineManager = new WallpaperOnlineManager(mRemoteAppContext);
            mOnlineManager.setUpdateObserver(this);
        }
        // Recomputed on every call, because it depends on the current switch value as well as the
        // licence and secure state.
        mOnlineManager.setScreenOpenFunction(canLoadOnline(systemOpen));

        // A non-empty cache gives the online list with the user photo first. An empty or null
        // cache falls back to the five bundled raw pictures. With the switch off, only the user
        // wallpaper is shown and swiping is disabled inside createOnlyUserWallpaper.
        if (systemOpen) {
            List<Wallpaper> fetchCache = mOnlineManager.fetchCachedWallpaper();
            if (fetchCache != null && !fetchCache.isEmpty()) {
                createOnlineWallpaper(fetchCache);
            } else {
                createNormalWallpaper();
            }
            mGalleryViewPager.setCanSwipe(true);
        } else {
            createOnlyUserWallpaper();
        }

        // Each call builds a fresh adapter over mViewPagerList and replaces the pager's adapter.
        // switchLockScreen instead reuses this one through setData.
        mAdapter = new MainViewAdapter(mLocalResContext, mRemoteAppContext, mViewPagerList, mISystemUiView.getRemoteView());
        mGalleryViewPager.setAdapter(mAdapter);

        mAdapter.setItemListener(this);
        mCurrentWallpaper = mViewPagerList.get(0);
    }

    private void initView() {
        Log.w(TAG, "initView");
        // With attachToRoot true, inflate returns this BaseView itself, so the findViewById
        // lookups below search the freshly attached children.
        View mainView = LayoutInflater.from(mLocalResContext).inflate(R.layout.view_detail_page_main, this, true);

        ViewGroup mainViewRoot = mainView.findViewById(R.id.main_view_root);

        // The pager is created in code rather than declared in the layout. Inserting it at child
        // index 0 draws it beneath every other child of main_view_root.
        mGalleryViewPager = new CycleGalleryViewPager(mLocalResContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mGalleryViewPager.setLayoutParams(layoutParams);
        mGalleryViewPager.setId(R.id.main_view_vp_gallery);

        mainViewRoot.addView(mGalleryViewPager, 0);

        mSettingDotView = mainView.findViewById(R.id.setting_more_dot);
        // The settings dot, settings row, back arrow and toast all start hidden. showLeftBack and
        // showToast reveal them later.
        mSettingDotView.setVisibility(View.GONE);
        mSettingsLayout = mainView.findViewById(R.id.setting_more_ll);
        mSettingsLayout.setVisibility(View.GONE);
        mLockView = mainView.findViewById(R.id.wallpaper_lock);
        mRemoveView = mainView.findViewById(R.id.wallpaper_remove);
        mSettingsView = mainView.findViewById(R.id.wallpaper_settings);

        mViewBack = mainView.findViewById(R.id.view_back_main);
        mViewBack.setVisibility(View.GONE);

        mToastView = mainView.findViewById(R.id.main_toast);
        mToastView.setVisibility(View.GONE);

        mToolBoxView = mainView.findViewById(R.id.wallpaper_toolbox);
        mMagazineTipsView = mainView.findViewById(R.id.wallpaper_tips_magazine);

        mToolBaxLayout = mainView.findViewById(R.id.wallpaper_tool_layout);

        mToolFeature1 = mainView.findViewById(R.id.feature1);
        mToolFeature2 = mainView.findViewById(R.id.feature2);
        mToolFeature3 = mainView.findViewById(R.id.feature3);
        mToolFeature4 = mainView.findViewById(R.id.feature4);


        //加载结束
        sLoadViewEnd = true;

        // Hidden entry: 20 rapid taps open the test page, 50 reset the UUID
        mainView.findViewById(R.id.wallpaper_test_dog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 0, 400 and 950 ms. The last gap is 550 ms, which exceeds 500,
                // so the count drops to 0 and becomes 1. The count keeps rising past 20, so
                // onTestDogClick fires once at exactly 20, and continuing the same run reaches the
                // reset at exactly 50.
                long clickTime = System.currentTimeMillis();
                if (clickTime - mLastClickTime > 500) {
                    mClickTimes = 0;
                }
                mLastClickTime = clickTime;
                mClickTimes++;

                if (mClickTimes == 20) {
                    onTestDogClick();
                }

                if (mClickTimes == 50){
                    Log.e(TAG,"resetUUID");
                    SPUtil.getInstance().resetUUID(mRemoteAppContext);
                }
            }
        });

        // A non-empty value from Porting overwrites the stored features. When it is empty, the
        // previously stored value is used, and when neither exists the default list is used.
        String features = Porting.getScreenFeatures();
        Log.d(TAG,"screenFeatures=" + features);

        if(!TextUtils.isEmpty(features)){
            SPUtil.getInstance().setLockScreenFeatures(mRemoteAppContext, features);
        }

        String lockScreenFeatures = SPUtil.getInstance().getLockScreenFeatures(mRemoteAppContext);
        if(TextUtils.isEmpty(lockScreenFeatures)){
            lockScreenFeatures = TOOLBOX_DEFAULT_FEATURES;
        }

        handleScreenFeatures(lockScreenFeatures);
    }
    /**
     * Five feature names are recognised. The default set leaves out camera.
     */
    private static final String TOOLBOX_DEFAULT_FEATURES = "sound,flash,calculator,watch";
    private static final String TOOLBOX_FEATURE_SOUND = "sound";
    private static final String TOOLBOX_FEATURE_FLASH = "flash";
    private static final String TOOLBOX_FEATURE_CALCULATOR = "calculator";
    private static final String TOOLBOX_FEATURE_WATCH = "watch";
    private static final String TOOLBOX_FEATURE_CAMERA = "camera";

    /**
     * Fewer than four entries replaces the whole list with the default instead of filling gaps, so
     * "camera,flash" yields sound, flash, calculator, watch. With more than four, only the first
     * four are used. Entries are neither trimmed nor case-folded.
     */
    private void handleScreenFeatures(String features) {
        String[] fts = features.split(",");
        if(fts.length < 4){
            //如果屏幕上方配置的功能个数小于要求的4个，则默认采用以下排列的四个功能
            fts = TOOLBOX_DEFAULT_FEATURES.split(",");
        }
        // Each of the four iterations fills exactly one slot, so fts[i] goes to slot i+1.
        for(int i = 0 ; i < 4 ; i++){
            if(i == 0){
                setToolBoxFeatureImg(mToolFeature1,fts[0]);
            }
            if(i == 1){
                setToolBoxFeatureImg(mToolFeature2,fts[1]);
            }
            if(i == 2){
                setToolBoxFeatureImg(mToolFeature3,fts[2]);
            }
            if(i == 3){
                setToolBoxFeatureImg(mToolFeature4,fts[3]);
            }
        }
    }

    /**
     * Matching is exact and case-sensitive. A name that matches none of the five leaves the slot's
     * image and click listener as they were. Only the flash slot is remembered, in mToolFlashView,
     * which stays null when no slot is flash.
     */
    private void setToolBoxFeatureImg(ImageView featureView,String feature) {
        if(feature.equals(TOOLBOX_FEATURE_SOUND)){
            featureView.setImageResource(R.mipmap.icon_soundrecording);
            featureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSoundClick(v);
                }
            });
        }
        if(feature.equals(TOOLBOX_FEATURE_FLASH)){
            featureView.setImageResource(R.mipmap.icon_flashlight);
            mToolFlashView = featureView;
            featureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFlashlightClick(v);
                }
            });
        }
        if(feature.equals(TOOLBOX_FEATURE_CALCULATOR)){
            featureView.setImageResource(R.mipmap.icon_calculator);
            featureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCalculatorClick(v);
                }
            });
        }
        if(feature.equals(TOOLBOX_FEATURE_WATCH)){
            featureView.setImageResource(R.mipmap.icon_stopwatch);
            featureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onStopWatchClick(v);
                }
            });
        }
        if(feature.equals(TOOLBOX_FEATURE_CAMERA)){
            featureView.setImageResource(R.mipmap.icon_feature_camera);
            featureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCameraClick(v);
                }
            });
        }
    }

    protected abstract void onToolBoxClick(View v);

    protected abstract void onSoundClick(View v);

    protected abstract void onFlashlightClick(View v);

    protected abstract void onCalculatorClick(View v);

    protected abstract void onStopWatchClick(View v);

    protected abstract void onCameraClick(View v);

    protected abstract void onMagazineClick(View v);

    protected abstract void onTestDogClick();

    protected abstract void onSettingDotClick();

    protected abstract void onSettingsClick();

    protected abstract void onLockClick();

    protected abstract void onRemoveClick();

    /**
     * Asks SDUtils about the bundled pic_0_th raw resource, then logs and returns the result.
     */
    private boolean checkBootReady() {
        boolean ready = SDUtils.checkRawFile(mRemoteAppContext, mLocalResContext, R.raw.pic_0_th);

        Log.d(TAG, "checkBootReady raw file " + ready);

        return ready;
    }

    /**
     * The list is replaced by the cached online wallpapers. When the user has set a photo, a
     * TYPE_DCIM entry for it goes to index 0 so it shows first.
     */
    private void createOnlineWallpaper(List<Wallpaper> infos) {
        mViewPagerList.clear();
        mViewPagerList.addAll(infos);

        boolean userSet = SPUtil.getInstance().isUserSetPhoto(mRemoteAppContext);
        Log.w(TAG, "createOnlineWallpaper userSetPhoto " + userSet);
        if (userSet) {
            Wallpaper userWall = new Wallpaper(Wallpaper.TYPE_DCIM);
            userWall.setSystemUILockWallpaperPath(mRemoteAppContext);

            // Inserting at 0 shifts the cached entries up by one. For example, three cached
            // wallpapers become positions 1 to 3.
            mViewPagerList.add(0, userWall);
        }
    }

    private void createNormalWallpaper() {
        mViewPagerList.clear();

        boolean userSet = SPUtil.getInstance().isUserSetPhoto(mRemoteAppContext);
        Log.w(TAG, "createNormalWallpaper userSetPhoto " + userSet);
        if (userSet) {
            Wallpaper userWall = new Wallpaper(Wallpaper.TYPE_DCIM);
            userWall.setSystemUILockWallpaperPath(mRemoteAppContext);

            mViewPagerList.add(userWall);
        }

        StringBuilder sb = new StringBuilder(ContentResolver.SCHEME_ANDROID_RESOURCE);
        sb.append("://").append(mLocalResContext.getPackageName()).append("/");

        mViewPagerList.add(new Wallpaper(Uri.parse(sb.toString() + R.raw.pic_0_th), null));
        mViewPagerList.add(new Wallpaper(Uri.parse(sb.toString() + R.raw.pic_0_oe), null));
        mViewPagerList.add(new Wallpaper(Uri.parse(sb.toString() + R.raw.pic_0_bdd), null));
        mViewPagerList.add(new Wallpaper(Uri.parse(sb.toString() + R.raw.pic_0_cat), null));
        mViewPagerList.add(new Wallpaper(Uri.parse(sb.toString() + R.raw.pic_0_gm), null));

        // When a saved lock photo path matches an entry, the list is rotated so that entry comes
        // first. For example, A,B,C,D,E with C matching becomes C,D,E,A,B. With no match the order
        // is unchanged.
        String path = SPUtil.getInstance().getLockPhotoPath(mRemoteAppContext);
        if (!TextUtils.isEmpty(path)) {
            List<Wallpaper> fits = new ArrayList<Wallpaper>();
            List<Wallpaper> nonfits = new ArrayList<Wallpaper>();
            Wallpaper find = null;
            for (Wallpaper info : mViewPagerList) {
                if (path.equals(info.getAvailablePath())) {
                    find = info;
                    continue;
                }
                // Until a match is found, entries go to nonfits (moved to the end). After it, they
                // go to fits (kept right behind the match). If two entries match, the later one
                // becomes first and the earlier one is left out of the rebuilt list.
                if (find == null) {
                    nonfits.add(info);
                }
                if (find != null) {
                    fits.add(info);
                }
            }

            if (find != null) {
                mViewPagerList.clear();
                mViewPagerList.add(find);
                mViewPagerList.addAll(fits);
                mViewPagerList.addAll(nonfits);
            }
            // Clearing is safe here because addAll already copied the entries into mViewPagerList.
            nonfits.clear();
            fits.clear();
        }

    }

    /**
     * Only the system UI lock wallpaper is kept, and swiping is turned off so the pager stays on
     * that single page.
     */
    private void createOnlyUserWallpaper() {
        mViewPagerList.clear();
        Log.w(TAG, "createOnlyUserWallpaper");

        Wallpaper userWall = new Wallpaper(Wallpaper.TYPE_DCIM);
        userWall.setSystemUILockWallpaperPath(mRemoteAppContext);
        mViewPagerList.add(userWall);

        mGalleryViewPager.setCanSwipe(false);
    }

    /**
     * Online loading needs all three: the stored switch on, the function and licence check
     * passing, and a secure system UI view.
     */
    protected boolean canLoadOnline(boolean systemOpen) {
        return systemOpen && mScreenOpenFunction && mISystemUiView.isSecure();
    }

    /**
     * Looks in Constants.PATH_DCIM_PIC under external storage and wraps the first entry listFiles
     * returns, in whatever order it lists them. Returns null when the directory is missing, empty,
     * cannot be listed, or listing throws.
     */
    protected Wallpaper getUserSetPhoto() {
        Wallpaper wallpaper = null;
        String userSetPhotoPath = Environment.getExternalStorageDirectory().toString() + Constants.PATH_DCIM_PIC;
        File dirFile = new File(userSetPhotoPath);
        Log.d(TAG, "getUserSetPhoto path----==" + userSetPhotoPath + ", exists " + dirFile.exists());
        if (dirFile.exists()) {
            try {
                File[] files = dirFile.listFiles();
                if (files != null && files.length > 0) {
                    wallpaper = new Wallpaper(files[0].getAbsolutePath(), null);
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return wallpaper;
    }

    /**
     * Reflection swaps ViewPager's private mScroller for a MyViewpagerScroll driven by
     * PriSlideInterpolator, which changes page-settle speed and easing. The lookup uses
     * ViewPager.class because getDeclaredField only sees fields declared in that exact class. Any
     * failure leaves the default scroller.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Field scrollerField;
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            PriSlideInterpolator interpolator = new PriSlideInterpolator();
            MyViewpagerScroll scroller = new MyViewpagerScroll(mGalleryViewPager.getContext(), interpolator);
            scrollerField.set(mGalleryViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * getDeclaredField on CycleGalleryViewPager.class finds only a field declared in that class
     * itself, not one inherited. On failure the stack trace is printed and the existing touch slop
     * stays.
     */
    private void setViewPagerSensitivity() {
        try {
            Field touchSlopField;
            touchSlopField = CycleGalleryViewPager.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            touchSlopField.setInt(mGalleryViewPager, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewpagerMinPageOffset() {
        mGalleryViewPager.setMinPageOffset(0.15f);
    }

    /**
     * A single main-looper handler carries the deferred init, the wake lock release and the toast
     * hide, so removeCallbacks on it cancels those runnables.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A parent's dispatchTouchEvent runs before its children see the event, so every ACTION_UP
     * reaching this view extends the wake period, whichever child handles the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.w("TEST_TOUCH", "dispatchTouchEvent " + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            delayOffScreen();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.w("TEST_TOUCH", "onTouchEvent " + event.getAction());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.w("TEST_TOUCH", "onInterceptTouchEvent " + event.getAction());
        return super.onInterceptTouchEvent(event);
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * Set by onScreenOn and onScreenOff. Touches while the screen is off do not wake it.
     */
    protected boolean IS_SCREEN_OFF = false;

    /**
     * Releases only if the lock is still held. The timed acquire also expires on its own after 30
     * seconds.
     */
    private final Runnable offRunnable = new Runnable() {

        @Override
        public void run() {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    };

    /**
     * Each call renews the 30000 ms acquire and reposts the release, so the screen stays on for 30
     * s after the latest touch. A touch at 0 s schedules release at 30 s. A touch at 10 s cancels
     * that and moves it to 40 s.
     */
    private void delayOffScreen() {
        if (!IS_SCREEN_OFF) {
            mWakeLock.acquire(30 * 1000);
            mMainHandler.removeCallbacks(offRunnable);
            mMainHandler.postDelayed(offRunnable, 30 * 1000);
        }
    }


    /**
     * From the keyguard, notifications and fingerprint are left alone. Otherwise they are
     * restored. Both paths hide the back arrow, settings dot and settings row, collapse the tool
     * row and show its toggle icon without animation, and ask the adapter to show the text at the
     * current page. Null checks let the keyguard and back-key callbacks call this before initView
     * has run.
     */
    protected void onClickLeftBack(boolean fromKeyguard) {
        if(!fromKeyguard) {
            mISystemUiView.setNotificationUpperVisible(true);
            mISystemUiView.showFingerPrint();
        }
        if (mViewBack != null) {
            mViewBack.setVisibility(View.GONE);
        }

        if (mSettingDotView != null) {
            mSettingDotView.setVisibility(View.GONE);
        }

        if (mSettingsLayout != null) {
            mSettingsLayout.setVisibility(View.GONE);
        }

        if (mToolBaxLayout != null) {
            toolsLayoutAnimation(mToolBaxLayout, false, false);
        }

        if (mToolBoxView != null) {
            animationAlpha(mToolBoxView, true, false);
        }

        if (mAdapter != null) {
            mAdapter.notifyTextInfoShow(true, mCurrentPosition, false);
        }
    }

    /**
     * The reverse of onClickLeftBack: hides the notification panel, cancels fingerprint, and shows
     * the back arrow and settings dot. It has no null checks, so initView must have run.
     */
    protected void showLeftBack() {
        mISystemUiView.setNotificationUpperVisible(false);
        mISystemUiView.cancleFingerPrint();
        mViewBack.setVisibility(View.VISIBLE);
        mSettingDotView.setVisibility(View.VISIBLE);

        mSettingsLayout.setVisibility(View.GONE);

        if (mAdapter != null) {
            mAdapter.notifyTextInfoShow(true, mCurrentPosition, false);
        }
    }

    /**
     * Unlike initBaseData, a non-empty cache is used as is, without prepending the user photo, and
     * the existing adapter is reused. mAdapter must already exist, so initBaseData must have
     * passed its guard. Position and current wallpaper return to the first entry.
     */
    protected void switchLockScreen(boolean systemOpen) {
        if (mOnlineManager != null) {
            mOnlineManager.setScreenOpenFunction(canLoadOnline(systemOpen));
        }

        if (systemOpen) {
            List<Wallpaper> fetchCache = null;
            if (mOnlineManager != null) {
                fetchCache = mOnlineManager.fetchCachedWallpaper();
            }
            if (fetchCache != null && !fetchCache.isEmpty()) {
                mViewPagerList.clear();
                mViewPagerList.addAll(fetchCache);
            } else {
                createNormalWallpaper();
            }
            mGalleryViewPager.setCanSwipe(true);
        } else {
            createOnlyUserWallpaper();
        }

        mAdapter.setData(mViewPagerList);
        mCurrentWallpaper = mViewPagerList.get(0);
        mCurrentPosition = 0;
    }

    /**
     * Removing the pending hide first gives each toast its full showTime. A 2000 ms toast at 0
     * followed by another 2000 ms toast at 1500 hides at 3500, not 2000.
     */
    protected void showToast(String tips, long showTime) {
        mMainHandler.removeCallbacks(toastRunnable);

        mToastView.setText(tips);
        mToastView.setVisibility(View.VISIBLE);

        mMainHandler.postDelayed(toastRunnable, showTime);
    }

    /**
     * The text comes from this view's own resources, which belong to the local context passed to
     * super.
     */
    protected void showToast(int id, long showTime) {
        mMainHandler.removeCallbacks(toastRunnable);

        mToastView.setText(getResources().getString(id));
        mToastView.setVisibility(View.VISIBLE);

        mMainHandler.postDelayed(toastRunnable, showTime);
    }

    private final Runnable toastRunnable = new Runnable() {

        @Override
        public void run() {
            mToastView.setVisibility(View.GONE);
        }
    };

    /**
     * Cancels the pending hide so it cannot run after a later showToast.
     */
    protected void closeToast() {
        mMainHandler.removeCallbacks(toastRunnable);
        mToastView.setVisibility(GONE);
    }

    /**
     * Without animation, visibility is set directly. Opening with animation fades in over 200 ms
     * after a 200 ms delay, and is skipped if the view is already visible. Closing with animation
     * just hides the view, with no fade.
     */
    protected void animationAlpha(View view, boolean open, boolean animation) {
        view.clearAnimation();
        if (!animation) {
            view.setVisibility(open ? View.VISIBLE : View.GONE);
            return;
        }
        if (open) {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }

            view.setVisibility(View.VISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alpha);
            animationSet.setStartOffset(200);
            animationSet.setDuration(200);
            view.startAnimation(animationSet);
        } else {
            if (view.getVisibility() == View.GONE) {
                return;
            }

            view.setVisibility(View.GONE);
        }
    }

    /**
     * Opening also shows the magazine tip only when the stored lock-screen switch is off. The
     * animated open fades in while sliding up from 40 dp below over 200 ms, and is skipped if the
     * view is already visible. The animated close is skipped if the view is already GONE.
     */
    protected void toolsLayoutAnimation(View view, boolean open, boolean animation) {
        view.clearAnimation();

        if (open) {
            boolean systemOpen = SPUtil.getInstance().getLockScreenOpen(mRemoteAppContext);
            mMagazineTipsView.setVisibility(systemOpen ? View.GONE : View.VISIBLE);
        }

        if (!animation) {
            view.setVisibility(open ? View.VISIBLE : View.GONE);
            return;
        }
        if (open) {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }

            view.setVisibility(View.VISIBLE);

            AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
            TranslateAnimation ta = new TranslateAnimation(0, 0, DisplayUtil.dip2px(mRemoteAppContext, 40), 0);

            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alpha);
            animationSet.addAnimation(ta);
            animationSet.setDuration(200);

            view.startAnimation(animationSet);
        } else {
            if (view.getVisibility() == View.GONE) {
                return;
            }

            view.setVisibility(View.GONE);

            AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, DisplayUtil.dip2px(mRemoteAppContext, 40));

            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alpha);
            animationSet.addAnimation(ta);
            animationSet.setDuration(200);

            view.startAnimation(animationSet);
        }
    }
}
