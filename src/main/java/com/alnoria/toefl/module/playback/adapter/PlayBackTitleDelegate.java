/*
 * Claims playback result rows whose date is not empty and draws them as title rows of type 1,
 * which the course adapter pins.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.text.TextUtils;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.widget.AdapterDelegate;

public class PlayBackTitleDelegate implements AdapterDelegate<PlayBackListResp.ResultsBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_playback_list_title;
    }

    @Override
    public boolean isForViewType(PlayBackListResp.ResultsBean item, int itemCount, int position) {
        return !TextUtils.isEmpty(item.getDate());
    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
