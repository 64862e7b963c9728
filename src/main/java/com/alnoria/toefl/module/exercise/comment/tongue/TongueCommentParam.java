/*
 * Write-only request body for a new comment. It names the share, answer and question being
 * commented on, the user addressed as beUserId, the comment text, an audio reference with
 * audioLength, and the type and fromType codes. Every field has a setter and none has a getter;
 * any field left unset stays 0 or null.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

public class TongueCommentParam {
    private int answerId;
    private int audioLength;
    private String beUserId;
    private String commentAudio;
    private String commentTxt;
    private String fromType;
    private String questionId;
    private int shareId;
    private int type;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public void setBeUserId(String beUserId) {
        this.beUserId = beUserId;
    }

    public void setCommentAudio(String commentAudio) {
        this.commentAudio = commentAudio;
    }

    public void setCommentTxt(String commentTxt) {
        this.commentTxt = commentTxt;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
