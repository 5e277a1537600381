/*
 * Keeps a daily set of downloaded wallpapers on the device and adds extra ones on request. An
 * exact AlarmManager alarm sends a broadcast to a receiver registered in the constructor, and that
 * receiver runs fetchWallpaper. A fetch gets a channel and then a feed, turns the feeds into
 * Wallpaper rows in the update table, records today's pull time and starts the image download. A
 * successful download replaces the today table, notifies the observer, removes old files, empties
 * the update table and sets the next alarm. Screen-off events resume an unfinished download or,
 * once today's set is done, request extra wallpapers that are appended. mIsFetching and
 * mIsDownloading allow one request and one download at a time, and mScreenOpenFunction gates
 * everything.
 */
package com.gartelin.screen.wallpaper.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.bean.ClientInfo;
import com.google.gson.Gson;
import com.gartelin.screen.lockscreen.bean.Wallpaper;
import com.gartelin.screen.lockscreen.sp.SPUtil;
import com.gartelin.screen.lockscreen.util.TimeUtils;
import com.gartelin.screen.wallpaper.api.WallpaperApi;
import com.gartelin.screen.wallpaper.api.WallpaperChannelReqListener;
import com.gartelin.screen.wallpaper.api.WallpaperRequestListener;
import com.gartelin.screen.wallpaper.bean.CommonFeed;
import com.gartelin.screen.wallpaper.bean.CommonFeedWrap;
import com.gartelin.screen.wallpaper.bean.CommonRequest;
import com.gartelin.screen.wallpaper.bean.WallpaperChannel;
import com.gartelin.screen.wallpaper.db.WallpaperTodayDao;
import com.gartelin.screen.wallpaper.db.WallpaperUpdateDao;
import com.gartelin.screen.wallpaper.download.OnWallpaperDownloadListener;
import com.gartelin.screen.wallpaper.download.WallpaperDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WallpaperOnlineManager {

    private static final String TAG = "_WallpaperOnline";

    private static final String ACTION_PULL_TOMORROW_DATA = "action_pull_tomorrow_data";

    /**
     * Thirty minutes, passed as the timeout when the stored session is read before each feed
     * request.
     */
    private static final long SESSION_TIMEOUT = 30 * 60 * 1000L;
    private static final long ONE_HOURS = 60 * 60 * 1000L;
    /**
     * A one-hour retry that would land more than this far from today's midnight is moved into
     * tomorrow's random six-hour window instead.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;

    private final Context mContext;
    private final WallpaperApi mApi;
    private final WallpaperUpdateDao mUpdateDao;
    private final WallpaperTodayDao mTodayDao;
    private final WallpaperDownloadManager mDownloadManager;

    /**
     * Restored from saved JSON at construction, replaced when a channel request succeeds and set
     * to null when it fails. expendWallpaper refuses to run while it is null.
     */
    private WallpaperChannel mChannel;
    private WallpaperUpdateObserver mObserver;
    /**
     * Set when a channel or feed request starts and cleared in that request's callbacks, so a
     * second request is refused while one is running.
     */
    private boolean mIsFetching;
    private boolean mIsDownloading;
    /**
     * Starts false, so no alarm, fetch or download happens until setScreenOpenFunction(true) is
     * called.
     */
    private boolean mScreenOpenFunction;
    /**
     * Wall-clock time of the last scheduled alarm, or 0 after stopAlarm. It is only read for
     * logging.
     */
    private long mNextFetchWallpaperTime;

    public WallpaperOnlineManager(Context context) {
        // The application context is used for the receiver, preferences, DAOs, downloads and
        // alarms.
        mContext = context.getApplicationContext();
        mApi = new WallpaperApi();
        String info = SPUtil.getInstance().getWallpaperChannelInfo(mContext);

        // If no channel was saved, mChannel stays null until a fetch obtains one, so extra
        // wallpapers cannot be requested before then.
        if (!TextUtils.isEmpty(info)) {
            mChannel = new Gson().fromJson(info, WallpaperChannel.class);
        }
        mUpdateDao = new WallpaperUpdateDao(mContext);
        mTodayDao = new WallpaperTodayDao(mContext);
        mDownloadManager = new WallpaperDownloadManager(mContext);

        initReceiver(mContext);
    }

    /**
     * Only an off-to-on change arms the alarm, so repeated true calls do not reschedule it. Every
     * false call cancels it. Example: true, true, false gives one initAlarmInZero and one
     * stopAlarm.
     */
    public void setScreenOpenFunction(boolean isOpen) {
        if (isOpen && !mScreenOpenFunction) {
            // 锁屏刚从关闭切换到开启, 第一次需初始化 Alarm
            initAlarmInZero();
        } else if (!isOpen) {
            // 关闭则停止 Alarm
            stopAlarm(mContext);
        }
        mScreenOpenFunction = isOpen;
    }

    public void setUpdateObserver(WallpaperUpdateObserver observer) {
        mObserver = observer;
    }

    public void onScreenOn() {
    }

    /**
     * expend asks for extra wallpapers. It only has an effect once today's set has been
     * downloaded.
     */
    public void onScreenOff(boolean expend) {
        if (!mScreenOpenFunction) {
            Log.e(TAG, "onScreenOff ScreenOpenFunction OFF!");
            return;
        }
        // 亮灭屏时顺延下载更新壁纸
        boolean downloaded = SPUtil.getInstance().getWallpaperDownloaded(mContext);
        Log.w(TAG, "WallpaperOnlineManager nextFetchWallpaperTime "
                + TimeUtils.millis2String(mNextFetchWallpaperTime) + ", today wallpaper Downloaded " + downloaded + ", expend " + expend + ", ScreenOpenFunction " + mScreenOpenFunction);

        // The downloaded flag is set false when a daily feed is stored and true after its download
        // succeeds. False here means rows in the update table may still be waiting for download.
        if (!downloaded) {
            // 未下载/重新下载更新壁纸
            List<Wallpaper> upDate = mUpdateDao.queryAll();
            Log.d(TAG, "fetchWallpaper upDate size " + (upDate == null ? "null" : upDate.size())
                    + ", isDownloading " + mIsDownloading);
            // An empty or null update table leaves nothing to resume; the next alarm-driven fetch
            // fills it.
            if (upDate != null && !upDate.isEmpty() && !mIsDownloading) {
                mIsDownloading = true;
                startDownload(upDate, false);
            }
        } else if (expend) {
            // 下载当天壁纸
            expendWallpaper();
        }
    }

    // 获取当天本地缓存的可用壁纸
    public List<Wallpaper> fetchCachedWallpaper() {
        // Returns null while the feature is off. The DAO may also return null, so callers must
        // handle null as well as an empty list.
        if (!mScreenOpenFunction) {
            Log.d(TAG, "fetchCachedWallpaper mScreenOpenFunction OFF!");
            return null;
        }

        // Holds the day's set plus any extra wallpapers appended by later expend downloads.
        List<Wallpaper> wallpapers = mTodayDao.queryAll();
        Log.d(TAG, "fetchCachedWallpaper wallpapers " + (wallpapers == null ? "null" : wallpapers.size()));
        return wallpapers;
    }

    // 网络拉取新壁纸逻辑, 新的一天拉取一次
    private void fetchWallpaper() {
        // Unlike onScreenOff, this returns without setting an alarm when the feature is off, so
        // the alarm chain stops there.
        if (!mScreenOpenFunction) {
            Log.e(TAG, "fetchWallpaper ScreenOpenFunction OFF!");
            return;
        }

        List<Wallpaper> upDate = mUpdateDao.queryAll();
        Log.d(TAG, "fetchWallpaper upDate size " + (upDate == null ? "null" : upDate.size())
                + ", isDownloading " + mIsDownloading + " , path " + WallpaperDownloadManager.getWallpaperLocalDir(mContext));
        // A non-empty update table means an earlier feed was not fully downloaded. In that case
        // the network request is skipped and the download is resumed.
        if (upDate == null || upDate.isEmpty()) {
            // Without Wi-Fi a retry is set for one hour later. setAlarmInZero moves it to tomorrow
            // if that hour falls more than six hours after today's midnight.
            if (!WallpaperApi.isWifiConnected(mContext)) {
                Log.e(TAG, "fetchWallpaper wifiConnected false!");
                setAlarmInZero(mContext, false);
                return;
            }

            // A request is already running, so this call only schedules tomorrow's pull; the
            // running request will set its own alarm when it finishes.
            if (mIsFetching) {
                Log.e(TAG, "fetchWallpaper is fetching!");
                setAlarmInZero(mContext, true);
                return;
            }
            mIsFetching = true;
            // Client info is refreshed before the two-step request: first the channel, then a feed
            // request built from that channel.
            ClientInfo.getInstance().refreshInfo();

            mApi.requestChannel(mContext, new WallpaperChannelReqListener() {
                @Override
                public void onSuccessful(WallpaperChannel channel) {
                    mChannel = channel;

                    // The session read uses the thirty-minute timeout. The session returned with
                    // the feed is saved afterwards for the next request.
                    String session = SPUtil.getInstance().getWallpaperSession1(mContext, SESSION_TIMEOUT);
                    String uuid = SPUtil.getInstance().getUUID(mContext);
                    Log.d(TAG, "requestWallpaper session " + session + ", device(uuid) " + uuid);
                    // The last argument is false for the daily pull. expendWallpaper passes true
                    // for its extra request.
                    CommonRequest request = mApi.buildRequest(channel, session, uuid, false);
                    mApi.requestWallpaper(request, new WallpaperRequestListener() {
                        @Override
                        public void onSuccessful(CommonFeedWrap wrap) {
                            mIsFetching = false;
                            // The alarm for tomorrow is set before the feed is stored, so it stays
                            // set even if preDownloadWallpaper returns early on an empty or
                            // unusable feed.
                            setAlarmInZero(mContext, true);

                            SPUtil.getInstance().setWallpaperSession1(mContext, wrap.getSession());
                            preDownloadWallpaper(wrap, false);
                        }

                        @Override
                        public void onFailed(String s) {
                            mIsFetching = false;
                            Log.e(TAG, "requestWallpaper onFailed " + s);
                            setAlarmInZero(mContext, false);
                        }
                    });
                }

                @Override
                public void onFailed(String s) {
                    // Clearing the channel also blocks expendWallpaper until a later fetch
                    // succeeds.
                    mChannel = null;
                    mIsFetching = false;
                    setAlarmInZero(mContext, false);
                }
            });
        } else {
            // 已拉取但未下载完成的壁纸, 继续下载
            if (!mIsDownloading) {
                mIsDownloading = true;
                startDownload(upDate, false);
            }
            // Tomorrow's alarm is set whether or not a download was started here, because a busy
            // download keeps its rows for a later resume.
            setAlarmInZero(mContext, true);
        }
    }

    // 网络拉取当天壁纸逻辑, 消耗当天一次拉取机会
    private void expendWallpaper() {
        if (!mScreenOpenFunction) {
            Log.e(TAG, "expendWallpaper ScreenOpenFunction OFF!");
            return;
        }

        if (!WallpaperApi.isWifiConnected(mContext)) {
            Log.e(TAG, "expendWallpaper wifiConnected false!");
            return;
        }

        // No alarm is set on any return from this method; extra requests are only triggered by
        // screen-off events.
        if (mIsFetching || mIsDownloading || mChannel == null) {
            Log.e(TAG, "expendWallpaper is fetching " + mIsFetching +
                    ", or downloading " + mIsDownloading + ", mChannel " + mChannel);
            return;
        }

        mIsFetching = true;
        ClientInfo.getInstance().refreshInfo();
        String session = SPUtil.getInstance().getWallpaperSession1(mContext, SESSION_TIMEOUT);
        String uuid = SPUtil.getInstance().getUUID(mContext);
        Log.d(TAG, "expendWallpaper session " + session + ", device(uuid) " + uuid);

        CommonRequest request = mApi.buildRequest(mChannel, session, uuid, true);
        mApi.requestWallpaper(request, new WallpaperRequestListener() {
            @Override
            public void onSuccessful(CommonFeedWrap wrap) {
                Log.d(TAG, "expendWallpaper onSuccessful ");
                // An extra request does not touch the alarm, the pulled time or the downloaded
                // flag. Only the session is updated here.
                mIsFetching = false;

                SPUtil.getInstance().setWallpaperSession1(mContext, wrap.getSession());
                preDownloadWallpaper(wrap, true);
            }

            @Override
            public void onFailed(String s) {
                Log.d(TAG, "expendWallpaper onFailed ");
                mIsFetching = false;
            }
        });
    }

    // 下载图片至本地并存库
    private void preDownloadWallpaper(CommonFeedWrap wrap, boolean expendWallpaper) {
        // A null or empty feed ends here, leaving the update table and the downloaded flag as they
        // were.
        if (wrap == null || wrap.getFeeds() == null || wrap.getFeeds().isEmpty()) {
            return;
        }

        List<Wallpaper> list = new ArrayList<>();
        for (CommonFeed feed : wrap.getFeeds()) {
            Wallpaper wallpaper = formatWallpaper(feed);
            // formatWallpaper returns null for feeds that cannot be downloaded, so the list may be
            // shorter than the feed or empty.
            if (wallpaper != null) {
                list.add(wallpaper);
            }
        }

        if (list.isEmpty()) {
            return;
        }

        // Only daily pulls are persisted to the update table and reset the downloaded flag. An
        // extra list goes straight to download and is not stored before that.
        if (!expendWallpaper) {
            mUpdateDao.deleteAllAndInsert(true, list);

            // Milliseconds are not cleared. initAlarmInZero builds its own midnight and compares
            // both values as TimeUtils.millis2String strings to decide whether today has been
            // pulled.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            SPUtil.getInstance().setWallpaperPulledTime(mContext, calendar.getTimeInMillis());
            SPUtil.getInstance().setWallpaperDownloaded(mContext, false);
        }

        // If a download is busy, a daily list stays in the update table and is resumed later by
        // onScreenOff or fetchWallpaper. An extra list is dropped here.
        if (mIsDownloading) {
            Log.e(TAG, "preDownloadWallpaper is downloading!");
            return;
        }

        mIsDownloading = true;
        startDownload(list, expendWallpaper);
    }

    private void startDownload(List<Wallpaper> list, boolean expendWallpaper) {
        // Without Wi-Fi the busy flag is cleared so a later call can retry. A daily list is still
        // in the update table, but an extra list is lost.
        if (!WallpaperApi.isWifiConnected(mContext)) {
            mIsDownloading = false;
            Log.e(TAG, "startDownload wifiConnected false!");
            return;
        }

        Log.e(TAG, "startDownload...");
        mDownloadManager.downloadImage(list, new OnWallpaperDownloadListener<List<Wallpaper>>() {
            @Override
            public void onDataSuccess(List<Wallpaper> data) {
                Log.e(TAG, "startDownload onDataSuccess ");
                // The daily result replaces the today table completely. An extra result is
                // inserted on top of the existing rows.
                if (!expendWallpaper) {
                    mTodayDao.deleteAll();
                    mTodayDao.insert(data);
                    if (mObserver != null) {
                        mObserver.onFetchWallpaperCallback(data);
                    }

                    // 清理旧的缓存壁纸
                    deleteOldWallpaper(data);

                    // 删除下载更新的壁纸并标记已下载
                    mUpdateDao.deleteAllAndInsert(true, null);
                    // With the flag true, the next screen-off takes the expend branch instead of
                    // resuming a download.
                    SPUtil.getInstance().setWallpaperDownloaded(mContext, true);

                    // 开启新一轮对明日壁纸的拉取
                    if (mScreenOpenFunction) {
                        // The pulled time was set to today when the feed was stored, so
                        // initAlarmInZero schedules tomorrow's window.
                        initAlarmInZero();
                    }
                } else {
                    mTodayDao.insert(data);
                    if (mObserver != null) {
                        mObserver.onExpendWallpaperCallback(data);
                    }
                }
                // The busy flag is cleared only after the database and file work above has
                // finished.
                mIsDownloading = false;
            }

            @Override
            public void onDataFailed(String s) {
                // On failure, the update rows and downloaded=false stay in place, so the next
                // screen-off or alarm retries the same list.
                mIsDownloading = false;
                Log.e(TAG, "startDownload onDataFailed " + s);
            }
        });
    }

    private void deleteOldWallpaper(List<Wallpaper> wallpapers) {
        // Only direct children of the wallpaper directory are compared. A child directory that
        // matches nothing is emptied by deleteFile but not removed.
        File wallpaperDir = WallpaperDownloadManager.getWallpaperLocalDir(mContext);
        // A missing directory means there is nothing to delete.
        if (wallpaperDir.isDirectory() && wallpaperDir.exists()) {
            File[] children = wallpaperDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    boolean inCurrent = false;
                    for (Wallpaper cur : wallpapers) {
                        // One TYPE_DCIM entry marks every file as current, so nothing is
                        // deleted. Otherwise any file whose path matches no entry's local path is
                        // removed, including earlier expend downloads.
                        if (cur.getResourcesId() == Wallpaper.TYPE_DCIM
                                || child.getAbsolutePath().equals(cur.getLocalPath())) {
                            inCurrent = true;
                            break;
                        }
                    }
                    if (!inCurrent) {
                        deleteFile(child);
                    }
                }
            }
        }
    }

    private Wallpaper formatWallpaper(CommonFeed feed) {
        if (feed == null) {
            return null;
        }

        List<String> thumbnails = feed.getThumbnails();
        // The object is built before validation so its download URL, taken from the first
        // thumbnail, can be checked. Example: thumbnails null or empty gives a null URL, so the
        // feed is skipped.
        Wallpaper wallpaper = new Wallpaper(Wallpaper.TYPE_TABOOLA, feed.getId(),
                thumbnails == null || thumbnails.isEmpty() ? null : thumbnails.get(0), feed.getUrl(),
                feed.getName(), feed.getDescription());
        // Feeds without an id or a download URL (the first thumbnail) are skipped.
        if (TextUtils.isEmpty(feed.getId())
                || TextUtils.isEmpty(wallpaper.getDownloadUrl())) {
            return null;
        }
        // These extra fields are copied only for feeds that passed the check.
        wallpaper.setRaw_id(feed.getRaw_id());
        wallpaper.setBranding(feed.getBranding());
        wallpaper.setVisibleUrl(feed.getVisibleUrl());
        return wallpaper;
    }

    private void initReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PULL_TOMORROW_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app's own alarm sends it.
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "BroadcastReceiver mReceiver action: " + action);
            // Other actions are ignored. While the feature is on, every path in fetchWallpaper
            // schedules a further alarm, so each firing keeps the daily chain going.
            if (ACTION_PULL_TOMORROW_DATA.equals(action)) {
                fetchWallpaper();
            }
        }
    };

    private void initAlarmInZero() {
        // A pull recorded for today schedules tomorrow's window. Otherwise a retry is set one hour
        // from now, subject to the six-hour rule in setAlarmInZero.
        long wallpaperPulledTime = SPUtil.getInstance().getWallpaperPulledTime(mContext);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long todayInZero = calendar.getTimeInMillis();
        boolean isPulled = (TimeUtils.millis2String(wallpaperPulledTime).equals(TimeUtils.millis2String(todayInZero)));

        Log.w(TAG, "priAlarmInZero wallpaperPulledTime " + TimeUtils.millis2String(wallpaperPulledTime)
                + ", today " + TimeUtils.millis2String(todayInZero) + ", pulled " + isPulled);
        setAlarmInZero(mContext, isPulled);
    }

    private void setAlarmInZero(Context context, boolean isTomorrow) {
        // Computes today's local midnight and derives the alarm time from it. The midnight keeps
        // the current millisecond field.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long nextFetchWallpaperTime;
        if (isTomorrow) {
            // 设置0点第二天重新拉取新数据壁纸, 随机6小时的范围
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Math.random is in [0, 1), so the offset is between zero and just under six hours.
            // Example: 0.5 gives 03:00 the next day.
            nextFetchWallpaperTime = (long) (Math.random() * 6 * ONE_HOURS)
                    + calendar.getTimeInMillis();
            Log.d(TAG, "setAlarmInZero isTomorrow true, nextFetchTime "
                    + TimeUtils.millis2String(nextFetchWallpaperTime));
        } else {
            nextFetchWallpaperTime = System.currentTimeMillis() + ONE_HOURS;
            Log.d(TAG, "setAlarmInZero isTomorrow false, nextFetchTime "
                    + TimeUtils.millis2String(nextFetchWallpaperTime));
            // Example: at 02:00 the retry is 03:00, three hours after midnight, so it is kept. At
            // 14:00 the retry is 15:00, fifteen hours after midnight, so it moves into tomorrow's
            // 00:00–06:00 window. At 05:30 the retry is 06:30, which is also over six hours, so it
            // moves too.
            if (Math.abs(nextFetchWallpaperTime - calendar.getTimeInMillis()) > SIX_HOURS) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                nextFetchWallpaperTime = (long) (Math.random() * 6 * ONE_HOURS)
                        + calendar.getTimeInMillis();
                isTomorrow = true;
                Log.e(TAG, "setAlarmInZero reset isTomorrow true, nextFetchTime "
                        + TimeUtils.millis2String(nextFetchWallpaperTime));
            }
        }

        Intent intent = new Intent();
        // The receiver does not read this extra; every firing runs fetchWallpaper the same way.
        intent.putExtra("is_tomorrow", isTomorrow);
        intent.setAction(ACTION_PULL_TOMORROW_DATA);
        // Only this app receives it.
        intent.setPackage(context.getPackageName());
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // stopAlarm must build an equal PendingIntent (same action, flags and request code 201) to
            // cancel this one. Extras are ignored when matching, and FLAG_UPDATE_CURRENT replaces
            // them, so only one fetch alarm is pending at a time.
            pi = PendingIntent.getBroadcast(context, 201, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getBroadcast(context, 201, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time even if the
        // device is idle.
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    nextFetchWallpaperTime,
                    pi
            );
            Log.d(TAG, "RTC_WAKEUP isTomorrow nextFetchWallpaperTime " + TimeUtils.millis2String(nextFetchWallpaperTime));
            // Recorded only when the AlarmManager service is available; otherwise no alarm is set
            // and the old value remains.
            mNextFetchWallpaperTime = nextFetchWallpaperTime;
        }
    }

    private void stopAlarm(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PULL_TOMORROW_DATA);
        // Only this app receives it.
        intent.setPackage(context.getPackageName());
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getBroadcast(context, 201, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getBroadcast(context, 201, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pi);
            // Zero marks that no fetch is scheduled.
            mNextFetchWallpaperTime = 0;
            Log.d(TAG, "stopAlarm nextFetchWallpaperTime 0");
        }
    }

    /**
     * May be null before any channel was saved or fetched, or after a channel request fails.
     */
    public WallpaperChannel getChannelInfo() {
        return mChannel;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 本地文件工具
    ///////////////////////////////////////////////////////////////////////////
    private static void deleteFile(File file) {
        // A directory has its contents removed recursively but is not deleted itself. A failed
        // file delete is caught and printed, not passed to the caller.
        if (file != null) {
            if (file.isDirectory()) {
                deleteContents(file);
            } else {
                try {
                    if (!file.delete()) {
                        throw new IOException("failed to delete file: " + file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        // Works depth first: each subdirectory is emptied before its own delete is tried. Delete
        // results are ignored, so leftovers are not reported.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
