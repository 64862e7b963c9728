/*
 * Converts each listening repeat result message into a TpoRepeatErrorNoEntity that carries its
 * group number and error sequence numbers, in the original order. It passes that list to the TPO
 * report adapter, which does all the displaying.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

import android.content.Context;

import com.alnoria.toefl.entity.TpoRepeatErrorNoEntity;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatReportAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 保分听力复述报告的分组错题列表：与 TPO 复述报告的列表相同，每组换成它的组号和错题号。
 */
public class ListenRepeatReportAdapter extends TpoRepeatReportAdapter {

    public ListenRepeatReportAdapter(Context context, List<ListenRepeatResult.ResultEntity.ResultMessagesEntity> list) {
        super(context, groups(list));
    }

    /**
     * A null list gives an empty list rather than null, so the parent adapter always gets a list;
     * for example, three messages yield three groups in the same order.
     */
    private static List<TpoRepeatErrorNoEntity> groups(List<ListenRepeatResult.ResultEntity.ResultMessagesEntity> list) {
        List<TpoRepeatErrorNoEntity> groups = new ArrayList<>();
        if (list != null) {
            for (ListenRepeatResult.ResultEntity.ResultMessagesEntity message : list) {
                TpoRepeatErrorNoEntity group = new TpoRepeatErrorNoEntity();
                group.setGroup_name(message.getGroupNumber());
                group.setError_sequence_numbers(message.getErrorSequenceNumbers());
                groups.add(group);
            }
        }
        return groups;
    }
}
