/*
 * One answer-history record in which every field is a String, including id, is_correct and status,
 * so those values compare as text rather than numbers. answer, created_at, id, remark and status
 * have getters. is_correct, question_id, share, updated_at and user_id have setters only, so they
 * cannot be read back through this class.
 */
package com.alnoria.toefl.entity;

public class MyHistory {
    private String answer;
    private String created_at;
    private String id;
    private String is_correct;
    private String question_id;
    private String remark;
    private String share;
    /**
     * Kept as a String, so a caller checking it must compare text, not an int.
     */
    private String status;
    private String updated_at;
    private String user_id;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_correct(String is_correct) {
        this.is_correct = is_correct;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
