/*
 * Process-wide singleton that posts one notification per UmMessage. A tap opens message.cls with
 * scene_type as an Intent extra. msgId serves both as the notification id and as the PendingIntent
 * request code.
 */
package com.alnoria.toefl.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 推送消息在通知栏的显示：点击通知打开消息指定的页面
 */
public class UmMessageHandler {

    private static final String CHANNEL_ID = "push";
    private static UmMessageHandler instance;

    private final Context context;

    private UmMessageHandler(Context context) {
        // Keeps the application context so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation; only the first caller's context is used, and later context
     * arguments are ignored.
     */
    public static synchronized UmMessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UmMessageHandler(context);
        }
        return instance;
    }

    /**
     * 一条要显示的通知：cls 为点击后打开的页面，msgId 为通知id(相同id会替换)，scene_type 随Intent带给页面
     */
    public class UmMessage {
        /**
         * UmMessage is an inner, non-static class, so instances are made through a handler, e.g.
         * handler.new UmMessage().
         */
        public Class<?> cls;
        public int msgId;
        public String title;
        public String text;
        public int scene_type;
    }

    /**
     * 在通知栏显示一条通知
     */
    public void showMyNotifycation(UmMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, message.cls);
        intent.putExtra("scene_type", message.scene_type);
        // Needed to start an Activity from the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using msgId as the request code keeps one PendingIntent per id, so messages 1 and 2 each
        // open with their own scene_type. FLAG_IMMUTABLE exists only from API 23, hence the
        // version check.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.msgId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(message.msgId, builder.build());
    }
}
