/*
 * Reuses TongueCommentAdapter's list behaviour but exposes a narrower callback. setCallBack wraps
 * the caller's one-method CallBack in the parent's interface, forwarding delComment and leaving
 * pauseAudio empty. downAudioFile() repeats the parent's download using the audioUrl field the
 * parent holds.
 */
package com.alnoria.toefl.module.exercise.comment.composition;

import android.content.Context;

import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentAdapter;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentResp;

import java.util.List;

/**
 * 写作评论列表：与口语评论列表相同，只是评论页只处理删除回调，并在读权限授予后重新下载最后点击的语音。
 */
public class CompositionCommentAdapter extends TongueCommentAdapter {

    public CompositionCommentAdapter(Context context, List<TongueCommentResp.CommentListBean> commentList) {
        super(context, commentList);
    }

    public void setCallBack(final CallBack callBack) {
        super.setCallBack(new TongueCommentAdapter.CallBack() {
            @Override
            public void delComment(int id) {
                // The wrapped callBack must be non-null; it is invoked only when the parent
                // reports a delete.
                callBack.delComment(id);
            }

            @Override
            public void pauseAudio() {
            }
        });
    }

    /** 读权限授予后（请求码 101），重新下载并播放最后点击的那条语音。 */
    public void downAudioFile() {
        downAudioFile(audioUrl);
    }

    public interface CallBack {
        void delComment(int id);
    }
}
