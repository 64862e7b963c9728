/*
 * Serializable data holder for one grammar question group. It holds the group's id, a sequence
 * number kept as a String and the ordered list of questions. Each question carries its own id,
 * sequence number and text content. Every nested class implements Serializable, because
 * serializing the outer object also writes grammar_group and each question.
 */
package com.alnoria.toefl.baofen.read.grammar;

import java.io.Serializable;
import java.util.List;

/**
 * 语法题目 数据javabean
 */
public class GrammarUnitContent implements Serializable{

    /**
     * Stays null until set. The getters return whatever was stored, with no defaults or copies.
     */
    private GrammarGroupEntity grammar_group;

    public void setGrammar_group(GrammarGroupEntity grammar_group) {
        this.grammar_group = grammar_group;
    }

    public GrammarGroupEntity getGrammar_group() {
        return grammar_group;
    }

    public static class GrammarGroupEntity implements Serializable{

        private String sequence_number;
        private List<GrammarQuestionsEntity> grammar_questions;
        private int id;

        public void setSequence_number(String sequence_number) {
            this.sequence_number = sequence_number;
        }

        public void setGrammar_questions(List<GrammarQuestionsEntity> grammar_questions) {
            this.grammar_questions = grammar_questions;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSequence_number() {
            return sequence_number;
        }

        public List<GrammarQuestionsEntity> getGrammar_questions() {
            return grammar_questions;
        }

        public int getId() {
            return id;
        }

        /**
         * Being a static nested class, a question holds no hidden reference to an outer group, so
         * it can be serialized on its own.
         */
        public static class GrammarQuestionsEntity implements Serializable {

            private String sequence_number;
            private int id;
            private String content;

            public void setSequence_number(String sequence_number) {
                this.sequence_number = sequence_number;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSequence_number() {
                return sequence_number;
            }

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

        }
    }
}
