/*
 * Lays out one question followed by its answers in a single list, built from a list of
 * JiJingAnswers whose first element supplies the question text. getCount adds one row to the list
 * size: row 0 shows the question, and row n shows the answer of element n - 1 with its formatted
 * creation time. A tap on a view with id tv_look passes that view's Integer tag to the
 * CallBackInterfaceZdy given to the constructor.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.JiJingAnswers;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZuowenJijingAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG="ZuowenJijingAdapter";
	private Context context;
	private ViewHolder holder;
	private List<JiJingAnswers> jjAnswers;
	private int currentposition;
	private CallBackInterfaceZdy cbi;

	public ZuowenJijingAdapter(Context context,List<JiJingAnswers> jjAnswers,CallBackInterfaceZdy cbi) {
		this.jjAnswers=jjAnswers;
		this.context=context;
		this.cbi=cbi;
	}

	/**
	 * Unlike a bare setter, this one also asks the list to redraw.
	 */
	public void setData(List<JiJingAnswers> jjAnswers){
		this.jjAnswers=jjAnswers;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null or empty list gives no rows at all, not a lone question row; 3 answers give 4
		// rows.
		return jjAnswers==null||jjAnswers.isEmpty()?0:jjAnswers.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return jjAnswers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.list_item_zuowen_jijing, null);
			holder.tv_question=(TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time=(TextView) convertView.findViewById (R.id.tv_time);
			holder.ll_title=(RelativeLayout) convertView.findViewById (R.id.ll_title);
			holder.rl_content=(RelativeLayout) convertView.findViewById (R.id.rl_content);
			holder.v_line=convertView.findViewById (R.id.v_line);
			holder.v_line1=convertView.findViewById (R.id.v_line1);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each property set in one branch is set in the other too, because recycled views keep the
		// previous row's settings.
		if(position==0){
			holder.ll_title.setVisibility(View.GONE);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_question.setVisibility(View.VISIBLE);
			holder.tv_content.setText(jjAnswers.get(position).getQuestion_content());
			// The question shows in full, while the answers below are cut to 3 lines.
			holder.tv_content.setMaxLines(Integer.MAX_VALUE);
			holder.rl_content.setBackgroundColor(context.getResources().getColor(R.color.pg_question_bg));
			holder.tv_time.setVisibility(View.GONE);
			holder.v_line.setVisibility(View.GONE);
			holder.v_line1.setVisibility(View.GONE);
		}else{
			holder.tv_question.setVisibility(View.GONE);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
			holder.rl_content.setBackgroundColor(context.getResources().getColor(R.color.pg_bg));
			// Only the first answer row shows the title strip, as a header above the answers.
			if(position==1){
				holder.ll_title.setVisibility(View.VISIBLE);
			}else{
				holder.ll_title.setVisibility(View.GONE);
			}
			holder.v_line.setVisibility(View.VISIBLE);
			holder.v_line1.setVisibility(View.VISIBLE);
			int spos=position;
			currentposition=spos;
			// Shifts the row index to the answer index: row 1 reads element 0 and row 4 reads
			// element 3.
			position-=1;
			holder.tv_content.setMaxLines(3);
			holder.tv_content.setText(jjAnswers.get(position).getAnswer_content());
			holder.tv_time.setVisibility(View.VISIBLE);
			// TimeUtil turns the stored created-at value into display text.
			String time=TimeUtil.getTime(jjAnswers.get(position).getAnswer_created_at());
			holder.tv_time.setText(time);
			
		}
		
		return convertView;
	}						

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look:
			int mpos=(Integer) v.getTag();
			Logger.i(TAG, "查看全部=="+mpos);
			cbi.callBack(mpos);
			break;
			
		default:
			break;
		}
	}
	
	class ViewHolder{
		TextView tv_question;
		TextView tv_num;
		TextView tv_content;
		TextView tv_time;
		RelativeLayout ll_title;
		RelativeLayout rl_content;
		View v_line;
		View v_line1;
	}
	
	/**
	 * 自动加载完成后停止加载数据
	 * 
	 */
	public void stopLoad(PullListView xm_pg_lv){
		// Ends both the refresh and the load-more animations and stamps the current local time in
		// the pattern yyyy-MM-dd HH:mm:ss.
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}
	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
}
