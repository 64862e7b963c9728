/*
 * Each push intent is handled on the IntentService worker thread. The JSON text is parsed, a title
 * and text are picked with fallbacks, and one notification is posted under a fixed id, so each new
 * push replaces the one before.
 */
package com.alnoria.toefl.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.splash.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟推送消息处理: the push agent hands each message here (WelcomeActivity registers this class
 * with setPushIntentServiceClass). The message body (extra "body", the JSON of the push message)
 * is shown as a notification whose tap opens the app.
 */
public class MyPushIntentService extends IntentService {

    private static final String TAG = MyPushIntentService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 2001;
    /**
     * Same channel id as UmMessageHandler, so both classes post to one "push" channel.
     */
    private static final String CHANNEL_ID = "push";

    public MyPushIntentService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String body = intent.getStringExtra("body");
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject message = new JSONObject(body);
            // Accepts both shapes: with {"body":{"title":"A"}} the nested object is used, and with
            // {"title":"A"} the top level is.
            JSONObject content = message.optJSONObject("body");
            if (content == null) {
                content = message;
            }
            String title = content.optString("title", getString(R.string.app_name));
            // Text falls back to "custom", and to an empty string when neither key exists; title
            // falls back to the app name.
            String text = content.optString("text", content.optString("custom"));
            showNotification(title, text);
        } catch (JSONException e) {
            // Malformed JSON is printed and no notification is shown.
            e.printStackTrace();
        }
    }

    private void showNotification(String title, String text) {
        Intent open = new Intent(this, WelcomeActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push and
        // updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8.0 and later need a channel before posting; creating one that already exists
        // does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
