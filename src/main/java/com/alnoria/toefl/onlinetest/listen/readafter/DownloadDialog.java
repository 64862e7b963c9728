/*
 * Modal dialog that downloads one online-test audio file and reports a successful download to the
 * server before handing the file path back to the caller. onCreate inflates the layout, binds
 * views and listeners, then starts down() right away. Progress callbacks drive the ring progress
 * bar. The failure branch switches the layout to a retry state whose button calls down() again. On
 * completion the dialog switches to a server-check spinner, calls downloadSuccess, and passes (1,
 * path) to the caller's callback only when the server answers with status 0. The dialog cancels
 * itself after any server response.
 */
package com.alnoria.toefl.onlinetest.listen.readafter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线考试文件下载
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {

    private TextView test_no;
    private TextView tv_redown;
    private FileDownloadTask fileDownloadTask;
    private TextView tv_tell_service;
    private String ordetNumber;
    /**
     * Passed to the server's downloadSuccess call together with the order number.
     */
    private int cpType;//线上考试类型
    private String url;
    private Context mContext;

    private ImageView iv_close;
    private View view_line;
    private ProgressBar pb_loading;//服务器校验环形进度条
    private RoundProgressBarText pb;// 文件下载进度条

    /**
     * Caller's callback. It is invoked only after the server confirms the download.
     */
    private CallBackInterfaceZdy callBackInterfaceZdy;


    /**
     * Sets none of the download fields. The five-argument constructor is the one that supplies the
     * URL, type, order number and callback that down() and DownloadSuccess use.
     */
    public DownloadDialog(Context context) {
        super(context);
    }

    public DownloadDialog(Context context, String url, int type, String ordetNumber, CallBackInterfaceZdy callBackInterfaceZdy) {
        super(context, R.style.dialog);
        mContext = context;
        this.url = url;
        cpType = type;
        this.ordetNumber = ordetNumber;
        this.callBackInterfaceZdy = callBackInterfaceZdy;
        // Touches outside the dialog do not dismiss it while the download or server check is
        // running.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_readafter_down);
        findView();
        setListener();
        down();
    }

    /**
     * 初始化 View
     */
    protected void findView() {
        iv_close = (ImageView) this.findViewById(R.id.iv_close);
        view_line = this.findViewById(R.id.view_line);
        test_no = (TextView) this.findViewById(R.id.test_no);
        tv_redown = (TextView) this.findViewById(R.id.tv_redown);
        pb = (RoundProgressBarText) this.findViewById(R.id.rb_percent);
        pb_loading = (ProgressBar) this.findViewById(R.id.pb);
        tv_tell_service = (TextView) this.findViewById(R.id.tv_tell_service);
    }

    /**
     * 监听器
     */
    protected void setListener() {
        iv_close.setOnClickListener(this);
        tv_redown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Stops the running download before the dialog is cancelled. fileDownloadTask is
                // the task created by the latest down() call.
                fileDownloadTask.cancelDown();
                this.cancel();
                break;
            case R.id.tv_redown:
                // Restores the in-progress layout that the failure branch had replaced, then
                // starts a fresh download.
                view_line.setVisibility(View.INVISIBLE);
                test_no.setVisibility(View.VISIBLE);
                tv_redown.setVisibility(View.GONE);
                down();
                break;

        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void down() {
        // Resets the progress ring so a retry starts from zero.
        pb.setProgress(0);
        String saveFilePath = FileOperate.createAudioFolder("onLine/readafter");
        // Each call creates a new FileDownloadTask and replaces the field, so the close button
        // always cancels the latest task.
        fileDownloadTask = new FileDownloadTask(mContext, true);
        String filePath = Tools.getFilePathRA(saveFilePath + "/" + DataProcess.getAudioChangePathNew(this.url));

        // Clears the cached read-after audio before the new download is written.
        FileOperate.clearCache(mContext, "audio/onLine/readafter");
        fileDownloadTask.downloadOnLine(this.url, filePath, "onLine/readafter", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... params) {
                // params[0] is either a status code or a progress value. 101 is handled as
                // completion with the saved path in params[1]. 102 is handled as failure and shows
                // the retry button. Any other value is passed to the progress ring. params[0] must
                // parse as an integer, or parseInt throws.
                if (101 == Integer.parseInt(params[0].toString())) {
                    DownloadSuccess(params[1].toString());
                } else if (102 == Integer.parseInt(params[0].toString())) {
                    view_line.setVisibility(View.VISIBLE);
                    test_no.setVisibility(View.GONE);
                    tv_redown.setVisibility(View.VISIBLE);
                } else {
                    pb.setProgress(Integer.parseInt(params[0].toString()));
                }
                return null;
            }
        });
    }

    /**
     * Switches to the server-verification state: the close button is hidden, so the user cannot
     * cancel during the check, and the spinner and its notice are shown. The method then reports
     * the download with the user's token, the test type and the order number.
     */
    private void DownloadSuccess(final String path) {
        iv_close.setVisibility(View.INVISIBLE);
        pb_loading.setVisibility(View.VISIBLE);
        tv_tell_service.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        test_no.setVisibility(View.GONE);
        view_line.setVisibility(View.INVISIBLE);
        ServiceApi.getInstance()
                .getServiceContract(OnlineTestServiceContract.class)
                .downloadSuccess(GloableParameters.userInfo.getToken(), cpType, ordetNumber,
                        new Callback<ApiResponse>() {
                            @Override
                            public void success(ApiResponse apiResponse, Response response) {
                                // Status 0 is the only response that forwards the path to the
                                // caller. Any other status shows the server's message and the
                                // retry layout.
                                if (apiResponse.status == 0) {
                                    callBackInterfaceZdy.callBack(1, path);
                                } else {
                                    ToastUtil.showToast(mContext, apiResponse.getMessage());
                                    view_line.setVisibility(View.VISIBLE);
                                    test_no.setVisibility(View.GONE);
                                    tv_redown.setVisibility(View.VISIBLE);
                                }
                                // Runs after either branch, so the dialog closes whatever status
                                // the server returns.
                                cancel();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                ToastUtil.showToast(mContext, retrofitError.getMessage());
                                view_line.setVisibility(View.VISIBLE);
                                test_no.setVisibility(View.GONE);
                                tv_redown.setVisibility(View.VISIBLE);
                                // A network or conversion error also shows the message and the
                                // retry layout, then closes the dialog.
                                cancel();
                            }
                        });
    }


}
