/*
 * Holds one plan result response: a top-level message and int status wrap a ResultEntity, which
 * identifies the plan by userPlanId, dateSeq, planName and module and lists its questions as
 * DetailListEntity items. The three classes only store values through getters and setters, with no
 * checks or logic. Unlike PiGaiData, none of them implements Serializable, so they cannot be
 * written with Java serialization.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class PigaiBfBean {

    private String message;
    private ResultEntity result;
    /**
     * status is a plain int that nothing here interprets, and it reads 0 until set.
     */
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Declared as a static nested class, so instances need no enclosing PigaiBfBean and can be
     * built on their own.
     */
    public static class ResultEntity {
        private int userPlanId;
        private int dateSeq;
        private String planName;
        private int moduleType;
        private String moduleName;
        /**
         * Null until setDetailList is called; the getter returns that same list, so callers should
         * check for null and should expect their edits to reach this object.
         */
        private List<DetailListEntity> detailList;

        public void setUserPlanId(int userPlanId) {
            this.userPlanId = userPlanId;
        }

        public void setDateSeq(int dateSeq) {
            this.dateSeq = dateSeq;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public void setModuleType(int moduleType) {
            this.moduleType = moduleType;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setDetailList(List<DetailListEntity> detailList) {
            this.detailList = detailList;
        }

        public int getUserPlanId() {
            return userPlanId;
        }

        public int getDateSeq() {
            return dateSeq;
        }

        public String getPlanName() {
            return planName;
        }

        public int getModuleType() {
            return moduleType;
        }

        public String getModuleName() {
            return moduleName;
        }

        public List<DetailListEntity> getDetailList() {
            return detailList;
        }

        /**
         * One question in the result: its id and sequence, a numeric status, category, score and
         * grab count, plus material, question text, a local file path, a display name and an audio
         * URL.
         */
        public static class DetailListEntity {
            private int questionId;
            private int questionSeq;
            private int status;
            private int category;
            /**
             * score is an int here, while PiGaiData keeps its score as a String, so a value moved
             * between the two needs converting.
             */
            private int score;
            private int grabCount;
            private String material; // 材料
            private String content; // 问题
            /**
             * filePath and audioUrl are set independently; either can stay null while the other
             * holds a value.
             */
            private String filePath;
            private String questionName;
            private String audioUrl;

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public void setQuestionId(int questionId) {
                this.questionId = questionId;
            }

            public void setQuestionSeq(int questionSeq) {
                this.questionSeq = questionSeq;
            }

            public void setQuestionName(String questionName) {
                this.questionName = questionName;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setGrabCount(int grabCount) {
                this.grabCount = grabCount;
            }

            public void setMaterial(String material) {
                this.material = material;
            }

            public int getQuestionId() {
                return questionId;
            }

            public int getQuestionSeq() {
                return questionSeq;
            }

            public String getQuestionName() {
                return questionName;
            }

            public String getContent() {
                return content;
            }

            public int getStatus() {
                return status;
            }

            public int getCategory() {
                return category;
            }

            public int getScore() {
                return score;
            }

            public int getGrabCount() {
                return grabCount;
            }

            public String getMaterial() {
                return material;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }
        }
    }
}
