/*
 * Backs a list of dictation results, where each row shows a sentence's Chinese text, the user's
 * typed answer and the correct answer rendered from HTML markup. getView inflates the row layout
 * only when no recycled view is passed in, caches the child views in a ViewHolder stored as the
 * view's tag, and on every call rebinds the three texts and the row number.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.utils.CcUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class DictationReportListAdapter extends BaseAdapter {
	private List<SentenceInfo> reportList = null;
	private Context context;

	private JSONArray mResult;
	private HashMap<Integer, Integer> passOrNot;

	public DictationReportListAdapter(Context context, List<SentenceInfo> reportList,JSONArray result) {
		this.context = context;
		this.reportList = reportList;
		this.mResult=result;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be attached before data exists.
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dictation_report_list_item, null);
			holder = new ViewHolder();
			holder.setence = (TextView) convertView.findViewById(R.id.setence);
			holder.translate = (TextView) convertView.findViewById(R.id.translate);
			holder.iv_passicon = (ImageView) convertView.findViewById(R.id.iv_passicon);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Evaluated left to right, so position is added to 1 before the string join: position 0
		// shows "1.", position 9 shows "10.".
		holder.tv_num.setText(position + 1 + ".");

		 holder.setence.setText(reportList.get(position).getChinese());
		holder.translate.setText(reportList.get(position).getUserAnswer());
		// The answer object is turned into markup by CcUtils.changeToAnswerText and parsed by
		// Html.fromHtml, so tags in that string render as formatting rather than literal text.
		holder.tv_answer.setText(Html.fromHtml(CcUtils.changeToAnswerText(reportList.get(position).getMemoryWriteVO())));

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so a recycled row skips findViewById on
	 * rebinding.
	 */
	class ViewHolder {
		TextView setence, translate;
		ImageView iv_passicon;
		TextView tv_num;
		TextView tv_answer;

	}
}
