/*
 * View contract for the post screen; bindData receives a successful post's response.
 */
package com.alnoria.toefl.module.forum.view;

import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

public interface ForumEditView extends MvpView {
    void bindData(BaseInfo info);
}
