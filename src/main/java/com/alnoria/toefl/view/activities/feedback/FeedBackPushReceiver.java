/*
 * Works out whether an incoming push intent carries a reply to the user's feedback and routes it.
 * isFeedBack parses the intent's "body" extra as a push message and reads its custom JSON. It then
 * compares feedback_id with the logged-in user's name. On a match it shows a notification when the
 * feedback screen is not on top of the task stack, or otherwise sends an ordered broadcast to that
 * screen. The helpers use the shared instance's stored context.
 */
package com.alnoria.toefl.view.activities.feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.fb.model.Reply;
import com.umeng.fb.push.FBMessage;
import com.umeng.message.entity.UMessage;
import com.alnoria.toefl.service.UmMessageHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackPushReceiver {
	private Context context;
	public static final String FEEDBACKPUSH = "com.universal.toefl.FeedBackActivity";
	private static FeedBackPushReceiver feedBackPushReceiver;
	
	/**
	 * Creates the single shared instance lazily, then replaces its context on every call, so the
	 * helpers use whichever context was passed last.
	 */
	public static FeedBackPushReceiver newInstance(Context context) {
		if (feedBackPushReceiver == null) {
			feedBackPushReceiver = new FeedBackPushReceiver();
		}
		feedBackPushReceiver.context = context;
		return feedBackPushReceiver;
	}
	
	/**
	 * Returns true once the custom JSON has a feedback_id, whether or not the id matches the user.
	 * Returns false for an unparsable body, an absent id, or a JSON error while reading the reply.
	 */
	public boolean isFeedBack(Intent intent) {
		boolean result = false;
		String messageBody = intent.getStringExtra("body");
        UMessage umssage;
		try {
			umssage = new UMessage(new JSONObject(messageBody));
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}
        FBMessage fbMessage = new FBMessage(umssage.custom);
        if (containFeedBackID(fbMessage.custom)) {// 是反馈消息
        	try {
				JSONObject custom = new JSONObject(fbMessage.custom);
				String feedbackId = custom.getString("feedback_id");
				// An id that does not match is still reported as handled, but it is only logged.
				if (!TextUtils.isEmpty(feedbackId) && feedbackId.equals((GloableParameters.userInfo.getUserName()))) {//如果推送消息当前的消息一致
					Reply reply = Reply.fromJson(custom);
					if (!isForgroundRunning()) {// 判断在不在前台，如果不在前台的话发送通知
						showNotification(reply.content);
					} else {//如果在前台发送广播通知前台
						sendBroadcastReceiver(fbMessage.custom, feedbackId);
					}
					result =  true;
				} else {
					Log.i("用户反馈", "收到用户反馈消息，但用户推送消息跟当前的消息不一致");
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return result;
	}
	
	/**
     * 是否是反馈类型的消息
     */
    private boolean containFeedBackID(String custom) {
        try {
            JSONObject object = new JSONObject(custom);
            // A key that is present counts as feedback, even with an empty value; only a missing
            // key yields the null fallback.
            String id = object.optString("feedback_id", null);
            return id != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * 在通知栏显示一条新通知
     */
    private void showNotification(String content) {
    	UmMessageHandler handler = UmMessageHandler.getInstance(context);
        UmMessageHandler.UmMessage message = handler.new UmMessage();
        message.cls = FeedBackActivity.class;
        // Picks an id from 0 to 9999. For example, Math.random() of 0.4567 gives 4567, so
        // successive replies usually get separate notifications.
        message.msgId = (int) (Math.random() * 10000);
        message.title = "您的吐槽现在有一条回复";
        message.text = content;
        message.scene_type = -100;
        handler.showMyNotifycation(message);
    }

    /**
     * 向FeedBackActivity发送有序广播
     */
    private void sendBroadcastReceiver(String custom, String feedbackId) {
    	Intent intent = new Intent();
        intent.putExtra("custom", custom);
        intent.putExtra("feedbackId", feedbackId);
        intent.setAction(FEEDBACKPUSH);
        // Limiting the broadcast to this package keeps it inside the app. Because it is ordered,
        // receivers run one at a time.
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }
    
    /**
     * Checks only the top activity of the most recent task. Returns false for an empty list or any
     * exception.
     */
    private boolean isForgroundRunning() {
    	try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			@SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> tasksInfo = am
					.getRunningTasks(1);
			if (tasksInfo.size() > 0) {
				// 反馈页面位于任务栈顶
				if (FeedBackActivity.class.getName().equals(
						tasksInfo.get(0).topActivity.getClassName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
}
