/*
 * Shows the plan reminders held in GloableParameters.saveScorePlanReminder one at a time, starting
 * from the last entry of its result list and stepping toward the first each time the close button
 * or back key is pressed, finishing after the first. initView binds the entry in myData to the
 * texts, the progress bar and an animation, with the bar's drawable chosen by plan type and the
 * animation by progress status. The exercise button opens the module for the shown entry and
 * closes the screen. Tapping the checkbox sends a remind change to the server, and the box's
 * state, mirrored in isCheck by onCheckedChanged, is then set from the reply or rolled back on
 * failure.
 */
package com.alnoria.toefl.baofen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScorePlanProgressStatus;
import com.alnoria.toefl.entity.SaveScorePlanReminder;
import com.alnoria.toefl.entity.SaveScorePlanReminderDetailInfo;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Function: 爆粉界面
 */
public class BaofenActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    Intent intent;
    /**
     * Index into myDataList.result of the entry now on screen; clickBack lowers it by one per
     * step.
     */
    private int currentPos = 0;
    SaveScorePlanReminder myDataList;
    /**
     * Entry currently bound to the views; the click handler and the remind request read their ids
     * from here, so it must be set before either runs.
     */
    SaveScorePlanReminderDetailInfo myData;

    @Override
    protected void loadViewLayout() {
        // The layout is set before injection so the annotated ids below can be found in it.
        setContentView(R.layout.activity_baofen);
        ViewUtils.inject(this);
    }

    @ViewInject(R.id.iv_close)ImageView iv_close;//关闭按钮
    @ViewInject(R.id.tv_1)TextView tv_1;////类型，目标，天数
    @ViewInject(R.id.tv_2)TextView tv_2;//开启计划天数
    @ViewInject(R.id.tv_3)TextView tv_3;//第几天
    @ViewInject(R.id.pb)ProgressBar pb;//进度条
    @ViewInject(R.id.tv_pb)TextView tv_pb;//百分比
    @ViewInject(R.id.cb_baofen)CheckBox cb_baofen;//是否记得做题
    @ViewInject(R.id.iv_anim)ImageView iv_anim;//动画效果
    @ViewInject(R.id.iv_bg)ImageView iv_bg;
    @ViewInject(R.id.iv_exercise)ImageView iv_exercise;//做题按钮

    @OnClick({R.id.iv_close,R.id.iv_exercise,R.id.cb_baofen})
    public void onClickeds(View v){
        switch (v.getId()){
            case R.id.iv_close://关闭界面
                clickBack();
                break;
            case R.id.cb_baofen://提醒
                updateReminderStatus();
                break;
            case R.id.iv_exercise://去做题
                // Uses the shown entry's module type, plan id and day sequence; the screen then
                // closes, so back from the module does not return here.
                ModuleManager.gotoModule(this,myData.currentModuleType, myData.userPlanId, myData.currentDateSeq);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {}

    @Override
    protected void setListener() {
        // Keeps isCheck equal to the box's state, which the failure path relies on to undo a tap.
        cb_baofen.setOnCheckedChangeListener(this);//añadir el listener a Checkbox
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData(){
        intent = getIntent();
        // The data comes from a global set elsewhere, not from the intent.
        myDataList = GloableParameters.saveScorePlanReminder;//取数据
        if (myDataList == null){//如果为空就直接关闭
            finish();
        }else {
            // Starts at the last entry; for example three entries give index 2, then clickBack
            // shows 1, then 0, then closes.
            currentPos = myDataList.result.size() - 1;//根据size
            myData = myDataList.result.get(currentPos);
            initView();
        }
    }

    private void clickBack(){
        // Decrement comes first: from index 0 it becomes -1 and the screen finishes instead of
        // reading the list.
        currentPos -- ;
        if (currentPos > -1) {
            myData = myDataList.result.get(currentPos);
            initView();
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks to the previous entry rather than closing the screen outright.
        clickBack();
    }

    private void initView(){
        try {
            // Each newly shown entry starts unchecked; setChecked also fires onCheckedChanged,
            // which writes the same false back.
            isCheck = false;
            cb_baofen.setChecked(isCheck);
            tv_1.setText(myData.planName);//显示计划类型等
            tv_2.setText("开启高分计划第"+myData.openDate+"天");
            tv_3.setText("你目前正在挑战Day"+myData.currentDateSeq);
            // percent is a fraction; the cast truncates, so 0.456 shows 45% and sets the progress
            // to 45.
            tv_pb.setText((int)(myData.percent * 100)+"%");
            pb.setProgress((int)(myData.percent*100));//显示进度条
            //判断显示红 白 黄的进度条和动画
            switch (myData.planTypeId){
                case 1:
                    pb.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color1));
                    switch (myData.progressStatus){
                        case SaveScorePlanProgressStatus.NORMAL:
                            iv_anim.setImageResource(R.drawable.anim_baofen);//红色不限分
                            break;
                        case SaveScorePlanProgressStatus.BEYOND:
                            iv_anim.setImageResource(R.drawable.anim_baofen1);//白色爆粉荣誉
                            break;
                        case SaveScorePlanProgressStatus.BEHIND:
                            iv_anim.setImageResource(R.drawable.anim_baofen2);//黄色脱胎换骨
                            break;
                    }
                    break;
                case 2:
                    pb.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                    switch (myData.progressStatus){
                        case SaveScorePlanProgressStatus.NORMAL:
                            iv_anim.setImageResource(R.drawable.anim_baofen);
                            break;
                        case SaveScorePlanProgressStatus.BEYOND:
                            iv_anim.setImageResource(R.drawable.anim_baofen1);
                            break;
                        case SaveScorePlanProgressStatus.BEHIND:
                            iv_anim.setImageResource(R.drawable.anim_baofen2);
                            break;
                    }
                    break;
                case 3:
                    pb.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color3));
                    switch (myData.progressStatus){
                        case SaveScorePlanProgressStatus.NORMAL:
                            iv_anim.setImageResource(R.drawable.anim_baofen);
                            break;
                        case SaveScorePlanProgressStatus.BEYOND:
                            iv_anim.setImageResource(R.drawable.anim_baofen1);
                            break;
                        case SaveScorePlanProgressStatus.BEHIND:
                            iv_anim.setImageResource(R.drawable.anim_baofen2);
                            break;
                    }
                    break;
                case 4:
                    pb.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color2));
                    switch (myData.progressStatus){
                        case SaveScorePlanProgressStatus.NORMAL:
                            iv_anim.setImageResource(R.drawable.anim_baofen);
                            break;
                        case SaveScorePlanProgressStatus.BEYOND:
                            iv_anim.setImageResource(R.drawable.anim_baofen1);
                            break;
                        case SaveScorePlanProgressStatus.BEHIND:
                            iv_anim.setImageResource(R.drawable.anim_baofen2);
                            break;
                    }
                    break;
            }
            ((AnimationDrawable) iv_anim.getDrawable()).start();//播放动画
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Mirrors the checkbox state through onCheckedChanged.
     */
    private boolean isCheck = false;
    private void updateReminderStatus(){
        // The dialog cannot be cancelled, so it blocks further taps until the request ends in
        // success or failure.
        final ProgressDialog dialog = ProgressDialog.show(BaofenActivity.this, "", getString(R.string.processing_message));
        dialog.setCancelable(false);
        // Sends the user's token and the shown entry's plan id, as a string, with the changeRemind
        // call.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).changeRemind(GloableParameters.userInfo.getToken(), String.valueOf(myData.userPlanId), new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                dialog.dismiss();
                if (!apiResponse.isSuccess()) {
                    Toast.makeText(BaofenActivity.this, apiResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // The body is read again as raw bytes and parsed as JSON to get its result
                        // string.
                        byte[] data = Tools.readStream(response.getBody().in());
                        JSONObject info = new JSONObject(new String(data));
                        String result = info.getString("result");
                        // Only the last character decides: ending in 0 checks the box, ending in 1
                        // unchecks it, anything else leaves it. An empty result makes substring
                        // throw, which the catch only prints.
                        switch (result.substring(result.length()-1)){
                            case "0":
                                cb_baofen.setChecked(true);
                                break;
                            case "1":
                                cb_baofen.setChecked(false);
                                break;
                            default:
                                break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Toast.makeText(BaofenActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error), Toast.LENGTH_SHORT).show();
                // By now the tap has already toggled the box and isCheck, so negating it restores
                // the state from before the tap; for example unchecked, tapped to checked, failure
                // sets it back to unchecked.
                cb_baofen.setChecked(!isCheck);

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for user taps and for setChecked calls alike, so isCheck follows every change to
        // the box.
        isCheck = isChecked;
    }
}
