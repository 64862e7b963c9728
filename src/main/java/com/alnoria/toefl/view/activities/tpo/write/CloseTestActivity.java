/*
 * Shows a list of writing groups fetched from the intent's net_path URL and opens
 * WriteTiankongActivity for a group whose stored state is 3. init calls getData, which sends an
 * authorized Volley request; the response's tpo_writing_groups array becomes data. MyTask then
 * runs executeData off the main thread to reconcile each group's zip folder with its
 * ToolsPreferences state and progress, and its onPostExecute binds data to a CloseTestAdapter kept
 * in GloableParameters.adapterIntegratedWriting. onRestart sets first_or_last and reloads, taking
 * a path that reuses the adapter already on the list.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.CloseTestAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseTestActivity  extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener
{

	private TextView title;
	private PullListView lv;
	private String TAG="CloseTestActivity";
	private ImageView back;
	private LinearLayout have_no_wifi;
	private ProgressBar wait;
	private List<RetellEntity> data;
	private int type;
	private MyTask myTask;
	private  String  fileName;
	private  String saveFilePath;
	/**
	 * Published through getInstance while this activity lives; onDestroy clears it only if it
	 * still refers to this object, so a newer instance is not unset when an older one is
	 * destroyed.
	 */
	private static CloseTestActivity instance;
	private boolean  first_or_last=false;  //false表示第一次进入活动  true表示重新开始活动

	public static CloseTestActivity getInstance(){
		return instance;
	}

	@Override
	protected void loadViewLayout() {
		GlobalApplication.getInstance().addActivity(this);
		setContentView(R.layout.unit_list);
		instance=this;
	}
	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance==this){
			instance=null;
		}
		// Dropping the shared adapter lets the next activity create a fresh one bound to its own
		// context instead of this one.
		GloableParameters.adapterIntegratedWriting=null;
	}
	@Override
	protected void findView()
	{
		title=(TextView) findViewById(R.id.title);
		lv=(PullListView) findViewById(R.id.lv);
		back=(ImageView) findViewById(R.id.back);
		wait=(ProgressBar) findViewById(R.id.wait);
		have_no_wifi=(LinearLayout) findViewById(R.id.have_no_wifi);
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener()
	{
		back.setOnClickListener(this);
		have_no_wifi.setOnClickListener(this);
		lv.setOnItemClickListener(this);

	}

	@Override
	protected void init()
	{
		title.setText(""+getIntent().getStringExtra("title"));
		this.fileName=getIntent().getStringExtra("audio");
		// type is the first argument to every ToolsPreferences call here, alongside keys built
		// from fileName, a group id and the suffix state or pro.
		this.type=getIntent().getIntExtra("micro_resource",0);
		setName(TAG);
		saveFilePath=FileOperate.createAudioFolder(getIntent().getStringExtra("audio"));
		wait.setVisibility(View.GONE);
		rotateIcon();
		getData();
	}


	@Override
	public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3)
	{
		// The click position is one ahead of the data index (position 1 reads data[0]); a tap
		// opens the group only when its stored state is 3 and is otherwise ignored.
		if(ToolsPreferences.getPreferences(type,fileName+data.get(position-1).getGroup_id()+"state",0)==3)
		{
			MobclickAgent.onEvent(this, "综合填空", data.get(position-1).getGroup_sequence_number()+"");
			int startIndex=data.get(position-1).getZip_url().lastIndexOf("/");
			int endIndex=data.get(position-1).getZip_url().lastIndexOf(".");
			// The key is the zip URL's last path segment without its extension, e.g. .../a/g12.zip
			// gives g12, so the audio path passed on is fileName/g12.
			String  key=data.get(position-1).getZip_url().substring(startIndex+1, endIndex);
			String	path=	FileOperate.createAudioFolder(fileName+"/"+key);
			Intent intent=new Intent(CloseTestActivity.this, WriteTiankongActivity.class);
			intent.putExtra("readInfo", data.get(position-1));
			intent.putExtra("Audio", path);
			startActivity(intent);
		}
	}
	private void rotateIcon()
	{
		wait.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.have_no_wifi:
			have_no_wifi.setVisibility(View.GONE);
			wait.setVisibility(View.VISIBLE);
			getData();
			break;
		default:
			break;
		}
	}


	public void  getData()
	{
		// Without a network the retry panel is shown; tapping it calls getData again through
		// onClick.
		if(!NetWork.netIsAvailable(this))
		{
			have_no_wifi.setVisibility(View.VISIBLE);
			wait.setVisibility(View.GONE);
		}
		else
		{
			have_no_wifi.setVisibility(View.GONE);
			wait.setVisibility(View.VISIBLE);
			String url=getIntent().getStringExtra("net_path");
			// 单元列表（含每组已交的答案与正确率），再核对本地资源包状态
			GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							// Each successful response replaces data wholesale and starts a new
							// MyTask to check it.
							JsonObject object = new JsonParser().parse(json).getAsJsonObject();
							data = new Gson().fromJson(object.get("tpo_writing_groups"), new TypeToken<List<RetellEntity>>() {
							}.getType());
							myTask = new MyTask();
							myTask.execute();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							wait.setVisibility(View.GONE);
							have_no_wifi.setVisibility(View.VISIBLE);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> map = new HashMap<String, String>();
					// The token is read when Volley builds the request headers, so
					// GloableParameters.userInfo must already be set.
					map.put("Authorization", GloableParameters.userInfo.getToken());
					return map;
				}
			});
		}
	}
	private class MyTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute() {}
		@Override
		protected Integer doInBackground(Void... arg0)
		{
			executeData();
			// The result is always 1, so the check in onPostExecute never blocks the list update.
			return  1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			if(result==1)
			{
				wait.clearAnimation();
				wait.setVisibility(View.GONE);
				// This is false on the first load after init; onRestart sets it so that later
				// loads take the restart path.
				if(first_or_last ==  false){
					dealDifferentResource();
				}else{
					dealDifferentResourceRestart();
				}
			}
		}
	}
	private  void dealDifferentResource(){
		lv.setVisibility(View.VISIBLE);
		// The adapter is held in a static field; it is created once and cleared when the
		// activity is destroyed.
		if(GloableParameters.adapterIntegratedWriting==null)
		{
			GloableParameters.adapterIntegratedWriting=new CloseTestAdapter(this);
		}
		lv.setAdapter(GloableParameters.adapterIntegratedWriting);
		GloableParameters.adapterIntegratedWriting.setList(data,type,saveFilePath,fileName);
		GloableParameters.adapterIntegratedWriting.notifyDataSetChanged();
		lv.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
	}

	private  void dealDifferentResourceRestart(){
		lv.setVisibility(View.VISIBLE);
		// Unlike the first-load path, the adapter is attached only when newly created; otherwise
		// the list is relied on to still hold it from the earlier load.
		if(GloableParameters.adapterIntegratedWriting==null)
		{
			GloableParameters.adapterIntegratedWriting=new CloseTestAdapter(this);
			lv.setAdapter(GloableParameters.adapterIntegratedWriting);
		}
		GloableParameters.adapterIntegratedWriting.setList(data,type,saveFilePath,fileName);
		GloableParameters.adapterIntegratedWriting.notifyDataSetChanged();
		lv.setVisibility(View.VISIBLE);
	}

	//根据文件查看文件的下载状态和解压状态
	private  void  executeData()
	{
		// Copying the reference keeps the loop on one list even if a later response assigns a new
		// one to this.data meanwhile.
		List<RetellEntity> data = this.data;
		for(int i = 0;i<data.size();i++)
		{
			// Groups without a zip URL are skipped and keep their stored values.
			if(!DataProcess.isNull(data.get(i).getZip_url()))
			{
				int  startIndex=data.get(i).getZip_url().lastIndexOf("/");
				int endIndex=data.get(i).getZip_url().lastIndexOf(".");
				Logger.i(TAG, "startIndex="+startIndex+"   "+endIndex);
				String  key=data.get(i).getZip_url().substring(startIndex+1, endIndex);
				String  p=	Tools.getFileIsExist(fileName+"/"+key);
				// With no local folder, state 3 is reset to 0 with progress zeroed, state 0 only
				// has its progress zeroed, and any other state is left untouched.
				if(p==null)   //没有该压缩文件
				{
					if(ToolsPreferences.getPreferences(type,fileName+data.get(i).getGroup_id()+"state",0)==3)
					{
						ToolsPreferences.setPreferences(type,fileName+data.get(i).getGroup_id()+"state",0);
						ToolsPreferences.setPreferences(type,fileName+data.get(i).getGroup_id()+"pro",0);
					}
					else if(ToolsPreferences.getPreferences(type,fileName+data.get(i).getGroup_id()+"state",0)==0)
					{
						ToolsPreferences.setPreferences(type,fileName+data.get(i).getGroup_id()+"pro",0);
					}
				}
				else
				{
					// With the folder present, state 0 deletes the path p and zeroes progress,
					// while state 3 keeps the files and only zeroes progress.
					if(ToolsPreferences.getPreferences(type,fileName+data.get(i).getGroup_id()+"state",0)==0)
					{
						File finFile=new File(p);
						if(finFile.exists()){
							finFile.delete();
						}
						ToolsPreferences.setPreferences(type,fileName+data.get(i).getGroup_id()+"pro",0);
					}
					else if(ToolsPreferences.getPreferences(type,fileName+data.get(i).getGroup_id()+"state",0)==3)
					{
						ToolsPreferences.setPreferences(type,fileName+data.get(i).getGroup_id()+"pro",0);
					}
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this activity reloads the list and hides it behind the spinner until MyTask
		// finishes.
		first_or_last =  true;
		lv.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.GONE);
		wait.setVisibility(View.VISIBLE);
		getData();
	}
}
