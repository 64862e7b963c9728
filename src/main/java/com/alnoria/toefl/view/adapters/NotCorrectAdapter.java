/*
 * Adapter for the unreviewed writing list, and the base class of the reviewed and spoken-answer
 * lists. getView builds each row from title, formatted submit time and a state string. The state
 * string comes from stateText, which subclasses override to show a score. The edit flag set by
 * setDataChanged is shared by every row and only toggles each row's delete icon. setData, by
 * contrast, does not refresh the list on its own.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.TimeUtil;

import java.util.List;

/**
 * 未批改的写作列表。
 * 每行显示题目、提交时间和批改状态；编辑模式（setDataChanged(true)）下显示每行的删除标记。
 */
public class NotCorrectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setData is called; getCount treats null as an empty list.
     */
    private List<PiGaiData> list;
    /** 是否处于编辑状态 */
    private boolean isEdit = false;

    public NotCorrectAdapter(Context context) {
        this.context = context;
    }

    /** 只替换数据，调用方自己 notifyDataSetChanged。 */
    public void setData(List<PiGaiData> list) {
        this.list = list;
    }

    /** 切换编辑状态并刷新列表。 */
    public void setDataChanged(boolean isEdit) {
        this.isEdit = isEdit;
        // Refreshes immediately, so every visible row shows or hides its delete icon together.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Unlike the sibling lists, this row also caches the delete ImageView from the same
            // item_correct_list layout.
            convertView = View.inflate(context, R.layout.item_correct_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_correct_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_correct_time);
            holder.state = (TextView) convertView.findViewById(R.id.tv_correct_state);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_correct_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PiGaiData data = list.get(position);
        // 写作列表（JsonParse.getNotCorrectedData）把题目放在 contentComposition
        holder.title.setText(data.getTitle() != null ? data.getTitle()
                : data.getContent() != null ? data.getContent() : data.getContentComposition());
        // The raw creation time is formatted by TimeUtil.getTimeMdhm before it is shown.
        holder.time.setText(TimeUtil.getTimeMdhm(data.getCreated_at()));
        // Goes through the overridable hook, so the reviewed adapters reuse this whole binding and
        // change only this column.
        holder.state.setText(stateText(data));
        // Set on every bind, so a recycled row follows the current edit flag rather than the one
        // it was drawn with.
        holder.delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** 状态列：未批改的列表显示“等待批改”，已批改的列表显示分数。 */
    protected String stateText(PiGaiData data) {
        return "等待批改";
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView state;
        ImageView delete;
    }
}
