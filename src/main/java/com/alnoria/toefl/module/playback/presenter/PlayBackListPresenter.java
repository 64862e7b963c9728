/*
 * Declares what the playback list screen asks of its presenter: paged list loading plus playback
 * detail, live-cast detail and booking requests, each carrying a list position.
 */
package com.alnoria.toefl.module.playback.presenter;

import com.alnoria.toefl.module.playback.view.PlayBackListView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface PlayBackListPresenter extends MvpPresenter<PlayBackListView> {
    void requestPlayBackList(int page, int rows, String version);

    void requestPlayBackDetail(int id, int position);

    void requestLiveCastDetail(int id, int position);

    void bookLiveCast(int courseId, int isEnable, int position);
}
