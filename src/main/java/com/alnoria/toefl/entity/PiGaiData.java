/*
 * Serializable record of one graded answer: question title and material, the learner's content,
 * score, analysis and remark, audio link and length, reviewer user, marked spans, type codes, task
 * and feedback flags, two pairs of question and marks objects, and custom plan ids. Every field
 * except TAG is private behind a plain getter and setter with no checks, so values are kept
 * exactly as given, including null. Most values, even score and created_at, are Strings that
 * callers parse themselves.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 批改数据
 */
public class PiGaiData implements Serializable {
   /**
    * TAG is static, so it has no accessor and is not part of the serialized form; with no
    * serialVersionUID declared, the serial id is computed from the class shape, and adding or
    * removing a field makes older serialized copies unreadable.
    */
   private static final String TAG = "PiGaiData";
   private String id;
   private String article_judgement;
   private String audio_url;
   private String audio_length;
   private String moduleName;
   private String title;
   private String material;
   private String content;
   private String created_at;
   private String score;
   private String analysis;
   private String remark;
   private String correctType;
   private String simpleAnswer;
   /**
    * user, span and the four nested data objects are written along with this object, so
    * serialization fails with NotSerializableException if any of them holds an instance that is
    * not Serializable.
    */
   private User user;
   private String time; //时间
   /**
    * setSpan stores the caller's list and getSpan returns that same list, so later changes made
    * through either side show up in both.
    */
   private List<Span> span;
   private String contentComposition;
   private String answer_id;
   private int category;
   private int question_type;
   private int answer_type;
   private String sequence_number;
   /**
    * Held as an int rather than a boolean; its accessors are getIsFeedback and setIsFeedback, not
    * the is-prefixed form used for hasAnswer.
    */
   private int isFeedback;  //是否已反馈过
   private int number;
   private boolean hasAnswer; // 选择题是否有答案
   private boolean is_today_task = false;
   private JiJingMarksData jjMarksData;
   private JiJingQuestionData jjQuestionData;
   private JingHuaMarksData jhMarksData;
   private JingHuaQuestionData jhQuestionData;
   private String filePath;
   private int grap_amount;
   private int customExerciseId;//自定义计划练习ID
   private int customPlanId;//自定义计划ID

    /**
     * The getter and setter pass the raw int through with no range check, so zero or negative
     * counts are stored unchanged.
     */
    public int getGrap_amount() {
        return grap_amount;
    }

    public void setGrap_amount(int grap_amount) {
        this.grap_amount = grap_amount;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }
    public String getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }

    /**
     * time is separate from created_at; both are plain strings, and nothing here keeps them
     * consistent with each other.
     */
    public String getTime() {
        return time;
    }

    public String getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored text as is, so a caller that needs a number must parse it and handle null
     * or non-numeric values.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getArticle_judgement() {
        return article_judgement;
    }

    public void setArticle_judgement(String article_judgement) {
        this.article_judgement = article_judgement;
    }
    public List<Span> getSpan() {
        return span;
    }

    public void setSpan(List<Span> span) {
        this.span = span;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentComposition() {
        return contentComposition;
    }

    public void setContentComposition(String contentComposition) {
        this.contentComposition = contentComposition;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public JiJingQuestionData getJjQuestionData() {
        return jjQuestionData;
    }

    public void setJjQuestionData(JiJingQuestionData jjQuestionData) {
        this.jjQuestionData = jjQuestionData;
    }

    public JingHuaMarksData getJhMarksData() {
        return jhMarksData;
    }

    public void setJhMarksData(JingHuaMarksData jhMarksData) {
        this.jhMarksData = jhMarksData;
    }

    public JingHuaQuestionData getJhQuestionData() {
        return jhQuestionData;
    }

    public void setJhQuestionData(JingHuaQuestionData jhQuestionData) {
        this.jhQuestionData = jhQuestionData;
    }

    public JiJingMarksData getJjMarksData() {
        return jjMarksData;
    }

    public void setJjMarksData(JiJingMarksData jjMarksData) {
        this.jjMarksData = jjMarksData;
    }

    public String getSimpleAnswer() {
        return simpleAnswer;
    }

    public void setSimpleAnswer(String simpleAnswer) {
        this.simpleAnswer = simpleAnswer;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCorrectType() {
        return correctType;
    }

    public void setCorrectType(String correctType) {
        this.correctType = correctType;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Boolean getters use the is-prefix form, which is why the is_today_task field is read through
     * isIs_today_task.
     */
    public boolean isIs_today_task() {
        return is_today_task;
    }

    public void setIs_today_task(boolean is_today_task) {
        this.is_today_task = is_today_task;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getIsFeedback() {
        return isFeedback;
    }

    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }

    /**
     * Both custom ids stay 0 until set, so a 0 looks the same as an id that was never assigned.
     */
    public int getCustomPlanId() {
        return customPlanId;
    }

    public void setCustomPlanId(int customPlanId) {
        this.customPlanId = customPlanId;
    }

    public int getCustomExerciseId() {
        return customExerciseId;
    }

    public void setCustomExerciseId(int customExerciseId) {
        this.customExerciseId = customExerciseId;
    }


}
