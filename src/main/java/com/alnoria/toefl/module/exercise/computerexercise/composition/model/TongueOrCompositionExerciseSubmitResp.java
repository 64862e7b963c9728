/*
 * Response bean for an answer submission, carrying a result id and a share id;
 * ComputerExerciseCompositionPresenterImpl hands it to the view when a type 16 event succeeds with
 * data.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.model;

public class TongueOrCompositionExerciseSubmitResp {

    private int result_id;
    private int share_id;

    public int getResult_id() {
        return result_id;
    }

    public void setResult_id(int result_id) {
        this.result_id = result_id;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }
}
