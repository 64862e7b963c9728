/*
 * Holds a memory-plan question as returned by the API, with its passages in reproduction_samples
 * and the learner's latest result. The two document methods join the passages into one English or
 * one Chinese text, using a separator the caller chooses. fillPassagesSequenceNumber numbers the
 * same passages from 1. Several getters turn missing (null) values into defaults, so callers get
 * 0, false or 2 instead of null.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

/**
 * @desc 记忆方案的题目
 */
public class MemoryQuestionDetail extends ApiResponse {
    private String content;
    private String content_ch;//题目的汉语翻译
    private Integer group_level;//学生对这道题目的分数评价
    private String avg_speed;//平均单词速度
    private Double question_rate;//相似度
    private String answer_content;//学生的答案
    private Integer is_look_answer;//是否查看过答案
    private Boolean is_article_exercise;//读文档,没有划线词的题
    private String question_sequence_number;
    private int question_id;

    /**
     * Both document methods iterate this list directly, so it must be set before they are called.
     */
    private List<MemoryPassageInfo> reproduction_samples;

    /**
     * 获取完整的英文文档
     *
     * @return 英文文档
     */
    public String getCompleteEnglishDocument(String newLine) {

        // The separator goes only between passages. With passages "Hi\nthere" and "Bye" and
        // newLine "<br>", the result is "Hithere<br>Bye", and an empty list gives "".
        StringBuilder result = new StringBuilder();

        boolean isFirstLine = true;

        for (MemoryPassageInfo passageInfo : reproduction_samples) {

            // Newlines inside a passage are removed, not replaced by spaces, so only newLine marks
            // a passage break.
            String engString = passageInfo.en.replace("\n", ""); // 防止段落带换行符
            if (isFirstLine) {

                isFirstLine = false;
                result.append(engString);
            } else {
                result.append(newLine + engString);// 段落换行
            }


        }

        return result.toString();
    }

    /**
     * 获取完整的中文翻译
     *
     * @return 中文翻译
     */
    public String getCompleteChineseDocument(String newLine) {

        StringBuilder result = new StringBuilder();
        boolean isFirstLine = true;

        // Unlike the English version, newlines inside ch are kept, and a null ch is appended as
        // the text "null".
        for (MemoryPassageInfo passageInfo : reproduction_samples) {

            if (isFirstLine) {

                isFirstLine = false;
                result.append(passageInfo.ch);
            } else {
                result.append(newLine + passageInfo.ch);// 段落换行
            }

        }
        return result.toString();
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_ch() {
        return content_ch;
    }

    public void setContent_ch(String content_ch) {
        this.content_ch = content_ch;
    }

    public int getGroup_level() {
        // A missing score reads as 0.
        return group_level == null ? 0 : group_level;
    }

    public void setGroup_level(Integer group_level) {
        this.group_level = group_level;
    }

    public String getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(String avg_speed) {
        this.avg_speed = avg_speed;
    }

    public Double getQuestion_rate() {
        // A missing rate reads as 0.0.
        return question_rate == null ? 0 : question_rate;
    }

    public void setQuestion_rate(Double question_rate) {
        this.question_rate = question_rate;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public Integer getIs_look_answer() {
        // Null maps to 2, the same value as MemoryDocumentSubmitInfo.NOT_VIEW_ANSWER.
        return is_look_answer == null ? 2 : is_look_answer;
    }

    public boolean isLookAnswer() {
        // True only for the value 1 (VIEW_ANSWER); null, 2 or any other value gives false.
        return is_look_answer == null ? false : is_look_answer == 1;
    }

    public void setIs_look_answer(Integer is_look_answer) {
        this.is_look_answer = is_look_answer;
    }

    public Boolean getIs_article_exercise() {
        // A missing flag reads as false.
        return is_article_exercise == null ? false : is_article_exercise;
    }

    public void setIs_article_exercise(Boolean is_article_exercise) {
        this.is_article_exercise = is_article_exercise;
    }

    public List<MemoryPassageInfo> getReproduction_samples() {
        return reproduction_samples;
    }

    public void setReproduction_samples(List<MemoryPassageInfo> reproduction_samples) {
        this.reproduction_samples = reproduction_samples;
    }

    /**
     * Sets each passage's sequence_number to its 1-based list position, so three passages get 1, 2
     * and 3. A null or empty list is left alone. Numbers do not follow later reordering, so call
     * this again after the list changes.
     */
    public void fillPassagesSequenceNumber() {
        if (reproduction_samples != null && reproduction_samples.size() > 0) {
            for (int i = 0; i < reproduction_samples.size(); i++) {
                reproduction_samples.get(i).sequence_number = i + 1;
            }
        }
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_sequence_number() {
        return question_sequence_number;
    }

    public void setQuestion_sequence_number(String question_sequence_number) {
        this.question_sequence_number = question_sequence_number;
    }
}
