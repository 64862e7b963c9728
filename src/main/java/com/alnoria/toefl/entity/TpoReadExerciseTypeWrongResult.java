/*
 * Holds graded results for a reading exercise: a list of TpoResultsEntity items, each with the
 * given answer, a correctness value, a question number and a ContentEntity describing the
 * question. ContentEntity has the same question fields as TpoExerciseTypeContent.QuestionsEntity
 * but adds setters, so a result can be assembled field by field. Both nested types are inner
 * classes, not static ones. Each instance therefore holds a reference to its enclosing object and
 * must be created through one, as in outer.new TpoResultsEntity(). Serializing an inner instance
 * also writes its enclosing object, and that works here because every enclosing class is
 * Serializable.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TpoReadExerciseTypeWrongResult implements java.io.Serializable {
    /**
     * Public and also set through setTpo_results, and the setter keeps the caller's list itself
     * rather than a copy.
     */
    public List<TpoResultsEntity> tpo_results;

    public void setTpo_results(List<TpoResultsEntity> tpo_results) {
        this.tpo_results = tpo_results;
    }

    /**
     * Each instance keeps a hidden reference to the TpoReadExerciseTypeWrongResult that created
     * it.
     */
    public class TpoResultsEntity implements java.io.Serializable {
        public String answer;
        public TpoResultsEntity.ContentEntity content;
        /**
         * Unlike answer and question_number, this field is private and is reached only through its
         * getter and setter.
         */
        private int is_correct;
        public int question_number;

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public TpoResultsEntity.ContentEntity getContent() {
            return content;
        }

        public void setContent(TpoResultsEntity.ContentEntity content) {
            this.content = content;
        }

        public int getIs_correct() {
            return is_correct;
        }

        public void setIs_correct(int is_correct) {
            this.is_correct = is_correct;
        }

        public void setQuestion_number(int question_number) {
            this.question_number = question_number;
        }

        /**
         * Each instance keeps a hidden reference to the TpoResultsEntity that created it, and
         * through that one to the outer result object.
         */
        public class ContentEntity implements java.io.Serializable {
            public String G1;
            public String G2;
            public String analysis;
            public List<String> answer;
            public List<String> answer1;
            public List<String> answer2;
            public List<String> audio;
            public List<String> ch;
            public List<String> en;
            public List<String> option;
            /**
             * Defaults to 0 until set, the same value a real first paragraph would have.
             */
            public int paragraph_index;
            public String paragraph_key_word;
            public String prompt;
            /**
             * Private with a setter only, so once set it cannot be read back through this class.
             */
            private int question_id;
            public String question_type;
            public String question_type_content;
            /**
             * section_number and title are private and are reached through their getter and setter
             * pairs.
             */
            private int section_number;
            private String title;

            public void setG1(String G1) {
                this.G1 = G1;
            }

            public void setG2(String G2) {
                this.G2 = G2;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public void setAnswer(List<String> answer) {
                this.answer = answer;
            }

            public void setAnswer1(List<String> answer1) {
                this.answer1 = answer1;
            }

            public void setAnswer2(List<String> answer2) {
                this.answer2 = answer2;
            }

            public void setAudio(List<String> audio) {
                this.audio = audio;
            }

            public void setCh(List<String> ch) {
                this.ch = ch;
            }

            public void setEn(List<String> en) {
                this.en = en;
            }

            public void setOption(List<String> option) {
                this.option = option;
            }

            public int getParagraph_index() {
                return paragraph_index;
            }

            public void setParagraph_index(int paragraph_index) {
                this.paragraph_index = paragraph_index;
            }

            public void setParagraph_key_word(String paragraph_key_word) {
                this.paragraph_key_word = paragraph_key_word;
            }

            public void setPrompt(String prompt) {
                this.prompt = prompt;
            }

            public void setQuestion_id(int question_id) {
                this.question_id = question_id;
            }

            public void setQuestion_type(String question_type) {
                this.question_type = question_type;
            }

            public void setQuestion_type_content(String question_type_content) {
                this.question_type_content = question_type_content;
            }

            public int getSection_number() {
                return section_number;
            }

            public void setSection_number(int section_number) {
                this.section_number = section_number;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
