/*
 * Holds one page of messages: next is returned beside results. Each result carries read state,
 * origin and a ContentInfoBean with display text, a title list and an ExtraDataBean of ids and
 * counts. Apart from setIsRead, nothing here assigns a field, so values stay null or 0 until they
 * are written from outside.
 */
package com.alnoria.toefl.module.message.model;

import java.util.List;

public class MessageRespone {
    /**
     * Returned exactly as stored; null when nothing fills it.
     */
    private String next;
    private List<ResultsBean> results;

    public String getNext() {
        return next;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private ResultsBean.ContentInfoBean contentInfo;
        private String createTimeStr;
        private int id;
        /**
         * An int flag rather than a boolean. setIsRead is the only setter anywhere in this tree,
         * so a caller can change it on the held object after loading.
         */
        private int isRead;
        private String originName;
        /**
         * Passed through as stored; nothing here maps the int to a meaning.
         */
        private int originType;

        public ResultsBean.ContentInfoBean getContentInfo() {
            return contentInfo;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public int getId() {
            return id;
        }

        public int getIsRead() {
            return isRead;
        }

        /**
         * Changes this object only; nothing here sends the change anywhere.
         */
        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public String getOriginName() {
            return originName;
        }

        public int getOriginType() {
            return originType;
        }

        public static class ContentInfoBean {
            /**
             * Kept apart from titleList; getTitleList().get(clickTitleIndex) throws if the index
             * lies outside 0 to size-1.
             */
            private int clickTitleIndex;
            private ResultsBean.ContentInfoBean.ExtraDataBean extraData;
            private String text;
            /**
             * Null when nothing fills it, in which case the index above has nothing to point into.
             */
            private List<String> titleList;

            public int getClickTitleIndex() {
                return clickTitleIndex;
            }

            public ResultsBean.ContentInfoBean.ExtraDataBean getExtraData() {
                return extraData;
            }

            public String getText() {
                return text;
            }

            public List<String> getTitleList() {
                return titleList;
            }

            /**
             * Ids use mixed types: answerId and shareId are ints, while courseId, plnaId,
             * questionId, topicId and userId are Strings, so ids from different fields cannot be
             * compared directly.
             */
            public static class ExtraDataBean {
                private int answerId;
                private int audioLength;
                private String content;
                private String courseId;
                private int isPraise;
                private String nickname;
                private String plnaId;
                private int praiseAmount;
                private String questionId;
                private int shareId;
                /**
                 * The only long field in the tree, so it can hold values beyond int range.
                 */
                private long spendTime;
                private String topicId;
                /**
                 * Returned as stored; nothing here branches on it.
                 */
                private int type;
                private String userId;

                public int getAnswerId() {
                    return answerId;
                }

                public int getAudioLength() {
                    return audioLength;
                }

                public String getContent() {
                    return content;
                }

                public String getCourseId() {
                    return courseId;
                }

                public int getIsPraise() {
                    return isPraise;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getPlnaId() {
                    return plnaId;
                }

                public int getPraiseAmount() {
                    return praiseAmount;
                }

                public String getQuestionId() {
                    return questionId;
                }

                public int getShareId() {
                    return shareId;
                }

                public long getSpendTime() {
                    return spendTime;
                }

                public String getTopicId() {
                    return topicId;
                }

                public int getType() {
                    return type;
                }

                public String getUserId() {
                    return userId;
                }
            }
        }
    }
}
