/*
 * Public-field status of one exercise type; rate, group_id and sequence_number are kept as Strings
 * here.
 */
package com.alnoria.toefl.entity;

public class TpoExerciseTypeInfo {
    public int question_type;
    public int status;
    public String rate;
    public String group_id;
    public String sequence_number;
}
