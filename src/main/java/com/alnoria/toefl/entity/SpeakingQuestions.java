/*
 * Holds one speaking question together with its listening audio and text, analysis lists, answer
 * data and the user's history. It has plain fields with getters and setters and no other logic.
 * Gson's @SerializedName maps the snake_case JSON keys question_id, question_type, audio_url and
 * question_sequence_number onto the camel-case fields, and the other fields bind under their own
 * names. It is Serializable, so every object it references, including User, MyHistory and the
 * analysis beans, must be serializable too for Java serialization of it to succeed.
 */
package com.alnoria.toefl.entity;

import com.google.gson.annotations.SerializedName;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpeakingQuestions implements Serializable{

    private static final String TAG = "SpeakingQuestions";
    @SerializedName("question_id")
    private String id;
    private String title;
    private String content;
    @SerializedName("question_type")
    private String type;
    @SerializedName("audio_url")
    private String audioUrl;//听力音频的URL地址
    private String read;//听力原文
    private List<MyHistory> myHistory;

    @SerializedName("question_sequence_number")
    private String sequence_number;//当前题目的序列号
    private String score;//层次的分数

    /**
     * The three analysis lists share one element type, TongueResp.SampleBean; only the field a
     * list sits in tells audio, text and video apart.
     */
    private ArrayList<TongueResp.SampleBean> analysisAudio;
    private ArrayList<TongueResp.SampleBean> analysisText;
    private ArrayList<TongueResp.SampleBean> analysisVideo;

    /**
     * Primitive ints such as this one, grap_amount, category and answer_type read as 0 until set,
     * while object fields read as null.
     */
    private int customExerciseId;
    private String analysis;
    private String answer_id;


    private int grap_amount;
    private int category;




    private String correctType;
    private User user;
    private String simpleAnswer;
    private String material;//听力材料


    private int answer_type; //1: 数据库中定义   2：自定义答案


    /**
     * Getters hand back the stored list itself, so a caller that adds to or clears it changes this
     * question's data.
     */
    public ArrayList<TongueResp.SampleBean> getAnalysisAudio() {
        return analysisAudio;
    }

    public void setAnalysisAudio(ArrayList<TongueResp.SampleBean> analysisAudio) {
        this.analysisAudio = analysisAudio;
    }

    public ArrayList<TongueResp.SampleBean> getAnalysisText() {
        return analysisText;
    }

    public void setAnalysisText(ArrayList<TongueResp.SampleBean> analysisText) {
        this.analysisText = analysisText;
    }


    public ArrayList<TongueResp.SampleBean> getAnalysisVideo() {
        return analysisVideo;
    }

    public void setAnalysisVideo(ArrayList<TongueResp.SampleBean> analysisVideo) {
        this.analysisVideo = analysisVideo;
    }

    public int getGrap_amount() {
        return grap_amount;
    }

    public void setGrap_amount(int grap_amount) {
        this.grap_amount = grap_amount;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    /**
     * Returns null when no history list was set.
     */
    public List<MyHistory> getMyHistory() {
        return myHistory;
    }

    public void setMyHistory(List<MyHistory> myHistory) {
        this.myHistory = myHistory;
    }

    public String getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCorrectType() {
        return correctType;
    }

    public void setCorrectType(String correctType) {
        this.correctType = correctType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getSimpleAnswer() {
        return simpleAnswer;
    }

    public void setSimpleAnswer(String simpleAnswer) {
        this.simpleAnswer = simpleAnswer;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * Only the values 1 and 2 are described for this field, and the setter accepts any int without
     * checking it against them.
     */
    public int getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public int getCustomExerciseId() {
        return customExerciseId;
    }

    public void setCustomExerciseId(int customExerciseId) {
        this.customExerciseId = customExerciseId;
    }
}
