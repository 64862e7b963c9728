/*
 * Fills a pull-to-refresh list of teacher profiles, showing name, campus, lesson total, plan
 * count, total score, good-review count, subject names and an avatar. getView reuses recycled rows
 * through a ViewHolder kept in the view tag and in a shared holder field. It substitutes a zero or
 * an anonymous label whenever DataProcess.isNull reports a value empty. stopLoad ends both the
 * refresh and load-more indicators of a PullListView and stamps the current time on it.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.FamousTeacher;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FamousTeacherAdapter extends BaseAdapter {

	private static final String TAG = "ProfessorAdapter";
	private List<FamousTeacher.FamousTeacherDetail> famousTeacherDetails;
	private Context context;

	public FamousTeacherAdapter(Context context,
								List<FamousTeacher.FamousTeacherDetail> professorEntityList) {
		this.context = context;
		this.famousTeacherDetails = professorEntityList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return famousTeacherDetails != null ? famousTeacherDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return famousTeacherDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder field is overwritten on each call, so it refers only to the row bound in the
		// current call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_famousteacher,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_totalevaluate = (TextView) convertView
					.findViewById(R.id.tv_totalevaluate);
			holder.tv_goodevaluate = (TextView) convertView
					.findViewById(R.id.tv_goodevaluate);
			holder.tv_guihua = (TextView) convertView
					.findViewById(R.id.tv_guihua);
			holder.tv_totalcourse = (TextView) convertView
					.findViewById(R.id.tv_totalcourse);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon); // 头像
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty nickname shows the anonymous label rather than a blank name.
		if(DataProcess.isNull(famousTeacherDetails.get(position).getNickName())){
			holder.tv_name.setText("匿名");//姓名
		}else{
			holder.tv_name.setText(famousTeacherDetails.get(position).getNickName());//姓名
		}

		// Tools.getCampus maps the school id to the campus text shown.
		holder.tv_address.setText(Tools.getCampus(famousTeacherDetails.get(position).getSchoolId()));//校区
		// Each count below falls back to a literal 0 when empty, so a label never appears without
		// a value; a missing lesson total shows "总课时: 0".
		if(DataProcess.isNull(famousTeacherDetails.get(position).getLessonTotal())){
			holder.tv_totalcourse.setText("总课时: 0");//总课时
		}else{
			holder.tv_totalcourse.setText("总课时: "+famousTeacherDetails.get(position).getLessonTotal());//总课时
		}
		if(DataProcess.isNull(famousTeacherDetails.get(position).getPlanTime())){
			holder.tv_guihua.setText("备考规划: 0");//备考规划
		}else{
			holder.tv_guihua.setText("备考规划: "+famousTeacherDetails.get(position).getPlanTime());//备考规划
		}
		if(DataProcess.isNull(famousTeacherDetails.get(position).getScoreTotal())){
			holder.tv_totalevaluate.setText("总分: 0");//总评分
		}else{
			holder.tv_totalevaluate.setText("总分: "+famousTeacherDetails.get(position).getScoreTotal());//总评分
		}
		if(DataProcess.isNull(famousTeacherDetails.get(position).getGoodAppraise())){
			holder.tv_goodevaluate.setText("好评: 0");//好评数
		}else{
			holder.tv_goodevaluate.setText("好评: "+famousTeacherDetails.get(position).getGoodAppraise());//好评数
		}
		// The image loader fetches the avatar URL asynchronously and sets it into iv_icon when
		// ready, using the shared display options from ImageLoaderUtil.
		ImageLoader.getInstance().displayImage(famousTeacherDetails.get(position).getAvatar(),holder.iv_icon, ImageLoaderUtil.getOptions());//加载图片
		holder.tv_type.setText(famousTeacherDetails.get(position).getSubjectNames());//老师类型

		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_guihua, tv_totalcourse, tv_type, tv_address,
				tv_totalevaluate, tv_goodevaluate;
		ImageView iv_icon;
	}

	ViewHolder holder;

	/**
	 * Ends both the pull-down refresh and the load-more indicators, then records the current time
	 * as the last refresh time.
	 */
	public void stopLoad(PullListView xm_pg_lv) {
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		// 设置最新刷新时间
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获取当前时间
	 * 
	 * @return string
	 */
	private String getCurrentDate() {
		// The formatter uses the device's default locale and time zone, giving a 24-hour
		// timestamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		return date;
	}
}
