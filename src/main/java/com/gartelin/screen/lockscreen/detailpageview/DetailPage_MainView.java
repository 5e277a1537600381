/*
 * Drives the lock-screen wallpaper pager on top of BaseView, reacting to screen on/off, window
 * focus and page selection. It keeps mViewPagerList and the adapter in step when a user photo
 * arrives, is removed, or an expansion batch comes in, and it runs the settings popup and the
 * toolbox shortcuts. initOtherData registers a broadcast receiver and a torch callback, which
 * onDestory later unregisters. Each screen off moves the pager on unless the user just set a
 * photo, schedules a config refresh 8 s later that screen on cancels, and asks the online manager
 * whether to expand. The lock photo path saved in SPUtil decides which page the pager returns to.
 */
package com.gartelin.screen.lockscreen.detailpageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obvivex.securitycenter.bean.ClientInfo;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.gartelin.screen.R;
import com.gartelin.screen.lockscreen.LockScreenSettingsActivity;
import com.gartelin.screen.lockscreen.WallpaperDetailActivity;
import com.gartelin.screen.lockscreen.bean.Wallpaper;
import com.gartelin.screen.lockscreen.constant.Constants;
import com.gartelin.screen.lockscreen.function.LockScreenFunctionManager;
import com.gartelin.screen.lockscreen.sp.SPUtil;
import com.gartelin.screen.lockscreen.util.PROP;
import com.gartelin.screen.wallpaper.api.WallpaperApi;
import com.gartelin.screen.wallpaper.bean.WallpaperChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.FileUtil;

public final class DetailPage_MainView extends BaseView {

  private static final String TAG = "Detail_MainView";
  private static final String ACTION_PHOTO_UPDATED_NOTIFICATION = "photo_updated_notify_action";
  /**
   * Debounce window in milliseconds for title clicks; also the delay after which the stored click
   * time is reset.
   */
  private static final long FILTER_CLICK = 2000;
  private long mLastTitleClickTime;
  /**
   * Set when a title click opens the detail activity, so the next window-focus gain shows the back
   * control instead of collapsing it; cleared on screen off.
   */
  private boolean isGoDetail;
  /**
   * True right after a user photo is inserted, so the next screen off skips advancing the pager
   * and expansion results are buffered instead of inserted.
   */
  private boolean mUserSet;
  /**
   * Expansion wallpapers that arrived while the screen was on or the user had just set a photo;
   * setNextItem inserts them on the next screen off and clears the list.
   */
  private final List<Wallpaper> mExpendList = new ArrayList<>();
  private CameraManager mCameraManager;
  private String mCameraId;
  /**
   * Becomes true only once onTorchModeChanged reports the chosen camera, so setFlashlight does
   * nothing until that first callback.
   */
  private boolean mTorchAvailable;
  private boolean mFlashlightEnabled;
  /**
   * Created lazily by getDelayRequest so the same instance is posted in onScreenOff and removed in
   * onScreenOn.
   */
  private Runnable mDelayRequest;
  private CameraManager.TorchCallback mTorchCallback;

  public DetailPage_MainView(Context remoteAppContext, Context localResContext) {
    super(remoteAppContext, localResContext);
  }

  @Override
  protected void initOtherData() {
    initBroadcast();
    initFlashLight();
    PROP.writeLoadSettings(mLocalResContext);
    ClientInfo.initClientInfo();
  }

  /**
   * Picks a back-facing camera that reports a flash unit. The loop does not break, so the last
   * matching id wins. If there is none, mCameraId stays null, no callback id ever matches it, and
   * setFlashlight returns early.
   */
  private void initFlashLight() {
    try {
      mCameraManager = (CameraManager) mRemoteAppContext.getSystemService(Context.CAMERA_SERVICE);
      String[] ids = mCameraManager.getCameraIdList();
      for (String id : ids) {
        CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        Integer direction = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (flashAvailable != null && flashAvailable) {
          if (direction != null) {
            if (direction == CameraCharacteristics.LENS_FACING_BACK) {
              mCameraId = id;
            }
          }
        }
      }
      // The callback mirrors torch state for mCameraId only, so the toolbox icon can reflect
      // changes made outside this view.
      mCameraManager
          .registerTorchCallback(
              mTorchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String id, boolean enabled) {
                  super.onTorchModeChanged(id, enabled);
                  if (TextUtils.equals(id, mCameraId)) {
                    setCameraAvailable(true);
                    mFlashlightEnabled = enabled;
                  }
                }

                @Override
                public void onTorchModeUnavailable(String id) {
                  if (TextUtils.equals(id, mCameraId)) {
                    setCameraAvailable(false);
                  }
                }

                private void setCameraAvailable(boolean available) {
                  mTorchAvailable = available;
                }
              },
              null);
    } catch (Exception e) {
      Log.e(TAG, "initFlashLight Error!!!", e);
    }
  }

  private void initBroadcast() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(ACTION_PHOTO_UPDATED_NOTIFICATION);
    filter.addAction(Constants.ACTION_LOCK_SCREEN_SWITCH);
    // The same filter serves both the system unlock action and the two app-defined actions.
    filter.setPriority(1000);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // The switch comes from the app's settings screen, another app to the host's view.
      mRemoteAppContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    } else {
      mRemoteAppContext.registerReceiver(mReceiver, filter);
    }
  }

  /**
   * Handles two actions. A photo update builds a DCIM wallpaper from the system lock wallpaper
   * path and inserts it. A lock-screen switch is persisted and applied only when it differs from
   * the stored value, so repeated identical broadcasts do nothing.
   */
  private final BroadcastReceiver mReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          final String action = intent.getAction();
          Log.d(TAG, "onReceive " + action);
          if (ACTION_PHOTO_UPDATED_NOTIFICATION.equals(action)) {
            final Wallpaper currentWallpaper = new Wallpaper(Wallpaper.TYPE_DCIM);
            currentWallpaper.setSystemUILockWallpaperPath(mRemoteAppContext);
            Log.d(TAG, "onReceive ACTION_PHOTO_UPDATED_NOTIFICATION " + currentWallpaper);
            addUserPhotoWallpaper(currentWallpaper);
          }
          if (Constants.ACTION_LOCK_SCREEN_SWITCH.equals(action)) {
            boolean lockScreenOpen =
                intent.getBooleanExtra(Constants.LOCK_SCREEN_SWITCH, true);
            if (lockScreenOpen != SPUtil.getInstance().getLockScreenOpen(context)) {
              SPUtil.getInstance().setLockScreenOpen(context, lockScreenOpen);
              switchLockScreen(lockScreenOpen);
            }
          }
        }
      };

  /**
   * Replaces any existing DCIM page with the new photo at the current position. Example with
   * current 1: [D,A,B] drops D to [A,B] and inserts to give [A,new,B]. With [A,B,D] nothing before
   * the current page is removed, so the first item is rotated to the end: [B,A], then [B,new,A].
   * The new photo then becomes the saved lock path and the current wallpaper.
   */
  private void addUserPhotoWallpaper(Wallpaper currentWallpaper) {

    if (mViewPagerList == null) {
      return;
    }
    int removePosition = -1;
    int size = mViewPagerList.size();
    for (int i = 0; i < size; i++) {
      Wallpaper wallpaper = mViewPagerList.get(i);
      int resourcesId = wallpaper.getResourcesId();
      if (resourcesId == Wallpaper.TYPE_DCIM) {
        // Removes by object rather than index, then breaks, so only the first DCIM page is
        // replaced.
        mViewPagerList.remove(wallpaper);
        removePosition = i;
        break;
      }
    }

    // Runs when no DCIM page was found or it sat after the current page, so the list did not
    // shrink before mCurrentPosition.
    if (removePosition < 0 || removePosition > mCurrentPosition) {
      Wallpaper wallpaper = mViewPagerList.remove(0);
      mViewPagerList.add(wallpaper);
    }
    int currentSize = mViewPagerList.size();
    Log.w(
        TAG,
        "addUserPhotoWallpaper size "
            + currentSize
            + ", mCurrentPosition "
            + mCurrentPosition
            + ", removePosition "
            + removePosition);
    // Clamps the index so add(mCurrentPosition, ...) cannot go past the end of the list.
    if (mCurrentPosition > currentSize) {
      mCurrentPosition = currentSize;
      if (mAdapter != null) {
        mAdapter.onPageSelected(mCurrentPosition);
      }
    }
    mViewPagerList.add(mCurrentPosition, currentWallpaper);
    mAdapter.setData(mViewPagerList);
    SPUtil.getInstance()
        .setLockPhotoPath(mRemoteAppContext, currentWallpaper.getAvailablePath());
    mCurrentWallpaper = currentWallpaper;
    mUserSet = true;
    SPUtil.getInstance().userSetPhoto(mRemoteAppContext, true);
  }

  @Override
  public void onScreenOn() {
    super.onScreenOn();

    if (sFirstLoad) {
      sFirstLoad = false;
      firstLoadStart();
    }
    if (mAdapter != null) {
      mAdapter.notifyTextInfoShow(true, mCurrentPosition, true);
    }
    // Cancels the refresh posted by the last screen off, so it runs only if the screen stays off
    // for 8 s.
    mMainHandler.removeCallbacks(getDelayRequest());
  }

  @Override
  public void onScreenOff() {
    super.onScreenOff();
    // On the very first load, screen off only triggers the initial load and skips the rest of the
    // off handling.
    if (sFirstLoad) {
      sFirstLoad = false;
      firstLoadStart();
      return;
    }

    isGoDetail = false;
    if (mUserSet) {
      mUserSet = false;
    } else {
      // A photo the user just set stays on screen for one more off cycle; otherwise the pager
      // moves on.
      setNextItem();
    }
    onClickLeftBack(false);
    // Posted rather than run inline. The data is rebuilt only when the function/licence state has
    // actually flipped.
    mMainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            boolean screenOpenFunction = checkFunctionAndLicence();
            if (mScreenOpenFunction != screenOpenFunction) {
              mScreenOpenFunction = screenOpenFunction;
              initBaseData(false);
            }
          }
        });
    mMainHandler.postDelayed(getDelayRequest(), 8000);
    notifyScreenOffAndCheckExpend();
  }

  /**
   * Tells the online manager about screen off. It asks for expansion only when the channel has
   * initNum > 1, most > 0 and extra > 0, the list holds more than one page but fewer than most,
   * and every page has already been exposed. Example: most 10, 5 pages all seen gives true; one
   * unseen page gives false.
   */
  private void notifyScreenOffAndCheckExpend() {
    boolean isExpendList = false;
    if (!canLoadOnline(SPUtil.getInstance().getLockScreenOpen(mRemoteAppContext))) {
      return;
    }
    if (mOnlineManager != null && mViewPagerList != null) {
      WallpaperChannel channelInfo = mOnlineManager.getChannelInfo();
      if (channelInfo != null
          && channelInfo.data != null
          && channelInfo.data.initNum > 1
          && channelInfo.data.most > 0
          && channelInfo.data.extra > 0) {
        if (mViewPagerList.size() > 1
            && mViewPagerList.size() < channelInfo.data.most) { // can expend
          // not exposed
          int noShow = 0; // expand just when noshow count ==0
          for (Wallpaper wallpaper : mViewPagerList) {
            if (!wallpaper.getAssistData().isExposed()) {
              noShow++;
            }
          }

          if (noShow == 0) {
            isExpendList = true;
          }
          Log.d(TAG, "CheckExpend " + channelInfo.data);
          Log.d(TAG, "CheckExpend not show pager size " + noShow);
        }

        Log.d(TAG, "CheckExpend mViewPagerList size " + mViewPagerList.size());
      }
      mOnlineManager.onScreenOff(isExpendList);
    }
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Log.e(TAG, "onConfigurationChanged " + newConfig.orientation);
    // Only a return to portrait forces the adapter to rebind.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (mAdapter != null) {
        mAdapter.notifyDataSetChanged();
        Log.w(
            TAG,
            "setNextItem ORIENTATION_LANDSCAPE notifyDataSetChanged "
                + mRemoteAppContext.getResources().getConfiguration().orientation);
      }
    }
  }

  /**
   * Chooses the page shown after screen off, in this order: pending expansion pages are inserted
   * at the current position, else a page matching the saved lock path is jumped to, else the pager
   * advances by one. Lists of 0 or 1 pages are left alone.
   */
  private void setNextItem() {

    if (mViewPagerList == null || mViewPagerList.size() <= 1) {
      return;
    }

    if (!mExpendList.isEmpty()) {
      expendViewPager(mExpendList);
      mExpendList.clear();
      return;
    }

    // check if need resume to old picture
    String path = SPUtil.getInstance().getLockPhotoPath(mRemoteAppContext);
    if (!TextUtils.isEmpty(path)) {
      for (int i = 0; i < mViewPagerList.size(); i++) {
        if (path.equals(mViewPagerList.get(i).getAvailablePath())) {
          if (mGalleryViewPager != null) {
            mGalleryViewPager.setCurrentItemFakeDrag(i);
          }
          return;
        }
      }
    }

    if (mGalleryViewPager != null) {
      mGalleryViewPager.setNextItem(false);
    }
  }

  /**
   * Inserts the batch at the current position in both the backing list and the adapter, so they
   * keep the same order; the position is clamped to the list size first.
   */
  private void expendViewPager(List<Wallpaper> expendList) {
    if (mViewPagerList != null && mAdapter != null && expendList != null) {
      if (mCurrentPosition > mViewPagerList.size()) {
        mCurrentPosition = mViewPagerList.size();
      }
      mViewPagerList.addAll(mCurrentPosition, expendList);
      mAdapter.addData(mCurrentPosition, expendList);
    }
  }

  @Override
  public void onDestory() {
    super.onDestory();
    // Set by initOtherData, which registered both.
    if (mCameraManager != null) {
      mRemoteAppContext.unregisterReceiver(mReceiver);
      mCameraManager.unregisterTorchCallback(mTorchCallback);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Focus changes during the first load are ignored.
    if (sFirstLoad) {
      return;
    }
    Log.d(TAG, "onWindowFocusChanged isGoDetail " + isGoDetail + ", hasWindowFocus " + hasWindowFocus);
    if (hasWindowFocus) {
      // Coming back from the detail activity keeps the back control shown; any other focus gain
      // collapses it.
      if (isGoDetail) {
        isGoDetail = false;
        showLeftBack();
      } else {
        onClickLeftBack(true);
      }
    }
    if (mGalleryViewPager != null) {
      mGalleryViewPager.postFakeDrag();
    }
  }

  @Override
  public void onPageSelected(int position) {

    if (mViewPagerList != null && mViewPagerList.size() > 0) {
      mCurrentWallpaper = mViewPagerList.get(position);
      // Marking pages exposed here is what lets notifyScreenOffAndCheckExpend count unseen pages.
      mCurrentWallpaper.getAssistData().setExposed(true);
      // For the type checked here, a visibility report with the position is sent each time the
      // page is selected.
      if (mCurrentWallpaper.getResourcesId() == Wallpaper.TYPE_TABOOLA) {
        WallpaperApi.reportVisible(mCurrentWallpaper.getVisibleUrl(), position, "onPageSelected");
      }
      Log.w(TAG, "onPageSelected position " + position + ", " + mCurrentWallpaper);
    } else {
      Log.w(TAG, "onPageSelected " + position);
    }
    mCurrentPosition = position;
    if (mAdapter != null) {
      mAdapter.onPageSelected(mCurrentPosition);
    }

    if (IS_SCREEN_OFF) {
    } else {
      showLeftBack();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onTitleClick(final Wallpaper wallpaper) {
    showLeftBack();
    // 避免快速点击
    if (System.currentTimeMillis() - mLastTitleClickTime > FILTER_CLICK) {
      mLastTitleClickTime = System.currentTimeMillis();
      WallpaperDetailActivity.start(mLocalResContext, wallpaper.getJumpUrl());
      isGoDetail = true;
      mMainHandler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              mLastTitleClickTime = 0;
            }
          },
          FILTER_CLICK);
    }
  }

  @Override
  public void onImageClick(Wallpaper wallpaper, int position) {
    // A tap while the settings or toolbox panel is open only closes the panels; otherwise it shows
    // the back control. The toolbox button fades back in either way.
    if (mSettingsLayout.getVisibility() == View.VISIBLE
        || mToolBaxLayout.getVisibility() == View.VISIBLE) {
      // show settings then hide, not past to window click
      hideSettingLayout();
      toolsLayoutAnimation(mToolBaxLayout, false, true);
    } else {
      showLeftBack();
    }

    animationAlpha(mToolBoxView, true, true);
  }

  @Override
  protected void onCalculatorClick(View view) {
    animationAlpha(mToolBoxView, true, true);
    toolsLayoutAnimation(mToolBaxLayout, false, true);

    Intent calculator = getCalculatorIntent();
    if (calculator != null) {
      // When the installed version code reaches the threshold, the activity is started directly
      // from the host context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an Activity;
      // otherwise the system UI interface starts it.
      if (checkShowScreen("com.android.pri.calculator", 130230511)) {
        calculator.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mRemoteAppContext.startActivity(calculator);
      } else {
        mISystemUiView.startActivityBySystemUI(calculator);
      }
    } else {
      Log.e(TAG, "onCalculatorClick intent not found!");
    }
  }

  /**
   * Returns false when the package is missing, since getAppVersionCode then yields 0.
   */
  private boolean checkShowScreen(String packageName, int minVersion) {
    int versionCode = getAppVersionCode(packageName);
    if (versionCode != 0 && versionCode >= minVersion) {
      return true;
    }
    return false;
  }

  /**
   * Yields 0 for a null name or an uninstalled package, because NameNotFoundException is
   * swallowed.
   */
  private int getAppVersionCode(String packageName) {
    int versionCode = 0;
    if (packageName == null) return 0;
    try {
      PackageInfo packageInfo = mRemoteAppContext.getPackageManager().getPackageInfo(
          packageName,
          PackageManager.GET_META_DATA);
      if (packageInfo != null) {
        versionCode = packageInfo.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) { }
    return versionCode;
  }

  @Override
  protected void onStopWatchClick(View view) {
    animationAlpha(mToolBoxView, true, true);
    toolsLayoutAnimation(mToolBaxLayout, false, true);

    // Null when neither clock package has a launch intent, in which case only an error is logged.
    Intent stopWatch = getStopWatchIntent();
    if (stopWatch != null) {
      // Starts on this stored value.
      stopWatch.putExtra("deskclock.select.tab", 2);
      if (checkShowScreen("com.android.deskclock", 130230511)) {
        stopWatch.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mRemoteAppContext.startActivity(stopWatch);
      } else {
        mISystemUiView.startActivityBySystemUI(stopWatch);
      }
    } else {
      Log.e(TAG, "onStopWatchClick intent not found!");
    }
  }

  @Override
  protected void onSoundClick(View view) {
    animationAlpha(mToolBoxView, true, true);
    toolsLayoutAnimation(mToolBaxLayout, false, true);

    final String SOUND_RECORDER_PACKAGE = "com.android.soundrecorder";
    Intent soundRecorder =
        mRemoteAppContext.getPackageManager().getLaunchIntentForPackage(SOUND_RECORDER_PACKAGE);
    if (soundRecorder != null) {
      if (checkShowScreen(SOUND_RECORDER_PACKAGE, 130230511)) {
        soundRecorder.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mRemoteAppContext.startActivity(soundRecorder);
      } else {
        mISystemUiView.startActivityBySystemUI(soundRecorder);
      }
    } else {
      Log.e(TAG, "onSoundClick intent not found!");
    }
  }

  @Override
  protected void onCameraClick(View view) {
    animationAlpha(mToolBoxView, true, true);
    toolsLayoutAnimation(mToolBaxLayout, false, true);

    mISystemUiView.launchCamera();
  }

  @Override
  protected void onFlashlightClick(View view) {
    // Toggles from the last known torch state, which the torch callback keeps current.
    setFlashlight(!mFlashlightEnabled, view);
  }

  @Override
  protected void onMagazineClick(View view) {
    animationAlpha(mToolBoxView, true, true);
    toolsLayoutAnimation(mToolBaxLayout,  false, true);
  }

  @Override
  protected void onToolBoxClick(View view) {
    Log.w(TAG, "onToolBoxClick");
    showLeftBack();

    animationAlpha(mToolBoxView, false, true);
    toolsLayoutAnimation(mToolBaxLayout,true, true);
    if (mToolFlashView != null) {
      setFlashView(mToolFlashView);
    }
  }

  @Override
  protected void onSettingsClick() {
    showLeftBack();
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.setClassName(mLocalResContext.getPackageName(),
        "com.gartelin.screen.lockscreen.LockScreenSettingsActivity");
    // Passes whether the screen-open function is enabled, so the settings activity can read it
    // from the intent.
    intent.putExtra(LockScreenSettingsActivity.EXTRA_FUNCTION,
        LockScreenFunctionManager.getInstance().checkFunction(mRemoteAppContext,
                LockScreenFunctionManager.FUNCTION_KEY_SCREEN_OPEN));
    mISystemUiView.startActivityBySystemUI(intent);
  }

  @Override
  protected void onRemoveClick() {
    showLeftBack();
    removeUserPhoto();
  }

  /**
   * Drops the first DCIM page and clears the saved lock path only if it pointed at that photo. If
   * the current index falls off the end it moves back one; for example size 3 with current 2
   * becomes size 2 with current 1.
   */
  private void removeUserPhoto() {
    if (mViewPagerList == null) {
      return;
    }

    int size = mViewPagerList.size();
    int removePosition = -1;
    for (int i = 0; i < size; i++) {
      Wallpaper wallpaper = mViewPagerList.get(i);
      int resourcesId = wallpaper.getResourcesId();
      if (resourcesId == Wallpaper.TYPE_DCIM) {
        mViewPagerList.remove(wallpaper);
        removePosition = i;
        String path = SPUtil.getInstance().getLockPhotoPath(mRemoteAppContext);
        if (!TextUtils.isEmpty(path)) {
          if (path.equals(wallpaper.getAvailablePath())) {
            SPUtil.getInstance().setLockPhotoPath(mRemoteAppContext, "");
          }
        }
        break;
      }
    }

    Log.w(TAG, "removeUserPhoto " + removePosition + ", current " + mCurrentPosition);
    if (removePosition >= 0) {
      mAdapter.setData(mViewPagerList);
      if (mCurrentPosition >= mViewPagerList.size()) {
        mCurrentPosition--;
      }
      mCurrentWallpaper = mViewPagerList.get(mCurrentPosition);
      SPUtil.getInstance().userSetPhoto(mRemoteAppContext, false);
    }
  }

  @Override
  protected void onLockClick() {
    showLeftBack();

    // Toggles the lock: if the current page is already the saved one the path is cleared,
    // otherwise the current page's path is saved. setNextItem reads this path on screen off.
    String path = SPUtil.getInstance().getLockPhotoPath(mRemoteAppContext);
    String currentPath = mCurrentWallpaper.getAvailablePath();
    if (!TextUtils.isEmpty(path) && path.equals(currentPath)) {
      SPUtil.getInstance().setLockPhotoPath(mRemoteAppContext, "");
      showToast(R.string.magazine_unlock_pic_tips, 3000);
    } else {
      SPUtil.getInstance().setLockPhotoPath(mRemoteAppContext, currentPath);
      showToast(R.string.magazine_lock_pic_tips, 3000);
    }
  }

  @Override
  protected void onSettingDotClick() {
    if (mSettingsLayout.getVisibility() == View.VISIBLE) {
      hideSettingLayout();
    } else {
      showLeftBack();
      showSettingLayout();
    }
  }

  /**
   * Synchronized so that concurrent toggles cannot interleave between the state check and
   * setTorchMode. The field and icon change only after setTorchMode succeeds, and a request equal
   * to the current state does nothing.
   */
  public void setFlashlight(boolean enabled, View v) {
    synchronized (this) {
      if (mCameraId == null || !mTorchAvailable) return;
      if (mFlashlightEnabled != enabled) {
        try {
          mCameraManager.setTorchMode(mCameraId, enabled);
          mFlashlightEnabled = enabled;
          setFlashView((ImageView) v);
        } catch (CameraAccessException e) {
          Log.e(TAG, "setFlashlight Error!!!", e);
        }
      }
    }
  }

  private void setFlashView(ImageView lamp) {
    if (mFlashlightEnabled) {
      lamp.setImageResource(R.mipmap.icon_flashlight);
    } else {
      lamp.setImageResource(R.mipmap.icon_flashlight_off);
    }
  }

  private void hideSettingLayout() {
    upDismissAnimation(mSettingsLayout, -10);
  }

  /**
   * The lock entry is shown only while the lock screen is open, and its label says unlock when the
   * current page matches the saved path. The remove entry additionally needs the current page to
   * be a user DCIM photo.
   */
  private void showSettingLayout() {

    boolean open = SPUtil.getInstance().getLockScreenOpen(mRemoteAppContext);
    mLockView.setVisibility(open ? View.VISIBLE : View.GONE);
    if (open) {
      String path = SPUtil.getInstance().getLockPhotoPath(mRemoteAppContext);
      if (TextUtils.isEmpty(path) || !path.equals(mCurrentWallpaper.getAvailablePath())) {
        mLockView.setText(R.string.magazine_page_lock);
      } else {
        mLockView.setText(R.string.magazine_page_unlock);
      }
    }
    mSettingsView.setText(R.string.magazine_setting);
    boolean user = false;
    if (mCurrentWallpaper != null
        && mCurrentWallpaper.getResourcesId() == Wallpaper.TYPE_DCIM) {
      user = true;
    }
    mRemoveView.setVisibility(open && user ? View.VISIBLE : View.GONE);
    mRemoveView.setText(R.string.magazine_page_remove);

    downShowAnimation(mSettingsLayout, -10);
  }

  /**
   * Visibility is set before the animation, so the view is logically shown at once; the 100 ms
   * fade and slide from y dp is only visual. Calling it on an already visible view just clears its
   * animation.
   */
  private void downShowAnimation(View view, float y) {
    view.clearAnimation();
    if (view.getVisibility() == View.VISIBLE) {
      return;
    }

    view.setVisibility(View.VISIBLE);
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    TranslateAnimation translateAnimation =
        new TranslateAnimation(
            0.0F,
            0.0F,
            DisplayUtil.dip2px(mRemoteAppContext, y),
            0.0F);
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(alphaAnimation);
    set.addAnimation(translateAnimation);
    set.setDuration(100);
    view.startAnimation(set);
  }

  /**
   * Mirror of downShowAnimation: the view is GONE immediately and the fade and slide towards y dp
   * only play over it; a view already GONE is left alone.
   */
  private void upDismissAnimation(View settingsLayout, float y) {
    settingsLayout.clearAnimation();
    if (settingsLayout.getVisibility() == View.GONE) {
      return;
    }

    settingsLayout.setVisibility(View.GONE);
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    TranslateAnimation translateAnimation =
        new TranslateAnimation(
            0.0F,
            0.0F,
            0.0F,
            DisplayUtil.dip2px(mRemoteAppContext, y));
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(alphaAnimation);
    set.addAnimation(translateAnimation);
    set.setDuration(100);
    settingsLayout.startAnimation(set);
  }

  private Runnable getDelayRequest() {
    if (mDelayRequest == null) {
      mDelayRequest =
          new Runnable() {
            @Override
            public void run() {
              Log.w(TAG, "delayRequest ...");
              LockScreenFunctionManager.getInstance().refreshFunctionConfig(mRemoteAppContext);
            }
          };
    }
    return mDelayRequest;
  }

  /**
   * Updates are ignored during the first load or while the function or lock screen is off;
   * otherwise the pager data is rebuilt from scratch.
   */
  @Override
  public void onFetchWallpaperCallback(List<Wallpaper> wallpaperList) {
    if (sFirstLoad) {
      return;
    }
    if (!mScreenOpenFunction || !SPUtil.getInstance().getLockScreenOpen(mRemoteAppContext)) {
      return;
    }
    initBaseData(false);
  }

  @Override
  public void onExpendWallpaperCallback(List<Wallpaper> wallpaperList) {
    if (sFirstLoad) {
      return;
    }

    if (!mScreenOpenFunction || !SPUtil.getInstance().getLockScreenOpen(mRemoteAppContext)) {
      return;
    }

    // While the screen is off and no user photo is pending, the batch is inserted at once;
    // otherwise it waits in mExpendList so visible pages do not shift.
    if (IS_SCREEN_OFF
        && !mUserSet) {
      expendViewPager(wallpaperList);
    } else {
      // save to mExpendList
      mExpendList.addAll(wallpaperList);
    }
  }

  /**
   * Tries the first clock package, then a second one; returns null if neither has a launch intent.
   */
  private Intent getStopWatchIntent() {
    final String STOP_WATCH_PACKAGE = "com.android.deskclock";
    final String STOP_WATCH_PACKAGE_2 = "com.google.android.deskclock";
    Intent stopwatch;
    stopwatch =
        mRemoteAppContext.getPackageManager().getLaunchIntentForPackage(STOP_WATCH_PACKAGE);
    if (stopwatch == null) {
      stopwatch =
          mRemoteAppContext.getPackageManager().getLaunchIntentForPackage(STOP_WATCH_PACKAGE_2);
    }
    return stopwatch;
  }

  private Intent getCalculatorIntent() {
    final String CALCULATOR_PACKAGE = "com.android.pri.calculator";
    final String CALCULATOR_PACKAGE_2 = "com.google.android.calculator";
    Intent calculator;
    calculator =
        mRemoteAppContext.getPackageManager().getLaunchIntentForPackage(CALCULATOR_PACKAGE);
    if (calculator == null) {
      calculator =
          mRemoteAppContext.getPackageManager().getLaunchIntentForPackage(CALCULATOR_PACKAGE_2);
    }
    return calculator;
  }

  @Override
  protected void onTestDogClick() {
    //  test code : 复制壁纸
    try {
      // Copies the current wallpaper's local file to "outpic" in the external cache directory and
      // logs the result; any failure is only logged.
      File cacheDir = mRemoteAppContext.getExternalCacheDir();
      File outPic = new File(cacheDir, "outpic");
      boolean copy = FileUtil.copy(mCurrentWallpaper.getLocalPath(), outPic.getAbsolutePath());

      Log.e(
          TAG,
          "onTestDogClick copy "
              + copy
              + ", outPic "
              + outPic.getAbsolutePath());
    } catch (Exception e) {
      Log.e(TAG, "onTestDogClick ", e);
    }
  }
}
