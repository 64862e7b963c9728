/*
 * Holds one response that lists word groups: a current group id, a list status and one record per
 * group. Each record carries a sequence number, a zip_url string, a rate, a level, an average
 * speed, a today-task flag, a question count and lists of question ids and numbers. Field names
 * match the keys of the sample JSON in the comments. Nothing here checks the values or links them
 * to each other, and the getters return the stored lists themselves, so edits made through a
 * getter change this object.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.model;

import java.util.ArrayList;
import java.util.List;

public class SoundMeaningSingleData {

    /**
     * current_group_id : 6058
     * list_status : 1
     */

    private int current_group_id;
    /**
     * current_group_id and list_status are primitives, so when no value is supplied they read as
     * 0, not null.
     */
    private int list_status;
    /**
     * id : 6038
     * sequence_number : 35
     * rate : 80
     * group_level : C
     * avg_speed : 7.5
     * is_today_task : true
     * question_count : 5
     * error_question_ids : [-1]
     * error_question_numbers : []
     * right_question_ids : [-1]
     */

    private List<ListenVocabularyWordGroupsBean> listen_vocabulary_word_groups;

    public int getCurrent_group_id() {
        return current_group_id;
    }

    public void setCurrent_group_id(int current_group_id) {
        this.current_group_id = current_group_id;
    }

    public int getList_status() {
        return list_status;
    }

    public void setList_status(int list_status) {
        this.list_status = list_status;
    }

    public List<ListenVocabularyWordGroupsBean> getListen_vocabulary_word_groups() {
        return listen_vocabulary_word_groups;
    }

    public void setListen_vocabulary_word_groups(List<ListenVocabularyWordGroupsBean> listen_vocabulary_word_groups) {
        this.listen_vocabulary_word_groups = listen_vocabulary_word_groups;
    }

    /**
     * The class is static nested, so it can be created without an enclosing SoundMeaningSingleData
     * instance, which reflection-based JSON mappers need when building list elements.
     */
    public static class ListenVocabularyWordGroupsBean {
        private int id;
        private int sequence_number;
        private String zip_url;
        /**
         * rate and avg_speed are kept as text even though the sample shows numbers (80 and 7.5).
         * Callers have to parse them before doing arithmetic, and parsing null or non-numeric text
         * throws.
         */
        private String rate;
        private String group_level;
        private String avg_speed;
        /**
         * The accessor for this flag is isIs_today_task, the bean-style name built from the field
         * name as written.
         */
        private boolean is_today_task;
        private int question_count;
        /**
         * The setters for error_question_ids and error_question_numbers take only ArrayList, while
         * right_question_ids takes any List, so a caller holding another List type must copy it
         * first. In the sample, the id lists hold -1 while error_question_numbers is empty, so the
         * two error lists can't be assumed to have the same length.
         */
        private ArrayList<Integer> error_question_ids;
        private List<Integer> right_question_ids;
        private ArrayList<Integer> error_question_numbers;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSequence_number() {
            return sequence_number;
        }

        public void setSequence_number(int sequence_number) {
            this.sequence_number = sequence_number;
        }

        public String getZip_url() {
            return zip_url;
        }

        public void setZip_url(String zip_url) {
            this.zip_url = zip_url;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getGroup_level() {
            return group_level;
        }

        public void setGroup_level(String group_level) {
            this.group_level = group_level;
        }

        public String getAvg_speed() {
            return avg_speed;
        }

        public void setAvg_speed(String avg_speed) {
            this.avg_speed = avg_speed;
        }

        public boolean isIs_today_task() {
            return is_today_task;
        }

        public void setIs_today_task(boolean is_today_task) {
            this.is_today_task = is_today_task;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public void setQuestion_count(int question_count) {
            this.question_count = question_count;
        }

        public ArrayList<Integer> getError_question_ids() {
            return error_question_ids;
        }

        public void setError_question_ids(ArrayList<Integer> error_question_ids) {
            this.error_question_ids = error_question_ids;
        }

        public List<Integer> getRight_question_ids() {
            return right_question_ids;
        }

        public void setRight_question_ids(List<Integer> right_question_ids) {
            this.right_question_ids = right_question_ids;
        }

        public ArrayList<Integer> getError_question_numbers() {
            return error_question_numbers;
        }

        public void setError_question_numbers(ArrayList<Integer> error_question_numbers) {
            this.error_question_numbers = error_question_numbers;
        }
    }
}
