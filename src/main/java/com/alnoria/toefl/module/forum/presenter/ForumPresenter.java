/*
 * Presenter contract for loading one page of posts for a forum node.
 */
package com.alnoria.toefl.module.forum.presenter;

import com.alnoria.toefl.module.forum.view.ForumView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ForumPresenter extends MvpPresenter<ForumView> {

    void getForumPosts(int nodeId,int page, int rows);

}
