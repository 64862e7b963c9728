/*
 * Serializable holder for one follow-reading exercise item: its sentences, translations, word
 * colors and audio URLs, scores, the reviewer, and the state of an audio download together with
 * its handler, HTTP client and raw WAV bytes. It has no logic of its own; every field is private
 * behind a plain getter and setter, so lists and byte arrays are shared by reference with callers.
 */
package com.alnoria.toefl.entity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field stops older serialized copies from loading.
 */
public class ReadAfter implements Serializable {
    private int id;
    private String unit;
    private String tpo;
    private String label;//标签
    private int score;//跟读评测得分和复述评测得分
    private List<String> url;//音频下载地址
    private List<String> sentence;//文本
    private List<String> trancelate;//翻译
    private int state;
    private int downSize;
    private String downUrl;
    /**
     * handler and finalHttp are not transient, so they are written out with the object;
     * serialization only succeeds while each is null or holds a Serializable instance.
     */
    private HttpHandler<File> handler;
    private String completeProgress;
    /**
     * scoreList is separate from the single score field, and nothing here keeps the two in step.
     */
    private List<Integer> scoreList;
    private List<String> exerciseAudio;
    private Comment user;//点评人
    private int testScore;//模拟考试成绩
    private List<String> sentenceColor;//单词颜色
    private int tpo_id;
    /**
     * Each entry is a whole audio byte array held in memory, and the entries are also carried
     * through serialization along with the other lists.
     */
    private List<byte[]> wavfile;
    private FinalHttp finalHttp;

    public int getId() {
        return id;
    }

    public List<byte[]> getWavfile() {
        return wavfile;
    }

    public FinalHttp getFinalHttp() {
        return finalHttp;
    }

    public void setFinalHttp(FinalHttp finalHttp) {
        this.finalHttp = finalHttp;
    }

    public void setWavfile(List<byte[]> wavfile) {
        this.wavfile = wavfile;
    }

    public int getTpo_id() {
        return tpo_id;
    }

    public void setTpo_id(int tpo_id) {
        this.tpo_id = tpo_id;
    }

    public int getTestScore() {
        return testScore;
    }

    public List<String> getSentenceColor() {
        return sentenceColor;
    }

    public void setSentenceColor(List<String> sentenceColor) {
        this.sentenceColor = sentenceColor;
    }

    public void setTestScore(int testScore) {
        this.testScore = testScore;
    }

    public void setScoreList(List<Integer> scoreList) {
        this.scoreList = scoreList;
    }

    public List<Integer> getScoreList() {
        return scoreList;
    }

    public Comment getUser() {
        return user;
    }

    public void setUser(Comment user) {
        this.user = user;
    }

    public String getCompleteProgress() {
        return completeProgress;
    }

    public List<String> getExerciseAudio() {
        return exerciseAudio;
    }

    public void setExerciseAudio(List<String> exerciseAudio) {
        this.exerciseAudio = exerciseAudio;
    }

    public void setCompleteProgress(String completeProgress) {
        this.completeProgress = completeProgress;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDownSize() {
        return downSize;
    }

    public void setDownSize(int downSize) {
        this.downSize = downSize;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTpo() {
        return tpo;
    }

    public void setTpo(String tpo) {
        this.tpo = tpo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public List<String> getSentence() {
        return sentence;
    }

    public void setSentence(List<String> sentence) {
        this.sentence = sentence;
    }

    public List<String> getTrancelate() {
        return trancelate;
    }

    public void setTrancelate(List<String> trancelate) {
        this.trancelate = trancelate;
    }

}
