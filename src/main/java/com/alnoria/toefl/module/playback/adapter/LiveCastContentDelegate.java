/*
 * Claims live-cast result rows whose date is null or empty, as TextUtils.isEmpty checks, and draws
 * them with the list body layout as view type 0. The title delegate claims every other row.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.text.TextUtils;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.widget.AdapterDelegate;

public class LiveCastContentDelegate implements AdapterDelegate<LiveCastResp.ResultsBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_playback_list_body;
    }

    @Override
    public boolean isForViewType(LiveCastResp.ResultsBean item, int itemCount, int position) {
        return TextUtils.isEmpty(item.getDate());
    }

    @Override
    public int getItemViewType() {
        return 0;
    }
}
