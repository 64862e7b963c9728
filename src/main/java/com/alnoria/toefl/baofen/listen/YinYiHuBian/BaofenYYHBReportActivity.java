/*
 * Shows the result report for one unit of a listening exercise and lets the user redo it or move
 * on. When the intent's "from" extra is 0, the scores, next-unit data and the "rate" string come
 * from the intent and the report is drawn at once. For any other value, init requests the report
 * from the server, choosing the endpoint by type, and the success callback copies the same fields
 * from the response before drawing. showView turns the "right/total" rate into accuracy,
 * visibility, backgrounds, a summary line and level icons. onClick then uses completeStatus and
 * the next-unit fields to choose the next screen.
 */
package com.alnoria.toefl.baofen.listen.YinYiHuBian;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.VocabularyServiceContract;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.entity.BFVocabularyResultDetailEntity;
import com.alnoria.toefl.entity.YYHBResult;
import com.alnoria.toefl.entity.YYHBResultDetail;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.YYHBReportAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaofenYYHBReportActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv;
    private TextView tv_listenvocal_report_title,tv_redo_all,tv_redo_wrong,tv_go_next, tv_show_right;
    private ImageView iv_listenvocal_report_back,iv_all_right,percentage_icon,speed1;
    private RelativeLayout rl, ll_have_wrong;
    private LinearLayout ll_bottom;
    /**
     * Failure is shown when there is no network or a request fails, and clicking it repeats the
     * request. loading is shown while a request is in flight. In every path, showing one of them
     * hides the other.
     */
    private View Failure,loading;
    /**
     * Assigned only in the server success callbacks, so it stays null when the activity was opened
     * with from == 0. Only code paths where from is not 0 read it.
     */
    private YYHBResultDetail data;
    private Intent intent;
    private String url,avgSpeed,planTitle;
    /**
     * The next* fields, completeStatus, group_level, openDate and planTitle are filled in two
     * ways. recMsg fills them from the "info" extra when from is 0, and the success callbacks fill
     * them otherwise. onClick and showView read them only after one of these has run.
     */
    private int type, userPlanId, dateSeq, groupId, unitSqe, group_level, completeStatus, isRewardCoupon,nextDateSeq,nextUnitId,nextModuleType,nextUnitSeq,openDate;
    private String rate,nextUrl;
    private int from; //0——来自闯关练习,1——来自报告


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_baofen_yyhb_report);
    }

    @Override
    protected void findView() {
        iv_listenvocal_report_back= (ImageView) findViewById(R.id.iv_listenvocal_report_back);
        iv_all_right= (ImageView) findViewById(R.id.iv_all_right);
        percentage_icon = (ImageView) findViewById(R.id.percentage_icon);
        speed1 = (ImageView) findViewById(R.id.speed1);

        tv_show_right= (TextView) findViewById(R.id.tv_show_right);
        tv_listenvocal_report_title= (TextView) findViewById(R.id.tv_listenvocal_report_title);
        tv_redo_all= (TextView) findViewById(R.id.tv_redo_all);
        tv_redo_wrong= (TextView) findViewById(R.id.tv_redo_wrong);
        tv_go_next= (TextView) findViewById(R.id.tv_go_next);

        gv= (GridView) findViewById(R.id.gv);
        rl= (RelativeLayout) findViewById(R.id.rl);
        ll_bottom= (LinearLayout) findViewById(R.id.ll_bottom);
        ll_have_wrong= (RelativeLayout) findViewById(R.id.ll_have_wrong);

        Failure=findViewById(R.id.failure);
        loading=findViewById(R.id.loading);
    }

    @Override
    protected void setListener() {
        // All five views share onClick, which tells them apart by view id.
        tv_redo_wrong.setOnClickListener(this);
        tv_go_next.setOnClickListener(this);
        tv_redo_all.setOnClickListener(this);
        iv_listenvocal_report_back.setOnClickListener(this);
        // Listening on the failure view is what makes it act as a retry button.
        Failure.setOnClickListener(this);
    }

    /**
     * recMsg must run first because the title, the from switch and the request parameters all
     * depend on the extras it reads.
     */
    @Override
    protected void init() {
        recMsg();
        tv_listenvocal_report_title.setText("Unit " + unitSqe + " 练习报告");
        // With from == 0 the report data already arrived in the intent, so the content and bottom
        // bar are shown and drawn straight away. Any other value first fetches the report, and the
        // callback calls showView.
        switch (from){
            case 0: //0——来自闯关练习
                    rl.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    Failure.setVisibility(View.GONE);
                    showView();
                break;
            case 1:
            default:
                // Type 2 or 3 uses the Lianci report endpoint and every other type uses the Lianju
                // one. Because recMsg defaults type to 2, a missing "type" extra lands on the
                // Lianci request.
                if (type == 2 || type == 3) {
                    getDataLianci();
                } else {
                    getDataLianju();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every navigation branch except "redo wrong" finishes this activity, so pressing back
        // from the next screen skips this report.
        switch (v.getId()) {
            case R.id.tv_go_next:
                // A completeStatus outside -1 to 4 matches no case, so the next button does
                // nothing.
                switch (completeStatus) {
                    case -1://-1——下一单元未解锁
                        ToastUtil.showToast(BaofenYYHBReportActivity.this, "下一单元未解锁");
                        break;
                    case 0:  //0——下一单元可用
                        // Cases 0 and 1 stay on the same day, so nextDateSeq is reset to dateSeq.
                        // This matters when from == 0, where recMsg copied nextDateSeq from the
                        // info object.
                        nextDateSeq = dateSeq;
                        intent = new Intent(BaofenYYHBReportActivity.this, BaofenYYHBExerciseActivity.class);
                        intent.putExtra("url", nextUrl);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("dateSeq", nextDateSeq);
                        intent.putExtra("type", nextModuleType);
                        intent.putExtra("groupId", nextUnitId);
                        intent.putExtra("unitSqe",nextUnitSeq);
                        intent.putExtra("resource",0);
                        startActivity(intent);
                        finish();
                        break;
                    // Opens this same report screen for the next unit with from = 1, so that
                    // instance fetches its data from the server. Its type is nextModuleType, so a
                    // next type of 2 or 3 leads to the Lianci request.
                    case 1:
                        nextDateSeq = dateSeq;
                        intent = new Intent(BaofenYYHBReportActivity.this, BaofenYYHBReportActivity.class);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("dateSeq", nextDateSeq);
                        intent.putExtra("type", nextModuleType);
                        intent.putExtra("from",1);
                        intent.putExtra("groupId", nextUnitId);
                        intent.putExtra("unitSqe",nextUnitSeq);
                        intent.putExtra("url", nextUrl);
                        intent.putExtra("openDate", openDate);
                        intent.putExtra("resource",0);
                        startActivity(intent);
                        finish();
                        break;
                    // Passes the server's nextDateSeq, or the one from the info object, to
                    // GoNextActivity along with the plan name and start date.
                    case 2:
                        intent = new Intent(BaofenYYHBReportActivity.this, GoNextActivity.class);
                        intent.putExtra("planName", planTitle);
                        intent.putExtra("dateSeq", dateSeq);
                        intent.putExtra("openDate", openDate);
                        intent.putExtra("nextModuleType", nextModuleType);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("nextDateSeq", nextDateSeq);
                        startActivity(intent);
                        finish();
                        break;
                    // Statuses 3 and 4 share one branch that opens BaoFinishActivity. Unlike case
                    // 2, it passes no userPlanId.
                    case 3:
                    case 4:
                        intent = new Intent(BaofenYYHBReportActivity.this, BaoFinishActivity.class);
                        intent.putExtra("planName", planTitle);
                        intent.putExtra("dateSeq", dateSeq);
                        intent.putExtra("nextModuleType", nextModuleType);
                        intent.putExtra("nextDateSeq", nextDateSeq);
                        intent.putExtra("openDate", openDate);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;

            case R.id.iv_listenvocal_report_back:
                finish();
                break;

            // Restarts the current unit with resource 0 after clearing the global word list, using
            // the unit's own url, type and groupId rather than the next unit's.
            case R.id.tv_redo_all:
                //全部重做
                GloableParameters.lis_voca_wordsInfoList.clear();
                intent = new Intent(BaofenYYHBReportActivity.this, BaofenYYHBExerciseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("type", type);
                intent.putExtra("groupId", groupId);
                intent.putExtra("unitSqe",unitSqe);
                intent.putExtra("resource",0);
                startActivity(intent);
                finish();
                break;

            // Restarts the same unit with resource 1.
            case R.id.tv_redo_wrong:
                //重做错题
                intent = new Intent(BaofenYYHBReportActivity.this, BaofenYYHBExerciseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("type", type);
                intent.putExtra("groupId", groupId);
                intent.putExtra("unitSqe",unitSqe);
                intent.putExtra("resource",1);
                // The server's result messages are attached only on the report path. On the
                // exercise path, data is null and no "wrongdate" extra is added.
                if(from==1) //1——来自报告
                {
                    intent.putExtra("wrongdate", (Serializable) data.getResultMessages());
                }
                startActivity(intent);
                // This branch does not call finish, so this report stays on the back stack under
                // the exercise.
                break;
            // Repeats the same request that init chose, using the same type test.
            case R.id.failure:
                if (type == 2 || type == 3) {
                    getDataLianci();
                } else {
                    getDataLianju();
                }
                break;
        }
    }


    //解析来自各个入口的数据
    private void recMsg() {
        // The default of 1 means any caller that omits "from" is treated as coming from the report
        // list, which triggers a network fetch.
        from = getIntent().getIntExtra("from",1);
        switch (from)
        {
            case 0://0——来自闯关页面
                // On this path the "info" extra must be present. Its fields are read without a
                // null check.
                BFVocabularyResultDetailEntity info = (BFVocabularyResultDetailEntity) getIntent().getSerializableExtra("info");
                group_level=info.getGroupLevel();
                completeStatus = info.getCompleteStatus();
                avgSpeed = info.getAvgSpeed();
                isRewardCoupon =info.getIsRewardCoupon();

                nextUrl=info.getUrl();
                nextDateSeq=info.getNextDateSeq();
                nextUnitId=info.getNextUnitId();
                nextModuleType = info.getNextModuleType();
                nextUnitSeq = info.getNextUnitSeq();
                // The rate string comes from its own intent extra, not from the info object, and
                // showView later parses it as "right/total".
                rate=getIntent().getStringExtra("rate");
                openDate=info.getStartDate();
                planTitle=info.getPlanTitle();
                break;

            default:
                break;
        }

        // These extras are read for every entry path. They identify the unit used in the title, in
        // the request parameters and in the redo intents.
        unitSqe = getIntent().getIntExtra("unitSqe", 0);
        url = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 2);
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        groupId = getIntent().getIntExtra("groupId", 0);
    }


//联次


    private void getDataLianci() {
        // Without a network no request is made. The failure view is shown so the user can tap it
        // to retry.
        if (!NetWork.netIsAvailable(this)) {
            Failure.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {
            Failure.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // The three ids are sent as strings built by concatenation, for example dateSeq 3
            // becomes "3". The user's token comes from global state.
            ServiceApi.getInstance()
                    .getServiceContract(VocabularyServiceContract.class)
                    .getLianCiReport(GloableParameters.userInfo.getToken(), "" + dateSeq,
                            "" + userPlanId, "" + groupId, new Callback<YYHBResult>() {
                                @Override
                                public void success(YYHBResult entity, Response response) {
                                    // A status of 0 means success. Any other status shows the
                                    // failure view and a toast with the server message, and leaves
                                    // the previous field values unchanged.
                                    if (entity.getStatus() == 0) {
                                        //请求成功，处理返回的信息并显示到界面中
                                        GloableParameters.lis_voca_wordsInfoList.clear();
                                        // From here the response fields overwrite what recMsg set,
                                        // so onClick and showView see server values.
                                        data = entity.getResult();
                                        group_level=data.getGroupLevel();

                                        nextUnitId = data.getNextUnitId();
                                        nextUnitSeq = data.getNextUnitSeq();
                                        nextModuleType = data.getNextModuleType();
                                        completeStatus = data.getCompleteStatus();

                                        openDate = data.getStartDate();
                                        planTitle = data.getPlanTitle();

                                        // For statuses -1, 0 and 1 the next unit is on the same
                                        // day, so the current dateSeq is kept. For 2 and above the
                                        // server's nextDateSeq is used. For example, status 2 with
                                        // server nextDateSeq 5 sends 5 to GoNextActivity.
                                        if(completeStatus==-1||completeStatus==0||completeStatus==1)
                                        {
                                            nextDateSeq = dateSeq;
                                        }else {
                                            nextDateSeq = data.getNextDateSeq();
                                        }

                                        nextUrl = data.getUrl();
                                        rate = data.getRate();
                                        avgSpeed = data.getAvgSpeed();

                                        // The content must be made visible before showView.
                                        // Otherwise a report reached through the failure-retry
                                        // path would stay hidden.
                                        ll_bottom.setVisibility(View.VISIBLE);

                                        Failure.setVisibility(View.GONE);
                                        loading.setVisibility(View.GONE);
                                        rl.setVisibility(View.VISIBLE);

                                        showView();

                                    } else {
                                        // The content and bottom bar are not hidden here, so they
                                        // keep whatever visibility they had before.
                                        Failure.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        ToastUtil.showToast(BaofenYYHBReportActivity.this, entity.getMessage());
                                    }

                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    // A transport or HTTP failure gets a user-facing message from
                                    // the shared error handler and then the same failure view as a
                                    // missing network.
                                    String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                                    ToastUtil.showToast(BaofenYYHBReportActivity.this, message);
                                    Failure.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                }
                            });

        }
    }


//联句




    private void getDataLianju() {
        // Mirrors getDataLianci step for step, including the nextDateSeq rule and clearing the
        // global list, and differs only in calling getLianJuReport.
        if (!NetWork.netIsAvailable(this)) {
            Failure.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {
            Failure.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // Both methods use the same parameters and token, and both deliver a YYHBResult to the
            // callback.
            ServiceApi.getInstance()
                    .getServiceContract(VocabularyServiceContract.class)
                    .getLianJuReport(GloableParameters.userInfo.getToken(), "" + dateSeq,
                            "" + userPlanId, "" + groupId, new Callback<YYHBResult>() {
                                @Override
                                public void success(YYHBResult entity, Response response) {
                                    // A nonzero status is handled the same way as in the Lianci
                                    // request: failure view plus a toast with the server message.
                                    if (entity.getStatus() == 0) {

                                        //请求成功，处理返回的信息并显示到界面中
                                        GloableParameters.lis_voca_wordsInfoList.clear();
                                        data = entity.getResult();
                                        group_level=data.getGroupLevel();

                                        nextUnitId = data.getNextUnitId();
                                        nextUnitSeq = data.getNextUnitSeq();
                                        nextModuleType = data.getNextModuleType();
                                        completeStatus = data.getCompleteStatus();

                                        openDate = data.getStartDate();
                                        planTitle = data.getPlanTitle();

                                        // Same rule as in the Lianci request: statuses -1, 0 and 1
                                        // keep dateSeq as nextDateSeq.
                                        if(completeStatus==-1||completeStatus==0||completeStatus==1)
                                        {
                                            nextDateSeq = dateSeq;
                                        }else {
                                            nextDateSeq = data.getNextDateSeq();
                                        }

                                        nextUrl = data.getUrl();
                                        rate = data.getRate();
                                        avgSpeed = data.getAvgSpeed();

                                        ll_bottom.setVisibility(View.VISIBLE);

                                        Failure.setVisibility(View.GONE);
                                        loading.setVisibility(View.GONE);
                                        rl.setVisibility(View.VISIBLE);

                                        showView();
                                    } else {
                                        Failure.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        ToastUtil.showToast(BaofenYYHBReportActivity.this, entity.getMessage());
                                    }

                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                                    ToastUtil.showToast(BaofenYYHBReportActivity.this, message);
                                    Failure.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                }
                            });

        }
    }



    /**
     * Called only after rate, avgSpeed and group_level are set, either by recMsg with from == 0 or
     * by a success callback. When from is not 0 it also needs data to be non-null.
     */
    private void showView() {

        // rate must contain a slash with integers on both sides. For "7/10", indexOf returns 1,
        // giving 7 right and 10 total.
        int rightnumber=Integer.parseInt(rate.substring(0, rate.indexOf("/")));
        int totalnumber=Integer.parseInt(rate.substring(rate.indexOf("/") + 1));
        // The cast makes this float division. Continuing the example, 7/10 gives 0.7 rather than
        // the integer 0.
        float accuracy = (float)rightnumber/totalnumber;

        // A full score hides the wrong-answer panel, the grid and the redo-wrong button, and shows
        // the all-right image instead.
        if(rightnumber==totalnumber) //表示全对
        {
            ll_have_wrong.setVisibility(View.GONE);
            tv_redo_wrong.setVisibility(View.GONE);
            gv.setVisibility(View.GONE);
            iv_all_right.setVisibility(View.VISIBLE);
        }else {
            // Only reports with wrong answers switch these two buttons to the selector background.
            // A full score keeps the layout's default background.
            tv_go_next.setBackgroundResource(R.drawable.selector_baofen_next);
            tv_redo_all.setBackgroundResource(R.drawable.selector_baofen_next);
            ll_have_wrong.setVisibility(View.VISIBLE);
            tv_redo_wrong.setVisibility(View.VISIBLE);
            gv.setVisibility(View.VISIBLE);
            iv_all_right.setVisibility(View.GONE);

            // accuracy is a float. 1/2 is exactly 0.5, so it is not < 0.5 and gets jieguo_3. 4/5
            // equals the float literal 0.8f, so it also gets jieguo_3.
            if(accuracy<0.5)
            {
                ll_have_wrong.setBackgroundResource(R.drawable.jieguo_4);
            }else if(accuracy<=0.8f)
            {
                ll_have_wrong.setBackgroundResource(R.drawable.jieguo_3);
            }else
            {
                ll_have_wrong.setBackgroundResource(R.drawable.jieguo_2);
            }
        }


        // from == 0 labels the line as this attempt and fills the grid from the global list. Other
        // values label it as the best score and fill the grid from the server's result messages.
        // In the 7/10 example, Tools.getRate receives 70.0.
        switch (from)
        {
            case 0:
                if(rightnumber==totalnumber)
                {
                    tv_show_right.setText("本次练习：正确率:100%   平均速度：" + avgSpeed + "/题");
                }else {
                    tv_show_right.setText("本次练习：正确率:" + Tools.getRate(accuracy*100) + "%   平均速度：" + avgSpeed + "/题");
                    // This constructor takes the global list filled before this screen opened, so
                    // this branch does not use data.
                    YYHBReportAdapter adapter = new YYHBReportAdapter(this, GloableParameters.lisVocalList);
                    gv.setAdapter(adapter);
                }
                break;
            default:
                if(rightnumber==totalnumber)
                {
                    tv_show_right.setText("最好成绩：正确率:100%   平均速度：" + avgSpeed + "/题");
                }else {
                    tv_show_right.setText("最好成绩：正确率:" + Tools.getRate(accuracy*100) + "%   平均速度：" + avgSpeed + "/题");
                    // The extra argument 1 selects the adapter mode for server result messages.
                    YYHBReportAdapter adapter = new YYHBReportAdapter(this, data.getResultMessages(),1);
                    gv.setAdapter(adapter);
                }
                break;
        }

        // Level 0 gets the second trophy image. Levels 1 to 4 share the first trophy and step the
        // speed flag from image 4 down to image 1. For example, level 3 shows speed_qizi_2.
        switch (group_level)
        {
            case 0:
                percentage_icon.setImageResource(R.drawable.jiangbei_2);
                speed1.setImageResource(R.drawable.speed_qizi_4);
                break;

            case 1:
                percentage_icon.setImageResource(R.drawable.jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_4);
                break;

            case 2:
                percentage_icon.setImageResource(R.drawable.jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_3);
                break;

            case 3:
                percentage_icon.setImageResource(R.drawable.jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_2);
                break;

            case 4:
                percentage_icon.setImageResource(R.drawable.jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_1);
                break;

            // Any other level leaves both icons as they were set in the layout or by an earlier
            // call.
            default:
                break;
        }
    }

}
