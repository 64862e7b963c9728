/*
 * Callbacks delivering a loaded topic with its replies, and the outcome of submitting a reply.
 */
package com.alnoria.toefl.module.forum.view;

import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

public interface ForumDetailView extends MvpView {
    void bindForumDetail(ForumDetail forumDetail);
    void bindSubmit(BaseInfo baseInfo);
}
