/*
 * Shows a list of answer options as rows, each with a letter label and the option text. getView
 * reuses a recycled row through the ViewHolder kept in its tag, labels positions 0 to 6 as A to G,
 * and resets the label background to the unchecked drawable on every bind so a recycled row starts
 * unselected.
 */
package com.alnoria.toefl.onlinetest.read.tporeadrepeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;

import java.util.List;

public class TpoReadRepeatCpAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mOptions;

	public TpoReadRepeatCpAdapter(Context context, List<String> options) {
		mContext = context;
		mOptions = options;
	}

	@Override
	public int getCount() {
		return mOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return mOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView was built by the else branch below, so its tag already holds a
		// ViewHolder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_tpo_repeat_choice, null);
			holder.choice_iv = (TextView) convertView.findViewById(R.id.tporead_select);
			holder.option_content = (TextView) convertView.findViewById(R.id.tv_TPOread);
			convertView.setTag(holder);
		}

		switch (position) {
		case 0:
			holder.choice_iv.setText("A");
			break;
		case 1:
			holder.choice_iv.setText("B");

			break;
		case 2:
			holder.choice_iv.setText("C");

			break;
		case 3:
			holder.choice_iv.setText("D");

			break;
		case 4:
			holder.choice_iv.setText("E");

			break;
		case 5:
			holder.choice_iv.setText("F");

			break;
		case 6:
			holder.choice_iv.setText("G");

			break;
		}
		// Reset on every bind because the recycled row may carry another position's background.
		holder.choice_iv.setBackgroundResource(R.drawable.st_unchecked_1);

		holder.option_content.setText(mOptions.get(position));

		return convertView;
	}

	/**
	 * Caches the two TextViews found by id so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView choice_iv;
		TextView option_content;
	}
}
