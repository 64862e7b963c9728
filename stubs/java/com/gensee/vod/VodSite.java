// Stand-in for the Gensee SDK (com.gensee.vod.VodSite): looks up a recorded class. Here the recording's id is the
// liveId given in the InitParam; histories are empty and the details those of the VODPlayer stand-in.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class VodSite {
    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean isEnd);
        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean isEnd);
        void onVodErr(int errCode);
        void onVodObject(String vodId);
        void onVodDetail(VodObject vodObj);
    }

    /** Error code reported when the InitParam names no recording. */
    public static final int ERR_PARAM = -1;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
    }

    /**
     * Reports success without any setup.
     */
    public static void init(Context context, final OnTaskRet ret) {
        if (ret != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ret.onTaskRet(true, 0, null);
                }
            });
        }
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(final InitParam param) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String id = param == null ? null : param.getLiveId();
                if (id == null || id.length() == 0) {
                    listener.onVodErr(ERR_PARAM);
                } else {
                    listener.onVodObject(id);
                }
            }
        });
    }

    /**
     * The page number comes back unchanged with isEnd true, so a caller that pages until the end
     * stops after one request.
     */
    public void getChatHistory(final String vodId, final int page) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChatHistory(vodId, new ArrayList<ChatMsg>(), page, true);
                }
            }
        });
    }

    public void getQaHistory(final String vodId, final int page) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQaHistory(vodId, new ArrayList<QAMsg>(), page, true);
                }
            }
        });
    }

    /**
     * The vodId is ignored; the size is fixed at 1 MiB and the recording is dated to end at the
     * moment the callback runs.
     */
    public void getVodDetail(String vodId) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    long now = System.currentTimeMillis();
                    listener.onVodDetail(new VodObject(VODPlayer.DURATION, 1024L * 1024L,
                            now - VODPlayer.DURATION, now));
                }
            }
        });
    }
}
