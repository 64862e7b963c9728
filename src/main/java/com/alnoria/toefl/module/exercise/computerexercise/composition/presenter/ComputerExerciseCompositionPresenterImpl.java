/*
 * Runs the composition exercise screen: it loads the question, submits the written answer and
 * shares a result. Each of these is an Interactor call whose reply arrives later as an Event on
 * the default EventBus. onEvent picks the reply by type code, casts its data to the matching
 * response class and calls the view. The view must already be attached, because registration
 * happens in attachView. Submission turns the ComputerExerciseSubmitReq into a request body with
 * HttpUtil before handing it on.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionView;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ComputerExerciseCompositionPresenterImpl implements ComputerExerciseCompositionPresenter {

    private Interactor mInteractor;
    private Context mContext;
    private ComputerExerciseCompositionView view;

    public ComputerExerciseCompositionPresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl();
    }

    @Override
    public void attachView(ComputerExerciseCompositionView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        // mContext is cleared and the view reference kept, but once unregistered onEvent is not
        // called again.
        mContext = null;
    }

    public void onEvent(Event event) {
        if (event != null) {
            switch (event.getType()) {
                // Type 12 carries the question as a TongueResp; success with null data is reported
                // as a failure, the same as an outright failure.
                case 12:
                    if (event.isSuccess()) {
                        TongueResp tongueResp = (TongueResp) event.data;
                        if (tongueResp != null) {
                            view.getExercise(tongueResp);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Type 16 carries the submit response with its result and share ids, under the
                // same null-or-failure rule.
                case 16:
                    if (event.isSuccess()) {
                        TongueOrCompositionExerciseSubmitResp data = (TongueOrCompositionExerciseSubmitResp) event.data;
                        if (data != null) {
                            view.submitResult(data);
                        } else {
                            view.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }

                    break;
                case 22:
                    if (event.isSuccess()) {
                        List<ShareRecordResp> shareRecordResps = (List<ShareRecordResp>) event.data;
                        shareRecordResps.size();
                    } else {
                        view.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // The data goes to bindShareResult as received; a failed reply makes no view call.
                case 106:
                    if (event.isSuccess()) {
                        TongueOrCompositionShareResp shareResp = (TongueOrCompositionShareResp) event.data;
                        view.bindShareResult(shareResp);
                    }
                    break;
            }
        }
    }

    @Override
    public void getExercise(int questionId, int type) {
        // The arguments are reordered here: the interface takes the question id first, and the
        // Interactor takes the type first.
        mInteractor.getTongueExercise(type, questionId);
    }

    @Override
    public void submitExercise(int type, ComputerExerciseSubmitReq submitReq) {
        // The request object is converted by HttpUtil.getRequestBody at this moment, so all its
        // fields must be set before calling.
        mInteractor.submitTongueOrCompositionExercise(type, HttpUtil.getRequestBody(submitReq));
    }

    @Override
    public void getShare(int type, int questionId, int page, int pageSize) {
        mInteractor.getTongueShare(type, questionId, page, pageSize);
    }

    @Override
    public void share(int type, int questionId, int resultId) {
        mInteractor.shareExerciseAnswer(type, questionId, resultId);
    }
}
