/*
 * Builds the app's notification without posting it. On Android 8.0+ it first creates a silent,
 * low-importance channel if that channel is missing. A NotificationCompat builder on the channel
 * then produces a notification whose tap opens SplashActivity. Returns null when the
 * NotificationManager service is unavailable.
 */
package com.obvivex.securitycenter.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.obvivex.securitycenter.R;
import com.mitaren.securitycenter.main.SplashActivity;

public class FixNotificationManager {
    /**
     * The builder and the channel lookup must use the same id, since on 8.0+ a notification posted
     * to a nonexistent channel is not shown.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "dynamic1";
    public static final int NOTIFICATION_ID = 1000;

    public static Notification getNotification(Context context) {
        Notification notification = null;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null){
            return notification;
        }

        // The channel must exist before notifications use it; once it exists, this check skips
        // creating it again.
        if (shouldCreateNowPlayingChannel(notificationManager)) {
            createNowPlayingChannel(notificationManager);
        }

        NotificationCompat.Builder remoteViewsNotificationBuilder
                = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        remoteViewsNotificationBuilder.setContentIntent(getPendingIntent(context));
        // The notification survives a tap (setAutoCancel false) but can still be swiped away
        // (setOngoing false). Updates do not alert again, and VISIBILITY_PRIVATE hides its content
        // on a secure lock screen.
        notification  = remoteViewsNotificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setContentText("正在运行哈哈")
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setShortcutId("shortcutId")
                .build();
        return notification;
    }

    /**
     * 获取点击intent
     */
    private static PendingIntent getPendingIntent( Context context) {
        // 初始化Intent
        Intent intent = new Intent(context, SplashActivity.class);
        PendingIntent pendingIntent;
        // Apps targeting Android 12+ must declare mutability, hence FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 0 and replaces
        // its extras.
        int flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // 生成PendingIntent
        pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
                flag);
        return pendingIntent;
    }


    private static boolean shouldCreateNowPlayingChannel(NotificationManager nm) {
        // Channels exist only from API 26; below that the channel step is skipped and the builder
        // ignores the channel id.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !nowPlayingChannelExists(nm);
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean nowPlayingChannelExists(NotificationManager nm) {
        return nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null;
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNowPlayingChannel(NotificationManager nm) {
        String channelName;
        String channelDescription;
        channelName = "safe";
        channelDescription = "";

        // IMPORTANCE_LOW shows without sound, and the null sound plus disabled vibration keep the
        // channel silent.
        NotificationChannel notificationChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setDescription(channelDescription);
        notificationChannel.setSound(null,null);
        notificationChannel.enableVibration(false);
        nm.createNotificationChannel(notificationChannel);
    }
}
