/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.SyncListener), which no registry serves.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    void onReceiveDevReply(List<Reply> replyList);

    void onSendUserReply(List<Reply> replyList);
}
