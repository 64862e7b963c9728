/*
 * Shows the notice page for one online test type and lets the user start that test after
 * confirming. The intent's type id and order detail number are read in handleIntent, which sets
 * the title and fetches the notice. The raw HTTP body is read into one string and loaded into a
 * WebView. A DataContainerView switches between busy, retry and data states: loadData and its
 * callbacks set busy and retry, while the WebViewClient's page callbacks set busy and data during
 * rendering. The activity is registered on EventBus from loadViewLayout until onDestroy, and a
 * ListenCloseEntity event closes it.
 */
package com.alnoria.toefl.onlinetest.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.ListenCloseEntity;
import com.alnoria.toefl.entity.OnlineTestTypeId;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.listener.OnSuccessListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineTestNoticeActivity extends BaseActivity {
    public static final String TAG = OnlineTestNoticeActivity.class.getSimpleName();

    /**
     * Same key strings as OnlineTestResultActivity, so one intent's extras can be read by either
     * screen.
     */
    public static final String ARG_ONLINE_TEST_TYPE_ID = "arg_online_test_type_id";
    public static final String ARG_ORDER_DETAIL_NUMBER = "arg_order_detail_number";

    private ViewHolder mViewHolder;
    /**
     * -1 is what remains when the extra is missing; it is passed unchanged to the title lookup and
     * to getNotice.
     */
    private int mOnlineTestTypeId = -1;
    private String mOrderDetailNumber;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_online_test_notice);
        // Paired with the unregister in onDestroy; registration enables onEvent below.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mViewHolder.textViewStartOnlineTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every type gets the general confirmation text except 25, which gets the
                // listening variant.
                String message = getString(R.string.msg_confirm_online_test);

                // Listening test
                if (mOnlineTestTypeId == 25) {
                    message = getString(R.string.msg_confirm_listen_online_test);
                }

                // The first button only dismisses; the second dismisses and then calls start(), so
                // the test never starts without this confirmation.
                DialogHelper.showMessageDialog(OnlineTestNoticeActivity.this, getString(R.string.dialog_title_info), message, new DialogButton[]{new DialogButton("取消", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }), new DialogButton("继续", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        start();
                    }
                })});
            }
        });

        // Retry repeats the whole request with the current type id.
        mViewHolder.dataContainerViewOnlineTestNotice.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        // The WebView client is attached before handleIntent, so the page callbacks are in place
        // when loadData's result is bound.
        initializeWebView();
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the new intent; handleIntent then replaces
        // the type id and order number and reloads.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        mOnlineTestTypeId = intent.getIntExtra(ARG_ONLINE_TEST_TYPE_ID, -1);
        mOrderDetailNumber = intent.getStringExtra(ARG_ORDER_DETAIL_NUMBER);

        setActionBarTitle(OnlineTestTypeId.getTypeName(mOnlineTestTypeId) + getString(R.string.online_test));

        loadData();
    }

    private void loadData() {
        // Busy stays shown until the page finishes rendering or a failure switches to retry.
        mViewHolder.dataContainerViewOnlineTestNotice.switchToBusyView();

        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).getNotice(GloableParameters.userInfo.getToken(), mOnlineTestTypeId, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // Any status other than 200 goes straight to retry without reading the body.
                if (response.getStatus() != 200) {
                    mViewHolder.dataContainerViewOnlineTestNotice.switchToRetryView();
                } else {
                    // Convert response content to html
                    StringBuilder sb = new StringBuilder();
                    boolean readResponseSuccess = true;

                    try {
                        // readLine drops line terminators and lines are appended without
                        // separators, so "<p>a</p>" and "<p>b</p>" on two lines become
                        // "<p>a</p><p>b</p>".
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                        String temp;

                        while ((temp = reader.readLine()) != null) {
                            sb.append(temp);
                        }
                    } catch (IOException e) {
                        // Any read error discards the partly read text; the retry view is shown
                        // instead of partial HTML.
                        readResponseSuccess = false;
                        e.printStackTrace();
                    }

                    String html = sb.toString();

                    if (!readResponseSuccess) {
                        mViewHolder.dataContainerViewOnlineTestNotice.switchToRetryView();
                    } else {
                        bindData(html);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures show a toast as well as the retry view.
                ToastUtil.show(OnlineTestNoticeActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                mViewHolder.dataContainerViewOnlineTestNotice.switchToRetryView();
            }
        });
    }

    private void bindData(String html) {
        // A null base URL and an explicit utf-8 type and encoding; loading fires the client's
        // onPageStarted and onPageFinished.
        mViewHolder.webViewOnlineTestNotice.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
    }

    private void start() {
        // The activity finishes only if ModuleManager calls onSuccess; otherwise the notice stays
        // open.
        ModuleManager.startToOnlineTest(this, mOnlineTestTypeId, mOrderDetailNumber, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                finish();
            }
        });
    }

    private void initializeWebView() {
        WebViewClient webClientClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Rendering keeps the busy view up until onPageFinished switches to the data view.
                mViewHolder.dataContainerViewOnlineTestNotice.switchToBusyView();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mViewHolder.dataContainerViewOnlineTestNotice.switchToDataView();
            }
        };
        mViewHolder.webViewOnlineTestNotice.setWebViewClient(webClientClient);
        mViewHolder.webViewOnlineTestNotice.getSettings().setJavaScriptEnabled(true);
        mViewHolder.webViewOnlineTestNotice.getSettings().setDefaultTextEncodingName("utf-8");
        mViewHolder.webViewOnlineTestNotice.setFocusable(false);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        mViewHolder.webViewOnlineTestNotice.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Zero alpha makes the WebView background fully transparent.
        mViewHolder.webViewOnlineTestNotice.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private void setActionBarTitle(String title) {
        // Guards against a call made before findView has created the holder.
        if (title != null && mViewHolder != null) {
            mViewHolder.title.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 delivers events to methods named onEvent by parameter type; any posted
     * ListenCloseEntity closes this screen.
     */
    public void onEvent(ListenCloseEntity listenCloseEntity){
        finish();
    }


    /**
     * Looks up each view once so the rest of the activity can use fields instead of repeated
     * findViewById calls.
     */
    private class ViewHolder {
        public TextView title;
        public ImageView back;
        public TextView textViewStartOnlineTest;
        public WebView webViewOnlineTestNotice;
        public DataContainerView dataContainerViewOnlineTestNotice;

        public ViewHolder(Activity activity) {
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            textViewStartOnlineTest = (TextView) activity.findViewById(R.id.textViewStartOnlineTest);
            dataContainerViewOnlineTestNotice = (DataContainerView) activity.findViewById(R.id.dataContainerViewOnlineTestNotice);
            webViewOnlineTestNotice = (WebView) activity.findViewById(R.id.webViewOnlineTestNotice);
        }
    }
}
