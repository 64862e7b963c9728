/*
 * Public-field submit result holding a status, message text and the next group's id, sequence
 * number and status.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class TPOExerciseTypeSubmitResult implements Serializable{
    public int status;

    public String messag;
    public String next_group_id;
    public String next_sequence_number;
    public int next_status;
}
