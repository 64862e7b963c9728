/*
 * Read-only comment list response with no setters. Each CommentListBean holds the author's
 * nickname, avatar and role, the comment's text and audio with audioLength, createdAt as a long,
 * and isMyself as an int flag.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import java.util.List;

public class TongueCommentResp {
    private List<CommentListBean> commentList;

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public static class CommentListBean {
        private int audioLength;
        private String avatar;
        private String commentAudio;
        private String commentTxt;
        private long createdAt;
        /**
         * A String here, while CompositionCommentAdapter.CallBack.delComment takes an int, so the
         * id must be converted before a delete.
         */
        private String id;
        private int isMyself;
        private String nickname;
        private int role;

        public int getAudioLength() {
            return audioLength;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCommentAudio() {
            return commentAudio;
        }

        public String getCommentTxt() {
            return commentTxt;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public int getIsMyself() {
            return isMyself;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRole() {
            return role;
        }
    }
}
