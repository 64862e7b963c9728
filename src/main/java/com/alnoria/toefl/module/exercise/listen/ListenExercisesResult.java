/*
 * Describes an intensive-listening text built on one audio file: a list of paragraphs, each with
 * an audio start and end and its own list of sentences. Each sentence carries English and Chinese
 * text, its own audio range and a sentence id. Paragraph data is read-only. Most sentence fields
 * have setters, so a sentence's numbers, audio range, paragraph, position, type and heard flag can
 * change after loading, while its id and both texts stay as received. The sentence id and the int
 * listened flag have the same names and types as the pair that the listening
 * SubmitParam.ResultBean sends back.
 */
package com.alnoria.toefl.module.exercise.listen;

import java.util.List;

public class ListenExercisesResult {
    private String audioUrl;
    private List<ParagraphListBean> paragraphList;

    public String getAudioUrl() {
        return audioUrl;
    }

    public List<ParagraphListBean> getParagraphList() {
        return paragraphList;
    }

    /**
     * One paragraph; audioStart and audioEnd bound its part of the shared audio, in whatever unit
     * the source uses.
     */
    public static class ParagraphListBean {
        private int audioEnd;
        private int audioStart;
        private int paragraphNumber;
        /**
         * The qualified name ParagraphListBean.SentenceListBean names the same nested class as
         * plain SentenceListBean.
         */
        private List<ParagraphListBean.SentenceListBean> sentenceList;

        public int getAudioEnd() {
            return audioEnd;
        }

        public int getAudioStart() {
            return audioStart;
        }

        public int getParagraphNumber() {
            return paragraphNumber;
        }

        public List<ParagraphListBean.SentenceListBean> getSentenceList() {
            return sentenceList;
        }

        public static class SentenceListBean {
            private int audioEnd;
            private int audioStart;
            private String contentCn;
            private String contentEn;
            /**
             * An int flag rather than a boolean. The listening SubmitParam documents 1 as heard
             * and 0 as not heard, and a new sentence starts at 0.
             */
            private int isListened;
            private String paragraphName;
            private int paragraphNumber;
            private int position;
            private String sentenceId;
            private int sentenceNumber;
            private boolean type;

            public int getAudioEnd() {
                return audioEnd;
            }

            public void setAudioEnd(int audioEnd) {
                this.audioEnd = audioEnd;
            }

            public int getAudioStart() {
                return audioStart;
            }

            public void setAudioStart(int audioStart) {
                this.audioStart = audioStart;
            }

            public String getContentCn() {
                return contentCn;
            }

            public String getContentEn() {
                return contentEn;
            }

            public int getIsListened() {
                return isListened;
            }

            public void setIsListened(int isListened) {
                this.isListened = isListened;
            }

            public String getParagraphName() {
                return paragraphName;
            }

            public void setParagraphName(String paragraphName) {
                this.paragraphName = paragraphName;
            }

            public int getParagraphNumber() {
                return paragraphNumber;
            }

            public void setParagraphNumber(int paragraphNumber) {
                this.paragraphNumber = paragraphNumber;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getSentenceId() {
                return sentenceId;
            }

            public int getSentenceNumber() {
                return sentenceNumber;
            }

            public void setSentenceNumber(int sentenceNumber) {
                this.sentenceNumber = sentenceNumber;
            }

            public boolean isType() {
                return type;
            }

            public void setType(boolean type) {
                this.type = type;
            }
        }
    }
}
