/*
 * Presenter contract for a topic's detail screen: fetch a page of replies by topic id, or submit
 * reply text.
 */
package com.alnoria.toefl.module.forum.presenter;

import com.alnoria.toefl.module.forum.view.ForumDetailView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ForumDetailPresenter extends MvpPresenter<ForumDetailView> {

    void getForumDetail(int topicId,int page, int rows);
    void submitForumDetail(int topicId,String content);

}
