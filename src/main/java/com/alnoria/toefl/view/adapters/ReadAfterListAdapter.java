/*
 * Lists the sentences of a read-after exercise with a number, the English text, the Chinese
 * translation and a pass or fail seal. With status 1 the seal comes from each ResultMessages'
 * isCorrect value. With any other status it comes from the passOrNot map, which setPassOrNot
 * supplies before triggering a redraw. setStatus switches to that map mode.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ResultMessages;

import java.util.HashMap;
import java.util.List;

public class ReadAfterListAdapter extends BaseAdapter {
    private Context context;
    private List<ResultMessages> reportList;
    private ViewHolder holder;
    /**
     * Picks where getView takes the seal from: 1 uses per-sentence results, and every other value
     * uses passOrNot.
     */
    private int status = 0;

    public ReadAfterListAdapter(Context context, List<ResultMessages> reportList, int status) {
        this.context = context;
        this.status = status;
        this.reportList = reportList;
    }

    @Override
    public int getCount() {
        return reportList == null ? 0 : reportList.size();
    }

    /**
     * Keys are 1-based sentence numbers; a value of 1 shows the pass seal, 2 shows the fail seal,
     * and anything else hides the seal.
     */
    private HashMap<Integer, Integer> passOrNot;

    public void setPassOrNot(HashMap<Integer, Integer> hash) {
        this.passOrNot = hash;
        notifyDataSetChanged();
    }

    /**
     * Forces status 2 without calling notifyDataSetChanged, so rows change only on the next
     * refresh, such as the one setPassOrNot triggers.
     */
    public void setStatus() {
        this.status = 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.retellnew_unit_item, null);
            holder = new ViewHolder();

            holder.setence = (TextView) convertView.findViewById(R.id.setence);
            holder.translate = (TextView) convertView.findViewById(R.id.translate);

            holder.iv_passicon = (ImageView) convertView.findViewById(R.id.iv_passicon);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The integer addition runs before the string concatenation, so position 0 shows "1."
        // rather than "01.".
        holder.tv_num.setText(position + 1 + ".");
        holder.setence.setText(reportList.get(position).getEn());
        holder.translate.setText(reportList.get(position).getCh());

        switch (status) {
            case 1:
                // An isCorrect of 1 gets the pass seal and any other value gets the fail seal, so
                // no row is left without a seal in this mode.
                if (reportList.get(position).getIsCorrect() == 1) {
                    holder.iv_passicon.setVisibility(View.VISIBLE);
                    holder.iv_passicon.setImageResource(R.drawable.seal_through_1);
                } else {
                    holder.iv_passicon.setVisibility(View.VISIBLE);
                    holder.iv_passicon.setImageResource(R.drawable.seal_nottoo_1);
                }
                break;
            default:
                // Rows missing from the map, or any row when the map is null, have their seal
                // hidden, which also clears a seal left on a recycled view.
                if (passOrNot != null && passOrNot.containsKey(position + 1)) {
                    if (passOrNot.get(position + 1) == 1) {
                        holder.iv_passicon.setVisibility(View.VISIBLE);
                        holder.iv_passicon.setImageResource(R.drawable.seal_through_1);
                    } else if (passOrNot.get(position + 1) == 2) {
                        holder.iv_passicon.setVisibility(View.VISIBLE);
                        holder.iv_passicon.setImageResource(R.drawable.seal_nottoo_1);
                    } else {
                        holder.iv_passicon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.iv_passicon.setVisibility(View.INVISIBLE);
                }
                break;
        }

        return convertView;
    }

    class ViewHolder {
        TextView setence;
        TextView translate;
        TextView tv_num;
        ImageView iv_passicon;
    }
}
