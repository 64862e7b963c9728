/*
 * Splash screen that starts push registration, records device and push tokens, asks the server for
 * the latest build, and then leaves for the home or login screen. init starts the push agent,
 * reads the device id when the phone-state permission allows, and calls checkVersion. The server
 * reply sets versionInfo and posts one code to handler, which either routes onward through
 * setAnimation or shows the upgrade dialog. Confirming the dialog goes through requestPermission
 * and downLoadAndLoad, and onRequestPermissionsResult resumes the flow. Every exit path ends in
 * setAnimation, which finishes this activity.
 */
package com.alnoria.toefl.module.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.module.personal.model.VersionCheck;
import com.alnoria.toefl.module.personal.model.VersionResp;
import com.alnoria.toefl.module.playback.view.abutils.AbFileUtil;
import com.alnoria.toefl.module.playback.view.abutils.CallBack;
import com.alnoria.toefl.service.MyPushIntentService;
import com.alnoria.toefl.utils.ApkUpdateUtils;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.File;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends BaseActivity {

    /**
     * Log tag, also passed to setName as this screen's name.
     */
    private final String TAG = WelcomeActivity.class.getSimpleName();

    private PushAgent mPushAgent;// 友盟推送

    /**
     * 接受到更新的版本信息
     */
    private VersionResp.ResultsBean versionInfo;               //更新的APP信息

    /**
     * Stopped in onDestroy when it is non-null.
     */
    private HttpHandler<File> httpHandler;

    /**
     * Codes dispatched by handler. ENTERN_HOME and JSON_ERROR both just route onward. FAIL and
     * DOWNLOAD_FAIL show a toast first and then route onward too.
     */
    private final int ENTERN_HOME = 0;
    private final int UPDATE = 1;
    private final int JSON_ERROR = 2;
    private final int FAIL = 3;
    private final int DOWNLOAD_FAIL = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, the
     * main thread. Network and push callbacks funnel through it so that dialogs and navigation run
     * there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case ENTERN_HOME:
                    setAnimation();
                    break;
                case UPDATE:
                    showUpdateDialog(WelcomeActivity.this);
                    break;
                case JSON_ERROR:
                    setAnimation();
                    break;
                case FAIL:
                    ToastUtil.show(WelcomeActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    setAnimation();
                    break;
                case DOWNLOAD_FAIL:
                    ToastUtil.show(WelcomeActivity.this, "下载失败了");
                    setAnimation();
                    break;
            }
        }
    };

    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
            // Re-posts onto handler so the token read and switchPush run on the handler's thread,
            // not the SDK callback thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String deviceToken = mPushAgent.getRegistrationId();
                    Logger.v(TAG, "onRegistered deviceToken = " + deviceToken);
                    switchPush();
                }
            });
        }
    };

    private Context mContext;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_welcome);
        setName(TAG);
        // Kept for FileProvider.getUriForFile in installApk.
        mContext = this;
        getSupportActionBar().hide();
    }

    private TextView versionName, progress, textViewIsTestVersion;

    @Override
    protected void findView() {
        versionName = (TextView) findViewById(R.id.versionName);
        progress = (TextView) findViewById(R.id.progress);
        textViewIsTestVersion = (TextView) findViewById(R.id.textViewIsTestVersion);
        // The test-version label is always hidden here.
        textViewIsTestVersion.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        SystemUtils.statusBarControl(true, WelcomeActivity.this); // 设置状态栏
        // The push agent is shared through the application instance. switchPush runs after enable,
        // so its global token is refreshed here and again when onRegistered fires.
        mPushAgent = GlobalApplication.getInstance().mPushAgent;
        mPushAgent.setDebugMode(false);// 正式版为false
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        switchPush();
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        versionName.setText(getString(R.string.version, SystemUtils.getLocalVersionName(WelcomeActivity.this)));
        // The device id can only be read with READ_PHONE_STATE. Without it a request is made, and
        // onRequestPermissionsResult reads the id once the permission is granted.
        if (PermissionHelper.checkPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            getDeviceToken();
        } else {
            PermissionHelper.askPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
        // The version check starts whatever the permission outcome, so navigation does not wait
        // for the permission answer.
        checkVersion();
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(false);// 测试版为true
        MobclickAgent.setSessionContinueMillis(30 * 1000);// 用户切换应用30秒内会被当作一组行为算作一次自然打开行为
    }

    /**
     * 版本对比及更新检测
     */
    private void checkVersion() {
        // One Message is obtained up front and captured by the callback. Each path sends it
        // exactly once, so the same Message is never queued twice.
        final Message msg = Message.obtain();
        if (NetWork.netIsAvailable(WelcomeActivity.this)) {

            ServiceApi.getInstance().getServiceContract(VersionCheck.class).checkVersion(1, 20, 2, 1, new Callback<VersionResp>() {
                @Override
                public void success(VersionResp versionResp, Response response) {
                    if (versionResp != null) {
                        // Only the first result is used, and it is kept in versionInfo for the
                        // dialog and the download.
                        List<VersionResp.ResultsBean> results = versionResp.getResults();
                        if (results != null && results.size() > 0) {
                            versionInfo = results.get(0);
                            int oldVersion = SystemUtils.getLocalVersion(WelcomeActivity.this);
                            // 线上版本不大于当前版本,进入对应页面
                            if (versionInfo.getBuildVersion() <= oldVersion) {
                                msg.what = ENTERN_HOME;
                            } else {
                                if (ToolsPreferences.needShowUpgrade(versionInfo.getBuildVersion())) {
                                    // 显示dialog
                                    msg.what = UPDATE;
                                } else {
                                    // 进入对应页面
                                    msg.what = ENTERN_HOME;
                                }
                            }
                            handler.sendMessage(msg);
                        } else {
                            // An empty or null result list is treated as "no update".
                            msg.what = ENTERN_HOME;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A null body routes onward like ENTERN_HOME, without a toast.
                        msg.what = JSON_ERROR;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network error takes the same FAIL path as having no network: a toast, then
                    // onward navigation.
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                }
            });
        } else {
            msg.what = FAIL;
            handler.sendMessage(msg);
        }
    }

    /**
     * 创建更新 dialog
     */
    private void showUpdateDialog(Context context) {

        // The version reply can arrive after the activity has started finishing. A dialog shown on
        // a finishing activity would fail to attach its window, so the dialog is skipped.
        if (!isFinishing()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
                final AlertDialog dlg = builder.create();
                // show() runs before setContentView so that the custom view replaces the default
                // alert layout installed when the dialog is first shown.
                dlg.show();
                View view = View.inflate(context, R.layout.upgrade_dialog, null);
                TextView title = (TextView) view.findViewById(R.id.dialog_title);
                TextView content = (TextView) view.findViewById(R.id.dialog_description);
                title.setText("发现新版本" + versionInfo.getTag());
                content.setText(versionInfo.getRemark());
                TextView diaLog_sure = (TextView) view.findViewById(R.id.dialog_certain);
                TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);
                dlg.setContentView(view);
                // The user must pick one of the two buttons; an outside tap does not dismiss the
                // dialog.
                dlg.setCanceledOnTouchOutside(false);
                Window mWindow = dlg.getWindow();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width
                // and wraps its content height.
                mWindow.setLayout(-1, -2);
                WindowManager.LayoutParams wl = mWindow.getAttributes();
                wl.gravity = Gravity.CENTER;
                mWindow.setAttributes(wl);
                diaLog_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(View v) {
                        dlg.dismiss();
                        // If storage is already granted, the download starts and the next check
                        // leaves at once. Otherwise the permission prompt appears and
                        // onRequestPermissionsResult calls setAnimation.
                        requestPermission();
                        if (PermissionHelper.checkPermission(WelcomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            setAnimation();
                        }
                    }
                });
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        // Stores the offered build number before leaving.
                        com.example.test.base.utils.ToolsPreferences.setVersion(versionInfo.getBuildVersion());
                        setAnimation();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        // With storage permission the download starts now. Otherwise the answer arrives in
        // onRequestPermissionsResult under the read-external-storage request code.
        if (PermissionHelper.checkPermission(WelcomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downLoadAndLoad();
        } else {
            PermissionHelper.askPermission(WelcomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 判断文件是否为File
     *
     * @param localFilePath
     */
    private void fileIsExists(final String localFilePath, String fileUrl) {

        // 判断localFilePath所对应的文件是否存在
        if (FileOperate.isFile(localFilePath)) {
            // Does nothing when no local file exists. Otherwise it compares the local file size
            // with the remote content length: a match routes onward and launches the installer,
            // and a mismatch sends DOWNLOAD_FAIL.
            AbFileUtil.getContentLengthFromUrl(fileUrl, new CallBack() {
                @Override
                public void callback(int length) {
                    // 判断文件Size是否相同
                    long fileSize = DownLoadUtils.getMicroCourseAudioFileSize(localFilePath);
                    // The int length is widened to long, so a file of exactly that size counts as
                    // complete.
                    if (fileSize == length) {
                        Message msg = Message.obtain();
                        msg.what = ENTERN_HOME;
                        handler.sendMessage(msg);
                        // The installer is started right after the message is queued, before the
                        // handler runs setAnimation and finishes this screen.
                        installApk(new File(localFilePath));
                    } else {
                        Message msg = Message.obtain();
                        msg.what = DOWNLOAD_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * 安装
     *
     * @param file
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // setFlags replaces all flags, so this branch sets only NEW_TASK and the N branch sets
            // only the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // An empty grantResults array, for example when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceToken();
                }
                break;
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downLoadAndLoad();
                } else {
                    PermissionHelper.showPermissionDeny(WelcomeActivity.this, "存储", "练习等");
                }
                // Routes onward whether storage was granted or not. With a grant, the download has
                // already been handed to ApkUpdateUtils.
                setAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备唯一deviceId
     */
    private void getDeviceToken() {
        TelephonyManager TelephonyMgr = (TelephonyManager) WelcomeActivity.this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Callers invoke this only after READ_PHONE_STATE is granted; the id is published globally
        // for other screens.
        GloableParameters.device_token = TelephonyMgr.getDeviceId();
    }

    /**
     * 友盟推送开关
     */
    private void switchPush() {
        Logger.v(TAG, "mPushAgent.isEnabled() = " + mPushAgent.isEnabled());
        String TOKEN = UmengRegistrar.getRegistrationId(WelcomeActivity.this);
        // Republished on every call, so the global token picks up the registration id once
        // onRegistered runs.
        GloableParameters.UMENG_TONEK = TOKEN;
        Logger.v(TAG, "TOKEN = " + TOKEN);
        // Enables the agent again only when it is both disabled and unregistered; in every other
        // case it only logs.
        if (!mPushAgent.isEnabled() && !UmengRegistrar.isRegistered(WelcomeActivity.this)) {
            Logger.v(TAG, "mPushAgent.isEnabled() = " + mPushAgent.isEnabled()
                    + "    UmengRegistrar.isRegistered(MainActivity.this) = "
                    + UmengRegistrar.isRegistered(WelcomeActivity.this));
            mPushAgent.enable(mRegisterCallback);
        } else {
            Logger.v(TAG, "mPushAgent.isEnabled() = " + mPushAgent.isEnabled()
                    + "    UmengRegistrar.isRegistered(MainActivity.this) = "
                    + UmengRegistrar.isRegistered(WelcomeActivity.this));
        }

    }

    /**
     * 已登录前往首页,否则前往登录页
     */
    private void setAnimation() {
        // The login flag is read from a different preferences class than the one imported here.
        if (com.example.test.base.utils.ToolsPreferences.isLogin()) {
            ToolsPreferences.setPreferences(-2, "version", Tools.getVersionName(this));
            gotoHomePage();
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
        // The transition is set after startActivity and before finish so that it applies to this
        // switch of screens.
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
        finish();
    }

    /**
     * 前往首页
     */
    private void gotoHomePage() {
        Intent intent = new Intent(getApplicationContext(), NewHomePageActivity.class);
        startActivity(intent);
        // When this is called from setAnimation, finish runs again afterwards; a second finish on
        // a finishing activity has no further effect.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any request this handler still has running so that it does not outlive the screen.
        if (httpHandler != null) {
            httpHandler.stop();
        }
    }

    /**
     * 跳转到 下载管理页面
     */
    private void showDownloadSetting() {
        String DOWNLOADVALUE = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + DOWNLOADVALUE));
        // Starts the settings screen only if some activity resolves the intent, which avoids
        // ActivityNotFoundException on devices without that screen.
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    private boolean intentAvailable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 判断是可以下载状态
     *
     * @return true 可以下载 || false 下载功能被禁用了
     */
    private boolean canDownloadState() {
        // Stays false if the lookup throws, for example when the download provider package is
        // absent. The DEFAULT and ENABLED states count as usable.
        boolean canDownloadState = false;
        try {
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                canDownloadState = false;
            } else {
                canDownloadState = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canDownloadState;
    }

    /**
     * 开始下载更新包并安装
     */
    private void downLoadAndLoad() {
        // When the system download service is disabled, the user is sent to its settings page and
        // must confirm the update again. Otherwise the URL from versionInfo and the app name are
        // handed to ApkUpdateUtils.
        if (!canDownloadState()) {
            Toast.makeText(WelcomeActivity.this, "下载服务不可用,请您启用", Toast.LENGTH_SHORT).show();
            showDownloadSetting();
        } else {
            ApkUpdateUtils.download(WelcomeActivity.this, versionInfo.getDownloadUrl(), getResources().getString(R.string.app_name));
        }
    }
}
