/*
 * Runs a junk-file scan on a background executor, shows a running total while it runs, then groups
 * the results into five categories in an expandable list and deletes the user's selection when the
 * clear button is tapped. The scan and clean work reports back through the activity's presenter
 * methods (onIncreaseSize, onScanOver, onDeleteFile, onCleanOver), which reach the views through
 * MyHandler or view posts. When the interstitial ad feature is on, showing results waits for both
 * the scan's end and either a 5500 ms timeout or the ad's load result. Leaving for the finish
 * screen after a clean needs two flags: the clean has ended, and a 4000 ms minimum display time
 * has passed.
 */
package com.pr.scuritycenter.rubbish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.obvivex.securitycenter.activity.ScanNoDataActivity;
import com.obvivex.securitycenter.activity.TrashClearOverActivity;
import com.obvivex.securitycenter.adapter.GabageDetalAdapter;
import com.obvivex.securitycenter.adapter.ScanListAdapter;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;
import com.obvivex.securitycenter.bean.SubItem;
import com.obvivex.securitycenter.clean.controler.CleanPresent;
import com.obvivex.securitycenter.clean.controler.GarbageScanControler;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.thread.SingleThreadScannExecutor;
import com.obvivex.securitycenter.thread.ThreadTaskUtil;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.QueryFileUtil;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.ToastUtils;
import com.obvivex.securitycenter.utils.TrashClearUtils;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.obvivex.securitycenter.view.NoxBallView;
import com.obvivex.securitycenter.view.NoxTwistOvals;
import com.obvivex.securitycenter.view.ScrollListView;
import com.obvivex.securitycenter.view.animation.RiseNumberTextView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.gartelin.screen.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter passed to GarbageScanControler and as the static QueryFileUtil scan
 * listener, so its callbacks may arrive off the main thread.
 */
public class CleanRubbish extends FragmentActivity implements
		View.OnClickListener, CleanPresent, QueryFileUtil.ScanFileListener {

	public static final String SCAN_TYPE = "type";
	private NoxTwistOvals m360animation;
	private NoxBallView _NoxBallView;
	private TextView mScanPathView;
	private RiseNumberTextView mTotalSizeVeiw;
	TextView mSizeUnitView;
	private TextView mClearBtn;
	private static final String TAG = "_CleanRubbish";
	/**
	 * Category headers shown in the result list; cleared by every initData call but filled only on
	 * the result pass.
	 */
	private List<MultiItemEntity> resultList = new ArrayList<>();
	private FloatingGroupExpandableListView lv_scan_result;
	private GabageDetalAdapter gabageDetalAdapter;

	private GarbageScanControler mGarbageScanControler;
	private RelativeLayout mBottomRlView;
	private Context mContext;
	/**
	 * Message codes handled by MyHandler; MSG_TIMEOUT is the ad wait queued in onCreate.
	 */
	private static final int MSG_UPDATE_SCAN_PATH = 1;
	private static final int MSG_SCANING = 2;
	private static final int MSG_TRASH_DELETE = 3;
	private static final int MSG_TRASH_DELETE_OVER = 4;
	private static final int MSG_TIMEOUT = 5;
	public List<String> mScanPathList;
	private int mScanPathSize;
	/**
	 * Starts empty, so initData during the scan builds nothing; onScanOver replaces it with the
	 * controller's totalGabage before the result pass.
	 */
	private List<OnelevelGarbageInfo> mListData = new ArrayList<OnelevelGarbageInfo>();
	private String from = null;

	/**
	 * MyHandler keeps only a weak reference, so queued delayed messages do not keep a finished
	 * activity alive.
	 */
	private Handler mHandler = new MyHandler(this);
	private InterstitialAd mInterstitialAd;
	/**
	 * Turned off once the ad is shown or the clean starts, so the interstitial appears at most
	 * once and never during cleaning.
	 */
	private boolean canShowAd = true;
	/**
	 * Decided once in onCreate; when true, onScanOver holds the results back while MSG_TIMEOUT is
	 * still queued.
	 */
	private boolean showAd = false;

	private static class MyHandler extends Handler {

		private final WeakReference<CleanRubbish> mActivities;

		private MyHandler(CleanRubbish activity) {
			mActivities = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity has been collected are dropped.
			if (mActivities == null) {
				return;
			}
			CleanRubbish activity = mActivities.get();
			if (null != activity)
				switch (msg.what) {
					case MSG_UPDATE_SCAN_PATH:
						// Wraps back to the first path once the index passes the cached list size,
						// e.g. with 3 paths an arg1 of 3 shows path 0.
						int pathIndex = msg.arg1 >= activity.mScanPathSize ? 0
								: msg.arg1;
						activity.mScanPathView.setText(activity.getString(
								R.string.clear_sdk_scann_item, activity.mScanPathList
										.get(pathIndex)));
						Message localMessage = Message.obtain();
						msg.what = MSG_UPDATE_SCAN_PATH;
						localMessage.arg1 = pathIndex + 1;
						sendMessageDelayed(localMessage, 300);
						break;
					// obj is the running total boxed as a Long by onIncreaseSize.
					case MSG_SCANING:
						activity.mTotalSizeVeiw.setText(TrashClearUtils
								.getHumanReadableSize((Long) msg.obj));
						activity.mSizeUnitView.setText(TrashClearUtils
								.getHumanReadableSizeUnit((Long) msg.obj));
						break;
					// Only the unit changes here; the number itself is animated toward
					// originalSelectSize in onClick.
					case MSG_TRASH_DELETE:
						activity.mSizeUnitView.setText(TrashClearUtils
								.getHumanReadableSizeUnit(activity.mSelectSize));
						break;
					// Shows zero, then tries to leave; go2CleanOver proceeds only if the 4000 ms
					// timer has also fired.
					case MSG_TRASH_DELETE_OVER:
						activity. mTotalSizeVeiw.setText(TrashClearUtils
								.getHumanReadableSize(0));
						activity.mSizeUnitView.setText(TrashClearUtils
								.getHumanReadableSizeUnit(0));
						activity.go2CleanOver();
						break;
					// The message is no longer pending while handled, so a scan that has already
					// ended passes onScanOver's gate; if the scan is still running, onScanOver
					// finds no pending timeout when it ends and continues on its own.
					case MSG_TIMEOUT:
						if (JLog.isDebug) {
							JLog.d("FunctionManager", TAG + "handleMessage "
									+ "activity.isScanOver=" + activity.isScanOver);
						}
						if (activity.isScanOver) {
							activity.onScanOver();
						}
						break;
				}

		}

	}

	/**
	 * Running total: grows by onIncreaseSize during the scan, shrinks by onDeleteFile during the
	 * clean, and is reset by changeNeedCleanGarbageSize.
	 */
	private long mSelectSize = 0;
	/**
	 * Snapshot of the total before cleaning; deletions do not reduce it, so it serves as the
	 * animation target and the size sent to the finish screen.
	 */
	private long originalSelectSize = 0;
	/**
	 * Once set, onIncreaseSize ignores late size reports, so the total stays fixed for the result
	 * screen.
	 */
	private boolean isScanOver = false;
	/**
	 * cleanOver and cleanTimeOut must both be true before go2CleanOver opens the finish screen.
	 */
	private boolean cleanOver = false;
	private boolean cleanTimeOut = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//透明statusbar
		WindowMangerUtils.initStateBar(getWindow(), getColor(R.color.bg_color));
		if (WindowMangerUtils.isNightMode(this)) {
			WindowMangerUtils.changeStatusWhite(getWindow());
		}
		setContentView(R.layout.clear_trash_clear);

		mContext = getApplicationContext();
		// 初始化View
		findViewById();

		mClearBtn.setOnClickListener(this);
		// from starts null, so the extra is read once; "cache" and "storage" sources log their
		// notification click events.
		if (getIntent() != null && TextUtils.isEmpty(from)) {
			from = getIntent().getStringExtra("from");
			if ("cache".equalsIgnoreCase(from)) {
				EventUtils.clickCacheCautionNotice(this);
			}
			if ("storage".equalsIgnoreCase(from)) {
				EventUtils.clickStorageLowNotice(this);
			}
		}

		ScrollListView localScrollListView = findViewById(R.id.scan_list);
		ScanListAdapter scanListAdapter = new ScanListAdapter(mContext);
		localScrollListView.setAdapter(scanListAdapter);

		// The load (false means load, not show) and the 5500 ms timeout start together, giving the
		// ad up to that long to load before the results appear.
		showAd = FunctionManager.isCanScanOverAd(CleanRubbish.this.getApplication());
		if (showAd) {
			loadAdmobAD(false);
			Message msg = Message.obtain();
			msg.what = MSG_TIMEOUT;
			mHandler.sendMessageDelayed(msg, 5500);
		}

		// The path count is cached once here; the handler's index wrap depends on it.
		if (mScanPathList != null) {
			mScanPathSize = mScanPathList.size();
		}

		// The activity is both context and presenter; the static listener set here is cleared
		// again in onDestroy.
		mGarbageScanControler = new GarbageScanControler(this, this);
		QueryFileUtil.scanFileListener = this;
		initData(false);

		// Task 0 runs on the single scan thread; the clean in onClick queues on the same executor.
		SingleThreadScannExecutor.getInstance().execute(new Thread(()-> mGarbageScanControler.doingTask(0)));
	}

	private void findViewById() {
		m360animation = findViewById(R.id.m360animation);
		_NoxBallView = findViewById(R.id._NoxBallView);
		lv_scan_result = findViewById(R.id.lv_scan_result);
		mScanPathView = findViewById(R.id.scan_path);
		mTotalSizeVeiw = findViewById(R.id.scan_result_total_size);
		mSizeUnitView = findViewById(R.id.size_unit);
		mBottomRlView = findViewById(R.id.bottom_id);
		ImageView back = findViewById(R.id.back_im);
		back.setOnClickListener(this);
		mClearBtn = findViewById(R.id.btn_clear);
	}

	//初始化缓存列表数据（手机，应用，卸载残余，内存）
	private void initData(boolean isResult) {

		// Only the scanning pass starts the ball view's scanning state.
		if (!isResult) _NoxBallView.setScanning(true);

		// Cleared on the calling thread; the categories are rebuilt on a background task and
		// handed to the adapter on the main thread.
		resultList.clear();
		ThreadTaskUtil.executeNormalTask(() -> {
			SubItem system = new SubItem(getString(R.string.rubbish_system));
			system.isCheckAll = true;
			SubItem cache = new SubItem(getString(R.string.rubbish_app_cache));
			cache.isCheckAll = true;
			SubItem uninstall = new SubItem(getString(R.string.rubbish_uninstall));
			uninstall.isCheckAll = true;
			SubItem memory = new SubItem(getString(R.string.clean_garbage_memory));
			memory.isCheckAll = true;
			SubItem apk = new SubItem(getString(R.string.rubbish_apk));
			apk.isCheckAll = true;
			// Entries whose every item is checked become the adapter's initial selection.
			final List<OnelevelGarbageInfo> selectCleanDatas = new ArrayList<>();
			// 一级标题
			if (mListData.size() > 0) {
				for (int i = 0; i < mListData.size(); i++) {
					final OnelevelGarbageInfo info = mListData.get(i);
					if (info.isAllchecked()) {
						selectCleanDatas.add(info);
					}
					// The enum ordinal picks the category (4 APKs, 0 app cache, 7 uninstall
					// leftovers, 8 system, 3 memory); other types are left out of every category.
					// A category's isCheckAll turns false on any partly checked child, e.g. cache
					// entries of 10 and 20 with one unchecked give totalSize 30 and isCheckAll
					// false. Only the APK category counts checkSize.
					switch (info.getGarbagetype().ordinal()) {
						case 4://安装包
							apk.addSubItem(info);
							if (!info.isAllchecked())
								apk.isCheckAll = false;
							else {
								apk.checkSize++;
							}
							apk.type = 4;
							apk.totalSize += info.getTotalSize();
							break;
						case 0://应用缓存
							cache.addSubItem(info);
							if (!info.isAllchecked())
								cache.isCheckAll = false;
							cache.type = 0;
							cache.totalSize += info.getTotalSize();
							break;
						case 7://卸载残余
							uninstall.addSubItem(info);
							if (!info.isAllchecked())
								uninstall.isCheckAll = false;
							uninstall.type = 7;
							uninstall.totalSize += info.getTotalSize();
							break;
						case 8://系统垃圾
							system.addSubItem(info);
							if (!info.isAllchecked())
								system.isCheckAll = false;
							system.type = 8;
							system.totalSize += info.getTotalSize();
							break;
						case 3://内存
							memory.addSubItem(info);
							if (!info.isAllchecked())
								memory.isCheckAll = false;
							memory.type = 3;
							memory.totalSize += info.getTotalSize();
							break;
						default:
							break;
					}
				}
				// Categories are added only on the result pass and only if getSubItems() is
				// non-null, in the order system, cache, uninstall, memory, APK.
				if (system.getSubItems() != null && isResult)
					resultList.add(system);
				if (cache.getSubItems() != null && isResult)
					resultList.add(cache);
				if (uninstall.getSubItems() != null && isResult)
					resultList.add(uninstall);
				if (memory.getSubItems() != null && isResult)
					resultList.add(memory);
				if (apk.getSubItems() != null && isResult)
					resultList.add(apk);

				if (JLog.isDebug) {
					JLog.i(TAG, "processIntent-this.resultList.size :" + resultList.size());
				}

				if (mHandler == null) {
					return;
				}
				// Adapters must be set on the main thread; the Wrapper adapter lets group headers
				// float over the list.
				mHandler.post(() -> {
					gabageDetalAdapter = new GabageDetalAdapter(CleanRubbish.this, resultList, selectCleanDatas, mSelectSize);
					WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(gabageDetalAdapter);

					lv_scan_result.setAdapter(wrapperAdapter);
				});
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_clear:
				// Disabling the button and turning off ads first stops a second clean and keeps
				// the interstitial from covering the clean.
				canShowAd = false;
				mClearBtn.setEnabled(false);
				mClearBtn.setText(R.string.cleaning);
				mScanPathView.setText(R.string.cleaning);
				cleanOver = false;
				SingleThreadScannExecutor.getInstance().execute(new Thread(() -> {
					// No adapter means initData never posted results, so there is nothing to
					// select and the activity closes.
					if (gabageDetalAdapter == null) {
						finish();
						return;
					}
					// The selection must be handed over before cleanSelectGabage runs below on
					// this same thread.
					mGarbageScanControler.setSelectedGarbageList(gabageDetalAdapter.getSelectData());
					runOnUiThread(() -> {
						startCleanAnimal();

						// Sets a minimum display time; go2CleanOver leaves only when onCleanOver
						// has also run, whichever of the two comes second.
						mHandler.postDelayed(() -> {
							cleanTimeOut = true;
							go2CleanOver();

						}, 4000);

						mTotalSizeVeiw.setOnEnd(new RiseNumberTextView.EndListener() {

							@Override
							public void onEndFinish() {

							}

							@Override
							public void onCurrentNum(long currentNum) {
								mSizeUnitView.setText(TrashClearUtils.getHumanReadableSizeUnit(currentNum));
							}
						});
						// Counts from 0 up to the pre-clean total over 3500 ms, with the unit
						// label following the current value.
						mTotalSizeVeiw.setDuration(3500);
						mTotalSizeVeiw.withNumber(0, originalSelectSize);
						mTotalSizeVeiw.start();
					});

					mGarbageScanControler.cleanSelectGabage();
				}));
				// The clean time is stored when the clean is requested, not when it finishes.
				SharedPreferencesUtil.saveLong(mContext, "trash_clear_time", System.currentTimeMillis());
				break;
			case R.id.back_im:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Back is blocked while the controller reports a clean in progress.
	 */
	public void onBackPressed() {
		if (mGarbageScanControler != null
				&& mGarbageScanControler.isCleaning()) {
			ToastUtils.showToast(R.string.cleaning);
		} else {
			super.onBackPressed();
		}
	}

	private void refreshView() {
		mTotalSizeVeiw.setText(TrashClearUtils
				.getHumanReadableSize(mSelectSize));
		mSizeUnitView.setText(TrashClearUtils
				.getHumanReadableSizeUnit(mSelectSize));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps the timeout and the delayed finish-screen jump from
		// running after destruction.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if(mInterstitialAd != null) mInterstitialAd = null;
		QueryFileUtil.scanFileListener = null;
		if (m360animation != null) stopScanAnimal();
		// Cancels whatever scan or clean is still queued on the shared executor.
		SingleThreadScannExecutor.getInstance().cancleAllTask();
	}

	public void onDeleteFile(long deletedSize) {
		if (mHandler != null) {
			Message localMessage = Message.obtain();
			// e.g. a total of 500 with 120 deleted leaves 380; the handler then refreshes the unit
			// label.
			this.mSelectSize = (this.mSelectSize - deletedSize);
			localMessage.what = MSG_TRASH_DELETE;
			mHandler.sendMessage(localMessage);
		}
	}

	public void onCleanOver() {
		JLog.i(TAG, "cleanOver-=");
		if (mHandler != null) {
			// Set before sending the message so go2CleanOver sees it when the handler runs.
			cleanOver = true;
			Message localMessage = Message.obtain();
			JLog.i(TAG, "cleanOver-mSlectSize=" + mSelectSize);
			localMessage.what = MSG_TRASH_DELETE_OVER;
			mHandler.sendMessage(localMessage);
		}
	}

	public void onScanOver() {
		isScanOver = true;

		if (mHandler != null) {
			if (JLog.isDebug) {
				JLog.d("FunctionManager", TAG + " "
						+ " onScanOver showAd=" + showAd + " " + mHandler.hasMessages(MSG_TIMEOUT));
			}
			// While the ad timeout is queued the results wait; the timeout handler or
			// removeTimeOutTask calls this method again once the message is gone.
			if (showAd) {
				if (mHandler.hasMessages(MSG_TIMEOUT)) {
					return;
				}
			}
		}

		JLog.i(TAG, "scanOver-mSelectSize=" + mSelectSize);
		// Posted to the view because the scan may end on the executor thread.
		mScanPathView.post(() -> {
			processGoogleAd();
			mScanPathView.setText(R.string.clear_sdk_scan_done);
			findViewById(R.id.scan_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.result_layout).setVisibility(
					View.VISIBLE);
			refreshView();
			// Takes the controller's results and re-applies the total so the button, labels and
			// originalSelectSize agree.
			mListData = mGarbageScanControler.totalGabage;
			changeNeedCleanGarbageSize(mSelectSize);
			stopScanAnimal();
			// A scan that found nothing goes straight to the no-data screen and closes this one.
			if (mSelectSize <= 0) {
				startActivity(new Intent(CleanRubbish.this,
						ScanNoDataActivity.class));
				finish();
			} else {
				initData(true);
				mBottomRlView.setVisibility(View.VISIBLE);
			}
			SharedPreferencesUtil.putLastScanTime(CleanRubbish.this, System.currentTimeMillis());

		});
	}

	private void processGoogleAd() {
		// Only acts once the scan has ended: with something to clean the loaded ad is shown,
		// otherwise it is put into AdCache instead.
		if (!isScanOver) return;
		if (mSelectSize > 0) {
			loadAdmobAD(true);
		} else {
			if (mInterstitialAd != null) AdCache.saveCacheInterstitialAd(mInterstitialAd);
		}
	}

	public void onScanning(long paramLong) {
		JLog.i(TAG, "scanning-paramLong=" + paramLong);
	}

	public void onTotalSize(long size) {
	}

	public void onIncreaseSize(long size) {
		if (isScanOver) return;
		mSelectSize = mSelectSize + size;
		Message localMessage = Message.obtain();
		localMessage.what = MSG_SCANING;
		localMessage.obj = mSelectSize;
		mHandler.sendMessage(localMessage);
		// Keeps the snapshot in step with the total while scanning.
		originalSelectSize = mSelectSize;
	}

	public void changeNeedCleanGarbageSize(Long garbageSize) {
		mSelectSize = garbageSize;
		// The button is enabled only for a positive size, and its label gets an empty size string
		// when the size is 0.
		mClearBtn.setEnabled(mSelectSize > 0);
		mClearBtn.setText(getString(R.string.clear_sdk_clear_trash,
				(mSelectSize == 0) ? ""
						: TrashClearUtils.getHumanReadableSizeMore(mSelectSize)));
		mTotalSizeVeiw.setText(TrashClearUtils.getHumanReadableSize(mSelectSize));
		mSizeUnitView.setText(TrashClearUtils
				.getHumanReadableSizeUnit(mSelectSize));
		originalSelectSize = mSelectSize;
	}


	public void scanFile(String paramString) {
		JLog.i(TAG, "scanFile-paramString=" + paramString);
	}

	public void onDeleteFile(FileInfo file, int position) {

	}

	private void stopScanAnimal() {
		m360animation.cancelAnimatorSet();
		m360animation.setVisibility(View.GONE);
	}

	private void startCleanAnimal() {
		m360animation.startCealn(true);
		m360animation.setVisibility(View.VISIBLE);
		m360animation.startAnimatorSet();
	}

	private void go2CleanOver() {
		// Called from both the clean-over message and the 4000 ms timer; only the second caller
		// finds both flags set.
		if (cleanOver && cleanTimeOut) {
			Intent intent = new Intent(CleanRubbish.this, TrashClearOverActivity.class);
			// Sends the pre-clean size, not the current one, which deletions have reduced.
			intent.putExtra("size", TrashClearUtils.getHumanReadableSizeMore(originalSelectSize));
			startActivity(intent);
			CleanRubbish.this.finish();
		}
	}

	private void loadAdmobAD(boolean showAd) {
		// Three cases: asked to show with an ad ready and allowed, show it; asked to show without
		// one, do nothing; asked to load, start a fresh request.
		if (showAd && mInterstitialAd != null && canShowAd) {
			Log.d("FunctionManager", TAG + " loadAdmobAD mInterstitialAd.show(this);");
			mInterstitialAd.show(this);
			canShowAd = false;
		} else if (showAd) {

		} else {
			if (JLog.isDebug) {
				Log.d("FunctionManager", TAG + " loadAdmobAD");
			}

			AdRequest adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							super.onAdFailedToLoad(loadAdError);
							// A failed load ends the wait early once the scan is over, so the
							// results are not held back for the full timeout.
							removeTimeOutTask();
							if (JLog.isDebug) {
								Log.d("FunctionManager", TAG + " loadAdmobAD onAdFailedToLoad" + loadAdError);
							}
						}

						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							super.onAdLoaded(interstitialAd);
							// A load that completes after the activity is closing or being
							// recreated is discarded.
							if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
								Log.d("FunctionManager", TAG + " loadAdmobAD onAdLoaded return");
								return;
							}
							mInterstitialAd = interstitialAd;
							if (JLog.isDebug) {
								Log.d("FunctionManager", TAG + " loadAdmobAD onAdLoaded " + interstitialAd.getResponseInfo().getMediationAdapterClassName());
							}

							removeTimeOutTask();
							// If the scan ended first and ads are still allowed, the ad is shown
							// right away.
							if (canShowAd && isScanOver) {
								processGoogleAd();
								canShowAd = false;
							}
							interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									if (JLog.isDebug) {
										Log.d("FunctionManager", TAG + " The ad was dismissed.");
									}
									// Dropping the reference after dismissal keeps processGoogleAd
									// from showing or caching a used ad.
									mInterstitialAd = null;
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									if (JLog.isDebug) {
										Log.d("FunctionManager", TAG + " The ad failed to show:" + adError.getMessage());
									}
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									if (JLog.isDebug) {
										Log.d("FunctionManager", TAG + " The ad was shown.");
									}
								}
							});
						}
					});
		}
	}

	private String reflectGetReferrer() {
		try {
			// 获取Activity的隐藏字段mReferrer
			Class class_activity = Class.forName("android.app.Activity");
			Field field_activity = class_activity.getDeclaredField("mReferrer");

			// 判断访问标志
			if (!field_activity.isAccessible()) {
				field_activity.setAccessible(true);
			}

			// 读取隐藏字段
			return (String) field_activity.get(this);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void removeTimeOutTask() {
		// Before the scan ends this does nothing, and the timeout stays queued. An ad loaded early
		// therefore still waits for the 5500 ms timeout or the scan's end, whichever comes later.
		// Once the timeout has fired it has shown the results, so a later ad shows them no more.
		if (!isScanOver) return;
		if (mHandler != null) {
			if (!mHandler.hasMessages(MSG_TIMEOUT)) return;
			// Removing the message first lets the onScanOver call below pass its pending-timeout
			// check and show the results.
			mHandler.removeMessages(MSG_TIMEOUT);
		}
		JLog.d("FunctionManager", TAG + " removeTimeOutTask");
		onScanOver();
	}
}
