/*
 * Lists the teachers who can grade one submitted answer, identified by answerType and answerId
 * from the Intent, and lets the user pick one. netService loads pages from
 * PigaiService.myGrapTeacherList through Retrofit; its code says which kind of load it is: 1 for
 * the first load or a retry, 2 for pull-to-refresh and 3 for load-more. Rows build up in
 * myGrapTeacherList, which the adapter shows. A teacher is chosen either by the adapter calling
 * callBack with a row index, which submits through netService1, or by opening TeacherInfoActivity
 * for a result. Both routes end by returning result code 1 with POSITION to the caller and
 * finishing. The top-right button opens the submitted work in a viewer chosen by answerType.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.baofen.pigai.CorrectedSpeakInfosBfActivity;
import com.alnoria.toefl.entity.MyGrapTeacherList;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.SelectTeacherAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择批改老师界面
 */
public class SelectTeacherActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullListView.IXListViewListener,CallBackInterfaceZdy {
    public static final String TAG = "SelectTeacherActivity";
    /**
     * These fields are filled by ViewUtils.inject in loadViewLayout, looking under the il_title
     * include. They stay null until that runs, and setListener and init depend on them.
     */
    @ViewInject(parentId = R.id.il_title,value = R.id.xm_pg_rl_tv_right)
    TextView xm_pg_rl_tv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(R.id.xm_pg_lv)
    private PullListView xm_pg_lv;
    @ViewInject(R.id.xm_pg_pb)
    private RelativeLayout xm_pg_pb;
    @ViewInject(R.id.have_no_wifi)
    private LinearLayout have_no_wifi;
    /**
     * Keeps refresh and load-more from starting while a request is pending. It is set at the start
     * of netService and cleared in both callbacks; the first load and the retry do not check it.
     */
    private boolean isAsknet = false;
    private Bundle bundle;
    Intent intent;
    int answerType;//答案类型
    int answerId;

    private SelectTeacherActivity activity;
    /**
     * The next page that load-more asks for. Page 1 always comes from the first load or a refresh,
     * so both reset this to 2.
     */
    private int myPage = 2;
    /**
     * Holds the accumulated rows. callBack and netService1 index into it by row position, so it
     * must stay in step with what the adapter shows.
     */
    private MyGrapTeacherList myGrapTeacherList = new MyGrapTeacherList();
    SelectTeacherAdapter selectTeacherAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_teacher);
        ViewUtils.inject(this);
        activity = this;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(true);
        xm_pg_lv.setOnItemClickListener(this);
        xm_pg_lv.setXListViewListener(this);
    }

    @Override
    protected void init() {
        xm_pg_rl_tv_right.setText("查看作业");
        xm_pg_tv_title.setText("选择批改老师");
        xm_pg_rl_tv_right.setVisibility(View.VISIBLE);
        intent = getIntent();

        // If an extra is missing, -1 is sent to the server unchanged.
        answerType = intent.getIntExtra("answerType", -1);
        answerId = intent.getIntExtra("answerId", -1);
        // mPosition is never used here; it is only passed to TeacherInfoActivity and back in the
        // result, so the caller can tell which of its items was handled.
        mPosition = intent.getIntExtra("POSITION", 0);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在确认老师...");
        selectTeacherAdapter = new SelectTeacherAdapter(this);
        selectTeacherAdapter.setListener(this);
        xm_pg_lv.setAdapter(selectTeacherAdapter);
        xm_pg_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.GONE);
        netService(1, 1, answerType, answerId);

    }

    @OnClick({R.id.xm_pg_rl_tv_right, R.id.xm_pg_rl_iv_back, R.id.have_no_wifi})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_tv_right:


                //看作业
                int mType = 1;
                // Maps answerType to the answer_type used by the speaking viewer: 1 becomes 2, 2
                // becomes 1 and 4 becomes 3, while every other type keeps 1. For example,
                // answerType 1 opens CorrectedSpeakInfosActivity with answer_type 2.
                switch (answerType) {
                    case 1:
                        mType = 2;
                        break;
                    case 2:
                        mType = 1;
                        break;
                    case 3:

                        break;
                    case 4:
                        mType = 3;
                        break;
                    case 5:
                        break;
                    case 6:

                        break;
                    case 7:

                        break;
                    case 8:

                        break;
                    case 9:

                        break;
                }

                // The empty cases fall through. Types 1, 2 and 4 share the speaking viewer, and 3,
                // 7 and 9 share the composition screen. Type 5 opens the composition screen with
                // ZHXZ, and 6 and 8 open CorrectedSpeakInfosBfActivity with moduleType 25 and 22.
                // Any other type opens nothing.
                switch (answerType) {
                    case 1:

                    case 2:

                    case 4:
                        //口语、听力、词汇听选批改
                        SpeakingQuestions questions = new SpeakingQuestions();
                        questions.setAnswer_id("" + answerId);
                        questions.setAnswer_type(mType);
                        intent = new Intent(activity, CorrectedSpeakInfosActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parseSpeakingQuestions", questions);
                        intent.putExtras(bundle);
                        intent.putExtra("TITLE_TYPE", 7);
                        startActivity(intent);
                        break;
                    case 3:

                    case 7:

                    case 9:

                        // 写作界面
                        intent = new Intent(activity,
                                Composition.class);
                        // Type 7 adds isbf, type 9 adds both isbf and ZHXZ, and type 3 adds
                        // neither.
                        if(answerType == 7){
                            intent.putExtra("isbf",true);
                        }else if(answerType == 9){
                            intent.putExtra("isbf",true);
                            intent.putExtra("ZHXZ","ZHXZ");// 组合选择题
                        }
                        Bundle bundle1 = new Bundle();
                        intent.putExtra("NUMBER", "0");
                        intent.putExtra("TYPE", 0);
                        intent.putExtra("typePg", "3");
                        PiGaiData pigaiData = new PiGaiData();
                        pigaiData.setAnswer_id(""+answerId);
                        bundle1.putSerializable("PIGAIDATA_HAS_DONE", pigaiData);
                        intent.putExtras(bundle1);
                        activity.startActivity(intent);
                        break;
                    case 5:
                        // 写作界面
                        intent = new Intent(activity,
                                Composition.class);
                        Bundle bundle11 = new Bundle();
                        PiGaiData pigaiData1 = new PiGaiData();
                        pigaiData1.setAnswer_id(""+answerId);
                        bundle11.putSerializable("PIGAIDATA_HAS_DONE", pigaiData1);
                        intent.putExtras(bundle11);
                        intent.putExtra("ZHXZ", "ZHXZ");
                        intent.putExtra("TYPE", 0);
                        intent.putExtra("typePg", "3");
                        intent.putExtra("NUMBER", "0");
                        activity.startActivity(intent);
                        break;

                    case 6:
                        //口语朗读界面 单独录音
                        intent = new Intent(activity, CorrectedSpeakInfosBfActivity.class);
                        intent.putExtra("isAlone", true);
                        //单独录音时传的值
                        intent.putExtra("moduleType", 25);
                        intent.putExtra("answerId", answerId);
                        activity.startActivity(intent);
                        break;
                    case 8:


                        //单独听力界面
                        intent = new Intent(activity, CorrectedSpeakInfosBfActivity.class);
                        intent.putExtra("isAlone", true);
                        intent.putExtra("moduleType", 22);
                        intent.putExtra("answerId", answerId);
                        activity.startActivity(intent);
                        break;
                }

                break;
            // A retry resets the screen to its loading state and repeats the first-load request,
            // code 1 on page 1.
            case R.id.have_no_wifi:
                xm_pg_pb.setVisibility(View.VISIBLE);
                have_no_wifi.setVisibility(View.GONE);
                xm_pg_lv.setVisibility(View.GONE);
                netService(1, 1, answerType, answerId);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows that resolve to a ResultEntity open the detail screen; a null item is ignored.
        MyGrapTeacherList.ResultEntity myData = (MyGrapTeacherList.ResultEntity) xm_pg_lv.getItemAtPosition(position);
        if (myData != null) {
            intent = new Intent(this, TeacherInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyGrapTeacherList", myData);
            intent.putExtras(bundle);
            intent.putExtra("answerId", answerId).putExtra("answerType", answerType);
            intent.putExtra("POSITION", mPosition);
            // Request code 1 pairs with the check in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // Passes the detail screen's own data Intent back unchanged, so the caller gets
            // whatever POSITION that screen put in it.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // 刷新
        if (!isAsknet)
            netService(2, 1, answerType, answerId);
    }

    @Override
    public void onLoadMore() {
        // 加载
        if (!isAsknet)
            netService(3, myPage, answerType, answerId);
    }

    /**
     * Reads the token from GloableParameters.userInfo, so a user must be logged in before any
     * load. The Retrofit callbacks update the views directly.
     */
    private void netService(int code, int page, int answerType, int answerId) {
        isAsknet = true;
        // Copied into a final local so the anonymous callback can switch on it.
        final int code2 = code;
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class).myGrapTeacherList(token, answerType, answerId, page,
                new retrofit.Callback<MyGrapTeacherList>() {
                    @Override
                    public void success(MyGrapTeacherList arg0, Response arg1) {
                        isAsknet = false;
                        // stopLoad runs on both success and failure so that the pull header or
                        // footer stops animating whatever the outcome.
                        selectTeacherAdapter.stopLoad(xm_pg_lv);
                        xm_pg_pb.setVisibility(View.GONE);
                        have_no_wifi.setVisibility(View.GONE);
                        xm_pg_lv.setVisibility(View.VISIBLE);
                        // A status of 0 means the list is valid. Any other status shows the
                        // server's message as a toast and leaves the current rows in place.
                        if (arg0.getStatus() == 0) {
                            switch (code2) {
                                case 1:
                                    myPage = 2;
                                    // Load-more is enabled only when the first page has more than
                                    // 9 rows. For example, 10 rows turn it on, while 9 leave it as
                                    // setListener set it, which is off.
                                    if (arg0.getResult().size() > 9) {
                                        xm_pg_lv.setPullLoadEnable(true);
                                    }
                                    // The stored list is replaced rather than appended, which
                                    // discards any pages loaded earlier.
                                    myGrapTeacherList.setResult(arg0.getResult());
                                    selectTeacherAdapter.setData(arg0);
                                    break;
                                case 2:
                                    if (arg0.getResult().size() > 9) {
                                        xm_pg_lv.setPullLoadEnable(true);
                                    }
                                    myPage = 2;
                                    myGrapTeacherList.setResult(arg0.getResult());
                                    selectTeacherAdapter.setData(arg0);
                                    break;
                                case 3:
                                    // An empty page turns load-more off and leaves myPage alone.
                                    // Otherwise the rows are appended, the adapter gets the whole
                                    // accumulated list, and the page count moves on. For example,
                                    // after a refresh a load-more of 10 rows asks for page 2, and
                                    // myPage becomes 3.
                                    if (arg0.getResult() == null || arg0.getResult().size() == 0) {
                                        xm_pg_lv.setPullLoadEnable(false);
                                    } else {
                                        xm_pg_lv.setPullLoadEnable(true);
                                        myGrapTeacherList.getResult().addAll(arg0.getResult());
                                        selectTeacherAdapter.setData(myGrapTeacherList);
                                        myPage++;
                                    }
                                    break;
                            }
                        } else {
                            ToastUtil.showToastShort(activity, "" + arg0.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        isAsknet = false;
                        selectTeacherAdapter.stopLoad(xm_pg_lv);
                        // Only a failed first load or retry shows the warning panel. A failed
                        // refresh or load-more keeps the current list and shows nothing.
                        switch (code2) {
                            case 1:
                                xm_pg_pb.setVisibility(View.GONE);
                                have_no_wifi.setVisibility(View.VISIBLE);
                                xm_pg_lv.setVisibility(View.GONE);
                                ToastUtil.showTimeOut(activity);
                                break;
                        }
                    }
                });
    }

    /**
     * 确认老师
     */
    ProgressDialog progressDialog;
    int mPosition;

    @Override
    public Object callBack(Object... objects) {
        // objects[0] must be a boxed int that indexes myGrapTeacherList's result list. The dialog
        // created in init is shown here and dismissed in either netService1 callback.
        int mPos = (int) objects[0];
        progressDialog.show();
        netService1(myGrapTeacherList.getResult().get(mPos).getTeacherId(), answerType, answerId, mPos);
        return null;
    }

    private void netService1(int teacherId, int answerType, int answerId, final int mpos) {
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class).submitTeacherChecked(token, teacherId, answerType, answerId,
                new retrofit.Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse arg0, Response arg1) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // On success the toast reads the nickname at the same index. The result
                        // code 1 with POSITION matches what onActivityResult forwards from the
                        // detail screen.
                        if (arg0.isSuccess()) {
                            ToastUtil.showToastShort(SelectTeacherActivity.this, "您已选中" + myGrapTeacherList.getResult().get(mpos).getNickName() + "老师，\n请耐心等待老师批改吧");
                            // 选中后把位置返回给上一界面并关闭
                            intent = new Intent();
                            intent.putExtra("POSITION", mPosition);
                            Logger.i(TAG, "position==" + mPosition);
                            setResult(1, intent);
                            finish();
                        } else {
                            ToastUtil.showToastShort(SelectTeacherActivity.this, arg0.getErrorMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // On a network failure the dialog closes and the list stays, so the user
                        // can pick again.
                        ToastUtil.showToastShort(SelectTeacherActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    }
                });
    }
}
