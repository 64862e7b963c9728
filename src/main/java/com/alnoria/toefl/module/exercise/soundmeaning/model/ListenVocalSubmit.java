/*
 * Holds the result of one finished listening-vocabulary group for upload. The exercise presenter
 * turns an instance into a JSON request body with Gson, so each field name becomes a JSON key
 * exactly as written, whether snake_case or camelCase. Because the class implements Serializable,
 * an instance can also be stored or passed along as one object. Java serialization then needs each
 * element of wrong_results to be serializable as well.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.model;

import java.io.Serializable;
import java.util.List;

public class ListenVocalSubmit implements Serializable {

    /**
     * wrong_results : [{"question_id":11242,"solution_id":44944},{"question_id":11239,"solution_id":44935},{"question_id":11241,"solution_id":44941},{"question_id":11240,"solution_id":44940},{"question_id":11237,"solution_id":44931}]
     * spend_time : 11s
     * custom_exercise_id : 59331
     * group_id : 5978
     * question_numbers : [2,1,13,1]
     * rate : 50
     */
    private int type;
    /**
     * The ids, rate and spend time are held as strings, so Gson writes them as JSON strings rather
     * than numbers. A value such as the sample "11s" carries its unit inside the text.
     */
    private String custom_exercise_id;
    private String group_id;
    private String rate;
    private String spend_time;
    /**
     * These camelCase fields sit beside the snake_case ones and are sent under their Java names.
     * An int that is never set goes out as 0, while Gson's default settings leave out a null
     * String or list entirely.
     */
    private int exerciseId;
    private int planDayId;
    private String startTime;
    private String endTime;

    private List<WrongResultsBean> wrong_results;
    private List<Integer> question_numbers;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCustom_exercise_id() {
        return custom_exercise_id;
    }

    public void setCustom_exercise_id(String custom_exercise_id) {
        this.custom_exercise_id = custom_exercise_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(String spend_time) {
        this.spend_time = spend_time;
    }

    public List<WrongResultsBean> getWrong_results() {
        return wrong_results;
    }

    public void setWrong_results(List<WrongResultsBean> wrong_results) {
        this.wrong_results = wrong_results;
    }

    public List<Integer> getQuestion_numbers() {
        return question_numbers;
    }

    public void setQuestion_numbers(List<Integer> question_numbers) {
        this.question_numbers = question_numbers;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getPlanDayId() {
        return planDayId;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
