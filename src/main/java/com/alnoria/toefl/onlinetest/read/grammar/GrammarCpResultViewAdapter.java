/*
 * Lists the question numbers of a finished test, one cell per OnlineTestResultMessage. Each cell
 * shows questionSeq and is coloured by isCorrect: green on the topic_1 background when it equals
 * 1, and red on the topic_3 background for any other value. Each row's view holder is stored in
 * the recycled view's tag, so a reused view skips layout inflation and the findViewById lookup.
 */
package com.alnoria.toefl.onlinetest.read.grammar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnlineTestResultMessage;

import java.util.List;

/**
 * 结果页面题号列表的适配器
 */
public class GrammarCpResultViewAdapter extends BaseAdapter {
    private Context mContext; // 上下文对象
    private List<OnlineTestResultMessage> mResultMessages ;

    /**
     * Reassigned on every getView call, so it only holds the row currently being bound.
     */
    private ViewHolder mHolder; // 列表项对象

    public GrammarCpResultViewAdapter(Context context,
                                      List<OnlineTestResultMessage> resultMessages) {
        super();
        mContext = context;
        mResultMessages = resultMessages;
    }

    @Override
    public int getCount() {
        return mResultMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_tporead_zuoti,
                    null);

            mHolder.item_gd_tporead_zuoti = (TextView) convertView
                    .findViewById(R.id.item_gd_tporead_zuoti);
            convertView.setTag(mHolder);// 把数据缓存到converView里面去

        } else {// 复用历史缓存，优化
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.item_gd_tporead_zuoti.setText(mResultMessages.get(position).questionSeq+"");
        // Both colour and background are set on every branch, so a recycled cell never keeps the
        // previous row's look.
        if (mResultMessages.get(position).isCorrect == 1) {
            mHolder.item_gd_tporead_zuoti
                    .setBackgroundResource(R.drawable.topic_1);
            mHolder.item_gd_tporead_zuoti.setTextColor(0xFF00B551);
        } else {
            mHolder.item_gd_tporead_zuoti
                    .setBackgroundResource(R.drawable.topic_3);
            mHolder.item_gd_tporead_zuoti.setTextColor(0xFFFF3C1F);
        }

        return convertView;
    }

    private class ViewHolder {

        TextView item_gd_tporead_zuoti;

    }

}
