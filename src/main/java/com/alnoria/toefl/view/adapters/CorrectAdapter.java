/*
 * Reuses the unreviewed writing list's row layout and overrides only the state column, which shows
 * the score.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;

import com.alnoria.toefl.entity.PiGaiData;

/**
 * 已批改的写作列表：行与未批改列表相同，状态列显示分数。
 */
public class CorrectAdapter extends NotCorrectAdapter {

    public CorrectAdapter(Context context) {
        super(context);
    }

    @Override
    protected String stateText(PiGaiData data) {
        return data.getScore() == null ? "" : data.getScore() + "分";
    }
}
