/*
 * Shows unreviewed spoken answers with exactly the same rows, state text and edit mode as
 * NotCorrectAdapter.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;

import com.alnoria.toefl.entity.PiGaiData;

/**
 * 未批改的口语列表：与未批改的写作列表相同。
 */
public class NotCorrectSpeakAdapter extends NotCorrectAdapter {

    public NotCorrectSpeakAdapter(Context context) {
        super(context);
    }
}
