/*
 * Lists translation report items. Each row shows its one-based number, the Chinese sentence, the
 * translation to display and the English reference from the same SentenceInfo. The translation
 * comes from the JSON object at the same index in mResult when one is present, and otherwise from
 * the sentence's stored user answer.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SentenceInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 翻译主观题报告List适配器
 */
public class TranslateReportListAdapter extends BaseAdapter {
    private Context context;
    private List<SentenceInfo> reportList;
    private JSONArray mResult;
    private HashMap<Integer,Integer> passOrNot;

    public TranslateReportListAdapter(Context context, List<SentenceInfo> list, JSONArray mResult) {
        this.context = context;
        this.reportList = list;
        this.mResult = mResult;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view rather than an error.
        return reportList == null ? 0 : reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are recycled through the holder stored in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.translate_report_list_item, null);
            holder = new ViewHolder();
            holder.setence = (TextView) convertView.findViewById(R.id.setence);
            holder.translate = (TextView) convertView.findViewById(R.id.translate);
            holder.iv_passicon = (ImageView) convertView.findViewById(R.id.iv_passicon);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_num.setText((position+1)+".");
        holder.setence.setText(reportList.get(position).getChinese());
        // optJSONObject returns null when the index is past the array's end or the entry is not an
        // object, which sends the row to the stored user answer.
        JSONObject object = mResult.optJSONObject(position);
        if (object != null) {
            holder.translate.setText(object.optString("answer"));
        }else{
            String userAnswer = reportList.get(position).getUserAnswer();
            if (!TextUtils.isEmpty(userAnswer)) {
                holder.translate.setText(reportList.get(position).getUserAnswer());
            } else {
                // Cleared explicitly because a recycled row would otherwise keep the previous
                // row's translation.
                holder.translate.setText("");
            }
        }
        holder.tv_answer.setText(reportList.get(position).getEnglish());
        return convertView;
    }
    class ViewHolder {
        ImageView iv_passicon;
        TextView setence,translate,tv_num,tv_answer;
    }
}
