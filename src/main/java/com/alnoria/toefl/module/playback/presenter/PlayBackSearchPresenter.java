/*
 * Declares the playback search presenter: paged keyword search and the same detail and booking
 * requests as the list presenters, plus search-history calls to find by title, add a list of
 * entries and delete by key, and a closeDb call.
 */
package com.alnoria.toefl.module.playback.presenter;

import com.alnoria.toefl.module.playback.model.SearchHistory;
import com.alnoria.toefl.module.playback.view.PlayBackSearchView;
import com.alnoria.toefl.mvp.MvpPresenter;

import java.util.List;

public interface PlayBackSearchPresenter extends MvpPresenter<PlayBackSearchView>{
    void delete(String key);

    void requestSearchResult(String keyword, int page, int nums, String currentVersion);

    void requestPlayBackDetail(int id, int position);

    void requestLiveCastDetail(int id, int position);

    void bookLiveCast(int id, int isEnable, int position);

    void closeDb();

    void findAllData(String title);

    void addData(List<SearchHistory> t);
}
