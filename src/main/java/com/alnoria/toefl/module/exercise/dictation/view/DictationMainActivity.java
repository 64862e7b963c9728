/*
 * Shows the dictation units as a grid, loads the unit list from the server and, on a tap, opens a
 * unit's report, opens its exercise, or starts or queues the download of its zip. init calls
 * getData, which sends a Volley GET with token headers. The response fills current_group_id and
 * data, and then MyTask runs executeData on a background thread to reconcile the stored download
 * state before GridViewAdapter is installed. The clickDownload positions are shared with the
 * scroll listener and with onEvent, which EventBus can only call between the register in
 * loadViewLayout and the unregister in onDestroy. onRestart repeats the whole load so that new
 * rates show after returning.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollGridView;
import com.alnoria.toefl.widgets.RecordView;
import com.alnoria.toefl.widgets.JalrodexProgressBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写目录
 */
public class DictationMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title;
	private ImageView back, iv_share, iv_paihang;
	private JalrodexProgressBar wait;
	private LinearLayout have_no_wifi;
	private NoScrollGridView topicGridView;
	/**
	 * Unit list from the last server response; it is replaced wholesale on each response and read
	 * by the adapter, by onItemClick and by executeData.
	 */
	private List<RetellEntity> data;
	private String TAG = "RetellMain";
	private String shareUrl;
	private String shareContent;
	private String shareTitle;
	private MyTask myTask;
	/**
	 * Highest unlocked group id from the server; getView treats every unit whose group id is less
	 * than or equal to this as unlocked.
	 */
	private int current_group_id;
	private int num;
	/**
	 * Set to true by onRestart so that onPostExecute takes the restart branch; both branches
	 * currently build the same adapter.
	 */
	private boolean first_or_last = false;
	private String fileName;// 听写/跟读
	private String saveFilePath; // 保存的文件夹路径
	/**
	 * Value 1 is used both as the preferences namespace and as the download type passed to
	 * FileDownloadTask.
	 */
	private int type;// 1 听写
	private int currentDownloadNum = 0;// 当前下载的数量
	/**
	 * Static reference set in loadViewLayout and used as the Context for toasts, dialogs and
	 * downloads started from this screen.
	 */
	private static DictationMainActivity instance;// 跨包访问instance
	public static DictationMainActivity getInstance() {
		return instance;
	}

	@Override
	protected void loadViewLayout() {
		// Registering here lets onEvent(Integer) receive download-finished positions; the matching
		// unregister is in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.diction_unit_list); // 显示布局
		instance = this;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_paihang = (ImageView) findViewById(R.id.iv_bangdan);
		wait = (JalrodexProgressBar) findViewById(R.id.wait);
		topicGridView = (NoScrollGridView) findViewById(R.id.topicGridView);
		have_no_wifi = (LinearLayout) findViewById(R.id.have_no_wifi);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_paihang.setOnClickListener(this);
		have_no_wifi.setOnClickListener(this);
		topicGridView.setOnItemClickListener(this);
		topicGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当前点击的列表中会出现空指针异常，有可能点击的列表在屏幕外，执行滚动，点击的view获取不到，故将滚动动画放到这里
				// 滚动结束。如果有需要下载的文件，动画开始
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getChildAt indexes the children currently attached to the grid, so the
					// holder's own position is compared and only a view still bound to the clicked
					// unit gets its animation replayed.
					if (clickDownload.size() != 0) {
						for (Integer p : clickDownload) {
							int position = p;
							ViewHolder tmp = (ViewHolder) (topicGridView.getChildAt(position)).getTag();
							if (position == tmp.position) {
								updateRecordViewAnimation(tmp);
								System.out.println("当前点击位置：" + position + ",获取到的ViewHolder位置：" + tmp.position);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	//在这里更新当前正在下载的动画
	private void updateRecordViewAnimation(ViewHolder tmp){
		// The holder is posted on the default EventBus; this activity's only onEvent takes an
		// Integer, so the activity itself does not receive this event.
		EventBus.getDefault().post(tmp);
	}
	@Override
	protected void init() {
		title.setText("听写");
		// fileName serves as the audio folder name and as the prefix of every preference key, for
		// example "<fileName><groupId>state".
		fileName = Constant.DICTATION;
		type = 1;
		setName(TAG);
		saveFilePath = FileOperate.createAudioFolder(fileName);
		wait.setVisibility(View.GONE);
		// This makes the spinner visible again right after the line above hid it, so the spinner
		// shows while getData runs.
		rotateIcon();
		getData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		num = 0;
		// Without a user id, the share and ranking icons are hidden, because the share URL embeds
		// that id.
		if (TextUtils.isEmpty(GloableParameters.userInfo.getId())) {
			iv_share.setVisibility(View.GONE);
			iv_paihang.setVisibility(View.GONE);
		} else {
			iv_share.setVisibility(View.VISIBLE);
			iv_paihang.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View itemView, int position, long arg3) {
		MobclickAgent.onEvent(getApplicationContext(), "听写", "unit" + data.get(position).getGroup_sequence_number());
		String path = data.get(position).getZip_url();
		if (DataProcess.isNull(path)) {
			ToastUtil.showToast(instance, "没有下载地址");
			return;
		}
		int endIndex = path.lastIndexOf(".");
		int startIndex = path.lastIndexOf("/");
		String key = data.get(position).getZip_url().substring(startIndex + 1, endIndex);
		String folder = path.substring(startIndex + 1, endIndex);
		File file = new File(saveFilePath + "/" + folder + "/1.txt");
		String rate = data.get(position).getRate();
		boolean hasrate;
		// A rate counts as present unless it is empty or the literal text "null", which can arrive
		// from JSON.
		if (!TextUtils.isEmpty(rate) && !"null".equalsIgnoreCase(rate)) {
			hasrate = true;
		} else {
			hasrate = false;
		}
		ViewHolder holder = (ViewHolder) itemView.getTag();
		// Locking uses the flags getView stored on the holder, not the local hasrate, so a rated
		// unit opens even if the grid shows it as locked.
		if (!holder.hasRate && !holder.unlock) {
			DialogHelper.showUnlockAllQuestionsDialog(instance, getResources().getString(R.string.dictation_lock));
		} else {
			boolean exists = file.exists();
			if (exists) {
				// Rated units open the report; the wrong, half and right sequence lists are stored
				// in global maps keyed by unit number, and ITEMCOUNT is their total, for example 2
				// + 1 + 7 = 10.
				if (hasrate) {
					Intent intent1 = new Intent(this, DictationReportActivity.class);
					intent1.putExtra("RATE", data.get(position).getRate());
					intent1.putExtra("SPEED", data.get(position).getAvg_speed());
					intent1.putExtra("LEVEL", data.get(position).getGroup_level());
					intent1.putExtra("UNITNUM", Integer.parseInt(data.get(position).getGroup_sequence_number()));
					intent1.putExtra("groupId", data.get(position).getGroup_id());
					intent1.putExtra("from", 1);
					intent1.putExtra("path", key);
					// 设置ITEMCOUNT
					List<Integer> wList = data.get(position).getErrorNum();
					List<Integer> hList = data.get(position).getHalfNum();
					List<Integer> rList = data.get(position).getRightNum();
					intent1.putExtra("ITEMCOUNT", wList.size() + hList.size() + rList.size());
					GloableParameters.dictationHalfSequenceNums
							.put(Integer.parseInt(data.get(position).getGroup_sequence_number()), hList);
					GloableParameters.dictationRightSequenceNums
							.put(Integer.parseInt(data.get(position).getGroup_sequence_number()), rList);
					GloableParameters.dictationWrongSequenceNums
							.put(Integer.parseInt(data.get(position).getGroup_sequence_number()), wList);
					startActivity(intent1);
				} else {
					// Downloaded but unrated units go straight to the exercise for that unit.
					Intent intent1 = new Intent(this, DictationExerciseActivity.class);
					intent1.putExtra("UnitNum", Integer.parseInt(data.get(position).getGroup_sequence_number()));
					intent1.putExtra("groupId", data.get(position).getGroup_id());
					intent1.putExtra("path", key);
					startActivity(intent1);
				}
			} else {
				// 不存在，开始下载,首先判断此文件是否正在下载中
				if(checkCurrentPositionDownloading(position)){
					System.out.println("已经正在下载");
				}else if (!NetWork.netIsAvailable(instance)) {
					ToastUtil.showToast(instance, "当前无网络或者网络不给力，请检查网络或稍候再试");
				} else if (DataProcess.isNull(data.get(position).getZip_url())) {
					ToastUtil.showToast(instance, "没有下载地址");
				} else {
					MobclickAgent.onEvent(instance, "听写", "下载");
					String downloadUrl = data.get(position).getZip_url().trim();
					// Local zip path is saveFilePath plus the URL's last segment including its
					// slash, for example saveFilePath + "/unit3.zip", passed through
					// Tools.getFilePathRA.
					String filePath = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));
					// With fewer than 3 active dictation downloads the download starts now.
					// Otherwise the unit is added once to the waiting lists, with its state
					// preference set to 4 and its progress set to 0.
					if (Constant.dictation < 3) {
						// 属于下载小于3个,这里用于存放下载点击的地址
						clickDownload.add(position);
						// The holder and position are handed to the task so that it can drive this
						// row's progress view.
						FileDownloadTask filedownload = new FileDownloadTask(instance, true);
						filedownload.downloadDictation(downloadUrl, filePath, data.get(position).getGroup_id(), fileName, type);
						filedownload.setviewHolder((ViewHolder) itemView.getTag());
						filedownload.setDownLoadPosition(position);
					} else if (!GloableParameters.onWaitData_Dictation.contains(data.get(position))) {
						GloableParameters.onWaitData_Dictation.add(data.get(position));
						GloableParameters.onWaitDataAll.add(type + "_" + data.get(position).getGroup_id());
						ToolsPreferences.setPreferences(type, fileName + data.get(position).getGroup_id() + "state", 4);
						ToolsPreferences.setPreferences(type, fileName + data.get(position).getGroup_id() + "pro", 0);
					}
				}
			}
		}

	}
	/**
	 * Adapter positions of downloads started from this screen; each is added on tap and removed
	 * when onEvent reports completion.
	 */
	private List<Integer> clickDownload = new ArrayList<Integer>(3);
	//判断当前下载
	private boolean checkCurrentPositionDownloading(int position){
		boolean result = false;
		if(clickDownload.size() != 0){
			for(Integer downindex : clickDownload){
				// Comparing Integer with int unboxes the Integer, so this compares values and not
				// references.
				if(downindex == position){
					result = true;
				}
			}
		}
		return result;
	}
	public void onEvent(Integer position) {
		// 下载完成的文件，从列表删除通知
		// 取消点击记录
		clickDownload.remove(position);
	}
	//下载文件
	private void beginDownloadFile(RecordView recordView){
		if(currentDownloadNum == 3){
			ToastUtil.show(this, "最多只能同时下载三个文件！");
		}
		
	}
	private void rotateIcon() {
		// Shows the loading spinner and hides the retry layout; init depends on this to show the
		// spinner during the first fetch.
		wait.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			MobclickAgent.onEvent(this, "听写", "退出");
			finish();
			break;
		case R.id.iv_bangdan:
			intent = new Intent(this, PaihangbanActivity.class);
			intent.putExtra(PaihangbanActivity.MODULEID, 1);
			startActivity(intent);
			break;
		case R.id.iv_share:
			share();
			break;
		case R.id.have_no_wifi:
			// Tapping the no-network layout is the retry path: it hides itself, shows the spinner
			// and fetches again.
			have_no_wifi.setVisibility(View.GONE);
			wait.setVisibility(View.VISIBLE);
			getData();
			break;
		}
	}

	// 分享
	private void share() {
		shareContent = String.format(getString(R.string.list_plus), "听写");
		// The share link embeds the user id, which is why onStart hides the share icon when no id
		// is set.
		shareUrl = Constant.SHARE_PATH + "/html/unit_list.html?cate=tingxie&userId=" + GloableParameters.userInfo.getId();
		UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getData() {
		// Offline, no request is sent and the retry layout is shown instead of the spinner.
		if (!NetWork.netIsAvailable(this)) {
			have_no_wifi.setVisibility(View.VISIBLE);
			wait.setVisibility(View.GONE);
		} else {
			String url = Constant.DICTATIONUNIT;
			// 应答：当前解锁到的 current_group_id 与各单元 dictation_groups，解析后在后台核对下载状态再显示
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// optInt yields 0 when the field is missing, which leaves locked every unit
					// whose group id is above 0.
					current_group_id = response.optInt("current_group_id");
					JSONArray groups = response.optJSONArray("dictation_groups");
					// A missing array is parsed as "[]", so data is an empty list rather than null
					// after any successful response.
					data = new Gson().fromJson(groups == null ? "[]" : groups.toString(), new TypeToken<List<RetellEntity>>() {
					}.getType());
					// The task is started only after data and current_group_id are set, because
					// executeData and the adapter read both.
					myTask = new MyTask();
					myTask.execute();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					have_no_wifi.setVisibility(View.VISIBLE);
					wait.setVisibility(View.GONE);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					// Each request carries the auth headers built by
					// TpoRepeatMainActivity.tokenHeaders.
					return TpoRepeatMainActivity.tokenHeaders();
				}
			};
			GlobalApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Moves the preference and file checks in executeData off the UI thread; the adapter is built
	 * only after they finish.
	 */
	private class MyTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			executeData();
			// The result is always 1, so onPostExecute always hides the spinner and installs a new
			// adapter.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				wait.clearAnimation();
				wait.setVisibility(View.GONE);
				if (!first_or_last) {
					dealDifferentResource();
				} else {
					dealDifferentResourceRestart();
				}
			}
		}

	}

	private void dealDifferentResource() {
		GridViewAdapter adapter = new GridViewAdapter(data);
		topicGridView.setAdapter(adapter);
		topicGridView.setVisibility(View.VISIBLE);
	}

	private void dealDifferentResourceRestart() {
		GridViewAdapter adapter = new GridViewAdapter(data);
		topicGridView.setAdapter(adapter);
		topicGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * For each unit with a zip URL, brings the stored state and progress in line with the disk.
	 * With no file: state 3 resets both to 0, and state 0 resets progress. With a file: state 0
	 * deletes the file and resets progress, and state 3 resets progress.
	 */
	private void executeData() {
		for (int i = 0; i < data.size(); i++) {
			if (!DataProcess.isNull(data.get(i).getZip_url())) {
				int startIndex = data.get(i).getZip_url().lastIndexOf("/");
				int endIndex = data.get(i).getZip_url().lastIndexOf(".");
				Logger.i(TAG, "startIndex=" + startIndex + "   " + endIndex);
				String key = data.get(i).getZip_url().substring(startIndex + 1, endIndex);
				// Tools.getFileIsExist returns a path when the unit's file exists under
				// fileName/key, and null otherwise.
				String p = Tools.getFileIsExist(fileName + "/" + key);
				if (p == null) {
					if (ToolsPreferences.getPreferences(type, fileName + data.get(i).getGroup_id() + "state", 0) == 3) {
						ToolsPreferences.setPreferences(type, fileName + data.get(i).getGroup_id() + "state", 0);
						ToolsPreferences.setPreferences(type, fileName + data.get(i).getGroup_id() + "pro", 0);
						continue;
					}
					if (ToolsPreferences.getPreferences(type, fileName + data.get(i).getGroup_id() + "state", 0) == 0) {
						ToolsPreferences.setPreferences(type, fileName + data.get(i).getGroup_id() + "pro", 0);
					}
				} else {
					if (ToolsPreferences.getPreferences(type, fileName + data.get(i).getGroup_id() + "state", 0) == 0) {
						File finFile = new File(p);
						if (finFile.exists()) {
							finFile.delete();
						}
						ToolsPreferences.setPreferences(type, fileName + data.get(i).getGroup_id() + "pro", 0);
					} else if (ToolsPreferences.getPreferences(type, fileName + data.get(i).getGroup_id() + "state", 0) == 3) {
						ToolsPreferences.setPreferences(type, fileName + data.get(i).getGroup_id() + "pro", 0);
					}
				}
			}

		}
	}

	/**
	 * Builds one grid cell per unit, choosing lock, download and trophy styling from the unit's
	 * rate, level, group id and whether its files are on disk.
	 */
	class GridViewAdapter extends BaseAdapter {
		List<RetellEntity> list;
		/**
		 * Starts at -1 and advances only when a rated level-4 unit sits directly after it. For
		 * example, units 0 and 1 rated level 4 move it to 1, so an unrated unit 2 gets the
		 * unlocked style. It persists across getView calls, so the result depends on the order in
		 * which rows are bound.
		 */
		public int currentPosition = -1;

		public GridViewAdapter(List<RetellEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				holder.item = View.inflate(DictationMainActivity.this, R.layout.activity_dictation_topic, null);
				holder.unitLayout = (FrameLayout) holder.item.findViewById(R.id.unitLayout);

				holder.progressNum = (RecordView) holder.item.findViewById(R.id.progressNum);
				holder.topicImg = (TextView) holder.item.findViewById(R.id.topicImg);
				holder.todayTask = (TextView) holder.item.findViewById(R.id.todayTask);
				holder.topicText = (TextView) holder.item.findViewById(R.id.topicText);
				holder.jiangbei = (ImageView) holder.item.findViewById(R.id.jiangbei);
				holder.qizi = (ImageView) holder.item.findViewById(R.id.qizi);

				holder.item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep earlier state, so progress and position are reset on every bind.
			holder.progressNum.setPercent(0f);
			holder.position = position;
			holder.progressNum.setBackGroudId(R.drawable.transparent);
			holder.progressNum.setColor(0xff00B551);
			holder.topicText.setText("Unit" + list.get(position).getGroup_sequence_number());
			// Reads the activity's data rather than list; both refer to the same list, because the
			// adapter is always built from data.
			String path = data.get(position).getZip_url();
			boolean existFlag = false;
			if (!DataProcess.isNull(path)) {
				int endIndex = path.lastIndexOf(".");
				int startIndex = path.lastIndexOf("/");
				String folder = path.substring(startIndex + 1, endIndex);
				File file = new File(saveFilePath + "/" + folder + "/1.txt");
				existFlag = file.exists();
			}
			String rate = list.get(position).getRate();
			holder.hasRate = !TextUtils.isEmpty(rate) && !"null".equalsIgnoreCase(rate) ? true : false;
			if (list.get(position).getGroup_id() <= current_group_id) {
				holder.unlock = true;
				if (holder.hasRate) {
					holder.unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
					holder.topicText.setTextColor(0xff232323);
					holder.jiangbei.setVisibility(View.VISIBLE);
					holder.qizi.setVisibility(View.VISIBLE);
					int lv = list.get(position).getGroup_level();
					if (lv == 4 && currentPosition + 1 == position) {
						currentPosition = position;
					}
					holder.setLv(lv);
				} else {
					holder.jiangbei.setVisibility(View.INVISIBLE);
					holder.qizi.setVisibility(View.INVISIBLE);
					if (currentPosition + 1 >= position) {
						holder.unlock = true;
						holder.topicText.setTextColor(0xff232323);
						holder.unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
					}
				}
				// A missing 1.txt overrides the rated styling above with grey text, the download
				// icon and a hidden trophy and flag.
				if (!existFlag) {
					holder.topicText.setTextColor(0xffC9C9C9);
					holder.topicImg.setVisibility(View.VISIBLE);
					holder.jiangbei.setVisibility(View.INVISIBLE);
					holder.qizi.setVisibility(View.INVISIBLE);
					holder.unitLayout.setBackgroundResource(R.drawable.lest_2_1);
					holder.topicImg.setBackgroundResource(R.drawable.download_icon);
				} else {
					holder.topicText.setTextColor(0xff232323);
					holder.topicImg.setVisibility(View.GONE);
					holder.unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
				}
			} else {
				// Locked rows get grey text and no download icon, and onItemClick shows the unlock
				// dialog for them unless they have a rate.
				holder.unlock = false;
				holder.topicText.setTextColor(0xffC9C9C9);
				holder.topicImg.setVisibility(View.GONE);
				holder.unitLayout.setBackgroundResource(R.drawable.grammer_lest_2);
			}

			return holder.item;
		}
	}

	/**
	 * Per-row views and flags; the same object is the row's tag, the payload posted over EventBus
	 * and the target that FileDownloadTask updates.
	 */
	public class ViewHolder {
		public FrameLayout unitLayout;
		public View item;
		public TextView topicText;
		public TextView todayTask;
		public RecordView progressNum;
		public boolean hasRate;
		public boolean unlock;
		public int position;
		public TextView topicImg;
		public ImageView jiangbei;
		public ImageView qizi;
		private int lv;
		/**
		 * Levels 1 to 4 pick the first trophy with flags 4 down to 1; any other level gets the
		 * second trophy. Images change only when hasRate is set.
		 */
		public void setLv(int lv) {
			this.lv = lv;
			initJiangBei();
		}
		public void initJiangBei() {
			if (hasRate) {
				jiangbei.setVisibility(View.VISIBLE);
				qizi.setVisibility(View.VISIBLE);
				if (lv == 1) {
					jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
					qizi.setImageResource(R.drawable.grammer_qizi_4);
				} else if (lv == 2) {
					jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
					qizi.setImageResource(R.drawable.grammar_qizi_3);
				} else if (lv == 3) {
					jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
					qizi.setImageResource(R.drawable.grammar_qizi_2);
				} else if (lv == 4) {
					jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
					qizi.setImageResource(R.drawable.grammar_qizi_1);
				} else {
					jiangbei.setImageResource(R.drawable.grammer_jiangbei_2);
					qizi.setImageResource(R.drawable.grammer_qizi_4);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a report or exercise hides the old grid and reloads, so new rates and
		// unlocks are shown.
		first_or_last = true;
		topicGridView.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.GONE);
		wait.setVisibility(View.VISIBLE);
		getData();
	}
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops EventBus from delivering onEvent to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
