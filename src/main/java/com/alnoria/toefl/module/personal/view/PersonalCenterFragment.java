/*
 * Runs the personal center page: the login state with avatar and nickname, badge counts for
 * coupons and unread messages, the cache size, and a menu of rows that open other screens or act
 * in place. Lifecycle methods drive the refresh: onStart fills in the user header, while onResume
 * measures the cache on a worker thread whose result reaches the label through handler, and
 * fetches the two counts over the network. The shared ProgressDialog pb is passed to MyDialog
 * during creation, shown again by the version check, and dismissed by whichever network reply
 * returns. Version checks, cache clearing and count requests finish asynchronously and may land
 * after onDestroyView has unbound the views, so their callbacks test the view fields for null.
 */
package com.alnoria.toefl.module.personal.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.CouponServiceContract;
import com.alnoria.toefl.api.MessageServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.entity.CouponsCount;
import com.alnoria.toefl.entity.MessageCount;
import com.alnoria.toefl.entity.VersionInfo;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.chat.utils.RongCloudHelper;
import com.alnoria.toefl.module.coupon.view.CouponsListActivity;
import com.alnoria.toefl.module.history.ExerciseHistoryActivity;
import com.alnoria.toefl.module.home.view.HomePageActivity;
import com.alnoria.toefl.module.message.view.MessageCenterActivity;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.module.personal.model.VersionCheck;
import com.alnoria.toefl.module.personal.model.VersionResp;
import com.alnoria.toefl.module.playback.view.PlayBackListActivity;
import com.alnoria.toefl.module.settings.view.SettingInfo;
import com.alnoria.toefl.module.videocache.view.VideoManageActivity;
import com.alnoria.toefl.module.wallet.WalletActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.DownloadService;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.ApkUpdateUtils;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.PrincipalsActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CircularImage;
import com.alnoria.toefl.widgets.MyProgressDialog;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalCenterFragment extends BaseFragment implements PersonalCenterView {
    /**
     * Captured once in onCreate and used as the Context for intents, toasts and dialogs; nothing
     * here clears it when the fragment detaches.
     */
    public FragmentActivity activity;//Activity

    @Bind(R.id.personal_iv_touxiang)
    CircularImage personalIvTouxiang;//用户头像
    @Bind(R.id.personal_tv_username_detail)
    TextView personalTvUsernameDetail;
    @Bind(R.id.img_isMember)
    ImageView imgIsMember;
    @Bind(R.id.layout_header)
    RelativeLayout layoutHeader;
    @Bind(R.id.layout_exercises_record)
    RelativeLayout layoutExercisesRecord;
    @Bind(R.id.rl_playback)
    RelativeLayout rlPlayback;
    @Bind(R.id.rl_consult)
    RelativeLayout rlConsult;
    @Bind(R.id.tv_cache_number)
    TextView tvCacheNumber;
    @Bind(R.id.layout_clear_cache)
    RelativeLayout layoutClearCache;
    @Bind(R.id.layout_user_agreement)
    RelativeLayout layoutUserAgreement;
    @Bind(R.id.warning_newversion)
    ImageView warningNewversion;
    @Bind(R.id.tv_needupdate)
    TextView tvNeedupdate;
    @Bind(R.id.personal_rl_version)
    RelativeLayout personalRlVersion;
    @Bind(R.id.layout_video_cache)
    RelativeLayout videoCache;
    @Bind(R.id.rl_coupons)
    RelativeLayout mCouponsLayout;
    @Bind(R.id.tv_coupons_count)
    TextView mCouponsCounts;
    @Bind(R.id.rl_messages)
    RelativeLayout mMessagesLayout;
    @Bind(R.id.tv_messages_count)
    TextView mMessagesCounts;

    /**
     * Download address from the latest version check, read later by downLoadAndLoad, so a download
     * can only use a URL after checkVersionClick has had a successful reply with results.
     */
    private String android_url;
    private DownloadService.DownloadBinder binder;
    private GlobalApplication app;
    //版本更新进度ProgressDialog
    private ProgressDialog pb;
    /**
     * Set to the most recently created fragment in onCreate and never cleared here, so getInstance
     * returns null until one has been created.
     */
    public static PersonalCenterFragment instance = null;

    public static PersonalCenterFragment getInstance() {
        return instance;
    }

    public PersonalCenterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        app = GlobalApplication.getInstance();
        activity = getActivity();
        // pb is made once here and reused: both count requests and the version check dismiss it,
        // and checkVersionClick shows it again.
        pb = new ProgressDialog(activity);
        new MyDialog(activity).showPd("正在检测版本，请稍候……", pb);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the cache size, coupon and message badges reflect changes made
        // in activities opened from this page.
        readCache();
        getCouponCounts();
        getMessageCounts();
    }

    /**
     * 获取优惠券数量
     */
    private void getCouponCounts() {
        // The user id comes from preferences with -1 when none is stored, so a logged-out user
        // still sends a request. A null body changes nothing; a count of 3 shows the text 3, while
        // 0 or less hides the badge with INVISIBLE so the row keeps its layout.
        ServiceApi.getInstance().getServiceContract(CouponServiceContract.class).getCouponsCount(ToolsPreferences.getPreferences("id", -1), new Callback<CouponsCount>() {
            @Override
            public void success(CouponsCount couponsCount, Response response) {
                // Dismissed on success and failure alike, so pb never stays up waiting on this
                // request.
                pb.dismiss();
                if (couponsCount != null) {
                    if (couponsCount.couponNum > 0) {//有可用的优惠券
                        // The null checks cover replies that land after onDestroyView has unbound
                        // the views.
                        if (mCouponsCounts != null) {
                            mCouponsCounts.setVisibility(View.VISIBLE);
                            mCouponsCounts.setText(String.valueOf(couponsCount.couponNum));
                        }
                    } else {//没有可以的优惠券
                        if (mCouponsCounts != null)
                            mCouponsCounts.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                pb.dismiss();
            }
        });
    }

    private void getMessageCounts() {
        // Works like getCouponCounts and also tells the host activity whether unread messages
        // exist. When the host is neither home page type, or the fragment has detached so
        // getActivity returns null, only the badge changes.
        ServiceApi.getInstance().getServiceContract(MessageServiceContract.class).getCount(ToolsPreferences.getPreferences("id", -1), new Callback<MessageCount>() {
            @Override
            public void success(MessageCount messageCount, Response response) {
                pb.dismiss();
                if (messageCount != null) {
                    if (messageCount.count > 0) {//有未读的消息
                        if (mMessagesCounts != null) {
                            mMessagesCounts.setVisibility(View.VISIBLE);
                            mMessagesCounts.setText(String.valueOf(messageCount.count));
                        }
                        // the drawer is also hosted by the older home screen and MainActivity
                        if (getActivity() instanceof NewHomePageActivity) {
                            ((NewHomePageActivity) getActivity()).hasUnreadMessage();
                        } else if (getActivity() instanceof HomePageActivity) {
                            ((HomePageActivity) getActivity()).hasUnreadMessage();
                        }
                    } else {
                        if (mMessagesCounts != null) {
                            mMessagesCounts.setVisibility(View.INVISIBLE);
                        }
                        if (getActivity() instanceof NewHomePageActivity) {
                            ((NewHomePageActivity) getActivity()).hasNoUnreadMessage();
                        } else if (getActivity() instanceof HomePageActivity) {
                            ((HomePageActivity) getActivity()).hasNoUnreadMessage();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                pb.dismiss();
            }
        });
    }

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_personal_center;
    }

    /**
     * Checks only whether a token is stored: an empty or missing token shows the default head
     * image and the login prompt, otherwise the stored nickname and avatar. The views are used
     * without null checks, so this must only run while they are bound.
     */
    public void init() {
        if (TextUtils.isEmpty(ToolsPreferences.getPreferences("token"))) {
            personalIvTouxiang.setImageResource(R.drawable.icon_dl_head);
            personalTvUsernameDetail.setText(getString(R.string.click_login));
        } else {
            initializeViews();
            setAvactar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onViewCreated, so the header is refreshed each time the page becomes
        // visible again, for example after returning from SettingInfo.
        init();
    }

    /**
     * 设置头像
     */
    public void setAvactar() {
        // An empty avatar URL leaves whatever image the view already shows; this method never
        // clears a previously loaded one.
        String picUrl = ToolsPreferences.getPreferences("avatar");
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(picUrl, personalIvTouxiang);
        }
    }

    private String nickName;

    @OnClick({R.id.layout_header, R.id.layout_exercises_record, R.id.rl_playback,R.id.rl_wallet, R.id
            .rl_coupons, R.id.rl_messages, R.id.rl_consult,
            R.id.layout_clear_cache, R.id.layout_video_cache,
            R.id.layout_user_agreement, R.id.personal_rl_version})
    public void onClick(View v) {
        // Every clickable row arrives here and the branch is chosen by view id; an id not listed
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.layout_header:
                startActivity(new Intent(activity, SettingInfo.class));
                break;
            case R.id.layout_exercises_record:
                startActivity(new Intent(activity, ExerciseHistoryActivity.class));
                break;

            case R.id.rl_playback:
                startActivity(new Intent(activity, PlayBackListActivity.class));
                break;
            case R.id.rl_wallet:
                startActivity(new Intent(activity, WalletActivity.class));
                break;
            case R.id.rl_coupons:
                Intent intent = new Intent(getActivity(), CouponsListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_messages:
                Intent messages = new Intent(getContext(), MessageCenterActivity.class);
                startActivity(messages);
                break;
            case R.id.rl_consult:
                // MediaService is called before RongCloudHelper, so its audio is paused ahead of
                // the consult flow; this branch starts no activity itself.
                MediaService.pauseMediaServiceAudio(getContext());
                RongCloudHelper.changeTeacher(getContext());

                break;
            case R.id.layout_clear_cache:
                cleanCache();
                break;
            case R.id.layout_video_cache:
                startActivity(new Intent(activity, VideoManageActivity.class).putExtra("page", 0));
                break;
            case R.id.layout_user_agreement:
                Intent intentPakage = new Intent(getActivity(), PrincipalsActivity.class);
                intentPakage.putExtra(PrincipalsActivity.PRINCIPALSTITLE, getString(R.string
                        .user_use_agreement));
                intentPakage.putExtra(PrincipalsActivity.PRINCIPALSURL, Urls.USER_AGREEMENT_URL);
                startActivity(intentPakage);
                break;
            case R.id.personal_rl_version:
                checkVersionClick();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控价控件
     */
    public void initializeViews() {
        nickName = ToolsPreferences.getPreferences("nickname");
        personalTvUsernameDetail.setText(nickName);
    }

    /**
     * 读取缓存信息
     */
    private void readCache() {
        // Measuring the cache touches the file system, so each call starts a new thread and hands
        // the size string to handler; what is set to 0 but handleMessage does not read it.
        new Thread() {

            @Override
            public void run() {
                super.run();
                String cache_Size = FileOperate.getAvailaleSizeJalrodex(getActivity());
                Message message = handler.obtainMessage();
                message.obj = cache_Size;
                message.what = 0;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        // Logs an analytics event through MobclickAgent before asking for confirmation; nothing is
        // deleted until the confirm button is pressed.
        MobclickAgent.onEvent(getActivity(), " " + getString(R.string.setting), getString(R
                .string.cache_remover));
        DialogHelper.showMessageDialog(getActivity(), "", getString(R.string.clean_cache_yes),
                new DialogButton[]{new DialogButton(getString(R.string.cancle),
                        new OnDialogButtonClickListener() {

                            @Override
                            public void onClick(final Dialog dialog) {
                                dialog.dismiss();
                            }
                        }), new DialogButton(getString(R.string.confirm),
                        new OnDialogButtonClickListener() {

                            @Override
                            public void onClick(final Dialog dialog) {
                                dialog.dismiss();
                                // The waiting dialog opened here is closed by MyTask.onPostExecute
                                // through MyProgressDialog.hitePD.
                                MyProgressDialog.waitFor(getString(R.string.cleanning_cache), getActivity());
                                MyTask myTask = new MyTask();
                                myTask.execute();
                            }
                        })});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields while the fragment object itself may live on, so network
        // replies, the cache thread and MyTask must not assume the views exist.
        ButterKnife.unbind(this);
    }

    /**
     * 检查版本
     */
    private void checkVersionClick() {
        // Two early exits: no network shows a toast, and a download already flagged on the
        // application shows another. Only after both pass is pb shown as non-cancelable, so the
        // user waits for the reply.
        if (!NetWork.netIsAvailable(activity)) {
            ToastUtil.showToast(activity, "当前无网络或者网络不给力，请检查网络或稍候再试");
            return;
        }
        if (app.isDownload()) {
            ToastUtil.showToast(activity, "正在后台更新中……");
            return;
        }
        pb.setCancelable(false);
        pb.show();
        if (NetWork.netIsAvailable(activity)) {
            // Only the first result is used. Its build version is stored with the URL and tag in
            // GloableParameters.verInfo and compared with the installed version code: with 34
            // installed, a result of 34 only updates the label, while 35 opens the update dialog.
            // An empty or missing result list dismisses pb and does nothing else.
            ServiceApi.getInstance().getServiceContract(VersionCheck.class).checkVersion(1, 20, 2, 1, new Callback<VersionResp>() {
                @Override
                public void success(VersionResp versionResp, Response response) {
                    pb.dismiss();
                    if (versionResp != null) {
                        List<VersionResp.ResultsBean> results = versionResp.getResults();
                        if (results != null && results.size() > 0) {
                            String tag = results.get(0).getTag();
                            android_url = results.get(0).getDownloadUrl();
                            String remark = results.get(0).getRemark();
                            int buildVersion = results.get(0).getBuildVersion();
                            GloableParameters.verInfo = new VersionInfo();
                            GloableParameters.verInfo.setVerCode(buildVersion);
                            GloableParameters.verInfo.setDownUrl(android_url);
                            GloableParameters.verInfo.setVerName(tag);
                            int oldVersion = SystemUtils.getLocalVersion(activity);
                            if (buildVersion <= oldVersion) {
                                // The reply can arrive after onDestroyView has unbound the views.
                                if (tvNeedupdate != null)
                                    tvNeedupdate.setText("已是最新版本" + SystemUtils.getLocalVersionName(activity));
                            } else {
                                showUpdateDialog(activity, tag, remark);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pb.dismiss();
                }
            });

        }
    }

    /**
     * 版本升级
     *
     * @param context
     */
    private void showUpdateDialog(final Context context, String versionName, String remark) {
        // The dialog is shown before its content is set because AlertDialog installs its own
        // layout on show; calling setContentView afterwards replaces that with upgrade_dialog. The
        // window is then sized to its content and centered.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        final AlertDialog dlg = builder.create();
        dlg.show();
        View view = View.inflate(context, R.layout.upgrade_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView content = (TextView) view.findViewById(R.id.dialog_description);
        title.setText("发现新版本" + versionName);
        content.setText(remark);
        final TextView diaLog_sure = (TextView) view.findViewById(R.id.dialog_certain);
        final TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        dlg.setContentView(view);
        dlg.setCanceledOnTouchOutside(false);
        Window mWindow = dlg.getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.gravity = Gravity.CENTER;
        mWindow.setAttributes(wl);
        diaLog_sure.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // If the download service is already bound, the application is flagged and binder
                // restarted directly; otherwise the path goes through the storage permission check
                // to ApkUpdateUtils.
                if (!isBinded) {
                    requestPermission();
                } else {
                    app.setDownload(true);
                    binder.start();
                }
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        // Written every time the dialog is shown, whether or not the user goes on to update.
        ToolsPreferences.setPreferences("download_wifiHint", 1);
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        // Checks READ_EXTERNAL_STORAGE: if it is already granted the download starts at once,
        // otherwise the system prompt appears and its outcome arrives in
        // onRequestPermissionsResult under the same request code.
        boolean hasWriteContactsPermission = PermissionHelper.checkPermission(activity, Manifest
                .permission.READ_EXTERNAL_STORAGE);
        if (hasWriteContactsPermission) {
            downLoadAndLoad();
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial, so the download starts only on an explicit
                // grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    downLoadAndLoad();
                } else {
                    PermissionHelper.showPermissionDeny(getActivity(), "存储", "练习等");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到系统设置页面
     */
    private void showDownloadSetting() {
        // Opens the system app details page of the downloads provider so the user can enable it
        // again; intentAvailable is checked first because startActivity throws when no activity
        // resolves the intent.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    /**
     * 查找设备是否能调动下载服务
     */
    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager
                .MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 判断系统下载服务是否可用
     */
    private boolean canDownloadState() {
        try {
            // All three disabled states return false, while enabled and default return true.
            // getApplicationEnabledSetting throws for a package that is not installed, and the
            // catch turns that into false as well.
            int state = getActivity().getPackageManager().getApplicationEnabledSetting
                    ("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 启动服务进行下载，或者跳转安装页面安装
     */
    private void downLoadAndLoad() {
        // When the system download service is off, the user gets a toast and the settings page
        // instead of a download; otherwise ApkUpdateUtils receives android_url from the last
        // version check and the app name.
        if (!canDownloadState()) {
            Toast.makeText(getActivity(), "下载服务不可用,请您启用", Toast.LENGTH_SHORT).show();
            showDownloadSetting();
            return;
        }
        ApkUpdateUtils.download(getActivity(), android_url, getResources().getString(R.string
                .app_name));
    }

    /**
     * 监听器的连接
     */
    ServiceConnection conn = new ServiceConnection() {

        // A connection stores the binder, flags the fragment as bound, marks a download active on
        // the application and starts it right away; a disconnect only clears the flag and leaves
        // binder as it was.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            isBinded = true;
            app.setDownload(true);
            binder.start();
        }
    };
    /**
     * Read by the update dialog's confirm button to choose between restarting binder and the
     * permission path.
     */
    private boolean isBinded = false;
    /**
     * 清除缓存的异步
     *
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {


        @Override
        protected void onPreExecute() {

        }

        /**
         * Pending HTTP downloads are stopped and the list emptied before any files are removed.
         * The counters in Constant are then reset to 0 along with them, and the task reports 1 on
         * every path that returns, so onPostExecute takes its success branch.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            // 取消http任务
            for (int i = 0; i < GloableParameters.downHttp.size(); i++) {
                GloableParameters.downHttp.get(i).stop();
            }
            GloableParameters.downHttp.clear();

            FileOperate.clearCache(getActivity());
            Constant.threadNum = 0;
            Constant.synTongueThreadNunm = 0;
            Constant.synWritingThreadNunm = 0;
            Constant.tpoThreadNum = 0;
            Constant.dictation = 0;
            Constant.RAthreadNum = 0;
            Constant.RTthreadNum = 0;
            Constant.synTongueThreadNunm_bf = 0;
            Constant.synWritingThreadNunm_bf = 0;
            FileOperate.deleteAudioFolder();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result.intValue() == 1) {
                MyProgressDialog.hitePD();
                ToastUtil.showToast(activity, R.string.clean_cache_finish);
                // The label is set directly rather than measured again; readCache measures it on
                // the next resume. The task can end after onDestroyView has unbound the views.
                if (tvCacheNumber != null)
                    tvCacheNumber.setText("0.00 B");
            }

        }
    }

    /**
     * Error callback from PersonalCenterView; every error type and code is ignored here.
     */
    @Override
    public void isFailure(int errType, int errCode, BaseInfo info) {

    }

    /**
     * Runs on the looper of the thread that built the fragment, so the label is set there rather
     * than on the worker thread started by readCache.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String cacheSize = (String) msg.obj;
            // The size can arrive after onDestroyView has unbound the views.
            if (tvCacheNumber != null)
                tvCacheNumber.setText(cacheSize);
        }

    };


}
