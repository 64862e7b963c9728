/*
 * Handles pinned forum posts: it matches items whose isTop is 1, inflates item_forum_top, and
 * reports view type 1, which ForumAdapter.convert checks before setting only the title text.
 */
package com.alnoria.toefl.module.forum.adapter;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.widget.AdapterDelegate;

public class ForumTopDelegate implements AdapterDelegate<ForumPosts.ResultsBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_forum_top;
    }

    @Override
    public boolean isForViewType(ForumPosts.ResultsBean item, int count, int position) {
        // Only an exact 1 matches here; ordinary posts (isTop 0) go to ForumBodyDelegate.
        return item.getIsTop() == 1;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

}
