/*
 * A one-method callback that receives an EvaluationResult.
 */
package com.alnoria.toefl.view.activities.memory;

public interface OnEvaluateCompletedListener {
    void onEvaluateCompleted(EvaluationResult evaluationResult);
}
