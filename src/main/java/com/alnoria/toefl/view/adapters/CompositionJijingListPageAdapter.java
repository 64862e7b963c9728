/*
 * Binds a list of PiGaiData records to rows for an Android ListView. getView renders every row
 * through pigaiView, which uses the list_item_pg layout and a ViewHolder1 cached in the row's tag.
 * The code field picks what a row shows: 0 shows a correction status text or a score image taken
 * from the record's correctType, and any other value shows a practice mark when the record has an
 * answer. setData and setCode only replace fields and do not call notifyDataSetChanged themselves.
 * onClick opens a detail activity chosen by code for the row whose position is stored in the
 * clicked view's tag.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.database.PigaiDao;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.view.activities.correct.KouyuJijingActivity;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener. lianxiView is a second row binder that uses the
 * list_view_item_mary_fistpage layout and also reads the flag value.
 */
public class CompositionJijingListPageAdapter extends BaseAdapter implements
		View.OnClickListener {

	private static final String TAG = "CompositionJijingListPageAdapter";
	private Context context;
	private List<PiGaiData> list;
	/**
	 * Display mode: 0 means correction status rows. In onClick, 1 opens KouyuJijingActivity, 2
	 * opens ZuowenJijingActivity, and 0 opens nothing.
	 */
	private int code = 0;
	/**
	 * The holders are fields, so each refers to whichever row was bound last; every bind reassigns
	 * them.
	 */
	private ViewHolder holder;
	private ViewHolder1 holder1;
	private Intent intent;
	/**
	 * Read only by lianxiView: 2 looks up a saved record of type 4 in PigaiDao, 1 looks up a
	 * record of type 1, and other values skip the lookup.
	 */
	private int flag = 0;
	/**
	 * When false and code is nonzero, rows get 15dp side and bottom margins; setZhenTiLx sets it.
	 */
	private boolean isZhenTi = false;

	/**
	 * Leaves code and flag at 0, so rows show correction status.
	 */
	public CompositionJijingListPageAdapter(Context context,
			List<PiGaiData> list) {
		this.context = context;
		this.list = list;
	}

	public CompositionJijingListPageAdapter(Context context,
			List<PiGaiData> list, int code) {
		this.context = context;
		this.list = list;
		this.code = code;
	}

	public CompositionJijingListPageAdapter(Context context,
			List<PiGaiData> list, int code, int flag) {
		this.context = context;
		this.list = list;
		this.code = code;
		this.flag = flag;
	}

	public void setZhenTiLx(boolean isZhenTi) {
		this.isZhenTi = isZhenTi;
	}

	/**
	 * Replaces only the list reference; the rows change on screen only after notifyDataSetChanged.
	 */
	public void setData(List<PiGaiData> list) {
		this.list = list;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list directly, so it needs a non-null list and a
		// position below its size.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is bound by pigaiView, where code decides its content.
		return pigaiView(position, convertView);
	}

	@NonNull
	private View pigaiView(int position, View convertView) {
		// A new row inflates list_item_pg and caches its child views in a ViewHolder1 tag; a
		// recycled row reuses that tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_pg, null);
			holder1 = new ViewHolder1();
			holder1.question_number = (TextView) convertView
					.findViewById(R.id.question_number);
			holder1.state = (TextView) convertView.findViewById(R.id.state);
			holder1.title = (TextView) convertView.findViewById(R.id.title);
			holder1.iv_score = (ImageView) convertView
					.findViewById(R.id.iv_score);
			holder1.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
		if (list != null) {
			// Builds the heading: sequence number 3 with category 2 gives 第3题 followed by 小范围.
			// Categories other than 1 and 2 leave the label empty.
			String num = "第" + list.get(position).getSequence_number() + "题";
			String category = "";
			switch (list.get(position).getCategory()) {
			case 1:
				category = "大范围";
				break;
			case 2:
				category = "小范围";
				break;
			}
			// HTML collapses plain spaces, so &nbsp; keeps the gap between number and category.
			holder1.question_number.setText(Html.fromHtml(
					"<font color='#232323'>" + num + "</font>"
							+ "<font color='#767676'>" + "&nbsp;&nbsp;&nbsp;&nbsp;"+ category + "</font>"));
			holder1.title.setText(list.get(position).getContent());
			// Correction mode: correctType is a string code from "0" to "5" that picks the status
			// text, its color and whether the score image shows.
			if (code == 0) {
				String correctType = list.get(position).getCorrectType();
				switch (correctType) {
				case "0":
					holder1.iv_score.setVisibility(View.GONE);
					holder1.state.setText("");
					break;
				case "1":
					holder1.iv_score.setVisibility(View.GONE);
					holder1.state.setText("已保存");
					holder1.state.setTextColor(context.getResources().getColor(
							R.color.tv_green));
					break;
				case "2":
					holder1.iv_score.setVisibility(View.GONE);
					holder1.state.setText("等待老师抢作业");
					holder1.state.setTextColor(context.getResources().getColor(
							R.color.tv_red));
					break;
				case "3":
					holder1.iv_score.setVisibility(View.GONE);
					// The teacher count comes from getGrap_amount, so 2 gives 已有2位老师抢作业.
					holder1.state.setText("已有"
							+ list.get(position).getGrap_amount() + "位老师抢作业");
					holder1.state.setTextColor(context.getResources().getColor(
							R.color.tv_red));
					break;
				case "4":
					holder1.iv_score.setVisibility(View.GONE);
					holder1.state.setText("待批改");
					holder1.state.setTextColor(context.getResources().getColor(
							R.color.tv_red));
					break;
				case "5":
					// Only state "5" shows the score image; DrawableUtils.getImageId picks its
					// drawable from the record's score.
					holder1.iv_score.setVisibility(View.VISIBLE);
					holder1.iv_score.setImageResource(DrawableUtils
							.getImageId(list.get(position).getScore()));
					holder1.state.setText("");
					holder1.state.setTextColor(context.getResources().getColor(
							R.color.tv_green));
					break;
				}
			} else {
				// Practice mode: unless isZhenTi is set, rl_content gets 15dp left, right and
				// bottom margins, converted to pixels by SmartScale. With isZhenTi set, the
				// existing layout params stay as they were.
				if (!isZhenTi) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(SmartScale.dipTOPx(context, 15), 0,
							SmartScale.dipTOPx(context, 15),
							SmartScale.dipTOPx(context, 15));
					holder1.rl_content.setLayoutParams(params);
				}
				// Rows with an answer show 已练 in green; the rest clear the text so a recycled row
				// does not keep an old mark.
				if (list.get(position)
						.isHasAnswer()) {
					holder1.iv_score.setVisibility(View.GONE);
					holder1.state.setText("已练");
					holder1.state.setTextColor(context.getResources().getColor(
							R.color.tv_green));
				} else {
					holder1.iv_score.setVisibility(View.GONE);
					holder1.state.setText("");
				}
			}
		}
		return convertView;
	}

	/**
	 * Binds a list_view_item_mary_fistpage row and caches its views in a ViewHolder. Rows are
	 * numbered from their position, so position 0 shows 1.
	 */
	@NonNull
	private View lianxiView(int position, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_view_item_mary_fistpage, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tv_id = (TextView) convertView.findViewById(R.id.id);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.content);
			holder.tv_not_correct = (TextView) convertView
					.findViewById(R.id.tv_not_correct);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.tv_fen = (TextView) convertView.findViewById(R.id.tv_fen);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			holder.ll_score = (LinearLayout) convertView
					.findViewById(R.id.ll_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			holder.tv_id.setVisibility(View.GONE);
			String num = (position + 1) + ".";
			holder.number.setText(num);
			holder.tv_content.setText(list.get(position).getContent());
			String correctType = list.get(position).getCorrectType();
			boolean hasAnswer = list.get(position).isHasAnswer();
			// Nonzero code: a row with an answer shows only the tv_look link inside ll_score and
			// stores its position as the tag that onClick reads. Other rows hide ll_score.
			if (code != 0) {
				if (hasAnswer) {
					holder.tv_look.setTag(position);
					holder.ll_score.setVisibility(View.VISIBLE);
					holder.tv_score.setVisibility(View.GONE);
					holder.tv_fen.setVisibility(View.GONE);
					holder.tv_look.setVisibility(View.VISIBLE);
					// Each branch sets tv_content to sit right of the number with a 5dp right
					// margin, so the same placement holds on recycled rows.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, SmartScale.dipTOPx(context, 5), 0);
					params.addRule(RelativeLayout.RIGHT_OF, holder.number
							.getId());
					holder.tv_content.setLayoutParams(params);
				} else {
					holder.ll_score.setVisibility(View.GONE);
				}
			} else {
				// Zero code: correctType "1" shows icon_weipi and "2" shows icon_yipi; any other
				// value falls through to the PigaiDao lookup.
				if (correctType.equals("1")) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, SmartScale.dipTOPx(context, 5), 0);
					params.addRule(RelativeLayout.RIGHT_OF, holder.number
							.getId());
					holder.tv_content.setLayoutParams(params);
					holder.iv_image.setVisibility(View.VISIBLE);
					holder.iv_image.setImageResource(R.drawable.icon_weipi);
				} else if (correctType.equals("2")) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, SmartScale.dipTOPx(context, 5), 0);
					params.addRule(RelativeLayout.RIGHT_OF, holder.number
							.getId());
					holder.tv_content.setLayoutParams(params);
					holder.iv_image.setVisibility(View.VISIBLE);
					holder.iv_image.setImageResource(R.drawable.icon_yipi);
				} else {
					// 是否显示分数保存示意图标
					if (flag == 2
							&& PigaiDao.getInstance().find(
									list.get(position).getId(),
									GloableParameters.userInfo.getToken(), 4)) {
						// Reached only when flag is 2 and PigaiDao finds a record for this id, the
						// user's token and type 4; the flag 1 branch does the same with type 1.
						// The lookup reads GloableParameters.userInfo, so that must be set when
						// flag is 1 or 2.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0,
								SmartScale.dipTOPx(context, 5), 0);
						params.addRule(RelativeLayout.RIGHT_OF,
								holder.number.getId());
						holder.tv_content.setLayoutParams(params);
						holder.iv_image.setVisibility(View.VISIBLE);
						holder.iv_image
								.setImageResource(R.drawable.fenshu_baocun);
					} else if (flag == 1
							&& PigaiDao.getInstance().find(
									list.get(position).getId(),
									GloableParameters.userInfo.getToken(), 1)) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0,
								SmartScale.dipTOPx(context, 5), 0);
						params.addRule(RelativeLayout.RIGHT_OF,
								holder.number.getId());
						holder.tv_content.setLayoutParams(params);
						holder.iv_image.setVisibility(View.VISIBLE);
						holder.iv_image
								.setImageResource(R.drawable.fenshu_baocun);
					} else {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0,
								SmartScale.dipTOPx(context, 5), 0);
						params.addRule(RelativeLayout.RIGHT_OF,
								holder.number.getId());
						holder.tv_content.setLayoutParams(params);
						// With no saved record, both the image and the score area are hidden.
						holder.iv_image.setVisibility(View.GONE);
						holder.ll_score.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Ends both the pull-to-refresh and load-more states of the given list, then labels the
	 * refresh with the current time.
	 */
	public void stopLoad(PullListView xm_pg_lv) {
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();

		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		// Creates a new formatter on each call, using the pattern yyyy-MM-dd HH:mm:ss in the
		// default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look:
			// The tag is the row position set in lianxiView; it selects the record passed as the
			// PIGAIDATA Serializable extra.
			int mPos = (Integer) v.getTag();
			Logger.i(TAG, "mPos==" + mPos);
			Logger.i(TAG, "code==" + code);
			// Only codes 1 and 2 open an activity; other codes log and do nothing else.
			if (code == 1) {
				intent = new Intent(context, KouyuJijingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PIGAIDATA", list.get(mPos));
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else if (code == 2) {
				intent = new Intent(context, ZuowenJijingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PIGAIDATA", list.get(mPos));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Views of the list_view_item_mary_fistpage row used by lianxiView.
	 */
	class ViewHolder {
		ImageView iv_image;
		TextView tv_id;
		TextView tv_content;
		TextView tv_not_correct;
		TextView tv_score;
		TextView tv_fen;
		TextView number;
		TextView tv_look;
		LinearLayout ll_score;
	}

	/**
	 * Views of the list_item_pg row used by pigaiView.
	 */
	class ViewHolder1 {
		TextView question_number;
		TextView title;
		TextView state;
		ImageView iv_score;
		RelativeLayout rl_content;
	}
}
