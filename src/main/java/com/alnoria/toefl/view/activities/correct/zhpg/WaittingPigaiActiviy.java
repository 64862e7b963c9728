/*
 * Shows the result screen after a writing or speaking task is submitted or paid for, and routes
 * the user onward from it. When the layout loads it finishes every activity held in the static
 * Composition.mlists and then empties that list. init reads the intent extras: TYPE picks which
 * panel and message appear, and TITLE fills the header. TITLE_TYPE 6 to 9 switches the screen into
 * a study-plan mode that forces origin to 8 and relabels the action button "下一题". Button clicks
 * and the system back key both end in backPressed, which uses origin to pick the list screen to
 * open, unless plan mode hands control to ModuleManager.
 */
package com.alnoria.toefl.view.activities.correct.zhpg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.pigai.PigaiBaofenListAcitivity;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.CompositionYuCe;
import com.alnoria.toefl.view.activities.correct.JingHuaClassListPage;
import com.alnoria.toefl.view.activities.correct.MaryFirstPageBank;
import com.alnoria.toefl.view.activities.correct.ZhenTiList;

public class WaittingPigaiActiviy extends BaseActivity {
    private static final String TAG = "WaittingPigaiActiviy";

    @ViewInject(R.id.xm_pg_rl_iv_back)
    ImageView xm_pg_rl_iv_back;


    //标题
    @ViewInject(R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(R.id.rl_success)
    RelativeLayout rl_success;
    @ViewInject(R.id.waiting_correct)
    LinearLayout waiting_correct;
    @ViewInject(R.id.voca_exer_ll)
    LinearLayout voca_exer_ll;
    @ViewInject(R.id.iv_jindu)
    ImageView iv_jindu;
    @ViewInject(R.id.diving)
    View diving;
    @ViewInject(R.id.tv_tijiao)
    TextView tv_tijiao;
    @ViewInject(R.id.finish)
    TextView finish;
    @ViewInject(R.id.tv_goto_question)
    TextView tv_goto_question;
    private int origin, type;
    private String title;
    private Intent intent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_waitting_pigai);
        ViewUtils.inject(this);
        Logger.i(TAG, "Composition.mlists.size()==" + Composition.mlists.size());
        // Every activity registered in Composition.mlists is finished so the earlier screens of
        // the submission flow close once this result appears. Clearing afterwards drops those
        // references, so the next pass starts from an empty list.
        for (int i = 0; i < Composition.mlists.size(); i++) {
            Composition.mlists.get(i).finish();
        }
        Composition.mlists.clear();
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        intent = getIntent();
        // A missing ORIGIN or TYPE reads as 0: backPressed then takes its default branch, and no
        // TYPE case changes the panels, so they stay as the layout defines them.
        origin = intent.getIntExtra("ORIGIN", 0);
        type = intent.getIntExtra("TYPE", 0);
        title = intent.getStringExtra("TITLE");
        // A missing TITLE is shown as the text "null" because of the string concatenation.
        xm_pg_tv_title.setText(title + "");
        switch (type) {
            // Types 1 and 3 run identical steps: show the success panel, hide the waiting view,
            // divider and exercise row, and replace the header with "支付结果", which overrides TITLE.
            case 1:
                rl_success.setVisibility(View.VISIBLE);
                waiting_correct.setVisibility(View.GONE);
                diving.setVisibility(View.GONE);
                voca_exer_ll.setVisibility(View.GONE);
                xm_pg_tv_title.setText("支付结果");
                tv_tijiao.setText("支付成功，请等待老师抢作业！");
                break;
            case 2:
                tv_tijiao.setText("提交成功");
                break;
            case 3:
                rl_success.setVisibility(View.VISIBLE);
                waiting_correct.setVisibility(View.GONE);
                diving.setVisibility(View.GONE);
                voca_exer_ll.setVisibility(View.GONE);
                xm_pg_tv_title.setText("支付结果");
                tv_tijiao.setText("支付成功，请等待老师抢作业！");
                break;
            default:
        }
        // The plan extras are kept in fields for the "下一题" button; each int defaults to 0 and
        // planName to null when absent.
        planName = getIntent().getStringExtra("planName");
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        openDate = getIntent().getIntExtra("openDate", 0);
        nextModuleType = getIntent().getIntExtra("nextModuleType", 0);
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        nextDateSeq = getIntent().getIntExtra("nextDateSeq", 0);
        completeStatus = getIntent().getIntExtra("CompleteStatus", 0);
        nextUnitId = getIntent().getIntExtra("NextUnitId", 0);
        title_type = getIntent().getIntExtra("TITLE_TYPE", 0);

        // This switch runs after the TYPE switch, so for TYPE 1 or 3 combined with TITLE_TYPE 6 to
        // 9 the exercise row hidden above is shown again. origin is overwritten with 8, so back
        // navigation opens PigaiBaofenListAcitivity whatever ORIGIN said.
        switch (title_type) {
            case 6:
            case 7:
            case 8:
            case 9:
                origin = 8;
                iv_jindu.setImageResource(R.drawable.jindu_1_1);
                iv_jindu.setVisibility(View.VISIBLE);
                voca_exer_ll.setVisibility(View.VISIBLE);
                tv_goto_question.setText("下一题");
                break;
            default:
                break;
        }
    }
    @OnClick({R.id.finish, R.id.xm_pg_rl_iv_back, R.id.tv_goto_question})
    public void onClicked(View view) {
        switch (view.getId()) {

            case R.id.finish:
                finish();
                break;
            case R.id.xm_pg_rl_iv_back:
                backPressed();
                break;
            case R.id.tv_goto_question:
                // The button's visible text decides the mode: only the "下一题" label set in plan
                // mode reaches ModuleManager, and any other label acts like the back button.
                if ("下一题".equals(tv_goto_question.getText().toString().trim())) {
                    // completeStatus 0 asks ModuleManager.netService for the next unit and
                    // finishes this screen only when its callback fires. 2 opens the next-day
                    // screen, and 3 or 4 open the completed screen, each finishing at once. -1, 1
                    // and any other value leave the user here.
                    switch (completeStatus) {
                        case -1:
                            break;
                        case 0:
                            ModuleManager.netService(WaittingPigaiActiviy.this, nextUnitId, userPlanId, nextDateSeq, title_type, new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... objects) {
                                    WaittingPigaiActiviy.this.finish();
                                    return null;
                                }
                            });
                            break;
                        case 1:
                            break;
                        case 2:
                            ModuleManager.startSaveScorePlanGoNextDayActivity(WaittingPigaiActiviy.this, planName, dateSeq, openDate, nextModuleType, userPlanId, nextDateSeq);
                            finish();
                            break;
                        case 3:
                            ModuleManager.startSaveScorePlanCompletedActivity(WaittingPigaiActiviy.this, planName, dateSeq, openDate, nextModuleType);
                            finish();
                            break;
                        case 4:
                            ModuleManager.startSaveScorePlanCompletedActivity(WaittingPigaiActiviy.this, planName, dateSeq, openDate, nextModuleType);
                            finish();
                            break;
                    }
                } else {
                    backPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    private void backPressed() {
        // origin names the screen that started the flow: for example, 5 and 6 both open
        // ZhenTiList, and 7 forwards the incoming "myid" extra to JingHuaClassListPage. Only the
        // default branch, reached by 0 or any unmapped origin, calls finish in this method.
        switch (origin) {
            case 1:
                startActivity(new Intent(WaittingPigaiActiviy.this, CompositionYuCe.class));
                break;
            case 2:
                startActivity(new Intent(WaittingPigaiActiviy.this, ZhxzlistActivity.class));
                break;
            case 3:
                startActivity(new Intent(WaittingPigaiActiviy.this, MaryFirstPageBank.class));
                break;
            case 4:
                startActivity(new Intent(WaittingPigaiActiviy.this, ZhkylistActivity.class));
                break;
            case 5:
                startActivity(new Intent(WaittingPigaiActiviy.this, ZhenTiList.class));
                break;
            case 6:
                startActivity(new Intent(WaittingPigaiActiviy.this, ZhenTiList.class));
                break;
            case 7:
                startActivity(new Intent(WaittingPigaiActiviy.this, JingHuaClassListPage.class).putExtra("myid", getIntent().getIntExtra("myid", 0)));
                break;
            case 8:
                startActivity(new Intent(WaittingPigaiActiviy.this, PigaiBaofenListAcitivity.class));
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Copied from the intent in init and passed unchanged to ModuleManager when "下一题" is pressed.
     */
    private int nextUnitId;
    private int nextDateSeq;
    private int userPlanId;
    private int dateSeq;
    private int openDate;
    private int nextModuleType;
    private String planName;
    private int completeStatus;
    private int title_type;
}
