/*
 * Presenter contract for publishing a new post with content and title under a node id.
 */
package com.alnoria.toefl.module.forum.presenter;

import com.alnoria.toefl.module.forum.view.ForumEditView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface ForumEditPresenter extends MvpPresenter<ForumEditView> {
    void postForum(String content, String title,int nodeId);
}
