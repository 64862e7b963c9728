// Stand-in for the Gensee SDK (com.gensee.media.VODPlayer): the recorded-class player. A device here: play() reports
// onInit with a 2-minute recording, then the position every second until the end (onPlayStop);
// pause, resume and seek report back. Nothing is rendered.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.List;

public class VODPlayer {
    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);
        void onPlayStop();
        void onPlayPause();
        void onPlayResume();
        void onPosition(int position);
        void onVideoSize(int position, int videoWidth, int videoHeight);
        void onPageSize(int position, int w, int h);
        void onSeek(int position);
        void onAudioLevel(int level);
        void onCaching(boolean isCaching);
        void onVideoStart();
        void onChat(List<ChatMsg> chatMsgs);
        void onError(int errCode);
    }

    /** Length of every recording the stand-in plays, in ms. */
    public static final int DURATION = 120000;
    private static final int TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private int position;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || listener == null) {
                return;
            }
            position = Math.min(DURATION, position + TICK);
            listener.onPosition(position);
            if (position >= DURATION) {
                playing = false;
                listener.onPlayStop();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public boolean play(String vodId, OnVodPlayListener l, String pwd) {
        this.listener = l;
        if (vodId == null || vodId.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(-1);
                    }
                }
            });
            return false;
        }
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onInit(1, true, DURATION, new ArrayList<DocInfo>());
                listener.onVideoStart();
                playing = true;
                handler.postDelayed(tick, TICK);
            }
        });
        return true;
    }

    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocView(GSDocView view) {
    }

    public boolean pause() {
        if (!playing) {
            return false;
        }
        playing = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onPlayPause();
        }
        return true;
    }

    public boolean resume() {
        if (playing || listener == null || position >= DURATION) {
            return false;
        }
        playing = true;
        listener.onPlayResume();
        handler.postDelayed(tick, TICK);
        return true;
    }

    public boolean seekTo(int pos) {
        position = Math.max(0, Math.min(DURATION, pos));
        if (listener != null) {
            listener.onSeek(position);
        }
        return true;
    }

    public boolean stop() {
        boolean was = playing;
        playing = false;
        handler.removeCallbacks(tick);
        if (was && listener != null) {
            listener.onPlayStop();
        }
        return true;
    }

    public void release() {
        playing = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
