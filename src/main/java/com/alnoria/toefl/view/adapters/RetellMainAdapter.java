/*
 * Backs a list of retell units, drawing each row from its RetellEntity and from a per-unit
 * download state kept in ToolsPreferences under the unit's zip URL plus "state" and plus "pro".
 * getView inflates or reuses a row, stores its views in the shared holder field, and then either
 * greys out a locked unit or hands off to showView. showView picks the row's look from the stored
 * state and, for units not yet downloaded, attaches the click that starts or queues a download.
 * setList must be called before the list is shown, because it supplies the items, the preference
 * group and the save folder and file name used for file checks and downloads.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.util.List;

/**
 * @category 复述 适配器
 */
public class RetellMainAdapter extends BaseAdapter {

	private Context context;// 上下文环境
	private List<RetellEntity> list;
	/**
	 * Preference group passed to every ToolsPreferences call, so state and progress keys are read
	 * and written per type.
	 */
	private int type;
	/**
	 * Folder prefix to which the last path segment of a zip URL, slash included, is appended to
	 * locate the downloaded file.
	 */
	private String saveFilePath;
	private String fileName;
	/**
	 * Holder of the row being bound; getView sets it before calling showView, so showView and
	 * showJiangbei act on whichever row getView bound last.
	 */
	private ViewHolder holder;
	private String TAG = "RetellMainAdapter";

	/**
	 * @category 复述 适配器 带参数的构造函数
	 * 
	 * @param context
	 *            上下文环境
	 * 
	 **/

	public RetellMainAdapter(Context context) {

		this.context = context;

	}

	/**
	 * @category 复述 适配器 设置显示的List数据
	 * @param list
	 *            数据list
	 * @param saveFilePath
	 *            文件保存的路径
	 * @param fileName
	 *            文件名
	 **/
	public void setList(List<RetellEntity> list, int type, String saveFilePath,
			String fileName) {
		// Keeps the caller's list object itself rather than a copy.
		this.list = list;
		this.type = type;
		this.fileName = fileName;
		this.saveFilePath = saveFilePath;
	}

	@Override
	public int getCount() {
		// A list not yet set gives an empty view rather than an error.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a new row is inflated; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listenvocal_list_item,
					null);
			holder = new ViewHolder();
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_todaytask = (TextView) convertView
					.findViewById(R.id.tv_todaytask);
			holder.rb_percent = (RoundProgressBarText) convertView
					.findViewById(R.id.rb_percent);
			holder.ll_showspeed = (LinearLayout) convertView
					.findViewById(R.id.ll_showspeed);
			holder.rate = (ImageView) convertView.findViewById(R.id.rate);
			holder.speed1 = (ImageView) convertView.findViewById(R.id.speed1);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.tv_pecent = (TextView) convertView
					.findViewById(R.id.tv_pecent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_unit.setText("Unit " + list.get(position).getGroup_sequence_number());
		// A negative level other than -2 marks a locked unit: level -1 greys the row, hides
		// progress and trophy and makes the background unclickable, while -2 and any level of 0 or
		// more go through showView.
		if(list.get(position).getGroup_level()<0&&list.get(position).getGroup_level()!=-2){
			holder.tv_unit.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
			holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_2);
			holder.ll_showspeed.setVisibility(View.INVISIBLE);
			holder.rb_percent.setVisibility(View.GONE);
			holder.tv_pecent.setVisibility(View.GONE);
			holder.ll_bg.setClickable(false);
		}
		else{
			showView(position);
		}

		return convertView;
	}
	/**
	 * 设置控件的显示状态
	 **/
	
	private void showView(final int position) {
		
		// 已下载
		if (ToolsPreferences.isContainKey(type,
				list.get(position).getZip_url() + "state")
				&& ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "state", 0) == 3) {
			// Stored state 3 means the download finished; the file is then looked for on disk,
			// e.g. a URL ending in "/u3.zip" gives saveFilePath + "/u3.zip".
			File file = new File(saveFilePath
					+ list.get(position).getZip_url().substring(list.get(position).getZip_url().lastIndexOf("/")));
			// A finished state with no file on disk is reset to state 0 and progress 0, and the
			// recursive call then draws the row through the not-downloaded branch, which also
			// attaches the download click.
			if (!file.exists()) {
				holder.tv_unit
						.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				// 文件不存在，重置为未下载状态
				ToolsPreferences.setPreferences(type, list.get(position)
						.getZip_url() + "state", 0);
				ToolsPreferences.setPreferences(type, list.get(position)
						.getZip_url() + "pro", 0);
				showView(position);
			} else {
				// With the file present the row shows its trophy by level and its background is
				// not clickable.
				holder.tv_unit.setTextColor(context.getResources()
						.getColor(R.color.square_default_text_color));
				holder.rb_percent.setVisibility(View.GONE);
				showJiangbei(list.get(position).getGroup_level(),list.get(position).getRate());
				holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
				holder.ll_bg.setClickable(false);
			}
		} else if (ToolsPreferences.isContainKey(type,
				list.get(position).getZip_url() + "state")
				&& ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "state", 0) == 1){// 进行中
			// State 1 is drawn as downloading only while the URL is still in
			// GloableParameters.newRtAndRa_Down; progress comes from the "pro" key, e.g. a stored
			// 42 shows "42%" and sets the ring to 42.
			holder.tv_unit
					.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
			// 是否仍在下载列表中，不在则重置状态
			if(GloableParameters.newRtAndRa_Down.contains(list.get(position).getZip_url())){
				holder.ll_bg.setClickable(false);
				holder.rb_percent.setVisibility(View.VISIBLE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.tv_pecent.setVisibility(View.VISIBLE);
				holder.tv_pecent
						.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
				holder.tv_pecent.setText(ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "pro", 0)
						+ "%");
	
				// 进度条的更新
				holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "pro", 0));
				holder.ll_bg.setBackgroundResource(R.drawable.lest_2_1);
			}
			else{
				// A downloading state whose URL has left the download list is reset to 0 and
				// redrawn as not downloaded by the recursive call, and the lines after that call
				// then apply the idle look on top.
				ToolsPreferences.setPreferences(type,
						list.get(position).getZip_url() + "state", 0);
				ToolsPreferences.setPreferences(type, list.get(position).getZip_url() + "pro", 0);
				showView(position);
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
				holder.tv_pecent.setVisibility(View.INVISIBLE);
			}
		} else if(ToolsPreferences.isContainKey(type,
				list.get(position).getZip_url() + "state")&&// 等待下载
				ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "state", 0) == 4){
			// State 4 is a queued download, shown with its stored progress only while the URL is
			// in newRtAndRa_Wait; that list is checked for null before it is searched.
			holder.tv_unit
				.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
			// 是否仍在等待列表中，不在则重置状态
			if((GloableParameters.newRtAndRa_Wait!=null)&&GloableParameters.newRtAndRa_Wait.contains(list.get(position).getZip_url())){
				holder.ll_bg.setClickable(false);
				holder.rb_percent.setVisibility(View.VISIBLE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.tv_pecent.setVisibility(View.VISIBLE);
				holder.tv_pecent
						.setText(ToolsPreferences.getPreferences(type,
								list.get(position).getZip_url() + "pro", 0)
								+ "%");
				// 进度条的更新
				holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "pro", 0));
				holder.ll_bg.setBackgroundResource(R.drawable.lest_2_1);
				
			}
			else{
				// Same reset as for a stale downloading state, applied when the URL is no longer
				// waiting.
				ToolsPreferences.setPreferences(type,
						list.get(position).getZip_url() + "state", 0);
				ToolsPreferences.setPreferences(type, list.get(position).getZip_url() + "pro", 0);
				showView(position);
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.INVISIBLE);
				holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
				holder.tv_pecent.setVisibility(View.INVISIBLE);
			}
		
		}else if ((!ToolsPreferences.isContainKey(type,
				list.get(position).getZip_url() + "state"))||ToolsPreferences.getPreferences(type,
						list.get(position).getZip_url() + "state", 0) == 0) {// 未下载或者未开始
			// No stored key or state 0 means not downloaded; any other stored value matches no
			// branch and leaves the row as it was last bound.
			holder.tv_unit.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
			holder.tv_pecent.setVisibility(View.INVISIBLE);
			holder.rb_percent.setVisibility(View.GONE);
			holder.ll_showspeed.setVisibility(View.INVISIBLE);
			holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
			
			// The click rechecks network, URL and stored state at tap time, because the state may
			// have changed since the row was drawn.
			holder.ll_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 网络不可用，显示提示信息
					if (!NetWork.netIsAvailable(context)) {
						ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
						return;
					}
					
					// 没有下载链接
					if (DataProcess.isNull(list.get(position).getZip_url())) {
						ToastUtil.showToast(context, "没有下载地址");
						return;
					}
					MobclickAgent.onEvent(context, "复述", "下载");
					// The trimmed URL becomes both the preference key prefix and the download
					// address.
					String downloadUrl = list.get(position).getZip_url().trim();
					String fileName = Tools.getFilePathRA(saveFilePath
							+ downloadUrl.substring(downloadUrl.lastIndexOf("/")));
					if (ToolsPreferences
							.getPreferences(type, downloadUrl + "state", 0) == 0) {
						
						// While Constant.RTthreadNum is below 3 the download starts at once with
						// the adapter's file name; at 3 or more the unit is queued instead.
						if(Constant.RTthreadNum<3){
							notifyDataSetChanged();
							FileDownloadTask  task = new FileDownloadTask(context, true);
							task.downloadRTNew(downloadUrl, RetellMainAdapter.this.fileName);
						}else{
							// 下载线程已满，加入等待列表
							list.get(position).setType(type);
							list.get(position).setFileName(RetellMainAdapter.this.fileName);
							list.get(position).setFilePath(fileName);
							if(!GloableParameters.newRtAndRa_Wait.contains(list.get(position).getZip_url())){
								GloableParameters.newRtAndRa_Wait.add(downloadUrl);
								// Marking state 4 with progress 0 makes the redraw show the row
								// through the waiting branch.
								ToolsPreferences.setPreferences(type,downloadUrl+ "state",4);
								ToolsPreferences.setPreferences(type,downloadUrl+ "pro", 0);
								notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Shows the trophy for a downloaded unit: level 1 uses jiangbei_1, level 0 uses jiangbei_2,
	 * any other level hides the trophy row; progress text, ring and speed1 icon are hidden in each
	 * case.
	 */
	private void showJiangbei(int group_level,String rate){
		holder.tv_pecent.setVisibility(View.GONE);
		holder.rb_percent.setVisibility(View.GONE);
		holder.speed1.setVisibility(View.GONE);
		if(group_level==1){
			holder.rate.setImageResource(R.drawable.jiangbei_1);
			holder.ll_showspeed.setVisibility(View.VISIBLE);		
		}else if(group_level==0){
			holder.rate.setImageResource(R.drawable.jiangbei_2);
			holder.ll_showspeed.setVisibility(View.VISIBLE);
		}else {
			holder.ll_showspeed.setVisibility(View.INVISIBLE);	
		}
	}
	/**
	 * Caches one row's child views so findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		TextView tv_unit;
		TextView tv_todaytask;
		RoundProgressBarText rb_percent;
		LinearLayout ll_showspeed;
		ImageView rate;
		ImageView speed1;
		LinearLayout ll_bg;
		TextView tv_pecent;
	}
}
