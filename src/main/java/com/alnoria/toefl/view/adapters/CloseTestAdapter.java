/*
 * Binds a list of question groups to rows showing a unit label, a star, a pass rate and a download
 * control, and starts or queues zip downloads from those rows. setList must run first; getView
 * then reads each group's download state from ToolsPreferences under the key fileName + group id +
 * "state" and cross-checks it against the shared download and wait collections in
 * GloableParameters. A tap on the download icon either starts a FileDownloadTask or, when three
 * downloads of that kind are already counted in Constant, marks the group as waiting (state 4) and
 * adds it to the queues. For type 0, getData then fetches the group's rate over Volley and copies
 * it into matching rows.
 */
package com.alnoria.toefl.view.adapters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.app.GlobalApplication;
import java.util.HashMap;
import java.util.Map;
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
 * 封闭回生的适配器
 * 
 */
public class CloseTestAdapter extends BaseAdapter {
	private String TAG = "RetellMainAdapter";
	private List<RetellEntity> list;// 数据集合
	/**
	 * Shared by every getView call and reassigned on each one, so the click listener reads
	 * whichever holder the latest bind left here.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * 0, 1 and 2 select the analytics label, the running-download counter and the wait queue used
	 * on click; 2 also changes how the unit label is drawn.
	 */
	private int type;// 用来对应三种不同的题型
	private String fileName;// 真题文件的名字
	/**
	 * A directory prefix; the zip's name, taken from the URL's last "/" onward, is appended
	 * directly to it.
	 */
	private String saveFilePath;// 真题存储路径

	/**
	 * The list stays null until setList is called, so the adapter reports no rows before then.
	 */
	public CloseTestAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 首先调用这个方法
	 */
	public void setList(List<RetellEntity> list, int type, String saveFilePath,
			String fileName) {
		// Must run before the list is shown; type and fileName together form the preference keys
		// for every row.
		this.list = list;
		this.type = type;
		this.fileName = fileName;
		this.saveFilePath = saveFilePath;
	}

	@Override
	public int getCount() {
		// Null-safe so the list can be attached before data arrives; getItem and getView have no
		// such guard.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Picks each row's widgets from the stored download state: 3 means finished, 1 downloading, 4
	 * waiting, and a missing key or 0 means not downloaded. With fileName "retell" and group id
	 * 12, the key read is "retell12state", and progress is read from "retell12pro".
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 保存传入的原始视图，供点击时重新绑定使用
		final View view = convertView;
		// Inflates and caches the widgets only for a fresh row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_retell, null);

			holder = new ViewHolder();
			holder.iv_downWait = (ImageView) convertView
					.findViewById(R.id.iv_downwait);
			holder.iv_star = (ImageView) convertView
					.findViewById(R.id.iv_star);
			holder.iv_down_zip = (ImageView) convertView
					.findViewById(R.id.iv_down_zip);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_todaytask = (TextView) convertView
					.findViewById(R.id.tv_todaytask);
			holder.rb_percent = (RoundProgressBarText) convertView
					.findViewById(R.id.rb_percent);
			holder.ll_showinfo = (LinearLayout) convertView
					.findViewById(R.id.ll_showinfo);
			holder.tv_showright = (TextView) convertView
					.findViewById(R.id.tv_showright);
			holder.tv_showwrong = (TextView) convertView
					.findViewById(R.id.tv_showwrong);
			holder.ll_showspeed = (LinearLayout) convertView
					.findViewById(R.id.ll_showspeed);
			holder.rate = (ImageView) convertView.findViewById(R.id.rate);
			holder.speed1 = (ImageView) convertView.findViewById(R.id.speed1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 2 rows show the sequence number as it stands and may carry the today-task label;
		// other types prefix it with "Unit".
		if (type == 2) {
			// 综合填空显示今日任务的标签
			if (list.get(position).isIs_today_task()) {
				holder.tv_todaytask.setVisibility(View.VISIBLE);
			} else {
				holder.tv_todaytask.setVisibility(View.GONE);
			}
			holder.tv_unit.setText(list.get(position).getGroup_sequence_number());
		} else {
			holder.tv_unit.setText("Unit"
					+ list.get(position).getGroup_sequence_number());
		}
		String rate = "";
		// A rate counts as present only when it is non-null, not blank and not the text "null";
		// that is what lights the star.
		if (list.get(position).getRate() != null
				&& list.get(position).getRate().trim().length() != 0
				&& !"null".equals(list.get(position).getRate())) {
			holder.iv_star.setImageResource(R.drawable.bg_cihui_icon_star_high);
		} else {
			holder.iv_star
					.setImageResource(R.drawable.bg_cihui_icon_star_normal);
		}
		// Finished state: the stored state alone is not trusted; the row shows as done only if the
		// zip file is still on disk.
		if (ToolsPreferences.isContainKey(type, fileName
				+ list.get(position).getGroup_id() + "state")
				&& ToolsPreferences.getPreferences(
						type, fileName
								+ list.get(position).getGroup_id() + "state", 0) == 3) {
			// 加载完成
			File file = new File(saveFilePath
					+ list.get(position)
							.getZip_url()
							.substring(
									list.get(position).getZip_url()
											.lastIndexOf("/")));
			// The file is gone, so the row falls back to showing the download icon, although the
			// state stays 3.
			if (!file.exists()) {
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downWait.setVisibility(View.GONE);
			} else {
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.INVISIBLE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.VISIBLE);
				holder.iv_downWait.setVisibility(View.GONE);
				if (list.get(position).getRate() != null
						&& list.get(position).getRate().trim().length() != 0
						&& !"null".equals(list.get(position).getRate())) {
					holder.iv_star
							.setImageResource(R.drawable.bg_cihui_icon_star_high);
					// 显示等级通过率
					holder.ll_showspeed.setVisibility(View.VISIBLE);
					rate = list.get(position).getRate().trim();
					list.get(position).getGroup_level();

					// Types 0 and 2 replace the speed panel with a pass-rate line built from the
					// parsed rate; Float.parseFloat throws if the rate text is not numeric.
					if (type == 0 || type == 2) {
						// 特别注明，只有复述、tpo能显示等级，其他不显示
						holder.ll_showspeed.setVisibility(View.GONE);
						if (rate != null && !"".equals(rate)) {
							holder.ll_showinfo.setVisibility(View.VISIBLE);
							String ratenew = Tools.getRate(Float.parseFloat(rate));
							// A formatted rate of exactly "100" shows the all-passed text in
							// green; anything else shows the percentage in the default colour.
							if ("100".equals(ratenew)) {
								holder.tv_showright.setVisibility(View.VISIBLE);
								holder.tv_showright
										.setTextColor(context.getResources()
												.getColor(R.color.tv_green));
								holder.tv_showwrong.setVisibility(View.GONE);
								holder.tv_showright.setText("全部通过");
							} else {
								holder.tv_showright.setVisibility(View.VISIBLE);
								holder.tv_showright
										.setTextColor(context.getResources()
												.getColor(
														R.color.square_default_text_color));
								holder.tv_showwrong.setVisibility(View.GONE);
								holder.tv_showright.setText("通过率" + ratenew
										+ "%");
							}
						} else {
							holder.tv_showright.setVisibility(View.INVISIBLE);
						}
					} else if (type == 1) {

					}
				} else {
					holder.iv_star
							.setImageResource(R.drawable.bg_cihui_icon_star_normal);
					holder.ll_showinfo.setVisibility(View.GONE);
					holder.ll_showspeed.setVisibility(View.GONE);
				}
			}
		} else if (ToolsPreferences.isContainKey(type,fileName
				+ list.get(position).getGroup_id() + "state")
				&& ToolsPreferences.getPreferences(type,fileName
						+ list.get(position).getGroup_id()+ "state", 0) == 1) {
			// 正在加载
			if (GloableParameters.isCurrentDown_Retell.containsKey(fileName
					+ list.get(position).getGroup_id())) {
				// A running download is confirmed only when the shared current-download map holds
				// fileName + group id.
				holder.rb_percent.setVisibility(View.VISIBLE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.iv_downWait.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.INVISIBLE);
			} else {
				// State 1 without a live download is treated as stale: state and progress are
				// reset to 0 so a later tap can restart it.
				ToolsPreferences.setPreferences(type, fileName
						+ list.get(position).getGroup_id() + "state", 0);
				ToolsPreferences.setPreferences(type, fileName
						+ list.get(position).getGroup_id() + "pro", 0);
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downWait.setVisibility(View.GONE);
			}
			// Progress is applied in both branches, so a reset row sets progress 0.
			holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type,
					fileName + list.get(position).getGroup_id() + "pro", 0));
		} else if (ToolsPreferences.isContainKey(type, fileName
				+ list.get(position).getGroup_id() + "state")
				&& ToolsPreferences.getPreferences(type,fileName
						+ list.get(position).getGroup_id()+ "state", 0) == 4) {
			// 等待加载
			if (GloableParameters.onWaitDataAll != null
					&& GloableParameters.onWaitDataAll.contains(type + "_"
							+ list.get(position).getGroup_id())) {
				// The wait marker is confirmed only when onWaitDataAll holds type + "_" + group
				// id, the same form written on click.
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.iv_downWait.setVisibility(View.VISIBLE);
				holder.iv_down_zip.setVisibility(View.INVISIBLE);
			} else {
				// A wait state with no matching queue entry is reset to 0, and the entity is
				// dropped from its type's wait list so the queue and preferences agree.
				ToolsPreferences.setPreferences(type, fileName
						+ list.get(position).getGroup_id() + "state", 0);
				ToolsPreferences.setPreferences(type, fileName
						+ list.get(position).getGroup_id() + "pro", 0);
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downWait.setVisibility(View.GONE);
				if (type == 1) {
					GloableParameters.onWaitData_Dictation.remove(list.get(position));
				} else if (type == 2) {
					GloableParameters.onWaitData_TPOWrite.remove(list.get(position));
				} else {
					GloableParameters.onWaitData_Retell.remove(list.get(position));
				}
			}
		} else {
			// A state value other than 0, 1, 3 or 4 matches no branch, and the row keeps whatever
			// visibility its recycled widgets already had.
			if (!ToolsPreferences.isContainKey(type, fileName
					+ list.get(position).getGroup_id() + "state")
					|| ToolsPreferences.getPreferences(type,fileName
							+ list.get(position).getGroup_id()+ "state", 0) == 0) {
				holder.rb_percent.setVisibility(View.GONE);
				holder.ll_showinfo.setVisibility(View.GONE);
				holder.ll_showspeed.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downWait.setVisibility(View.GONE);
			}
		}

		/*
		 * 点击事件
		 */
		holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {

			// Acts only when there is a network, a zip URL, and a stored state of 0; taps on rows
			// already downloading, waiting or finished do nothing.
			@Override
			public void onClick(View v) {
				if (!NetWork.netIsAvailable(context)) {
					ToastUtil
							.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
				} else {
					// Returns before the analytics event, so a row without a URL is not counted as
					// a download.
					if (DataProcess.isNull(list.get(position).getZip_url())) {
						ToastUtil.showToast(context, "没有下载地址");
						return;
					}
					/*
					 * 统计下载事件
					 */
					if (type == 0) {
						MobclickAgent.onEvent(context, "复述", "下载");
					} else if (type == 1) {
						MobclickAgent.onEvent(context, "听写", "下载");
					} else if (type == 2) {
						MobclickAgent.onEvent(context, "综合填空", "下载");
					}
					String downLoadUrl = list.get(position).getZip_url()
							.trim();
					// The path is built from the trimmed URL, while the existence check in getView
					// uses the untrimmed one.
					String filePath = Tools.getFilePathRA(saveFilePath
							+ downLoadUrl.substring(downLoadUrl
									.lastIndexOf("/")));
					// A missing key also reads as 0, so a never-touched group counts as not
					// downloaded.
					if (ToolsPreferences.getPreferences(type, fileName + list
							.get(position).getGroup_id() + "state", 0) == 0) {

						// 复述
						if (type == 0) {
							// Three running retell downloads is the limit; at three or more the
							// group is queued instead of started.
							if (Constant.RTthreadNum < 3) {
								// Rebinds with the view given to the outer getView and throws the
								// result away; notifyDataSetChanged then makes the list redraw
								// every visible row.
								getView(position, view, parent);
								notifyDataSetChanged();
								FileDownloadTask fileDownloadTask = new FileDownloadTask(
										context, true);
								fileDownloadTask.downloadRT(downLoadUrl,
										filePath, list.get(position).getGroup_id(),
										fileName, type);
								// For retell only, the group's rate is fetched again whether the
								// download started or was queued.
								getData(list.get(position).getGroup_id());
							} else {
								// The entity carries type, fileName and filePath so the queued
								// download can later run without this adapter.
								list.get(position).setType(type);
								list.get(position).setFileName(fileName);
								list.get(position).setFilePath(filePath);
								// The contains check stops a second tap from adding the group
								// twice to either queue.
								if (!GloableParameters.onWaitData_Retell
										.contains(list.get(position))) {
									GloableParameters.onWaitData_Retell.add(list
											.get(position));
									GloableParameters.onWaitDataAll.add(type
											+ "_" + list.get(position).getGroup_id());
									// State 4 with progress 0 is what getView shows as the waiting
									// icon on the next redraw.
									ToolsPreferences.setPreferences(type,
											fileName
													+ list.get(position).getGroup_id()
													+ "state", 4);
									ToolsPreferences.setPreferences(type,
											fileName
													+ list.get(position).getGroup_id()
													+ "pro", 0);
									notifyDataSetChanged();
								}
								getData(list.get(position).getGroup_id());
							}
						} else if (type == 1) {
							// Dictation uses its own counter with the same limit of three and does
							// not fetch the rate.
							if (Constant.dictation < 3) {
								getView(position, view, parent);
								notifyDataSetChanged();
								FileDownloadTask fileDownloadTask = new FileDownloadTask(
										context, true);
								fileDownloadTask.downloadRT(downLoadUrl,
										filePath, list.get(position).getGroup_id(),
										fileName, type);
							} else {
								list.get(position).setType(type);
								list.get(position).setFileName(fileName);
								list.get(position).setFilePath(filePath);
								if (!GloableParameters.onWaitData_Dictation
										.contains(list.get(position))) {
									GloableParameters.onWaitData_Dictation.add(list
											.get(position));
									GloableParameters.onWaitDataAll.add(type
											+ "_" + list.get(position).getGroup_id());
									ToolsPreferences.setPreferences(type,
											fileName
													+ list.get(position).getGroup_id()
													+ "state", 4);
									ToolsPreferences.setPreferences(type,
											fileName
													+ list.get(position).getGroup_id()
													+ "pro", 0);
									notifyDataSetChanged();
								}
							}
						}else if (type == 2) {
							// Type 2 follows the same start-or-queue rule against its own counter.
							if (Constant.tpoThreadNum < 3) {
								getView(position, view, parent);
								notifyDataSetChanged();
								FileDownloadTask fileDownloadTask = new FileDownloadTask(
										context, true);
								fileDownloadTask.downloadRT(downLoadUrl,
										filePath, list.get(position).getGroup_id(),
										fileName, type);
							} else {
								list.get(position).setType(type);
								list.get(position).setFileName(fileName);
								list.get(position).setFilePath(filePath);
								if (!GloableParameters.onWaitData_TPOWrite
										.contains(list.get(position))) {
									GloableParameters.onWaitData_TPOWrite.add(list
											.get(position));
									GloableParameters.onWaitDataAll.add(type
											+ "_" + list.get(position).getGroup_id());
									ToolsPreferences.setPreferences(type,
											fileName
													+ list.get(position).getGroup_id()
													+ "state", 4);
									ToolsPreferences.setPreferences(type,
											fileName
													+ list.get(position).getGroup_id()
													+ "pro", 0);
									notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * 取该组（复述）的组信息，用其正确率刷新这一行
	 *
	 * @param id
	 *            真题组的id
	 */
	private void getData(final int id) {
		// Returns quietly when offline, so the rows keep the rates they already have.
		if (!NetWork.netIsAvailable(context)) {
			return;
		}
		// A GET on the retell list address with group_id as a query parameter; Volley delivers the
		// response on the main thread, where the rows are updated.
		GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.RetellList + "?group_id=" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						// Gson returns null for an empty body, and the group != null check then
						// leaves every row unchanged.
						RetellEntity group = new Gson().fromJson(json, RetellEntity.class);
						// Every entity with this group id gets the new rate, including duplicates
						// in the list.
						for (RetellEntity entity : list) {
							if (entity.getGroup_id() == id && group != null) {
								entity.setRate(group.getRate());
							}
						}
						notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						com.alnoria.toefl.utils.Logger.w("CloseTestAdapter", "getData " + error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Authorization", GloableParameters.userInfo.getToken());
				return map;
			}
		});
	}

	/**
	 * Caches the row's widgets in the view tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView iv_downWait, iv_star, iv_down_zip, rate, speed1;
		TextView tv_todaytask, tv_unit, tv_showright, tv_showwrong;
		RoundProgressBarText rb_percent;
		LinearLayout ll_showinfo, ll_showspeed;
	}
}
