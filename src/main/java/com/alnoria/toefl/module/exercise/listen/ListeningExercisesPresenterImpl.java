/*
 * Loads and submits listening exercises through InteractorImpl and receives the replies as
 * EventBus events of type 607 and 608. For a loaded exercise, it first flattens the paragraph and
 * sentence tree into one positioned list and then hands both to the view. The subscription follows
 * attachView and detachView, which also set and clear the view reference.
 */
package com.alnoria.toefl.module.exercise.listen;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.exercise.listen.model.ListenningSubmitResp;
import com.alnoria.toefl.module.exercise.listen.model.SubmitParam;
import com.alnoria.toefl.net.HttpUtil;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListeningExercisesPresenterImpl implements ListeningExercisesPresenter {
    private Context mContext;
    private InteractorImpl mInteractor;
    private ListeningExercisesView mvpView;
    public ListeningExercisesPresenterImpl(Context context) {
        this.mContext= context;
        mInteractor=new InteractorImpl();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                case 607:
                    if (event.isSuccess()) {
                        // A successful load is flattened first, and the view then receives both
                        // the original result and the flat list.
                        ListenExercisesResult result = (ListenExercisesResult) event.data;
                        List<ListenExercisesResult.ParagraphListBean.SentenceListBean> bindListenData = processListenData(result);
                        mvpView.bindListenData(result,bindListenData);
                    } else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
                case 608:
                    if (event.isSuccess()) {
                        ListenningSubmitResp result = (ListenningSubmitResp) event.data;
                        mvpView.bindSubmit(result);
                    } else {
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds a flat list of one header row per paragraph, each followed by that paragraph's
     * sentences, and numbers every row with a running position. Example: paragraphs of 2 and 3
     * sentences give header 0, sentences 1 and 2, header 3, then sentences 4 to 6, seven rows in
     * all. The sentence beans are the same objects held inside the result, so their positions
     * change in place. The paragraph list and every sentence list must be non-null.
     */
    private List<ListenExercisesResult.ParagraphListBean.SentenceListBean> processListenData(ListenExercisesResult listenExercisesResult) {
        List<ListenExercisesResult.ParagraphListBean> paragraphLits = listenExercisesResult.getParagraphList();
        List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentenceListBeanList = new ArrayList<>();
        int index=0 ;
        for (int i = 0; i < paragraphLits.size(); i++) {
            ListenExercisesResult.ParagraphListBean paragraphListBean = paragraphLits.get(i);
            List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentenceList = paragraphListBean.getSentenceList();
            ListenExercisesResult.ParagraphListBean.SentenceListBean data1 = new ListenExercisesResult.ParagraphListBean.SentenceListBean();
            // A new bean with type true stands for the paragraph header; it takes the paragraph's
            // audio range and sentence number 0.
            data1.setType(true);
            int paragraphNumber = paragraphListBean.getParagraphNumber();//当前段落
            String s = TimeUtil.translate2(paragraphNumber);
            // The label wraps TimeUtil.translate2's output for the paragraph number between 第 and
            // 段.
            String status="第"+s+"段";
            data1.setParagraphName(status);
            data1.setParagraphNumber(paragraphNumber);
            data1.setSentenceNumber(0);
            data1.setAudioStart(paragraphListBean.getAudioStart());
            data1.setAudioEnd(paragraphListBean.getAudioEnd());
            data1.setPosition(index);
            sentenceListBeanList.add(data1);
            // Sentences start right after their header. A paragraph with no sentences leaves pn at
            // index+1, so the next header follows directly.
            int pn=index+1;
            for (int j=0;j<sentenceList.size();j++){
                ListenExercisesResult.ParagraphListBean.SentenceListBean sentenceListBean = sentenceList.get(j);
                sentenceList.get(j).setPosition(pn);
                sentenceListBeanList.add(sentenceListBean);
                pn++;
            }
            index=pn;
        }

        return  sentenceListBeanList ;
    }
    @Override
    public void getLiseningData(int liseningId) {
        mInteractor.getLiseningData(liseningId);
    }

    @Override
    public void submitListening(SubmitParam param) {
        // HttpUtil turns the param object into a request body, and the reply arrives later as a
        // 608 event.
        mInteractor.submitListening(HttpUtil.getRequestBody(param));
    }

    @Override
    public void attachView( ListeningExercisesView mvpView) {
        this.mvpView =  mvpView;
        EventBus.getDefault().register(ListeningExercisesPresenterImpl.this);//订阅事件
    }


    @Override
    public void detachView() {
        mvpView = null;
        EventBus.getDefault().unregister(ListeningExercisesPresenterImpl.this);//取消订阅
    }
}
