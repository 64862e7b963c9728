/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves.
 * There is no feedback service here: the conversations and the user's contact info are kept on
 * the device (in memory for this process), as the app's feedback screen reads them back.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Push of developer replies: there is no push service here, so nothing is opened. */
    public void openFeedbackPush() {
    }

    /** The conversation kept under this id, or null when there is none yet. */
    public Conversation getConversationById(String id) {
        return Conversation.find(id);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** The user info is kept on the device only (there is no feedback service), which always succeeds. */
    public boolean updateUserInfo() {
        return userInfo != null;
    }
}
