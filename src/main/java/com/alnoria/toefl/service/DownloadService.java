/*
 * Downloads a new APK for this app over HTTP, shows its progress in a notification and installs it
 * only when its signature matches the installed app. Clients bind and call DownloadBinder.start(),
 * which resets progress, builds the ongoing notification and runs downloadApk. The FinalHttp
 * callback writes progress into the progress field and the notification's custom view. On success
 * the notification is removed and the file is installed or deleted after the signature check. On
 * failure a dismissable failure notice replaces it and the partial file is deleted.
 * GlobalApplication's download flag is kept in step throughout.
 */
package com.alnoria.toefl.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.view.activities.personalcenter.SettingCenter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadService extends Service {

	/**
	 * Kept after setUpNotification so the completion and failure notices reuse its icons and
	 * ticker and change only title, text and click target.
	 */
	private Notification.Builder mBuilder;
	private int progress;
	private String savePath;
	private DownloadBinder binder;
	private Thread downLoadThread;
	/**
	 * True from start() until onSuccess or onFailure; while true, start() does nothing.
	 */
	private boolean downloading;
	/**
	 * Set by cancel(), cleared by startDownload on every new start, and reported by isCanceled().
	 */
	private boolean canceled;
	private String apkUrl = "";
	/**
	 * Static so the path chosen in downloadApk stays visible to the handler and to the callbacks
	 * that install or delete the file.
	 */
	private static String saveFileName;
	private boolean serviceIsDestroy = false;
	private Context mContext = this;
	Notification mNotification;
	private GlobalApplication app;
	private NotificationManager mNotificationManager;

	// 通知栏消息

	private final static int NOTIFY_ID = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the application-wide download flag so a download is not reported as running once
		// the service is gone.
		app.setDownload(false);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		// 通知管理
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		app = (GlobalApplication) getApplication();
	}

	public class DownloadBinder extends Binder {
		/**
		 * Needs API 16 because setUpNotification calls Notification.Builder.build().
		 */
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
		public void start() {
			// Starts fresh only when no download is running; progress resets to 0 first.
			if (!downloading && (downLoadThread == null || !downLoadThread.isAlive())) {
				downloading = true;
				progress = 0;
				setUpNotification();
				startDownload();
			}
		}

		// 标记下载已取消
		public void cancel() {
			canceled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCanceled() {
			return canceled;
		}
		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}
		// 通知栏取消
		public void cancelNotification() {
			// Posts message 2 so the handler clears the download flag and removes the notification
			// on the handler's thread.
			mHandler.sendEmptyMessage(2);
		}
	}

	private void startDownload() {
		// Reset here so an earlier cancel() does not carry over into the new download.
		canceled = false;
		downloadApk();
	}
	
	/**
	 * Created in a field initializer, so it is tied to the looper of the thread that builds the
	 * service. What 0 finishes and installs; what 1 carries a percentage in arg1 and updates the
	 * notification the way onLoading does; what 2 cancels the notification.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// 下载完成
				app.setDownload(false);
				// 取消通知
				mNotificationManager.cancel(NOTIFY_ID);
				
				// Installs only after the signature check; a file that fails it is deleted
				// instead.
				installIfSignedByThisApp(saveFileName);

				break;
			case 1:
				int rate = msg.arg1;
				app.setDownload(true);
				// Example: arg1 = 42 shows 42% on the custom view; 100 or more switches to the
				// finished notice, whose click opens SettingCenter with completed=yes.
				if (rate < 100) {
					RemoteViews contentview = mNotification.contentView;
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					contentview.setProgressBar(R.id.progressbar, 100, rate, false);
					
				} else {
					// 下载完毕后变换通知形式
					Intent intent = new Intent(mContext, SettingCenter.class);
					intent.putExtra("completed", "yes");
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentTitle("下载完成").setContentText("文件已下载完毕")
							.setContentIntent(contentIntent);
					
					mNotification = mBuilder.build();

					// 当前通知被选中时自动被取消，且不能向第一次那样使其一直存在
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					serviceIsDestroy = true;
					stopSelf();
				}
				// Posts under the same id, so the new notice replaces the progress notification
				// instead of adding a second one.
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
				case 2:
				app.setDownload(false);
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			}
		}
	};
	private int lastRate = 0;

	/**
	 * Decides whether the APK at apkPath is this package, signed with exactly the same
	 * certificates as the installed app; any exception counts as a mismatch.
	 */
	private boolean hasSameSignatureAsApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			// Rejects files that cannot be parsed, belong to another package name, or carry no
			// signatures.
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same count and order of certificates, each compared with
			// Signature.equals.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A null path does nothing; a file that fails the check is deleted so it is not left on disk.
	 */
	private void installIfSignedByThisApp(String apkPath) {
		if (apkPath != null && hasSameSignatureAsApp(apkPath)) {
			SystemUtils.installApk(mContext, apkPath);
		} else if (apkPath != null) {
			File apkFile = new File(apkPath);
			if (apkFile.exists()) {
				apkFile.delete();
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void setUpNotification() {
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mBuilder = new Notification.Builder(mContext);
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
		mBuilder.setLargeIcon(bmp).setTicker(tickerText).setWhen(when)
				.setSmallIcon(R.drawable.ic_launcher);
		mNotification = mBuilder.build();
		// 放置在"正在运行"栏目中
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		// The custom layout is set on the notification itself so onLoading can later fill
		// tv_progress and progressbar through mNotification.contentView.
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.name, "正在下载最新版本...");
		mNotification.contentView = contentView;

		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}
	
	
	private void downloadApk() {
		// Creates the target directory if needed, names the file from Constant.APK_FILE_NAME and
		// the new version name, deletes any old copy and starts the HTTP download into it.
		savePath = FileOperate.getDownApkFilePath();
				// 判断文件目录是否存在
			File file = new File(savePath);
			if(!file.exists())
			{
				file.mkdirs();
			}

			// GloableParameters.verInfo must already hold the version info, since both the URL and
			// the file name come from it.
			apkUrl = GloableParameters.verInfo.getDownUrl();
				saveFileName = savePath + "/"
						+ String.format(Constant.APK_FILE_NAME, GloableParameters.verInfo.getVerName());
				File file1 = new File(saveFileName);
				if (file1.exists()) {
					file1.delete();
				}
				FinalHttp fh = new FinalHttp();
				
				
				fh.download(apkUrl, null, saveFileName, true,
		        		new AjaxCallBack<File>() {
		            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
					@Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
		            	// Cleared first so start() can run again even if the rest of this handler
		            	// throws.
		            	downloading = false;
		            	try {

							// 下载失败变换通知形式
							Intent intent = new Intent(mContext,SettingCenter.class);
							intent.putExtra("completed", "yes");
							PendingIntent contentIntent = PendingIntent.getActivity(
									mContext, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mBuilder.setContentIntent(contentIntent).setContentTitle("下载失败")
									.setContentText("文件已下载失败");

							mNotification = mBuilder.build();

							// 当前通知被选中时自动被取消，且不能向第一次那样使其一直存在
							mNotification.flags = Notification.FLAG_AUTO_CANCEL;
							mNotification.contentView = null;
							serviceIsDestroy = true;
							stopSelf();
							app.setDownload(false);
							// 取消通知
							mNotificationManager.cancel(NOTIFY_ID);
							// The progress notification is cancelled just above and the failure
							// notice posted under the same id, giving a fresh dismissable notice.
							mNotificationManager.notify(NOTIFY_ID,
									mNotification);
							if (saveFileName != null) {
								File finFile = new File(saveFileName);
								if (finFile.exists()) {
									finFile.delete();
								}
							}
							Toast.makeText(DownloadService.this.getApplicationContext(),
									"新版本下载失败......请检查你的网络",
									Toast.LENGTH_SHORT).show();
							GlobalApplication.getInstance().setDownload(false);
							super.onFailure(t,errorNo,strMsg);
		            	} catch (Exception e) {
		    				e.printStackTrace();
		    				Toast.makeText(DownloadService.this.getApplicationContext(),
									"新版本下载失败......请检查你的网络",
									Toast.LENGTH_SHORT).show();
		    			}
		            }
		            
		            @Override
		            public void onSuccess(File t) {
		            	// Clears the flags and removes the progress notification, then hands the
		            	// saved file to the signature check before installing.
		            	Toast.makeText(GlobalApplication.getInstance(),
		            			"新版本下载成功......",
		            			Toast.LENGTH_SHORT).show();
						// 下载完成
						app.setDownload(false);
						// 取消通知
						mNotificationManager.cancel(NOTIFY_ID);
		        		GlobalApplication.getInstance().setDownload(false);
						downloading = false;
						installIfSignedByThisApp(saveFileName);
		        		super.onSuccess(t);
		            }
		            
		            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
					@Override
		            public void onLoading(long count, long current) {
		            	// Scales to 0..99, not 100: 1000 of 2000 bytes gives (int) 49.5 = 49, and
		            	// current == count gives 99. With count 0 the double division yields NaN,
		            	// cast to 0, or infinity, cast to Integer.MAX_VALUE, which takes the
		            	// finished branch.
		            	int myCurrent = ((int) (99 * current * 1.0 / count));
		            	progress = myCurrent;

						app.setDownload(true);
						if (myCurrent < 100) {
							RemoteViews contentview = mNotification.contentView;
							contentview
							.setTextViewText(R.id.tv_progress, myCurrent + "%");
							// 更新进度条
							contentview.setProgressBar(R.id.progressbar, 100,
									myCurrent, false);

						} else {
							// 下载完毕后变换通知形式
							Intent intent = new Intent(mContext,SettingCenter.class);
							intent.putExtra("completed", "yes");
							PendingIntent contentIntent = PendingIntent.getActivity(
									mContext, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mBuilder.setContentIntent(contentIntent).setContentTitle("下载完成")
									.setContentText("文件已下载完毕");

							mNotification = mBuilder.build();

							// 当前通知被选中时自动被取消，且不能向第一次那样使其一直存在
							mNotification.flags = Notification.FLAG_AUTO_CANCEL;
							mNotification.contentView = null;
							serviceIsDestroy = true;
							stopSelf();
						}
						mNotificationManager.notify(NOTIFY_ID, mNotification);
		            	super.onLoading(count,current);
		            }
		        });
	}

}
