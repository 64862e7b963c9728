/*
 * Holds one marked answer: its text content, question id, sequence number, the student's avatar
 * and nickname, and a list of AnswerMessages attached to it. Every field has a setter, and all but
 * the question id also have a getter.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class PiGaiDetail {
    /**
     * Stays null until setAnswer_messages is called, and the setter keeps the caller's list itself
     * rather than a copy.
     */
    private List<AnswerMessages> answer_messages;
    private String content;
    private String question_id;
    /**
     * The sequence number is kept as a String, so comparing two of them is textual unless parsed
     * first: "10" sorts before "9".
     */
    private String sequence_number;
    private String student_avatar;
    private String student_nickname;

    public List<AnswerMessages> getAnswer_messages() {
        return answer_messages;
    }

    public void setAnswer_messages(List<AnswerMessages> answer_messages) {
        this.answer_messages = answer_messages;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }

    public String getStudent_avatar() {
        return student_avatar;
    }

    public void setStudent_avatar(String student_avatar) {
        this.student_avatar = student_avatar;
    }

    public String getStudent_nickname() {
        return student_nickname;
    }

    public void setStudent_nickname(String student_nickname) {
        this.student_nickname = student_nickname;
    }
}
