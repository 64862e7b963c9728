// Stand-in for the Gensee SDK (com.gensee.player.Player): the live player. A device here: joining succeeds at once with
// the given nickname as the only user, a public chat message comes back as the room's echo, and leaving
// reports onLeave. Nothing is rendered.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.pdu.GSDocView;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSVideoView;

public class Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener playListener;
    private OnChatListener chatListener;
    private InitParam param;
    private UserInfo self;
    private boolean joined;

    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.param = param;
        this.playListener = listener;
        // The only user always gets id 1 and the attendee role, whatever the InitParam holds, and
        // a null param gives a null name.
        this.self = new UserInfo(1L, param == null ? null : param.getNickName(), UserInfo.ROLE_ATTENDEE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener == null) {
                    return;
                }
                joined = true;
                playListener.onJoin(OnPlayListener.JOIN_OK);
                playListener.onUserJoin(self);
                playListener.onRosterTotal(1);
            }
        });
    }

    /**
     * The view argument is dropped and no reference to it is kept.
     */
    public void setGSDocView(GSDocView docView) {
    }

    public void setGSVideoView(GSVideoView videoView) {
    }

    public void setOnChatListener(OnChatListener listener) {
        this.chatListener = listener;
    }

    public boolean chatToPublic(final String text, final String rich, final OnTaskRet ret) {
        final boolean ok = joined;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ret != null) {
                    ret.onTaskRet(ok, 0, ok ? null : "not joined");
                }
                if (ok && chatListener != null) {
                    chatListener.onChatWithPublic(self.getId(), self.getName(), text, rich, 0);
                }
            }
        });
        return ok;
    }

    /**
     * Mutes nothing in this stub; the result only tells whether the posted join callback has
     * already run.
     */
    public boolean audioSet(boolean mute) {
        return joined;
    }

    public void openMic(Context context, boolean open, OnTaskRet ret) {
        answer(ret);
    }

    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        answer(ret);
    }

    public void rollCallAck(boolean accept, OnTaskRet ret) {
        answer(ret);
    }

    private void answer(final OnTaskRet ret) {
        if (ret == null) {
            return;
        }
        final boolean ok = joined;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(ok, 0, null);
            }
        });
    }

    public boolean leave() {
        if (!joined) {
            return false;
        }
        joined = false;
        final OnPlayListener l = playListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onLeave(0);
                }
            }
        });
        return true;
    }

    public void release(Context context) {
        joined = false;
        playListener = null;
        chatListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
