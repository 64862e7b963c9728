/*
 * Claims playback result rows with a null or empty date and draws them with the list body layout
 * as view type 0, leaving dated rows to PlayBackTitleDelegate.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.text.TextUtils;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.widget.AdapterDelegate;

public class PlayBackContentDelegate implements AdapterDelegate<PlayBackListResp.ResultsBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_playback_list_body;
    }

    @Override
    public boolean isForViewType(PlayBackListResp.ResultsBean item, int itemCount, int position) {
        return TextUtils.isEmpty(item.getDate());
    }

    @Override
    public int getItemViewType() {
        return 0;
    }
}
