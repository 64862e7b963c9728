/*
 * A page of forum topic summaries together with a forbid flag. Each entry carries the topic id,
 * author, title, optional audio with duration, top flag, reply count and last-reply time string.
 * Only the results list can be replaced through a setter.
 */
package com.alnoria.toefl.module.forum.model;

import java.util.List;

public class ForumPosts {
    /**
     * Page-level flag delivered beside the results and read through isForbid.
     */
    private boolean forbid;
    private List<ResultsBean> results;

    public boolean isForbid() {
        return forbid;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean {
        private String audioUrl;
        private String avatar;
        private int duration;
        /**
         * Kept as an int rather than a boolean, so it is read by its numeric value.
         */
        private int isTop;
        private String nickName;
        private String replyCount;
        private String replyTimeStr;
        private String title;
        /**
         * Numeric topic id, while replyCount beside it is a String.
         */
        private int topicId;

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDuration() {
            return duration;
        }

        public int getIsTop() {
            return isTop;
        }

        public String getNickName() {
            return nickName;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public String getReplyTimeStr() {
            return replyTimeStr;
        }

        public String getTitle() {
            return title;
        }

        public int getTopicId() {
            return topicId;
        }
    }
}
