/*
 * Turns reading-retell result messages into TPO retell group entities, so the inherited TPO
 * adapter draws them as they are; the conversion runs once, in the constructor.
 */
package com.alnoria.toefl.baofen.read.readrepeat;

import android.content.Context;

import com.alnoria.toefl.entity.TpoRepeatErrorNoEntity;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatReportAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 保分阅读复述报告的分组错题列表：与 TPO 复述报告的列表相同，每组换成它的组号和错题号。
 */
public class ReadRepeatReportAdapter extends TpoRepeatReportAdapter {

    public ReadRepeatReportAdapter(Context context, List<ReadRepeatResult.ResultEntity.ResultMessagesEntity> list) {
        // The conversion is a static call because super() must run before any instance code.
        super(context, groups(list));
    }

    private static List<TpoRepeatErrorNoEntity> groups(List<ReadRepeatResult.ResultEntity.ResultMessagesEntity> list) {
        List<TpoRepeatErrorNoEntity> groups = new ArrayList<>();
        // A null list gives an empty list, so the adapter shows no groups instead of failing.
        if (list != null) {
            for (ReadRepeatResult.ResultEntity.ResultMessagesEntity message : list) {
                TpoRepeatErrorNoEntity group = new TpoRepeatErrorNoEntity();
                group.setGroup_name(message.getGroupNumber());
                group.setError_sequence_numbers(message.getErrorSequenceNumbers());
                groups.add(group);
            }
        }
        return groups;
    }
}
