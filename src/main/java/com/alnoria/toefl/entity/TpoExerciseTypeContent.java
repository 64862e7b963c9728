/*
 * Holds one exercise group's content: a group id, a status and a list of QuestionsEntity items.
 * Each question carries its type, prompt, title, options, three answer lists, audio, English and
 * Chinese lists, analysis, paragraph index and key word. Both classes implement Serializable so
 * the whole object can be passed as one serialized value, which also needs serializable List
 * implementations.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TpoExerciseTypeContent implements java.io.Serializable {
    public String group_id;
    /**
     * Only questions has a getter; group_id and status are read directly as public fields.
     */
    public List<QuestionsEntity> questions;
    public int status;

    public List<QuestionsEntity> getQuestions() {
        return questions;
    }

    public static class QuestionsEntity implements java.io.Serializable {
        public String G1;
        public String G2;
        public String analysis;
        /**
         * answer, answer1 and answer2 are independent lists, and any of them is null until filled.
         */
        public List<String> answer;
        public List<String> answer1;
        public List<String> answer2;
        public List<String> audio;
        public List<String> ch;
        public List<String> en;
        public List<String> option;
        /**
         * An int, so an absent value reads as 0, which cannot be told apart from a real index 0.
         */
        public int paragraph_index;
        public String paragraph_key_word;
        public String prompt;
        public int question_id;
        public String question_type;
        public String question_type_content;
        /**
         * Unlike the other fields, section_number and title are private, so outside code reaches
         * them only through their getters.
         */
        private int section_number;
        private String title;

        public String getG1() {
            return G1;
        }

        public String getG2() {
            return G2;
        }

        public String getAnalysis() {
            return analysis;
        }

        public List<String> getAnswer() {
            return answer;
        }

        public List<String> getAnswer1() {
            return answer1;
        }

        public List<String> getAnswer2() {
            return answer2;
        }

        public List<String> getAudio() {
            return audio;
        }

        public List<String> getCh() {
            return ch;
        }

        public List<String> getEn() {
            return en;
        }

        public List<String> getOption() {
            return option;
        }

        public int getParagraph_index() {
            return paragraph_index;
        }

        public String getParagraph_key_word() {
            return paragraph_key_word;
        }

        public String getPrompt() {
            return prompt;
        }

        public int getQuestion_id() {
            return question_id;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public String getQuestion_type_content() {
            return question_type_content;
        }

        public int getSection_number() {
            return section_number;
        }

        public String getTitle() {
            return title;
        }
    }
}
