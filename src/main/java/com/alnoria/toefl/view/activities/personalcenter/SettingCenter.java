/*
 * Settings screen that shows whether a newer app build exists and how much local cache is stored,
 * and offers rows to rate the app in a market, open the user agreement and clear the cache. The
 * version label comes from the shared GloableParameters.verInfo. checkVersion refreshes that value
 * from the server and then redraws the label through initView. Cache size is measured on a worker
 * thread and handed to the UI thread through handler. Clearing runs in two stages: MyTask stops
 * downloads, deletes files and resets shared counters in the background, and onStop then empties
 * the shared download queues and records when clickClearCache was set.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.database.DownDataSuccessDao;
import com.alnoria.toefl.entity.VersionInfo;
import com.alnoria.toefl.module.personal.model.VersionCheck;
import com.alnoria.toefl.module.personal.model.VersionResp;
import com.alnoria.toefl.database.ReadAfterTable;
import com.alnoria.toefl.database.Recorddownload;
import com.alnoria.toefl.service.DownloadService;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.SoftInformation;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.PrincipalsActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyProgressDialog;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 设置中心
 */
public class SettingCenter extends BaseActivity implements View.OnClickListener {
	private ImageView warning_newversion, iv_back;
	private RelativeLayout personal_rl_version;
	private RelativeLayout rl_delete_cache, personal_rl_comment;
	private static final String TAG = "SettingCenter";
	private GlobalApplication app;
	/**
	 * Set only in conn.onServiceConnected. onDestroy and onRestart call its isCanceled() to decide
	 * whether to stop DownloadService.
	 */
	private DownloadService.DownloadBinder binder;
	private boolean isBinded;
	/**
	 * Assigned in init. The clear-cache dialog, MyTask and the "update in progress" toast use it
	 * as their Context.
	 */
	private static SettingCenter instance;
	private TextView cache_number;
	private TextView tv_needupdate;
	private ProgressDialog pb;
	/**
	 * Written by the worker thread started in init and read by handler. It stays empty, so the
	 * label shows nothing, until the size has been computed.
	 */
	private String cache_Size = "";
	private RelativeLayout personal_rl_protocol;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch cache_number. The message content is ignored and only signals that cache_Size
	 * is ready.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cache_number.setText(cache_Size);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.setting_layout);
		setName("SettingCenter");
	}

	@Override
	protected void findView() {
		pb = new ProgressDialog(this);
		// pb is only handed to MyDialog here. checkVersion later shows and dismisses the same
		// dialog around each server request.
		new MyDialog(this).showPd("正在检测版本，请稍候……", pb);
		personal_rl_version = (RelativeLayout) findViewById(R.id.personal_rl_version);
		warning_newversion = (ImageView) findViewById(R.id.warning_newversion);
		iv_back = (ImageView) findViewById(R.id.setting_back);
		tv_needupdate = (TextView) findViewById(R.id.tv_needupdate);
		personal_rl_comment = (RelativeLayout) findViewById(R.id.personal_rl_comment);
		cache_number = (TextView) findViewById(R.id.cache_number);
		rl_delete_cache = (RelativeLayout) findViewById(R.id.rl_delete_cache);
		personal_rl_protocol = (RelativeLayout) findViewById(R.id.personal_rl_protocol);
	}

	@Override
	protected void setListener() {
		personal_rl_version.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		personal_rl_comment.setOnClickListener(this);
		rl_delete_cache.setOnClickListener(this);
		personal_rl_protocol.setOnClickListener(this);
	}

	@Override
	protected void init() {
		app = (GlobalApplication) getApplication();
		instance = this;
		PushAgent.getInstance(this).onAppStart();
		GlobalApplication.getInstance().addActivity(this);
		checkVersionFirst();
		// initView writes to warning_newversion and tv_needupdate, so it needs the views set in
		// findView.
		initView();

		// Measuring the cache reads storage, so it runs off the UI thread. The result is published
		// through the cache_Size field and the empty message tells handler to display it.
		new Thread() {
			@Override
			public void run() {
				super.run();
				cache_Size = FileOperate.getAvailaleSizeJalrodex(SettingCenter.this);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Compares the server build number with the installed one. For example, verInfo code 21
	 * against installed 20 shows the warning icon and "升级至新版本" plus the new name. A code of 20 or
	 * lower, or no verInfo at all, hides the icon and shows the installed version name.
	 */
	private void initView() {
		if (GloableParameters.verInfo != null) {
			int versionCode = GloableParameters.verInfo.getVerCode();
			int appVersionCode = SoftInformation.getAppVersionCode(this);
			if (versionCode > appVersionCode) {
				warning_newversion.setVisibility(View.VISIBLE);
				tv_needupdate.setText("升级至新版本" + GloableParameters.verInfo.getVerName());
			} else {
				warning_newversion.setVisibility(View.GONE);
				tv_needupdate.setText("已是最新版本" + SoftInformation.getAppVersion(this));
			}

		} else {
			warning_newversion.setVisibility(View.GONE);
			tv_needupdate.setText("已是最新版本" + SoftInformation.getAppVersion(this));
		}

	}

	/**
	 * Returns the SettingCenter whose init ran last, or null if none has run yet.
	 */
	public static SettingCenter getInstance() {
		return instance;
	}

	@Override
	public void onClick(View v) {
		Logger.i(TAG, v.getId() + "");
		switch (v.getId()) {

		// 版本升级
		case R.id.personal_rl_version:
			MobclickAgent.onEvent(this, " 设置", "版本升级");
			checkVersion();
			break;
		// 回退
		case R.id.setting_back:
			finish();
			break;
		case R.id.rl_delete_cache:
			MobclickAgent.onEvent(this, " 设置", "清除缓存");
			// The first listener performs the clearing and the second one only closes the dialog.
			MyDialog.showDg(instance, "", "确认清除本地缓存数据？", "", "取消", "确认清除", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Read and reset by onStop, which finishes the clearing by emptying the shared
					// download queues once this screen stops.
					GloableParameters.clickClearCache = true;
					if (MyDialog.dlgHomeWork != null) {
						MyDialog.dlgHomeWork.cancel();
					}
					MyProgressDialog.waitFor("正在清除中，请稍候！", instance);
					MyTask myTask = new MyTask();
					myTask.execute();

				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyDialog.dlgHomeWork != null) {
						MyDialog.dlgHomeWork.cancel();
					}
				}
			});
			break;
		case R.id.personal_rl_comment:
			MobclickAgent.onEvent(this, " 设置", "去评分");
			// If no installed app handles the market: URI, startActivity throws and the catch
			// shows the "no app market" toast instead of crashing.
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "手机上没有安装应用市场");
			}
			break;
		// 服务协议
		case R.id.personal_rl_protocol:
			Intent intent = new Intent(this, PrincipalsActivity.class);
			intent.putExtra(PrincipalsActivity.PRINCIPALSTITLE, getString(R.string.user_use_agreement));
			// The agreement page address is built from Constant.JAVA_PATH and opened in
			// PrincipalsActivity with the localized title.
			intent.putExtra(PrincipalsActivity.PRINCIPALSURL, Constant.JAVA_PATH + "/app/agreement/1.action");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void checkVersion() {

		if (!NetWork.netIsAvailable(this)) {
			ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
		} else {
			// While the app reports a download in progress, no version request is sent and the
			// user only sees the "updating in background" toast.
			if (!app.isDownload()) {
				// Non-cancelable so the user cannot act on the screen until success or failure
				// dismisses it.
				pb.setCancelable(false);
				pb.show();
				ServiceApi.getInstance().getServiceContract(VersionCheck.class).checkVersion(1, 20, 2, 1, new Callback<VersionResp>() {
					@Override
					public void success(VersionResp versionResp, Response response) {
						pb.dismiss();
						// A null body or an empty results list leaves verInfo and the label
						// unchanged.
						List<VersionResp.ResultsBean> results = versionResp == null ? null : versionResp.getResults();
						if (results != null && results.size() > 0) {
							GloableParameters.verInfo = new VersionInfo();
							// Only the first result is used. Its build version becomes the code
							// that initView compares, its download URL is stored, and its tag
							// becomes the version name.
							GloableParameters.verInfo.setVerCode(results.get(0).getBuildVersion());
							GloableParameters.verInfo.setDownUrl(results.get(0).getDownloadUrl());
							GloableParameters.verInfo.setVerName(results.get(0).getTag());
							initView();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						pb.dismiss();
						ToastUtil.showToast(SettingCenter.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
					}
				});
			} else {
				ToastUtil.showToast(instance, "正在后台更新中……");
			}
		}

	}

	private void checkVersionFirst() {
	}

	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
		// Runs at every stop, so the queues are cleared on the first stop after the confirm button
		// is pressed.
		if (GloableParameters.clickClearCache) {// 如果清除了缓存，就目前正在进行的下载任务
			GloableParameters.onWaitData_SynWriting.clear();
			GloableParameters.onWaitData_SynTongue_bf.clear();
			GloableParameters.onWaitData_SynTongue.clear();
			GloableParameters.onWaitDataAll.clear();
			GloableParameters.onWaitData_TPOWrite.clear();
			GloableParameters.isCurrentDown_TPOWrite.clear();
			GloableParameters.isCurrentDown_Dictation.clear();
			GloableParameters.isCurrentDown_Retell.clear();
			GloableParameters.onWaitData_Dictation.clear();
			GloableParameters.onWaitData_Retell.clear();
			GloableParameters.newRtAndRa_Down.clear();
			GloableParameters.newRtAndRa_Wait.clear();
			ToolsPreferences.clear();
			Recorddownload.deleteAll();
			DownDataSuccessDao.getInstance().deleteAll();
		}
		// Reset on every stop so that a single click triggers the queue clearing at most once.
		GloableParameters.clickClearCache = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			unbindService(conn);
			isBinded = false;
		}
		// The download service is stopped only when the binder reports that its task was canceled.
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(this, DownloadService.class);
			stopService(it);
		}
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * When bound, this connection stores the binder, marks the activity as bound and calls start()
	 * on the binder right away.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.start();

		}

	};
	private boolean isDestroy = true;

	@Override
	public void onRestart() {
		super.onRestart();
		// Mirrors onDestroy: it releases any binding and stops a canceled download service when
		// the screen comes back from being stopped.
		if (isBinded) {
			unbindService(conn);
			isBinded = false;
		}
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(this, DownloadService.class);
			stopService(it);
		}

	}

	/**
	 * Performs the heavy part of clearing the cache off the UI thread, while MyProgressDialog
	 * waits in front.
	 */
	private class MyTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Every running download is stopped before the list is cleared and the files are
			// deleted, so no downloader keeps writing into the cache.
			for (int i = 0; i < GloableParameters.downHttp.size(); i++) {
				GloableParameters.downHttp.get(i).stop();
			}
			GloableParameters.downHttp.clear();
			FileOperate.clearCache(SettingCenter.this);
			// All shared download thread counters are set back to zero to match the emptied
			// download list.
			Constant.threadNum = 0;
			Constant.synTongueThreadNunm = 0;
			Constant.synWritingThreadNunm = 0;
			Constant.tpoThreadNum = 0;
			Constant.dictation = 0;
			Constant.RAthreadNum = 0;
			Constant.RTthreadNum = 0;
			Constant.synTongueThreadNunm_bf = 0;
			Constant.synWritingThreadNunm_bf = 0;
			ToolsPreferences.clear();
			ReadAfterTable readAfterTalbe = new ReadAfterTable();
			readAfterTalbe.deleteAll(1);
			readAfterTalbe.deleteAll(2);
			Recorddownload.deleteAll();
			DownDataSuccessDao.getInstance().deleteAll();
			// The result is always 1, so onPostExecute always takes the success path once the work
			// above finishes without throwing.
			return 1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				MyProgressDialog.hitePD();
				ToastUtil.showToast(instance, "清除缓存完成");
				// The label is set directly instead of being measured again, because the cache has
				// just been emptied.
				cache_number.setText("0.00 B");
			}

		}

	}

}
