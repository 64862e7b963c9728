/*
 * Wraps a response holding a message, a status code and a MyGrapTeacherList.ResultEntity result,
 * all read through getters only.
 */
package com.alnoria.toefl.entity;

public class TeacherInfo {
    private String message;
    private MyGrapTeacherList.ResultEntity result;
    private int status;

    public String getMessage() {
        return message;
    }

    public MyGrapTeacherList.ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }
}
