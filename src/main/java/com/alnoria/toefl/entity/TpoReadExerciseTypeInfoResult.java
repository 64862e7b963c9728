/*
 * Public-field result holding current and next group ids, sequence numbers and statuses, a rate
 * String and per-section correctness entries.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class TpoReadExerciseTypeInfoResult implements Serializable{
    public int next_group_id;
    public int next_sequence_number;
    public String rate;
    public int group_id;
    public int status;
    public int next_status;
    public int sequence_number;
    public List<TpoResultsEntity> tpo_results;

    /**
     * Static nested, so instances need no enclosing result object.
     */
    public static class TpoResultsEntity {
        public int is_correct;
        public int section_number;
    }
}
