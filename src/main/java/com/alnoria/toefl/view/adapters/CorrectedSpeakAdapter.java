/*
 * Reuses the unreviewed list's row binding for spoken answers and overrides only the state column,
 * which shows the score.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;

import com.alnoria.toefl.entity.PiGaiData;

/**
 * 已批改的口语列表：行与未批改列表相同，状态列显示分数。
 */
public class CorrectedSpeakAdapter extends NotCorrectAdapter {

    public CorrectedSpeakAdapter(Context context) {
        super(context);
    }

    @Override
    protected String stateText(PiGaiData data) {
        return data.getScore() == null ? "" : data.getScore() + "分";
    }
}
