/*
 * Holds a sample-analysis response: status, message and a ResultEntity. The ResultEntity has
 * question data, analysis text, material, an audio URL and a nested SampleEntity with the sample
 * text and teacher info. There are no setters, so the fields are filled only by reflection.
 */
package com.alnoria.toefl.baofen.pigai;

public class SampleAnalysisBean {
    private String message;
    private ResultEntity result;
    private int status;

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultEntity {
        private String analysis;
        private String audioUrl;
        private int category;
        private String content;
        private String material;
        /**
         * questionId and questionSeq are Strings here, while category is an int.
         */
        private String questionId;
        private String questionName;
        private String questionSeq;
        private ResultEntity.SampleEntity sample;

        public String getAnalysis() {
            return analysis;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public int getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getMaterial() {
            return material;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionName() {
            return questionName;
        }

        public String getQuestionSeq() {
            return questionSeq;
        }

        public ResultEntity.SampleEntity getSample() {
            return sample;
        }

        /**
         * Serializable, unlike the classes that enclose it, so the sample can be passed on its
         * own, for example as an Intent extra.
         */
        public static class SampleEntity implements java.io.Serializable {
            private String content;
            private String teacherAvatar;
            private String teacherNickname;

            public String getContent() {
                return content;
            }

            public String getTeacherAvatar() {
                return teacherAvatar;
            }

            public String getTeacherNickname() {
                return teacherNickname;
            }
        }
    }
}
