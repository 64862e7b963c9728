/*
 * MVP view contract receiving a ForumPosts result through one binding callback.
 */
package com.alnoria.toefl.module.forum.view;

import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.mvp.MvpView;

public interface ForumView extends MvpView {
    void bindForumPosts(ForumPosts forumPosts);
}
