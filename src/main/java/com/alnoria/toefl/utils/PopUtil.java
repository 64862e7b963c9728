/*
 * Shows a full-screen popup listing JijingGroup titles plus one extra final row labelled "历年真题".
 * Tapping a row dismisses the popup and passes the row position to the callback, and tapping
 * rl_content only dismisses it. The window lives in a static field, so initPop must run before
 * showSharePop, and each initPop call replaces the window built before.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.JijingGroup;
import com.alnoria.toefl.http.CallBackInterfaceZdy;

import java.util.List;

public class PopUtil {

	static PopupWindow popShareWindow;
	/**
	 * 初始化弹窗
	 * @param context
	 * @param list
	 * @param cbz
	 */
	public static void initPop(final Context context, final List<JijingGroup> list,
			final CallBackInterfaceZdy cbz) {
		View popShareView = View.inflate(context, R.layout.pop_pigai, null);
		ListView lv = (ListView) popShareView.findViewById(R.id.lv);
		RelativeLayout rl_content = (RelativeLayout) popShareView.findViewById(R.id.rl_content);
		lv.setAdapter(new PiGaiAdapter(context, list));
		
		// The final true makes the window focusable, so it takes key input while shown.
		popShareWindow = new PopupWindow(popShareView,
				 ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT, true);
		popShareWindow.setBackgroundDrawable(new BitmapDrawable());
		rl_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popShareWindow != null) {
					popShareWindow.dismiss();
				}
			}
		});
		// 点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popShareWindow.dismiss();
				// Positions 0 to list.size()-1 are groups, and position list.size() is the extra
				// row. With three groups, position 3 means the extra row.
				cbz.callBack(position);
			}

		});

	}
	/**
	 * 展示弹窗
	 * @param view
	 */
	public static void showSharePop(View view) {
		if (popShareWindow != null) {
			popShareWindow.showAsDropDown(view);
		}
	}
	/**
	 * 隐藏弹窗
	 */
	public static void hideSharePop() {
		if (popShareWindow != null) {
			popShareWindow.dismiss();
		}
	}
	
	static class PiGaiAdapter extends BaseAdapter {

		private List<JijingGroup> list;
		private Context context;
		
		public PiGaiAdapter(Context context, List<JijingGroup> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// 多添加一个历年真题选项
			return list == null ? 1 : list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers must rely on position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every row is inflated fresh.
			View view = View.inflate(context, R.layout.layout_pigai_pop, null);
			TextView tv_jijing_name = (TextView) view.findViewById(R.id.tv_jijing_name);
			if (list == null || position == list.size()) {
				// 历年真题
				tv_jijing_name.setText("历年真题");
			} else {
				tv_jijing_name.setText(list.get(position).getGroup_title());
			}
			return view;
		}
		
	}
	
}
