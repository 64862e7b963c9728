package com.alnoria.toefl.module.message.model;

import java.util.List;

public class MessageRespone {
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
        private int isRead;
        private String originName;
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

            public static class ExtraDataBean {
                private String answerId;
                private String audioLength;
                private String content;
                private int isPraise;
                private String nickname;
                private int praiseAmount;
                private String questionId;
                private String shareId;
                private String spendTime;
                private int type;
                private String userId;

                public String getAnswerId() {
                    return answerId;
                }

                public String getAudioLength() {
                    return audioLength;
                }

                public String getContent() {
                    return content;
                }

                public int getIsPraise() {
                    return isPraise;
                }

                public String getNickname() {
                    return nickname;
                }

                public int getPraiseAmount() {
                    return praiseAmount;
                }

                public String getQuestionId() {
                    return questionId;
                }

                public String getShareId() {
                    return shareId;
                }

                public String getSpendTime() {
                    return spendTime;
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
