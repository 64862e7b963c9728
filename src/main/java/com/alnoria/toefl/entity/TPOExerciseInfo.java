/*
 * Public-field record of an exercise's question type, status, name and progress text.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class TPOExerciseInfo implements Serializable{
    public int question_type;
    public int status;
    public String name;
    public String progress;
}
