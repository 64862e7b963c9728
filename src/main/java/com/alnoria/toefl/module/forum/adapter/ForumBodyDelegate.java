/*
 * Handles ordinary forum posts: it matches items whose isTop is 0, inflates item_forum_body, and
 * reports view type 0, which ForumAdapter.convert checks to fill in the author, time, reply-count
 * and audio fields.
 */
package com.alnoria.toefl.module.forum.adapter;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.widget.AdapterDelegate;

public class ForumBodyDelegate implements AdapterDelegate<ForumPosts.ResultsBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_forum_body;
    }

    @Override
    public boolean isForViewType(ForumPosts.ResultsBean item, int count, int position) {
        // Only an exact 0 matches here; pinned posts (isTop 1) go to ForumTopDelegate.
        return item.getIsTop() == 0;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

}
