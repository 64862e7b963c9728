/*
 * Holds one forum topic for its detail view. The opening post gives its title, author nickname and
 * avatar, text, optional audio clip with duration, floor label, time string and reply count. A
 * nested page of replies carries the same per-post fields. Only the reply list has a setter; every
 * other value is read through getters.
 */
package com.alnoria.toefl.module.forum.model;

import java.util.List;

public class ForumDetail {
    private String audioUrl;
    private String avatar;
    private String content;
    private String createTimeStr;
    private int duration;
    /**
     * The floor is a String, not a number, so it is shown as delivered rather than computed.
     */
    private String floor;
    private String nickName;
    /**
     * Also a String, so any arithmetic on the count needs parsing first.
     */
    private String replyCount;
    /**
     * Wrapper around the reply list rather than the list itself, so the replies are reached
     * through getReplys().getResults().
     */
    private ReplysBean replys;
    private String title;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public int getDuration() {
        return duration;
    }

    public String getFloor() {
        return floor;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public ReplysBean getReplys() {
        return replys;
    }

    public String getTitle() {
        return title;
    }

    public static class ReplysBean {
        private List<ReplysBean.ResultsBean> results;

        public List<ReplysBean.ResultsBean> getResults() {
            return results;
        }

        /**
         * The only setter in this file, so the reply list can be replaced in place while the topic
         * fields stay fixed.
         */
        public void setResults(List<ReplysBean.ResultsBean> results) {
            this.results = results;
        }

        /**
         * One reply: the topic's per-post fields without the title, reply count and nested
         * replies.
         */
        public static class ResultsBean {
            private String audioUrl;
            private String avatar;
            private String content;
            private String createTimeStr;
            private int duration;
            private String floor;
            private String nickName;

            public String getAudioUrl() {
                return audioUrl;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public int getDuration() {
                return duration;
            }

            public String getFloor() {
                return floor;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
