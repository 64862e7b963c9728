/*
 * Shows a writing exercise's past answers as a list. It reads the title and ids from its intent,
 * fetches the exercise by questions_id, fills the list and uses the reply to decide whether the
 * explanation entry and the title-bar button appear. Tapping a row opens the detail screen for
 * that answer, and the retry text restarts the exercise and closes this screen. A popup built at
 * start offers a sample-answer entry and a player entry, both fed from the stored reply.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.comprehensive.writing.adapter.ComprehensiveResultAdapter;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingResp;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingService;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.SampleAnswer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComprehensiveWritingResultActivity extends BaseActivity {
    @Bind(R.id.composition_title)
    TextView compositionTitle;
    @Bind(R.id.xm_pg_lv)
    ListView xmPgLv;
    @Bind(R.id.tv_try_again)
    TextView tvTryAgain;
    @Bind(R.id.rl_try_again)
    RelativeLayout rlTryAgain;

    private static final String TAG = ComprehensiveWritingResultActivity.class.getSimpleName();
    private Intent intent;
    private LinearLayout fl_pp_ll_close;
    private LinearLayout ll_answer;
    private LinearLayout ll_mingshi;
    private LinearLayout ll_share;
    private PopupWindow popShareWindow;
    protected int dayId;
    /**
     * questions_id, custom_exercise_id and dayId are read once from the intent and forwarded
     * unchanged to the retry screen.
     */
    private int questions_id;
    private int custom_exercise_id;
    private String title;
    private View popShareView;
    private int origin;
    /**
     * Holds the last successful reply; it is null until success runs, and both the popup actions
     * and row taps read from it.
     */
    private ComprehensiveWritingResp writingResult;
    private ComprehensiveResultAdapter comprehensiveResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        // The popup views must exist before initData, because the fetch callback changes the
        // visibility of ll_mingshi and ll_answer.
        initSharePopWindow();
        initData();
    }

    private void initData() {
        // Starts with no list; setData replaces it once the reply arrives.
        comprehensiveResultAdapter = new ComprehensiveResultAdapter(this, null);
        xmPgLv.setAdapter(comprehensiveResultAdapter);
        intent = getIntent();
        // Missing extras default to 0 or null, and a questions_id of 0 is still sent to the fetch.
        origin = intent.getIntExtra("ORIGIN", 0);
        title = intent.getStringExtra("title");
        questions_id = intent.getIntExtra("questions_id", 0);
        custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);
        dayId = intent.getIntExtra("dayId", 0);
        setTabTitle(title);
        compositionTitle.setText(title);


        ServiceApi.getInstance().getServiceContract(ComprehensiveWritingService.class).getExerciseInfo(questions_id, new Callback<ComprehensiveWritingResp>() {
            @Override
            public void success(ComprehensiveWritingResp comprehensiveWritingResp, Response response) {
                writingResult = comprehensiveWritingResp;
                // Data is replaced only for a non-empty answer list, so an empty reply leaves
                // whatever the adapter already holds.
                if (comprehensiveWritingResp != null && comprehensiveWritingResp.getQuestion_answers() != null
                        && comprehensiveWritingResp.getQuestion_answers().size() > 0) {
                    comprehensiveResultAdapter.setData(comprehensiveWritingResp.getQuestion_answers());
                }
                // With an analysis, the title-bar button and explanation entry show and the
                // sample-answer entry is hidden; without one, the button and explanation entry
                // hide and the sample-answer entry keeps its layout visibility.
                if (comprehensiveWritingResp != null && comprehensiveWritingResp.getAnalysis() != null) {
                    getRightButton().setVisibility(View.VISIBLE);
                    ll_mingshi.setVisibility(View.VISIBLE);//名师讲解
                    ll_answer.setVisibility(View.GONE);
                } else {
                    getRightButton().setVisibility(View.GONE);
                    ll_mingshi.setVisibility(View.GONE);//名师讲解
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The list stays as it was, and writingResult keeps its previous value.
                Toast.makeText(ComprehensiveWritingResultActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnItemClick(R.id.xm_pg_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes writingResult's answer list, the same list given to the adapter, so
        // each row matches its entry; the extras use the keys the detail screen reads.
        Intent intent = new Intent(this, ComprehensiveWritingDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("spendTime", writingResult.getQuestion_answers().get(position).getSpend_time());
        intent.putExtra("createdTime", writingResult.getQuestion_answers().get(position).getAnswer_created_at());
        intent.putExtra("answer", writingResult.getQuestion_answers().get(position).getAnswer_content());
        startActivity(intent);
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.tv_try_again})
    public void onclicked(View v) {
        switch (v.getId()) {
            case R.id.tv_try_again:
                // This replaces the intent field, which is why netPath below comes from
                // getIntent(), which still returns the launching intent.
                intent = new Intent(this, ComprehensiveWritingActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("OriginName", title);
                intent.putExtra("questions_id", questions_id);
                intent.putExtra("custom_exercise_id", custom_exercise_id);
                intent.putExtra("dayId", dayId);
                intent.putExtra("netPath", getIntent().getStringExtra("netPath"));
                intent.putExtra("AdvancedExerciseFragment", true);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish removes this screen, so pressing back from the new exercise does not
                // return to these older results.
                finish();
                break;
        }
    }

    /**
     * 分享弹窗
     */
    private void initSharePopWindow() {
        // Built once per activity and reused each time it is shown.
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);
        // Full-screen and focusable, so it takes input while it is open.
        popShareWindow = new PopupWindow(popShareView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets the window close on an outside touch or a back press on older
        // Android versions.
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
        fl_pp_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
            }
        });
        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                // Logs an analytics event, then passes the whole reply as a Parcelable; only its
                // scalar fields survive the Parcel.
                MobclickAgent.onEvent(ComprehensiveWritingResultActivity.this, "写作批改", "答题范例");
                intent = new Intent(ComprehensiveWritingResultActivity.this, SampleAnswer.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("PIGAIDATA", writingResult);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the analysis string under the key mId1 to the player screen.
                MobclickAgent.onEvent(getApplicationContext(), "写作批改", "名师讲解点击量");
                hideSharePop();
                startActivity(new Intent(ComprehensiveWritingResultActivity.this, CCPlayerActivity.class)
                        .putExtra("mId1", writingResult.getAnalysis()));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showSharePop() {
        // Anchors the popup below the title-bar right button that the fetch reveals.
        popShareWindow.showAsDropDown(getRightButton());
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_comprehensive_composition_result;
    }
}
