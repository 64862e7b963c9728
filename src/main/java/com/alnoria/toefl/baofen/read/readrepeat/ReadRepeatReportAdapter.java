package com.alnoria.toefl.baofen.read.readrepeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;

import java.util.List;

/**
 * 保分阅读复述报告的分组错题列表。
 * 每行一组：左边“第N组”，右边该组的错题号（如“错题：2 5”），没有错题显示“全对”。
 */
public class ReadRepeatReportAdapter extends BaseAdapter {

    private Context context;
    private List<ReadRepeatResult.ResultEntity.ResultMessagesEntity> list;

    public ReadRepeatReportAdapter(Context context, List<ReadRepeatResult.ResultEntity.ResultMessagesEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_repeat_report, null);
            holder = new ViewHolder();
            holder.group = (TextView) convertView.findViewById(R.id.tv_report_group);
            holder.errors = (TextView) convertView.findViewById(R.id.tv_report_errors);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReadRepeatResult.ResultEntity.ResultMessagesEntity entity = list.get(position);
        holder.group.setText("第" + entity.getGroupNumber() + "组");
        List<Integer> numbers = entity.getErrorSequenceNumbers();
        if (numbers == null || numbers.isEmpty()) {
            holder.errors.setText("全对");
        } else {
            StringBuilder sb = new StringBuilder("错题：");
            for (int i = 0; i < numbers.size(); i++) {
                if (i > 0) {
                    sb.append(" ");
                }
                sb.append(numbers.get(i));
            }
            holder.errors.setText(sb.toString());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView group;
        TextView errors;
    }
}
