/*
 * Builds and posts the app's status-bar notices, choosing the channel, layouts, flags and tap
 * target from the type string carried in a NoticeCondition. showNotification is the main path: it
 * picks or creates a channel, sets visibility and persistence, fills collapsed and expanded
 * RemoteViews, attaches a tap intent, posts under the condition's notification id and then logs
 * the event. showFixNotice wraps it for the persistent fix_protect notice, first reading the
 * active notifications so that notice is not posted twice. cancelFixNotice removes a notice by id.
 * Callers reach these methods through one lazily created shared instance.
 */
package com.obvivex.securitycenter.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.activity.BatteryProtectActivity;
import com.obvivex.securitycenter.activity.GrantedAppListActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.MemorySpeedActivity;
import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.TrashClearUtils;
import com.pr.scuritycenter.rubbish.CleanRubbish;

public class NoticeManager
{
    public static final String TAG = "NoticeManager";
    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully constructed object
     * in the double-checked lock below.
     */
    private static volatile NoticeManager instance = null;

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static NoticeManager getInstance()
    {
        if (instance == null)
        {
            synchronized ( NoticeManager.class )
            {
                if (instance == null)
                {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    protected NoticeManager()
    {}


    /**
     * Scans the array for a notification with the given id, and null or empty input counts as not
     * active. Only ids are compared, not tags.
     */
    public boolean isNotificationActive(StatusBarNotification[] activeNotifications, int requestId)
    {
        if(activeNotifications != null && activeNotifications.length > 0)
        {
            for (StatusBarNotification notification : activeNotifications)
            {
                if (notification.getId() == requestId)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the notifications this app has currently posted. An empty array is turned into null,
     * so callers handle one no-notices case, and a null context or missing service also gives
     * null.
     */
    public StatusBarNotification[] getNotificationActive(Context context)
    {
        if(context == null) return null;

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager == null) return null;

        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();

        if(activeNotifications != null && activeNotifications.length > 0)
            return activeNotifications;

        return null;
    }


    /**
     * A null result from getNotificationActive passes through isNotificationActive as not active,
     * so the notice is posted when nothing is showing.
     */
    public void showFixNotice(Context context)
    {
        if(context == null) return;

        StatusBarNotification[] activeNotifications = NoticeManager.getInstance().getNotificationActive(context);

        // The fix notice is posted only while nothing with its id is showing.
        boolean isActive = NoticeManager.getInstance().isNotificationActive(activeNotifications,NoticeCondition.NOTIFICATION_ID_FIX_PROTECT);

        /**检查通知栏是否有当前通知*/
        if(!isActive)
        {
            // Only the type is set here; the id the notice is posted under comes from
            // NoticeCondition itself through getNotificationId.
            NoticeCondition noticeCondition = new NoticeCondition();
            noticeCondition.setType("fix_protect");
            NoticeManager.getInstance().showNotification(context, noticeCondition);
        }
    }

    /**
     * 显示通知栏
     *
     * @param context 上下文环境
     */
    public void showNotification(Context context, NoticeCondition noticeCondition)
    {
        if(context == null) return;

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The default-channel builder is used for every type except memory and battery_charge,
        // which are given a builder on the high-importance channel below.
        Notification.Builder mBuilder = new Notification.Builder(context, "n_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher_notice);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The default channel is looked up first and replaced only for the two urgent types;
            // createNotificationChannel below registers whichever channel was chosen.
            NotificationChannel channel = notificationManager.getNotificationChannel("n_channel_id");

            if ("memory".equalsIgnoreCase(noticeCondition.getType()) || "battery_charge".equalsIgnoreCase(noticeCondition.getType()))
            {
                channel = notificationManager.getNotificationChannel("n_channel_high_id2");
                if (channel == null)
                {
                    // High importance lets these two types appear as heads-up notices; the
                    // channel's visible name is the package name.
                    channel = new NotificationChannel("n_channel_high_id2", context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                }

                mBuilder = new Notification.Builder(context, "n_channel_high_id2")
                        .setSmallIcon(R.mipmap.ic_launcher_notice);

            }else
            {
                if (channel == null)
                {
                    channel = new NotificationChannel("n_channel_id", context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
                }

                // Sound is cleared only on the default channel, so the high-importance channel
                // keeps the system default sound.
                channel.setSound(null, null);
            }

            notificationManager.createNotificationChannel(channel);
        }

        mBuilder.setCategory(Notification.CATEGORY_MESSAGE);

        // The type is dereferenced directly here, so a NoticeCondition must carry a non-null type.
        // fix_protect is hidden on the lock screen and made ongoing so a tap or swipe does not
        // dismiss it, while every other type is public and clears when tapped.
        if(noticeCondition.getType().equalsIgnoreCase("fix_protect"))
        {
            mBuilder.setVisibility(Notification.VISIBILITY_SECRET);
            mBuilder.setAutoCancel(false);
            mBuilder.setOngoing(true);
        }else
        {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            mBuilder.setAutoCancel(true);
        }

        // Every notice joins the same group, and none is marked as the group summary.
        mBuilder.setGroupSummary(false)
                .setGroup("group");
        // The collapsed and expanded views come from two builders that set the same texts on
        // different base layouts, except for fix_protect, where both use the fix layout.
        mBuilder.setCustomContentView(getSmallRemoteViews(context, noticeCondition));
        mBuilder.setCustomBigContentView(getCustomBigContentRemoteViews(context, noticeCondition));

        // Types without a mapped screen, fix_protect among them, get no content intent;
        // fix_protect's taps are wired on its layout's views instead.
        PendingIntent contentIntent = getTargetPendingIntent(context, noticeCondition);
        if(contentIntent != null)
        {
            mBuilder.setContentIntent(contentIntent);
        }
        // Posting under the condition's id replaces any notice already showing with that id
        // instead of adding a second one.
        Notification notification = mBuilder.build();
        /**发起通知*/
        notificationManager.notify( noticeCondition.getNotificationId(), notification);

        /**上传日志*/
        EventUtils.uploadEventNotice(context, noticeCondition);
    }


    /**
     * 跳转各自弹窗页
     * */
    private PendingIntent getTargetPendingIntent(Context context, NoticeCondition noticeCondition)
    {
        // Maps the type to a target screen. The checks are separate ifs, but a type string matches
        // at most one of them, so at most one intent is built. cache and storage both open
        // CleanRubbish and forward the type as the from extra, while the others send a fixed from
        // value.
        Intent intent = null;
        if ("cache".equalsIgnoreCase(noticeCondition.getType()) || "storage".equalsIgnoreCase(noticeCondition.getType()))
        {
            intent = new Intent(context, CleanRubbish.class).putExtra( "from", noticeCondition.getType());
        }

        if ("memory".equalsIgnoreCase(noticeCondition.getType()))
        {
            intent = new Intent(context, MemorySpeedActivity.class).putExtra( "from", "memory");
        }

        if ("scan_range".equalsIgnoreCase(noticeCondition.getType()))
        {
            intent = new Intent(context, GrantedAppListActivity.class).putExtra( "from", "notice");
        }

        if ("battery_charge".equalsIgnoreCase(noticeCondition.getType()))
        {
            intent = new Intent(context, BatteryProtectActivity.class).putExtra( "from", "notice");
        }


        if(intent == null) return null;

        // The notification id doubles as the request code, so notices with different ids keep
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of an existing one
        // with the same id, and FLAG_IMMUTABLE stops the receiving side from altering the intent.
        return PendingIntent.getActivity(context,noticeCondition.getNotificationId() , intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the expanded layout: it starts from the caution layout and writes title and body text
     * for the matching type. Sizes from getCacheSize are turned into readable text by
     * TrashClearUtils and passed as format arguments to the string resources. An unknown type
     * returns the layout with none of its text set.
     */
    private RemoteViews getCustomBigContentRemoteViews(Context context, NoticeCondition noticeCondition)
    {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_caution);

        if("cache".equalsIgnoreCase(noticeCondition.getType()))
        {
            mRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.trash_detected_notice_title, TrashClearUtils.getHumanReadableSizeMore( noticeCondition.getCacheSize())));
            mRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.trash_detected_notice_des));
        }

        if("storage".equalsIgnoreCase(noticeCondition.getType()))
        {
            mRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.low_storage_notice_title));
            mRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.low_storage_notice_des, TrashClearUtils.getHumanReadableSizeMore(noticeCondition.getCacheSize() )));
        }

        if("memory".equalsIgnoreCase(noticeCondition.getType()))
        {
            mRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.low_memory_notice_title));
            mRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.low_memory_notice_des, TrashClearUtils.getHumanReadableSizeMore(noticeCondition.getCacheSize() )));
        }

        if("battery_charge".equalsIgnoreCase(noticeCondition.getType()))
        {
            mRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.changing_notice_title));
            mRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.changing_notice_des));
        }

        if("fix_protect".equalsIgnoreCase(noticeCondition.getType()))
        {
            // fix_protect discards the caution layout for its own layout, which gets click
            // handlers instead of text: the whole view opens MainActivity, and the goIntent_tv
            // view opens MemorySpeedActivity.
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_fix_caution);

            // The request code is the notice's id, as in getTargetPendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context,noticeCondition.getNotificationId(), new Intent(context, MainActivity.class).putExtra( "from", "fix_protect"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.content_view, contentIntent);

            // A request code of its own keeps this intent distinct from the content intent on
            // the same notice.
            PendingIntent detailIntent = PendingIntent.getActivity(context,NoticeCondition.NOTIFICATION_ID_FIX_PROTECT_SPEED, new Intent(context, MemorySpeedActivity.class).putExtra( "from", "fix_protect"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.goIntent_tv, detailIntent);
        }

        if("scan_range".equalsIgnoreCase(noticeCondition.getType()))
        {
            mRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.add_scope_notice_title));
            mRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.add_scope_notice_des));
        }

        return mRemoteViews;
    }

    /**
     * Collapsed counterpart of getCustomBigContentRemoteViews: it sets the same per-type texts and
     * intents on the shorter caution_title layout, so a change to a text or a type has to be made
     * in both methods.
     */
    private RemoteViews getSmallRemoteViews(Context context, NoticeCondition noticeCondition)
    {
        RemoteViews mSmallRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_caution_title);

        if("cache".equalsIgnoreCase(noticeCondition.getType()))
        {
            mSmallRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.trash_detected_notice_title, TrashClearUtils.getHumanReadableSizeMore( noticeCondition.getCacheSize())));
            mSmallRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.trash_detected_notice_des));
        }

        if("storage".equalsIgnoreCase(noticeCondition.getType()))
        {
            mSmallRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.low_storage_notice_title));
            mSmallRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.low_storage_notice_des, TrashClearUtils.getHumanReadableSizeMore(noticeCondition.getCacheSize() )));
        }

        if("memory".equalsIgnoreCase(noticeCondition.getType()))
        {
            mSmallRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.low_memory_notice_title));
            mSmallRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.low_memory_notice_des, TrashClearUtils.getHumanReadableSizeMore(noticeCondition.getCacheSize() )));
        }

        if("battery_charge".equalsIgnoreCase(noticeCondition.getType()))
        {
            mSmallRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.changing_notice_title));
            mSmallRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.changing_notice_des));
        }

        if("fix_protect".equalsIgnoreCase(noticeCondition.getType()))
        {
            // Both PendingIntents here use the same request codes and targets as in the expanded
            // view, so FLAG_UPDATE_CURRENT makes the two views share one pair of intents.
            mSmallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_fix_caution);

            PendingIntent contentIntent = PendingIntent.getActivity(context,noticeCondition.getNotificationId(), new Intent(context, MainActivity.class).putExtra( "from", "fix_protect"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mSmallRemoteViews.setOnClickPendingIntent(R.id.content_view, contentIntent);

            PendingIntent detailIntent = PendingIntent.getActivity(context,NoticeCondition.NOTIFICATION_ID_FIX_PROTECT_SPEED, new Intent(context, MemorySpeedActivity.class).putExtra( "from", "fix_protect"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mSmallRemoteViews.setOnClickPendingIntent(R.id.goIntent_tv, detailIntent);
        }

        if("scan_range".equalsIgnoreCase(noticeCondition.getType()))
        {
            mSmallRemoteViews.setTextViewText(R.id.title_tv, context.getString( R.string.add_scope_notice_title));
            mSmallRemoteViews.setTextViewText(R.id.content_tv, context.getString( R.string.add_scope_notice_des));
        }

        return mSmallRemoteViews;
    }

    /**
     * Removes the notice with the given id, and works for any id passed. A null context or service
     * returns quietly, and any Exception from the lookup or the cancel is swallowed, so callers
     * get no failure signal.
     */
    public void cancelFixNotice(Context context, int notificationId)
    {
        try
        {
            if(context == null) return;

            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(mNotificationManager == null) return;

            mNotificationManager.cancel(notificationId);

        }catch (Exception e){}
    }

}
