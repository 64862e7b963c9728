/*
 * Claims live-cast result rows whose date is not empty and draws them as pinned title rows of view
 * type 1. It is the exact complement of LiveCastContentDelegate.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.text.TextUtils;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.widget.AdapterDelegate;

public class LiveCastTitleDelegate implements AdapterDelegate<LiveCastResp.ResultsBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_playback_list_title;
    }

    @Override
    public boolean isForViewType(LiveCastResp.ResultsBean item, int itemCount, int position) {
        return !TextUtils.isEmpty(item.getDate());
    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
