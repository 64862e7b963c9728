/*
 * Feeds a list view with writing-evaluation question rows in one of three modes. Playback rows
 * come from a PigaiBfBean result when isBf is set, practice rows are used when exercises is set,
 * and correction rows come from a PiGaiData list otherwise. getCount, getItem and getView all
 * switch on the same flags, so data and flags must be in place before the list redraws. Every row
 * reconciles a per-question download state kept in ToolsPreferences with the in-memory tables in
 * GloableParameters and the audio file on disk, and resets stale states to 0. A tap on the
 * download icon starts a FileDownloadTask, or, once the download counter has reached 3, queues the
 * item and marks it waiting.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.database.PigaiDao;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiBfBean;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: 	   综合评估的适配器
 */
public class ZhpgAdapter extends BaseAdapter {

	private static final String TAG = ZhpgAdapter.class.getSimpleName();
	private List<PiGaiData> list;
	private Context context;
	/**
	 * Shared by all three row builders and reassigned on every bind, so it only refers to the row
	 * being bound at that moment. The click listeners do not read it; they work from the captured
	 * position and the data source.
	 */
	private ViewHolder holder;
	private Intent intent;
	/**
	 * Row source in playback mode; getCount and getItem read its detail list only while isBf is
	 * true.
	 */
	private PigaiBfBean.ResultEntity bfBean;//播放传递过来的数据
	/**
	 * Serves as the audio folder name passed to FileOperate.createAudioFolder and as the prefix of
	 * every preference key. For example, question id 12 gives the keys "xzpg12state" and
	 * "xzpg12pro".
	 */
	private String fileName = "xzpg";//文件夹的名字
	/**
	 * Chooses getLianxiView over getPiGaiView, but only when isBf is false.
	 */
	private boolean exercises = false;//练习列表为true,否则为false
	/**
	 * When true, playback mode overrides both the list and the exercises flag in getCount, getItem
	 * and getView.
	 */
	private boolean isBf = false;
	/**
	 * Each local audio file path is this folder plus the last segment of the audio URL, leading
	 * slash included.
	 */
	private String saveFilePath;//录音保存的路径
	/**
	 * Namespace for the state and progress preferences, and the prefix of entries in
	 * GloableParameters.onWaitDataAll; id 12 gives "4_12".
	 */
	private int type = 4;//大题的类型

	/**
	 * Leaves the list null, so getCount returns 0 in non-playback mode until setData supplies one.
	 */
	public ZhpgAdapter(Context context) {
		this.context = context;
		saveFilePath = FileOperate.createAudioFolder(fileName);
	}

	/**
	 * Same as the one-argument constructor, but it also keeps a reference to the given row list.
	 */
	public ZhpgAdapter(Context context, List<PiGaiData> list) {
		this.context = context;
		this.list = list;
		saveFilePath = FileOperate.createAudioFolder(fileName);
	}

	/**
	 * Replaces the row source without calling notifyDataSetChanged, so the list shows the new rows
	 * only on its next refresh.
	 */
	public void setData(List<PiGaiData> list){
		this.list = list;
	}
	//是否是练习列表
	public void setData(boolean exercises){
		// Switches between the practice and correction layouts; like setData(List), it does not
		// refresh the list itself.
		this.exercises = exercises;
	}

	/**
	 * Refreshes at once, but the new rows appear only if isBf is already true, since getCount
	 * ignores bfBean otherwise.
	 */
	public void setDataBf(PigaiBfBean.ResultEntity bfBean){
		this.bfBean = bfBean;
		//刷新适配器
		notifyDataSetChanged();
	}

	/**
	 * Changes which source getCount reads; no refresh is triggered here.
	 */
	public void setIsBf(boolean isBf){
		this.isBf = isBf;
	}

	/**
	 * Returns 0 when the active source or its detail list is null, so an unset source shows an
	 * empty list instead of failing.
	 */
	@Override
	public int getCount() {
		if (isBf){//如果是播放
			if (bfBean == null || bfBean.getDetailList() == null){
				return 0;
			} else {
				return bfBean.getDetailList().size();
			}
		} else {//正常的批改
			if (list == null){
				return 0;
			} else {
				return list.size();
			}
		}
	}


	/**
	 * Reads from the same source getCount chose, so it depends on that source being non-null
	 * whenever the list asks for an item.
	 */
	@Override
	public Object getItem(int position) {
		return isBf ? bfBean.getDetailList().get(position) : list.get(position);
	}


	/**
	 * Row ids are plain positions, so they shift when rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * view keeps the original convertView so each builder's click handler can later rerun getView
	 * with that same argument.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view = convertView;
		if (isBf){
			return getPiGaiViewBf(position, convertView, parent, view);
		} else {
			return exercises ? getLianxiView(position, convertView, parent, view) : getPiGaiView(position, convertView, parent, view);
		}
	}

	/**
	 * Binds a playback row in four steps. It reuses or inflates list_item_pg, fills the question
	 * name and content, and maps the int status to a label and score icon. It then reconciles the
	 * download state and attaches the download handler. It mirrors getPiGaiView but uses question
	 * ids, int status codes, the synWritingThreadNunm_bf counter and the onWaitData_SynTongue_bf
	 * queue.
	 */
	@NonNull
	private View getPiGaiViewBf(final int position, View convertView, final ViewGroup parent, final View view) {
		// Inflates only when no recycled view is offered; storing the holder as the tag lets later
		// rebinds skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_pg, null);
			holder = new ViewHolder();
			holder.iv_down_zip = (ImageView) convertView.findViewById(R.id.iv_down_zip);
			holder.tv_todaytask = (TextView) convertView.findViewById(R.id.tv_todaytask);
			holder.question_number = (TextView) convertView.findViewById(R.id.question_number);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
			holder.iv_downwait = (ImageView) convertView.findViewById(R.id.iv_downwait);
			holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
			holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//当前不是每日任务
		holder.tv_todaytask.setVisibility(View.GONE);
		// The question name is shown as delivered, unlike getPiGaiView, which builds a label from
		// the sequence number.
		String num2 = bfBean.getDetailList().get(position).getQuestionName();
		holder.question_number.setText(num2);
		//题干显示
		holder.title.setText(bfBean.getDetailList().get(position).getContent());

		//状态，-1:不显示, 0:等待老师抢作业, 1:显示分数, 3:已有几位老师抢作业, 4:已保存, 6:待批改
		int correctType = bfBean.getDetailList().get(position).getStatus();
		// Codes outside the listed ones, such as 2 or 5, fall to default and leave the label,
		// colour and score icon as the recycled row last had them.
		switch (correctType) {
			case -1:
				holder.iv_score.setVisibility(View.GONE);
				holder.state.setText("");
				break;
			case 0:
				holder.iv_score.setVisibility(View.GONE);
				holder.state.setText("等待老师抢作业");
				holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
				break;
			case 1:
				holder.iv_score.setVisibility(View.VISIBLE);
				// The int score is passed as text, so 25 becomes "25", and
				// DrawableUtils.getImageId picks the image resource.
				holder.iv_score.setImageResource(DrawableUtils.getImageId(bfBean.getDetailList().get(position).getScore()+""));
				holder.state.setText("");
				holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
				break;
			case 3:
				holder.iv_score.setVisibility(View.GONE);
				holder.state.setText("已有"+bfBean.getDetailList().get(position).getGrabCount()+"位老师抢作业");
				holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
				break;
			case 4:
				holder.iv_score.setVisibility(View.GONE);
				holder.state.setText("已保存");
				holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
				break;
			case 6:
				holder.iv_score.setVisibility(View.GONE);
				holder.state.setText("待批改");
				holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
				break;
			default:
				break;
		}
		//根据下载的状态改变显示的icon,0：未下载，1：下载中，3：已下载，4：等待下载
		if (ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList().get
				(position).getQuestionId() + "state") && ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList()
				.get(position).getQuestionId() + "state", 0) == 3) {
			//判断是否已经下载完成
			File yuanwenFile = new File(saveFilePath + bfBean.getDetailList().get
					(position).getAudioUrl().substring(bfBean.getDetailList().get
					(position).getAudioUrl().lastIndexOf("/")));
			// This branch runs for persisted state 3, but the state alone is not taken as proof.
			// The file path is rebuilt from the URL's last segment, so a URL ending in "/q12.mp3"
			// maps to saveFilePath + "/q12.mp3". If that file is gone, the row falls back to the
			// download icon.
			if (!yuanwenFile.exists()) {
				//显示下载按钮
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);
				holder.state.setVisibility(View.GONE);
				holder.iv_score.setVisibility(View.GONE);

				//如果没有下载完成，需要初始化，切换界面的时候需要恢复
				ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList
						().get(position).getQuestionId() + "state", 0);
				// Both keys go back to 0 because the click handler acts only on state 0, which
				// lets the next tap download the file again.
				ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList
						().get(position).getQuestionId() + "pro", 0);
			} else {
				// With the file present the download area is hidden and the status label returns;
				// only status 1 keeps the score icon visible.
				if (1 == correctType) {
					holder.iv_score.setVisibility(View.VISIBLE);
				} else {
					holder.iv_score.setVisibility(View.GONE);
				}
				//如果已经下载完成
				holder.state.setVisibility(View.VISIBLE);
				holder.rl_down.setVisibility(View.GONE);
			}
		} else if (ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList
				().get(position).getQuestionId() + "state") && ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList
				().get(position).getQuestionId() + "state", 0) == 1) {
			// State 1 is believed only while GloableParameters.isCurrentDown_Retell holds this
			// row's key, e.g. "xzpg12". Otherwise the state and progress are reset to 0 and the
			// download icon returns. The progress ring is then set from the stored "pro" value,
			// which reads 0 after a reset.
			holder.rl_down.setVisibility(View.VISIBLE);
			holder.state.setVisibility(View.GONE);
			holder.iv_score.setVisibility(View.GONE);

			if (GloableParameters.isCurrentDown_Retell.containsKey(fileName + bfBean.getDetailList().get(position).getQuestionId())) {
				holder.rb_percent.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.GONE);
			} else {
				//如果没有下载完成，需要初始化，切换界面的时候需要恢复
				ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0);
				ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);

				//恢复为可下载状态
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);
			}
			//进度值
			holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList()
					.get(position).getQuestionId() + "pro", 0));

		} else if (ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList
				().get(position).getQuestionId() + "state") && ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList
				().get(position).getQuestionId() + "state", 0) == 4) {
			//等待下载,暂停的时候也等待下载的状态
			holder.state.setVisibility(View.GONE);
			holder.iv_score.setVisibility(View.GONE);
			holder.rl_down.setVisibility(View.VISIBLE);
			// State 4 shows the waiting icon only while onWaitDataAll still lists "4_" plus the
			// question id. Otherwise the row is reset to state 0 and the download icon.
			if (GloableParameters.onWaitDataAll!=null && GloableParameters.onWaitDataAll.contains(type+"_"+bfBean.getDetailList().get(position).getQuestionId())) {
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_downwait.setVisibility(View.VISIBLE);
				holder.iv_down_zip.setVisibility(View.INVISIBLE);
			} else {
				//如果没有下载完成，需要初始化，切换界面的时候需要恢复
				ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0);
				ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);

				//恢复为可下载状态
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);

				// The detail entry also leaves the playback wait queue, matching the state just
				// reset to 0.
				GloableParameters.onWaitData_SynTongue_bf.remove(bfBean.getDetailList().get(position));
			}
		} else if (!ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state") ||
				ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0) == 0) {
			// A missing key counts as state 0. Any other stored value, such as 2, matches no
			// branch and leaves the recycled visibilities unchanged.
			holder.rb_percent.setVisibility(View.GONE);
			holder.iv_down_zip.setVisibility(View.VISIBLE);
			holder.iv_downwait.setVisibility(View.GONE);
			holder.rl_down.setVisibility(View.VISIBLE);
			holder.state.setVisibility(View.GONE);
			holder.iv_score.setVisibility(View.GONE);
		}

		//下载
		holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {
			// A new listener replaces the old one on every bind and captures this bind's position,
			// so it acts on the row this view currently shows.
			@Override
			public void onClick(View v) {
				// The checks run in order: network first, then a non-empty audio URL. Each reports
				// by toast and returns without touching any state.
				if (!NetWork.netIsAvailable(context)) {
					ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
					return;
				}
				if (DataProcess.isNull(bfBean.getDetailList().get(position).getAudioUrl())) {
					ToastUtil.showToast(context, "没有下载地址");
					return;
				}
				//当前的实体对象
				String downloadUrl = bfBean.getDetailList().get(position).getAudioUrl().trim();
				//生成文件的本地路径，就是点击的时候播放文件的路径
				String filePathSave = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));//保存的地址
				//状态为 0 才可以下载
				if (ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get
						(position).getQuestionId() + "state", 0) == 0) {
					// Only state 0 starts or queues a download, so taps on rows that are
					// downloading, waiting or done do nothing. The analytics event is sent before
					// the capacity check.
					MobclickAgent.onEvent(context, "综合写作", "下载");
					//说明可以下载
					if (Constant.synWritingThreadNunm_bf < 3) {
						//调用自己
						getView(position, view, parent);
						//刷新适配器
						notifyDataSetChanged();
						// Below three counted downloads the task starts now. The getView call just
						// before it rebinds the captured view and its result is discarded;
						// notifyDataSetChanged then rebinds every visible row. downloadBfky
						// receives the question id, folder name and type, the same parts that make
						// up the preference keys read above.
						FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
						//开始执行下载的逻辑
						fileDownloadTask.downloadBfky(downloadUrl, filePathSave, bfBean.getDetailList().get(position).getQuestionId(),
								fileName, type);
					} else {
						//设置本地保存地址
						bfBean.getDetailList().get(position).setFilePath(filePathSave);
						// At capacity the item gets its save path, then joins the queue only if
						// not already there, so a second tap adds nothing. State 4 with progress 0
						// makes the refreshed row show the waiting icon.
						if (!GloableParameters.onWaitData_SynTongue_bf.contains(bfBean.getDetailList().get(position))) {
							GloableParameters.onWaitData_SynTongue_bf.add(bfBean.getDetailList().get(position));
							//加入到等待集合，切记，GloableParameters.onWaitDataAll没有清空的情况下
							GloableParameters.onWaitDataAll.add(type + "_" + bfBean.getDetailList().get(position).getQuestionId());
							//设置下载的状态,状态码，等待下载
							ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 4);
							//设置进度值为0
							ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);
							//刷新适配器
							notifyDataSetChanged();
						}
					}
				}
			}
		});

		// Returns convertView, which now holds the inflated view when none was passed in.
		return convertView;
	}

	/**
	 * Binds a practice row with list_view_item_mary_fistpage. It shows the sequence number with a
	 * trailing dot, the content, and an icon for the correction code once the audio is on disk. It
	 * then applies the same download-state handling and click handler as getPiGaiView, keyed by
	 * the PiGaiData id. This layout has different views from list_item_pg, so only the holder
	 * fields looked up here are non-null for these rows.
	 */
	@NonNull
	private View getLianxiView(final int position, View convertView, final ViewGroup parent, final View view) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_view_item_mary_fistpage, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image); //是否批改过
			holder.iv_down_zip = (ImageView) convertView.findViewById(R.id.iv_down_zip);
			holder.tv_todaytask = (TextView) convertView.findViewById(R.id.tv_todaytask);
			holder.tv_id = (TextView) convertView.findViewById(R.id.id); //id
			holder.tv_content = (TextView) convertView.findViewById(R.id.content); //题干
			holder.tv_not_correct = (TextView) convertView.findViewById(R.id.tv_not_correct); //未批改
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score); //分数
			holder.number = (TextView) convertView.findViewById(R.id.number); //第几题
			holder.tv_fen = (TextView) convertView.findViewById(R.id.tv_fen); //分
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look); //查看
			holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
			holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score); //分数靠右
			holder.iv_downwait = (ImageView) convertView.findViewById(R.id.iv_downwait);
			holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//如果是每日任务的话需要显示每日任务的标记
		if (list.get(position).isIs_today_task()) {
			holder.tv_todaytask.setVisibility(View.VISIBLE);
		} else {
			holder.tv_todaytask.setVisibility(View.GONE);
		}
		// This builder needs a non-null list, since the today-task check above reads it before
		// this test.
		if (list != null) {
			//隐藏id
			holder.tv_id.setVisibility(View.GONE);
			// Sequence 3 is shown as "3.".
			String num = list.get(position).getSequence_number() + ".";
			holder.number.setText(num);
			holder.tv_content.setText(list.get(position).getContent());

			// The text code chooses the icon once the file is downloaded; a null code would throw
			// in the equals calls below.
			String correctType = list.get(position).getCorrectType();
			//根据下载的状态改变显示的icon,0：未下载，1：下载中，3：已下载，4：等待下载
			if (ToolsPreferences.isContainKey(type, fileName + list.get
					(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list
					.get(position).getId() + "state", 0) == 3) {
				//判断是否已经下载完成
				File yuanwenFile = new File(saveFilePath + list.get
						(position).getAudio_url().substring(list.get
						(position).getAudio_url().lastIndexOf("/")));
				// Same check as the playback row: state 3 without the file on disk reverts to
				// state 0 and the download icon, with the icon and score areas hidden.
				if (!yuanwenFile.exists()) { //显示下载按钮
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_image.setVisibility(View.GONE);
					holder.ll_score.setVisibility(View.GONE);

					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					holder.rl_down.setVisibility(View.VISIBLE);
					//如果没有下载完成，需要初始化，切换界面的时候需要恢复
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "pro", 0);
				} else { //如果已经下载完成
					// INVISIBLE rather than GONE keeps the download area's space, so the content
					// does not shift when the icon disappears.
					holder.rl_down.setVisibility(View.INVISIBLE);
					//查是否批改
					if (correctType.equals("1")) {
						// Each branch rebuilds the content's layout params so the text sits right
						// of the number with a 5dp right margin. Code "1" shows fenshu_yilian here
						// because this builder runs only with exercises set.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, SmartScale.dipTOPx(context, 5F), 0);//右边距为5dp
						params.addRule(RelativeLayout.RIGHT_OF, holder.number.getId());
						holder.tv_content.setLayoutParams(params);//让题干在题号的右边

						holder.iv_image.setVisibility(View.VISIBLE);
						if (exercises) {
							holder.iv_image.setImageResource(R.drawable.fenshu_yilian);
						} else {
							holder.iv_image.setImageResource(R.drawable.icon_weipi);
						}
					} else if (correctType.equals("2")) {

						// Code "2" shows icon_yipi whatever the exercises flag is.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, SmartScale.dipTOPx(context, 5F), 0);//右边距为5dp
						params.addRule(RelativeLayout.RIGHT_OF, holder.number.getId());
						holder.tv_content.setLayoutParams(params);//让题干在题号的右边
						holder.iv_image.setVisibility(View.VISIBLE);
						holder.iv_image.setImageResource(R.drawable.icon_yipi);
					} else if (!exercises && PigaiDao.getInstance().find(list.get(position).getId(), GloableParameters.userInfo.getToken(), 5)) {
						//本地已保存
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, SmartScale.dipTOPx(context, 5F), 0);//右边距为5dp
						params.addRule(RelativeLayout.RIGHT_OF, holder.number.getId());
						holder.tv_content.setLayoutParams(params);//让题干在题号的右边
						holder.iv_image.setVisibility(View.VISIBLE);
						holder.iv_image.setImageResource(R.drawable.fenshu_baocun);
					} else {
						// Any other code hides both the icon and the score area, leaving only the
						// repositioned content.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, SmartScale.dipTOPx(context, 5F), 0);//右边距为5dp
						params.addRule(RelativeLayout.RIGHT_OF, holder.number.getId());
						holder.tv_content.setLayoutParams(params);//让题干在题号的右边
						holder.iv_image.setVisibility(View.GONE);
						holder.ll_score.setVisibility(View.GONE);
					}
				}
			} else if (ToolsPreferences.isContainKey(type, fileName + list
					.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list
					.get(position).getId() + "state", 0) == 1) {
				holder.rl_down.setVisibility(View.VISIBLE);
				holder.iv_image.setVisibility(View.GONE);
				holder.ll_score.setVisibility(View.GONE);

				// A running download shows the progress ring. Unlike the other two row types, the
				// download icon here is made INVISIBLE, so it keeps its space.
				if (GloableParameters.isCurrentDown_Retell.containsKey(fileName + list.get(position).getId())) {
					holder.rb_percent.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.INVISIBLE);
				} else {
					//如果没有下载完成，需要初始化，切换界面的时候需要恢复
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "pro", 0);
					//恢复为可下载状态
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);

				}
				//进度值
				holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "pro", 0));
			} else if (ToolsPreferences.isContainKey(type, fileName + list
					.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list
					.get(position).getId() + "state", 0) == 4) { //等待下载,暂停的时候也等待下载的状态
				holder.iv_image.setVisibility(View.GONE);
				holder.ll_score.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);

				// Same waiting-state test as the correction row; a stale entry is reset and
				// removed from the shared onWaitData_SynWriting queue.
				if (GloableParameters.onWaitDataAll != null && GloableParameters.onWaitDataAll.contains(type + "_" + list.get(position).getId())) {
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_downwait.setVisibility(View.VISIBLE);
					holder.iv_down_zip.setVisibility(View.INVISIBLE);
				} else {
					//如果没有下载完成，需要初始化，切换界面的时候需要恢复
					ToolsPreferences.setPreferences(type, fileName + list.get
							(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list.get
							(position).getId() + "pro", 0);
					//恢复为可下载状态
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);

					GloableParameters.onWaitData_SynWriting.remove(list.get(position));
				}
			} else if (!ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") ||
					ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 0) {
				// Missing key or state 0: only the download icon shows, and the correction icon
				// and score area are hidden.
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);
				holder.iv_image.setVisibility(View.GONE);
				holder.ll_score.setVisibility(View.GONE);
			}

			//下载
			holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same checks and flow as the correction row's handler, but the download is
					// logged under its own practice event name.
					if (!NetWork.netIsAvailable(context)) {
						ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
						return;
					}
					if (DataProcess.isNull(list.get(position).getAudio_url())) {
						ToastUtil.showToast(context, "没有下载地址");
						return;
					}
					//当前的实体对象
					String downloadUrl = list.get(position).getAudio_url().trim();
					//生成文件的本地路径，就是点击的时候播放文件的路径
					String filePathSave = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));//保存的地址
					//状态为 0 才可以下载
					if (ToolsPreferences.getPreferences(type, fileName + list.get
							(position).getId() + "state", 0) == 0) {
						MobclickAgent.onEvent(context, "综合写作练习", "下载");
						//说明可以下载
						if (Constant.synWritingThreadNunm < 3) {
							//调用自己
							getView(position, view, parent);
							//刷新适配器
							notifyDataSetChanged();
							// Integer.parseInt requires the id to be a decimal number. An id like
							// "12a" throws NumberFormatException before downloadRT is called.
							FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
							//开始执行下载的逻辑
							fileDownloadTask.downloadRT(downloadUrl, filePathSave, Integer.parseInt(list.get(position).getId()),
									fileName, type);
						} else {
							//设置本地保存地址
							list.get(position).setFilePath(filePathSave);
							// Practice and correction rows share onWaitData_SynWriting and the
							// synWritingThreadNunm counter, so their downloads count against the
							// same limit of three.
							if (!GloableParameters.onWaitData_SynWriting.contains(list.get(position))) {
								GloableParameters.onWaitData_SynWriting.add(list.get(position));
								//加入到等待集合，切记，GloableParameters.onWaitDataAll没有清空的情况下
								GloableParameters.onWaitDataAll.add(type + "_" + list.get(position).getId());
								//设置下载的状态,状态码，等待下载
								ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 4);
								//设置进度值为0
								ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
								//刷新适配器
								notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Binds a correction row. It shows a "第N题" label and the content, then a status label from the
	 * text correction code. After that come the download-state handling and click handler the
	 * other builders also use. Only code "5" shows the score icon, and an unknown code leaves the
	 * recycled label untouched.
	 */
	@NonNull
	private View getPiGaiView(final int position, View convertView, final ViewGroup parent, final View view) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_pg, null);
			holder = new ViewHolder();
			holder.iv_down_zip = (ImageView) convertView.findViewById(R.id.iv_down_zip);
			holder.tv_todaytask = (TextView) convertView.findViewById(R.id.tv_todaytask);
			holder.question_number = (TextView) convertView.findViewById(R.id.question_number);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
			holder.iv_downwait = (ImageView) convertView.findViewById(R.id.iv_downwait);
			holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
			holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null list leaves the row unfilled, but the holder is still attached and the view is
		// returned.
		if (list != null) {
			// 如果是每日任务的话需要显示每日任务的标记
			if (list.get(position).isIs_today_task()) {
				holder.tv_todaytask.setVisibility(View.VISIBLE);
			} else {
				holder.tv_todaytask.setVisibility(View.GONE);
			}

			// Sequence 7 becomes "第7题".
			String num2 = "第" + list.get(position).getSequence_number() + "题";
			holder.question_number.setText(num2);

			//题干显示
			holder.title.setText(list.get(position).getContent());

			//状态，0:不显示 1:已保存 2:等待老师抢作业 3:已有几位老师抢作业 4:待批改 5:已批改,显示分数
			String correctType = list.get(position).getCorrectType();
			switch (correctType) {
				case "0":
					holder.iv_score.setVisibility(View.GONE);
					holder.state.setText("");
					break;
				case "1":
					holder.iv_score.setVisibility(View.GONE);
					holder.state.setText("已保存");
					holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
					break;
				case "2":
					holder.iv_score.setVisibility(View.GONE);
					holder.state.setText("等待老师抢作业");
					holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
					break;
				case "3":
					holder.iv_score.setVisibility(View.GONE);
					// A grab count of 2 yields "已有2位老师抢作业".
					holder.state.setText("已有" + list.get(position).getGrap_amount() + "位老师抢作业");
					holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
					break;
				case "4":
					holder.iv_score.setVisibility(View.GONE);
					holder.state.setText("待批改");
					holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
					break;
				case "5":
					holder.iv_score.setVisibility(View.VISIBLE);
					// The score is passed unchanged, and DrawableUtils.getImageId picks the image
					// resource.
					holder.iv_score.setImageResource(DrawableUtils.getImageId(list.get(position).getScore()));
					holder.state.setText("");
					holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
					break;
				default:
					break;
			}

			//根据下载的状态改变显示的icon,0：未下载，1：下载中，3：已下载，4：等待下载
			if (ToolsPreferences.isContainKey(type, fileName + list.get
					(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list
					.get(position).getId() + "state", 0) == 3) {
				//判断是否已经下载完成
				File yuanwenFile = new File(saveFilePath + list.get
						(position).getAudio_url().substring(list.get
						(position).getAudio_url().lastIndexOf("/")));
				// When the file is missing the row reverts to state 0. When it is present the
				// label returns and the score icon stays only for code "5", matching the switch
				// above.
				if (!yuanwenFile.exists()) {
					//显示下载按钮
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					holder.rl_down.setVisibility(View.VISIBLE);
					holder.state.setVisibility(View.GONE);
					holder.iv_score.setVisibility(View.GONE);

					//如果没有下载完成，需要初始化，切换界面的时候需要恢复
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "pro", 0);
				} else {
					if ("5".equals(correctType)) {
						holder.iv_score.setVisibility(View.VISIBLE);
					} else {
						holder.iv_score.setVisibility(View.GONE);
					}
					//如果已经下载完成
					holder.state.setVisibility(View.VISIBLE);
					holder.rl_down.setVisibility(View.GONE);
				}
			} else if (ToolsPreferences.isContainKey(type, fileName + list
					.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list
					.get(position).getId() + "state", 0) == 1) {
				holder.rl_down.setVisibility(View.VISIBLE);
				holder.state.setVisibility(View.GONE);
				holder.iv_score.setVisibility(View.GONE);

				// The in-progress key is the folder name plus id, e.g. "xzpg12", the same string
				// that prefixes the preference keys.
				if (GloableParameters.isCurrentDown_Retell.containsKey(fileName + list.get(position).getId())) {
					holder.rb_percent.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.GONE);
				} else {
					//如果没有下载完成，需要初始化，切换界面的时候需要恢复
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list
							.get(position).getId() + "pro", 0);
					//恢复为可下载状态
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);

				}
				//进度值
				holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "pro", 0));
			} else if (ToolsPreferences.isContainKey(type, fileName + list
					.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list
					.get(position).getId() + "state", 0) == 4) {
				//等待下载,暂停的时候也等待下载的状态
				holder.state.setVisibility(View.GONE);
				holder.iv_score.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);

				// For id 12 the waiting icon shows only while onWaitDataAll contains "4_12".
				// Otherwise the state is reset and the item dropped from the shared queue.
				if (GloableParameters.onWaitDataAll != null && GloableParameters.onWaitDataAll.contains(type + "_" + list.get(position).getId())) {
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_downwait.setVisibility(View.VISIBLE);
					holder.iv_down_zip.setVisibility(View.INVISIBLE);
				} else {
					//如果没有下载完成，需要初始化，切换界面的时候需要恢复
					ToolsPreferences.setPreferences(type, fileName + list.get
							(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list.get
							(position).getId() + "pro", 0);

					//恢复为可下载状态
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);

					GloableParameters.onWaitData_SynWriting.remove(list.get(position));
				}
			} else if (!ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") ||
					ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 0) {
				// Only the download icon shows, with label and score hidden; the label returns
				// once state 3 and the file on disk agree.
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);
				holder.state.setVisibility(View.GONE);
				holder.iv_score.setVisibility(View.GONE);
			}

			//下载
			holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetWork.netIsAvailable(context)) {
						ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
						return;
					}
					if (DataProcess.isNull(list.get(position).getAudio_url())) {
						ToastUtil.showToast(context, "没有下载地址");
						return;
					}
					//当前的实体对象
					String downloadUrl = list.get(position).getAudio_url().trim();
					//生成文件的本地路径，就是点击的时候播放文件的路径
					String filePathSave = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));//保存的地址
					//状态为 0 才可以下载
					if (ToolsPreferences.getPreferences(type, fileName + list.get
							(position).getId() + "state", 0) == 0) {
						// Uses the same event name as playback rows, apart from the practice rows'
						// event.
						MobclickAgent.onEvent(context, "综合写作", "下载");
						//说明可以下载
						if (Constant.synWritingThreadNunm < 3) {
							//调用自己
							getView(position, view, parent);
							//刷新适配器
							notifyDataSetChanged();
							// As in the practice handler, the id must parse as an int before
							// downloadRT can be called.
							FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
							//开始执行下载的逻辑
							fileDownloadTask.downloadRT(downloadUrl, filePathSave, Integer.parseInt(list.get(position).getId()),
									fileName, type);
						} else {
							//设置本地保存地址
							list.get(position).setFilePath(filePathSave);
							// Queued at most once per item, then set to state 4 with progress 0 so
							// the refresh shows the waiting icon.
							if (!GloableParameters.onWaitData_SynWriting.contains(list.get(position))) {
								GloableParameters.onWaitData_SynWriting.add(list.get(position));
								//加入到等待集合，切记，GloableParameters.onWaitDataAll没有清空的情况下
								GloableParameters.onWaitDataAll.add(type + "_" + list.get(position).getId());
								//设置下载的状态,状态码，等待下载
								ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 4);
								//设置进度值为0
								ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
								//刷新适配器
								notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
		return convertView;
	}


	/**
	 * 停止ListView的刷新和加载
	 */
	public void stopLoad(PullListView xm_pg_lv) {
		// Ends both the pull-to-refresh and load-more indicators on the given list, then stamps
		// the refresh time with the current moment.
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	/**
	 * One holder class serves both layouts; each builder fills only the views its layout contains,
	 * so the other fields stay null for that row.
	 */
	class ViewHolder {
		ImageView iv_image; // 是否批改的图标
		TextView tv_todaytask; // 每日任务
		TextView tv_id; // 题目的id
		TextView tv_content; // 题干内容
		TextView tv_not_correct; // 未批改
		TextView tv_score; // 分数
		TextView number;//第几题
		TextView tv_fen;//分
		TextView tv_look;//查看
		TextView question_number;//第几题
		TextView state;//状态
		TextView title;//标题
		ImageView iv_score;//分数显示
		RoundProgressBarText rb_percent;//下载进度
		LinearLayout ll_score;//分数布局
		ImageView iv_downwait;//等待下载
		ImageView iv_down_zip;//下载图标
		RelativeLayout rl_down;//下载布局
	}

	private String getCurrentDate() {
		// Gives a four-digit year, month and day, then 24-hour time to the second. A new formatter
		// is made on each call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
}
