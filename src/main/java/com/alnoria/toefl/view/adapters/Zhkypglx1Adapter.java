/*
 * Binds a list of speaking items to rows that show the item number, its content and a per-item
 * audio download control, and opens a detail screen for corrected items. Each item's download
 * status lives in ToolsPreferences under fileName + id + "state", with progress under + "pro", in
 * the namespace given by type. getView reads that status and rewrites it to 0 when the file,
 * active download or wait entry it expects is gone. Tapping the download icon either starts a
 * FileDownloadTask or, when Constant.synTongueLxThreadNunm is 3 or more, queues the item in the
 * shared GloableParameters wait collections with state 4.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.correct.CorrectedSpeakInfosActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Zhkypglx1Adapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG="ZhkypgAdapter";
	private Context context;
	private ViewHolder holder;
	private List<PiGaiData> list;
	private Intent intent;
	private int type=6;
	/**
	 * Serves both as the audio folder name given to FileOperate.createAudioFolder and as the
	 * prefix of every preference key, so changing it changes which stored states are found.
	 */
	private String fileName = "zhkylx";

	/**
	 * Inserted before the audio file name in every local path; set it with setTitle before rows
	 * are bound or tapped, since a null title is inserted as the text "null".
	 */
	private String title;
	private  String saveFilePath;
	
	public Zhkypglx1Adapter(Context context) {
		super();
		this.context = context;
		 saveFilePath = FileOperate.createAudioFolder(fileName);
	}
	
	public Zhkypglx1Adapter(Context context, List<PiGaiData> list) {
		super();
		this.context = context;
		this.list = list;
		 saveFilePath = FileOperate.createAudioFolder(fileName);
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must notify to redraw.
	 */
	public void setData(List<PiGaiData> list){
		this.list=list;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Keeps convertView as passed in, before any inflation, for the download click handler
		// below.
		final View view = convertView;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.list_view_item_mary_fistpage, null);
			holder=new ViewHolder();
			holder.iv_zhky = (ImageView) convertView.findViewById(R.id.iv_zhky);
			holder.iv_image  = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_down_zip = (ImageView) convertView.findViewById(R.id.iv_down_zip);
			holder.tv_id = (TextView) convertView.findViewById(R.id.id);
			holder.tv_content = (TextView) convertView.findViewById(R.id.content);
			holder.tv_not_correct = (TextView) convertView.findViewById(R.id.tv_not_correct);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.tv_fen = (TextView) convertView.findViewById(R.id.tv_fen);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			// Registered once per inflated row; onClick later reads the position from the tag set
			// during binding.
			holder.tv_look.setOnClickListener(this);
			holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
			holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score);
			holder.iv_downwait = (ImageView) convertView.findViewById(R.id.iv_downwait);
			holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if(list!=null){
			holder.tv_id.setVisibility(View.GONE);
			// Rows are labeled by the item's own sequence number, not by list position.
			String num = list.get(position).getSequence_number()+".";
			holder.number.setText(num);
			holder.tv_content.setText(list.get(position).getContent());
			String correctType = list.get(position).getCorrectType();
			if(1==list.get(position).getQuestion_type()){
				holder.iv_zhky.setVisibility(View.VISIBLE);
			}else{
				holder.iv_zhky.setVisibility(View.GONE);
			}
			// State 3 branch: the scored layout appears only if the expected audio file is on
			// disk; otherwise both keys are reset to 0 and the download icon returns.
			if(ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") &&
					ToolsPreferences.getPreferences(type, fileName + list.get(position).getId()
							+ "state", 0) == 3){
				StringBuffer stringBuffer = new StringBuffer(list.get(position).getAudio_url());
				// The title is spliced in just after the last slash, so an audio url ending in
				// a/b/x.mp3 with title T becomes a/b/Tx.mp3. The substring from that last slash,
				// "/Tx.mp3", is appended to saveFilePath to give the file checked below.
				stringBuffer.insert((list.get(position).getAudio_url().lastIndexOf("/")+1), title);
		        Logger.i(TAG, "====" + stringBuffer.toString());
		        File file = new File(saveFilePath + stringBuffer.toString().substring(stringBuffer.toString().lastIndexOf("/")));
		        if(!file.exists()){
		        	holder.rb_percent.setVisibility(View.GONE);
		        	holder.tv_look.setVisibility(View.GONE);
		        	holder.ll_score.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					holder.rl_down.setVisibility(View.VISIBLE);
					ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
		        }else{
		        	//修改下对齐方式
					holder.rl_down.setVisibility(View.INVISIBLE);
		        	// Only correctType "11" shows the score area with tv_look, whose tag then
		        	// holds this position for onClick; other types hide the score area. Both place
		        	// tv_content right of the number with a 5 dp end margin.
		        	if(correctType.equals("11")){
		        		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			        	params.setMargins(0, 0, SmartScale.dipTOPx(context, 5), 0);
						params.addRule(RelativeLayout.RIGHT_OF, holder.number.getId());
						holder.tv_look.setTag(position);
			        	holder.ll_score.setVisibility(View.VISIBLE);
			        	holder.tv_score.setVisibility(View.GONE);
			        	holder.tv_fen.setVisibility(View.GONE);
			        	holder.tv_look.setVisibility(View.VISIBLE);
						holder.tv_content.setLayoutParams(params);
		        	}else{
		        		holder.ll_score.setVisibility(View.GONE);
		        		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			        	params.setMargins(0, 0, SmartScale.dipTOPx(context, 5), 0);
						params.addRule(RelativeLayout.RIGHT_OF, holder.number.getId());
			        	holder.tv_content.setLayoutParams(params);
		        	}
		        }
			}else if(ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") && 
							ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() 
									+ "state", 0) == 1){
				// State 1 branch: progress shows only while the key is in
				// GloableParameters.isCurrentDown_Retell; without it the state is reset to 0 so
				// the icon offers the download again.
				holder.tv_look.setVisibility(View.GONE);
				holder.ll_score.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);
				if(GloableParameters.isCurrentDown_Retell.containsKey(fileName + list.get(position).getId())){
					holder.rb_percent.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.INVISIBLE);
				} else {
					ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
				}
				// Runs in both cases; after a reset the stored progress reads 0.
				holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "pro", 0));
			}else if(ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") && 
					ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 4){
				// State 4 branch: the wait icon stays while type + "_" + id is in onWaitDataAll;
				// otherwise the item is reset to 0 and removed from onWaitData_SynTongueLx.
				holder.tv_look.setVisibility(View.GONE);
				holder.ll_score.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);
				if(GloableParameters.onWaitDataAll != null && GloableParameters.onWaitDataAll.contains(type + "_" + list.get(position).getId())){
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_downwait.setVisibility(View.VISIBLE);
					holder.iv_down_zip.setVisibility(View.INVISIBLE);
				} else {
					ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 0);
					ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
					holder.rb_percent.setVisibility(View.GONE);
					holder.iv_down_zip.setVisibility(View.VISIBLE);
					holder.iv_downwait.setVisibility(View.GONE);
					GloableParameters.onWaitData_SynTongueLx.remove(list.get(position));
				}
			}else if(!ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") || 
					ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 0){
				// A missing key counts as state 0; a stored value outside 0, 1, 3 and 4 matches no
				// branch and changes no view here.
				holder.rb_percent.setVisibility(View.GONE);
				holder.iv_down_zip.setVisibility(View.VISIBLE);
				holder.iv_downwait.setVisibility(View.GONE);
				holder.iv_image.setVisibility(View.GONE);
				holder.ll_score.setVisibility(View.GONE);
				holder.rl_down.setVisibility(View.VISIBLE);
			}


			// A fresh listener is attached on every bind, so a recycled row's icon acts on its
			// current position.
			holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The network and URL checks come first, so nothing is stored when the
					// download cannot start.
					if(!NetWork.netIsAvailable(context)){
						ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
						return;
					}
					if(DataProcess.isNull(list.get(position).getAudio_url())){
						ToastUtil.showToast(context, "没有下载地址");
						return;
					}
					String downloadUrl = list.get(position).getAudio_url().trim();
					// The local path is saveFilePath, a slash, the title and the last url segment,
					// passed through Tools.getFilePathRA.
					String filePathR = Tools.getFilePathRA(saveFilePath + "/" + title + downloadUrl.substring(downloadUrl.lastIndexOf("/")+1));
					
					/**
					 * 准备下载
					 */ 
					if(ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 0){
						// Taps act only in state 0, so a row that is downloading, queued or
						// finished ignores the icon. Below the count of 3 the task starts at once;
						// otherwise the item records its target path and is queued once, with
						// contains preventing duplicates, state 4 and progress 0, so the next
						// redraw shows the wait icon.
						if(Constant.synTongueLxThreadNunm<3){
							getView(position, view, parent);
							notifyDataSetChanged();
							FileDownloadTask fileDownloadTask = new FileDownloadTask(context,true);
							// Integer.parseInt requires a numeric item id and throws
							// NumberFormatException otherwise.
							fileDownloadTask.downloadRT(downloadUrl, filePathR, Integer.parseInt(list.get(position).getId()),fileName,type);
						} else {
							list.get(position).setFilePath(filePathR);
							if (!GloableParameters.onWaitData_SynTongueLx.contains(list.get(position))){
								GloableParameters.onWaitData_SynTongueLx.add(list.get(position));
								GloableParameters.onWaitDataAll.add(type+ "_" + list.get(position).getId());
								ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 4);
								ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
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
	 * 自动加载完成后停止加载数据
	 * 
	 */
	public void stopLoad(PullListView xm_pg_lv){
		// Ends both the refresh and the load-more animations of the given list and stamps it with
		// the current local time.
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
	
	class ViewHolder{
		ImageView iv_image;
		ImageView iv_down_zip;
		TextView tv_id;
		TextView tv_content;
		TextView tv_not_correct;
		TextView tv_score;
		TextView number;
		TextView tv_fen;
		TextView tv_look;
		ImageView iv_zhky;
		RoundProgressBarText rb_percent;
		LinearLayout ll_score;
		ImageView iv_downwait;
		RelativeLayout rl_down;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position stored while binding a correctType "11" row. The row's
		// fields are copied into a SpeakingQuestions, with the question type as a string, and sent
		// as the serializable extra "parseSpeakingQuestions".
		int mPos = (Integer) v.getTag();
		SpeakingQuestions questions = new SpeakingQuestions();
		PiGaiData mData = list.get(mPos);
		questions.setId(mData.getId());
		questions.setTitle(mData.getTitle());
		questions.setContent(mData.getContent());
		questions.setAnswer_id(mData.getAnswer_id());
		questions.setSequence_number(mData.getSequence_number());
		questions.setAnalysis(mData.getAnalysis());
		questions.setScore(mData.getScore());
		questions.setCorrectType(mData.getCorrectType());
		questions.setUser(mData.getUser());
		questions.setSimpleAnswer(mData.getSimpleAnswer());
		questions.setType(""+(mData.getQuestion_type()));
		questions.setAudioUrl(mData.getAudio_url());
		questions.setMaterial(mData.getMaterial());
		Logger.i(TAG, "mPos==" + mPos);
		intent = new Intent(context,CorrectedSpeakInfosActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("parseSpeakingQuestions", questions);
		intent.putExtras(bundle);
		intent.putExtra("TITLE_TYPE", 6);
		context.startActivity(intent);
	}
}
