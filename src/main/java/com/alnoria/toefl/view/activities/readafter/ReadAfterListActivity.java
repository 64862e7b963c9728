/*
 * Shows the sentence list of one read-after or retell unit, after making sure the unit's audio zip
 * is downloaded and unpacked. init reads the intent extras and calls startDown, which checks the
 * state stored under the zip URL plus "state": it unpacks an existing zip, waits for a download
 * already marked as running, or starts one through down and download. Unpacking runs in MyTask off
 * the main thread, and on success getData fetches the unit's sentences and fills the list.
 * Download results can also arrive as DownEntity events matched by key, and dealDownFile stops an
 * unfinished download and deletes its partial zip when the screen is left.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.DownEntity;
import com.alnoria.toefl.entity.ListenEntity;
import com.alnoria.toefl.entity.MapEntity;
import com.alnoria.toefl.entity.ResultMessages;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.view.activities.retell.RetellResp;
import com.alnoria.toefl.view.activities.retell.RetellService;
import com.alnoria.toefl.view.adapters.ReadAfterListAdapter;
import com.alnoria.toefl.widgets.SaveScoreLoadingView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 跟读单元列表
 */
public class ReadAfterListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv;
    /**
     * Listing of the unpacked unit directory; null while the directory has no content, and stored
     * on ra as its URLs once MyTask finds files.
     */
    private List<String> getData;
    private ReadAfterListAdapter adapter;
    private ImageView xm_pg_rl_iv_back;
    private String TAG = "ReadAfterListActivity";
    private SaveScoreLoadingView loadingView;
    /**
     * Unit passed in as readInfo: its group id builds key, and its zip URL plus "state" is the
     * preference key for download state (3 finished, 1 or 4 treated as running by dealDownFile, 0
     * reset).
     */
    private RetellEntity ra;
    private SaveScoreRetryView retry;
    private View loading;
    private int questions_id;
    private TextView retell_title;
    private String OriginName;
    private List<ResultMessages> reportList;
    /**
     * Handle of the running transfer, handed over by download's callback code 3; dealDownFile can
     * only stop a download once this is set.
     */
    private HttpHandler<File> http;
    /**
     * MyTask returns STATUS_SUCCESS or STATUS_FAILURE, and STATUS_DOWNING is the value that makes
     * showLoading pick the download view.
     */
    private final int STATUS_FAILURE = 1;//解压失败
    private final int STATUS_SUCCESS = 0;//解压成功
    private final int STATUS_DOWNING = 2;//正在下载
    private final int STATUS_NO_DOWNING = 3;//下载成功

    /**
     * Starts at 0 and is read by showLoading: 2 shows loadingView, any other value shows the plain
     * wait view.
     */
    private int status;
    private int moduleType;//1.跟读2.复述
    private int from;
    /**
     * Saved pass data from the caller's carsh extra, possibly null; its pass map marks sentences
     * in the list, and its audio, color text and pass map are forwarded to the detail screen.
     */
    private MapEntity mapEntity;
    /**
     * Becomes "retell" + group id + "state", e.g. group 7 gives "retell7state"; onEvent drops
     * every DownEntity whose key differs.
     */
    private String key = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_readafter_unit);
        // Registered here and unregistered in onDestroy, so both onEvent methods receive events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        lv = (ListView) findViewById(R.id.lv);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        retell_title = (TextView) findViewById(R.id.retell_title);
        retry = (SaveScoreRetryView) findViewById(R.id.retry);
        loadingView = (SaveScoreLoadingView) findViewById(R.id.loadingView);
        loading = findViewById(R.id.wait);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        retry.setOnRetryListener(this);
    }

    @Override
    protected void init() {
        // Must run first: ra is read on the next lines to build key and afterwards by startDown.
        reseMsg();
        OriginName = getIntent().getStringExtra("OriginName");
        retell_title.setText(OriginName);
        key = "retell" + ra.getGroup_id() + "state";
        questions_id = getIntent().getIntExtra("questions_id", 0);
        from = getIntent().getIntExtra("from", 0);
        startDown();
    }

    /**
     * 获取传入的数据
     */
    private void reseMsg() {
        moduleType = getIntent().getIntExtra("moduleType", 0);
        ra = (RetellEntity) getIntent().getSerializableExtra("readInfo");
        getData = FileOperate.getFileDirContainCHinese(getIntent().getStringExtra("Audio"));
        mapEntity = (MapEntity) getIntent().getSerializableExtra("carsh");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry:
                // Retry reruns the whole state check, so it either downloads again or only
                // unpacks, depending on the stored state.
                startDown();
                break;
            case R.id.xm_pg_rl_iv_back:
                // Stops an unfinished download and removes its partial zip before the screen
                // closes.
                dealDownFile();
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Read with default 1 here, so a missing extra opens the read-after detail; any value
        // other than 1 opens the retell detail.
        switch (getIntent().getIntExtra("moduleType", 1)) {
            case 1:
                intent = new Intent(this, ReadAfterDetailActivity.class);
                MobclickAgent.onEvent(this, "跟读", "题目按钮");
                break;
            default:
                intent = new Intent(this, RetellDetail.class);
                MobclickAgent.onEvent(this, "复述", "题目按钮");
                break;
        }

        intent.putExtra("Audio", getIntent().getStringExtra("Audio"));
        // ra carries the sentence list that getData attached to it, and position is the tapped
        // index.
        intent.putExtra("readInfo", ra);
        intent.putExtra("group_id", ra.getGroup_id());   // the unit that the detail screens load
        intent.putExtra("position", position);
        intent.putExtra("moduleType", getIntent().getIntExtra("moduleType", 1));
        intent.putExtra("questions_id", questions_id);
        intent.putExtra("from", from);
        intent.putExtra("OriginName", OriginName);
        // Saved pass data is forwarded only when the caller supplied it.
        if (mapEntity != null) {
            intent.putExtra("exercisePath", mapEntity.getAudio());
            intent.putExtra("colorText", mapEntity.getColorText());
            intent.putExtra("passOrNot", mapEntity.getPassOrNot());
        }
        // Request code 1; onActivityResult looks only at the result code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: the returned bundle "retell" must hold a map under the same
        // key, and that map replaces the pass marks shown in the adapter.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bd = data.getBundleExtra("retell");
                HashMap<Integer, Integer> map = (HashMap<Integer, Integer>) bd.getSerializable("retell");
                adapter.setPassOrNot(map);
                break;
        }
    }

    private void getData() {
        // Without network the retry view is shown and no request is sent.
        if (!NetWork.netIsAvailable(this)) {
            showFailure();
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
        } else {
            // The view is chosen from status, so after a download made in this screen (status 2)
            // the download view stays up while the sentences load.
            showLoading(status);
            // 单元的句子（中英文），按已保存的通过情况标出每句
            ServiceApi.getInstance().getServiceContract(RetellService.class)
                    .retellExercise("1.3", String.valueOf(moduleType), ra.getGroup_id(), new Callback<RetellResp>() {
                        @Override
                        public void success(RetellResp retellResp, Response response) {
                            // The sentences are kept on ra too, so onItemClick passes them on to
                            // the detail screen.
                            reportList = retellResp.getResult();
                            ra.setResultMessages(reportList);
                            adapter = new ReadAfterListAdapter(ReadAfterListActivity.this, reportList, 0);
                            // Each successful load builds a new adapter, and saved pass marks are
                            // applied before it is attached.
                            if (mapEntity != null && mapEntity.getPassOrNot() != null) {
                                adapter.setPassOrNot(mapEntity.getPassOrNot());
                            }
                            lv.setAdapter(adapter);
                            showSuccess();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showFailure();
                        }
                    });
        }
    }

    private void showSuccess() {
        lv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }


    private void showFailure() {
        lv.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 正在加载
     */
    private void showLoading(int status) {
        // 2 is STATUS_DOWNING and shows the download progress view; every other status shows the
        // plain wait view. List and retry are hidden in both cases.
        if (status == 2) {
            loadingView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
        lv.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }


    /**
     * 下载状态的回调
     */
    public void onEvent(DownEntity entity) {
        Logger.i("ceshi", "111111");
        if (entity != null) {
            // Only events carrying this screen's key are handled.
            if (key.equals(entity.getKey())) {
                // Status 3 is a finished download: an existing zip is unpacked by MyTask, and a
                // missing one is fetched again through down.
                if (entity.getStatus() == 3) {
                    Logger.i("ceshi", "下载成功");
                    //判断该文件是否存在
                    File file = new File(getIntent().getStringExtra("Audio") + ".zip");
                    if (!file.exists()) {
                        //不存在
                        down(key);
                    } else {
                        //存在
                        MyTask task = new MyTask();
                        task.execute();
                    }
                } else if (entity.getStatus() == 0) {
                    //下载失败
                    Logger.i("ceshi", "下载失败");

                    // Status 0 is a failed download: the retry view is told it has completed and
                    // replaces the download view.
                    retry.setRetryCompleted();
                    ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    loadingView.setVisibility(View.GONE);
                    retry.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void dealDownFile() {
        //判断是否是正在下载
        Logger.i("ceshi", "1");
        // Acts only when the state under the zip URL is 1 or 4 and download has handed over a
        // handle; in other cases, such as a finished download at 3, the zip is kept.
        if ((ToolsPreferences.getPreferences(0, ra.getZip_url() + "state", 0) == 1
                || ToolsPreferences.getPreferences(0, ra.getZip_url() + "state", 0) == 4)
                && http != null) {
            // State goes back to 0 first, so startDown begins a fresh download next time, and a
            // second call, such as onDestroy after onBackPressed, skips this block.
            ToolsPreferences.setPreferences(0, ra.getZip_url() + "state", 0);
            Logger.i("ceshi", "2");
            // A failure while stopping or deleting is only printed, so closing the screen still
            // goes ahead.
            try {
                http.stop();
                //删除文件
                File file = new File(getIntent().getStringExtra("Audio") + ".zip");
                if (file.exists()) {
                    file.delete();
                    Logger.i("ceshi", "3");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Answer to the request made in down: granting starts download, while denying shows
            // the permission notice and leaves the download view on screen.
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();//权限通过直接执行下载
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    /**
     * Unpacks the unit off the main thread. Files already listed in the Audio directory are used
     * as they are; otherwise the zip at the directory path plus ".zip" is extracted into it and
     * listed again. An AsyncTask runs once, so each caller builds a new instance.
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {

        public MyTask() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the wait view appears at once.
            showLoading(status);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                getData = FileOperate.getFileDirContainCHinese(getIntent().getStringExtra("Audio"));
                // Already unpacked: the zip is not touched and the existing files become ra's
                // URLs.
                if (getData != null) {
                    ra.setUrl(getData);
                } else {
                    //获取数据失败,解压Zip
                    try {
                        // Extracts <Audio>.zip into <Audio>; an empty listing afterwards counts as
                        // failure, just like an exception.
                        DecompressionZIP.UnZipFolder(getIntent().getStringExtra("Audio") + ".zip", getIntent().getStringExtra("Audio"));
                        getData = FileOperate.getFileDirContainCHinese(getIntent().getStringExtra("Audio"));
                        if (getData != null) {
                            ra.setUrl(getData);
                            return STATUS_SUCCESS;
                        } else {
                            return STATUS_FAILURE;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return STATUS_FAILURE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
                return STATUS_FAILURE;
            }

            return STATUS_SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Success loads the sentences; failure records STATUS_FAILURE and shows the retry
            // view, whose retry runs startDown again.
            switch (result) {
                case STATUS_SUCCESS:
                    getData();
                    break;
                case STATUS_FAILURE:
                    status = STATUS_FAILURE;
                    ToastUtil.showToast(ReadAfterListActivity.this, "文件解压失败");
                    showFailure();
                    break;
            }
        }
    }

    /**
     * 下载前检查存储权限
     *
     * @param key
     */
    private void down(String key) {
        // Status 2 makes the later showLoading calls keep the download view.
        status = STATUS_DOWNING;
        loadingView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        // Marks the screen's own key as 1, not the zip URL key that startDown and dealDownFile
        // read.
        ToolsPreferences.setPreferences(key, 1);
        // The download starts at once when read permission is already held; otherwise it waits for
        // onRequestPermissionsResult.
        if (PermissionHelper.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            download();
        } else {
            PermissionHelper.askPermission(this, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 下载
     */
    private void download() {
        // The callback's first argument is a code: 1 means finished (state 3, then unpack); 2
        // means failed (state 0, retry view shown); 3 passes the HttpHandler in the second
        // argument.
        DownLoadUtils.downFileBaofen(ra.getZip_url(), "retell", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) (ob[0]);
                switch (code) {
                    case 1:
                        // State 3 is the value that startDown and the unit grid check to treat
                        // this unit as downloaded.
                        ToolsPreferences.setPreferences(0, ra.getZip_url() + "state", 3);
                        MyTask task = new ReadAfterListActivity.MyTask();
                        task.execute();
                        break;
                    case 2:
                        ToolsPreferences.setPreferences(0, ra.getZip_url() + "state", 0);
                        retry.setRetryCompleted();
                        loadingView.setVisibility(View.GONE);
                        retry.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Kept so that dealDownFile can stop this transfer if the screen is left
                        // early.
                        http = (HttpHandler<File>) ob[1];
                        break;
                }
                return null;
            }
        });
    }

    /**
     * 下载+解压
     */
    private void startDown() {


        //判断数据状态
        if (ToolsPreferences.isContainKey(0, ra.getZip_url() + "state") &&
                ToolsPreferences.getPreferences(0, ra.getZip_url() + "state", 0) == 3) {
            //判断该文件是否存在
            File file = new File(getIntent().getStringExtra("Audio") + ".zip");
            // Stored state 3 is not enough on its own: the zip must also exist, otherwise it is
            // downloaded again.
            if (!file.exists()) {
                //不存在
                down(key);
            } else {
                // STATUS_NO_DOWNING keeps showLoading on the plain wait view while the zip is
                // unpacked.
                status = STATUS_NO_DOWNING;
                //存在
                MyTask task = new MyTask();
                task.execute();
            }
        } else if (ToolsPreferences.isContainKey(0, ra.getZip_url() + "state") &&
                ToolsPreferences.getPreferences(0, ra.getZip_url() + "state", 0) != 0) {
            // Any other nonzero state counts as a running download: nothing is started here, and
            // onEvent continues once a DownEntity with this key arrives.
            loading.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            Logger.i("ceshi", "等待");
            return;
        } else {
            // No stored state, or state 0, starts a new download.
            Logger.i("ceshi", "开始下载");
            down(key);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Also stops an unfinished download when the screen is destroyed without the back button.
        dealDownFile();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dealDownFile();
    }

    /**
     * Any ListenEntity event closes this screen.
     */
    public void onEvent(ListenEntity entity) {
        finish();
    }
}
