/*
 * Declares what the live-cast list screen asks of its presenter: paged list loading, live-cast and
 * playback detail lookups, and booking, each detail and booking call carrying a list position.
 */
package com.alnoria.toefl.module.playback.presenter;

import com.alnoria.toefl.module.playback.view.LiveCastListView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface LiveCastListPresenter extends MvpPresenter<LiveCastListView> {
    void requestLiveCast(String currentVersion, int nums, int pageNum);

    void requestLiveCastDetail(int id, int position);

    void requestPlayBackDetail(int courseId, int position);

    void bookLiveCast(int classNameId, int isFavorite, int position);
}
