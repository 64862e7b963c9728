// Stand-in for the Gensee SDK (com.gensee.player.OnPlayListener): the events of a live session.
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {
    /** Join results as the app reads them: 6 joined, 7 locked/joining, 8 host absent, others failed. */
    int JOIN_OK = 6;

    void onJoin(int result);
    void onLeave(int reason);
    void onReconnecting();
    void onReconnection();
    void onUserJoin(UserInfo userInfo);
    void onUserLeave(UserInfo userInfo);
    void onUserUpdate(UserInfo userInfo);
    void onCaching(boolean isCaching);
    void onVideoBegin();
    void onVideoEnd();
    void onAudioLevel(int level);
    void onErr(int error);
    void onDocSwitch(int docType, String docSubject);
    void onPublish(boolean isPlaying);
    void onPageSize(int pos, int w, int h);
    void onSubject(String subject);
    void onRosterTotal(int total);
    void onPublicMsg(long userId, String msg);
    void onInvite(int type, boolean isOpen);
    void onMicNotify(int notify);
    void onLiveText(String language, String text);
    void onLottery(int cmd, String info);
    void onRollcall(int timeOut);
    void onFileShare(int cmd, String fileName, String fileUrl);
    void onFileShareDl(int ret, String fileUrl, String fileSaveName);
}
