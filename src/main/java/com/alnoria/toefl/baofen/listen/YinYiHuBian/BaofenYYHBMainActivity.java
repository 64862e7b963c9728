/*
 * Shows one day's listening units in a grid for one of four exercise kinds, picked by the "type"
 * extra. Each time the screen starts, and on tapping the no-network view, it checks the network,
 * requests the level rule for that type and keeps its message, then fetches the unit list and
 * fills the grid. Any failure along that chain shows the no-network view instead. Tapping a unit
 * opens either an exercise or a report screen, based on its pointLevel and a saved per-unit state.
 * On destroy it stops the global baofenHttp entries keyed by the units' URLs.
 */
package com.alnoria.toefl.baofen.listen.YinYiHuBian;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.VocabularyServiceContract;
import com.alnoria.toefl.entity.ResultEntity;
import com.alnoria.toefl.entity.UnitDataEntity;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.BaofenYYHBAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaofenYYHBMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set only by receMsg, and only for types 2 to 5; used as the prefix of per-unit preference
     * keys and handed to the adapter and the next screens.
     */
    private String typeWord;
    private TextView tv_second_title;
    private TextView vocabulary_tv_title;
    private TextView tv_history;
    private GridView gv;
    private BaofenYYHBAdapter adapter;
    private int userPlanId;
    private int dateSeq;
    private int type;
    private View voca_have_no_wifi;
    private ImageView vocabulary_shu;
    public static List<String> downUrl = new ArrayList<>();
    /**
     * Message from the level-rule response, shown when a unit with pointLevel -1 is tapped; empty
     * until the rule has loaded.
     */
    private String msg = "";
    private View wait;
    /**
     * Null until the first list load succeeds; onItemClick indexes it by grid position and
     * onDestroy walks it, so it must be the same list the adapter shows.
     */
    private List<UnitDataEntity> detailList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_baofen_vocabulary_main);
    }


    @Override
    protected void findView() {
        tv_second_title = (TextView) findViewById(R.id.tv_second_title);
        vocabulary_tv_title = (TextView) findViewById(R.id.vocabulary_tv_title);
        tv_history = (TextView) findViewById(R.id.tv_history);
        gv = (GridView) findViewById(R.id.vocabulary_main_listview);
        voca_have_no_wifi = findViewById(R.id.voca_have_no_wifi);
        vocabulary_shu = (ImageView) findViewById(R.id.vocabulary_shu);
        wait = findViewById(R.id.wait);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new extras instead of those the
        // activity was first started with.
        setIntent(intent);
        receMsg(getIntent());
        // Dropping the adapter makes the next executeData build a new one, so the grid picks up
        // the typeWord of the new intent.
        adapter = null;
    }

    @Override
    protected void setListener() {
        tv_history.setOnClickListener(this);
        voca_have_no_wifi.setOnClickListener(this);
        vocabulary_shu.setOnClickListener(this);
        gv.setOnItemClickListener(this);
    }

    private void receMsg(Intent intent) {
        // Missing extras default to 0; a type of 0 matches no case, so the titles and typeWord
        // keep their previous values.
        userPlanId = intent.getIntExtra("userPlanId", 0);
        dateSeq = intent.getIntExtra("dateSeq", 0);
        type = intent.getIntExtra("type", 0);
        vocabulary_tv_title.setText("听力高分计划 Day" + dateSeq);
        // Maps type to a subtitle and a key prefix, e.g. type 3 gives "看词辨音" and "kcby".
        switch (type) {
            case 2:
                tv_second_title.setText("听音辨词");
                typeWord = "tybc";
                break;
            case 3:
                tv_second_title.setText("看词辨音");
                typeWord = "kcby";
                break;
            case 4:
                tv_second_title.setText("听音辨句");
                typeWord = "tybj";
                break;
            case 5:
                tv_second_title.setText("看句辨音");
                typeWord = "kjby";
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start means that returning from an exercise or report refreshes lock
        // messages and unit data.
        loadLockMessageAsync();
    }

    @Override
    protected void init() {
        // Only reads the extras here; the network load waits for onStart, which follows.
        receMsg(getIntent());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vocabulary_shu:
                finish();
                break;
            case R.id.tv_history:
                ModuleManager.startSaveScorePlanDetailActivity(BaofenYYHBMainActivity.this, userPlanId, dateSeq, "听力高分计划详情");
                break;
            case R.id.voca_have_no_wifi:
                // Acts as a retry button, rerunning the whole rule-then-list chain.
                loadLockMessageAsync();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pointLevel of -1 only gets the rule message as a toast; no screen opens.
        if (detailList.get(position).getPointLevel() == -1) {
            ToastUtil.showToast(this, msg);
        } else {
            //判断模式是否都做完了
            String key = typeWord + detailList.get(position).getUnitId() + "state";
            // With typeWord "tybc" and unitId 12 the key is "tybc12state". Nothing opens unless
            // this key exists and holds 3; a missing key or any other value ignores the tap.
            if (ToolsPreferences.isContainKey(key)) {
                int jiluState = ToolsPreferences.getPreferences(key, 0);
                if (jiluState == 3) {
                    Intent intent = null;
                    // A pointLevel of -2 opens the exercise; any other value opens the report with
                    // from set to 1.
                    if (detailList.get(position).getPointLevel() == -2) {
                        intent = new Intent(this, BaofenYYHBExerciseActivity.class);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("dateSeq", dateSeq);
                        intent.putExtra("type", type);
                        intent.putExtra("typeWord", typeWord);
                    } else {
                        intent = new Intent(this, BaofenYYHBReportActivity.class);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("dateSeq", dateSeq);
                        intent.putExtra("type", type);
                        intent.putExtra("typeWord", typeWord);
                        intent.putExtra("from", 1);
                    }
                    // These extras are added for both target screens, whichever was chosen above.
                    intent.putExtra("groupId", detailList.get(position).getUnitId());
                    intent.putExtra("unitSqe", detailList.get(position).getUnitSeq());
                    intent.putExtra("url", detailList.get(position).getUrl());
                    intent.putExtra("resource", 0);
                    startActivity(intent);
                }
            }
        }
    }

    /***************************************************************
     *************************接口信息******************************
     ***************************************************************/

    /***
     * 执行获取Unit列表信息
     */
    private void executeList() {
        // Runs only after the level rule succeeded, so msg is already set when the grid appears.
        // The token comes from the global user info, and dateSeq and userPlanId are sent as
        // strings.
        ServiceApi.getInstance().getServiceContract(VocabularyServiceContract.class).getVocabularyList(GloableParameters.userInfo.getToken(), dateSeq + "", userPlanId + "", new retrofit.Callback<ResultEntity>() {
            @Override
            public void success(ResultEntity entity, Response response) {
                // The spinner is hidden here for the success branch; showFailure hides it again on
                // the other branch.
                wait.setVisibility(View.GONE);
                if (entity.isSuccess()) {
                    showSuccess();
                    // Stored before the adapter is filled, so taps and onDestroy work on the same
                    // list the grid shows.
                    detailList = entity.getResult().getDetailList();
                    executeData(detailList);
                    // The module name from the server replaces the subtitle that receMsg chose
                    // from the type.
                    tv_second_title.setText(entity.getResult().getModuleName());
                } else {
                    showFailure();
                    ToastUtil.showToast(BaofenYYHBMainActivity.this, entity.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                ToastUtil.showToast(BaofenYYHBMainActivity.this, message);
                showFailure();
            }
        });

    }

    /***
     * 获取是否加锁的信息
     */
    private void loadLockMessageAsync() {
        // Without a network the request is skipped and the retry view is shown at once.
        if (!NetWork.netIsAvailable(this)) {
            showFailure();
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
        } else {
            showLoading();
            // The list request is chained inside this callback, so a failed rule call means the
            // unit list is never fetched.
            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getLevleRule(type, new retrofit.Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse result, Response response) {
                    if (!result.isSuccess()) {
                        showFailure();
                        ToastUtil.showToast(BaofenYYHBMainActivity.this, result.getMessage());
                    } else {
                        // Kept for taps on units with pointLevel -1.
                        msg = result.getMessage();
                        executeList();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                    ToastUtil.showToast(BaofenYYHBMainActivity.this, message);
                    showFailure();
                }
            });

        }

    }

    private void executeData(List<UnitDataEntity> entity) {
        // The adapter is built once per intent and keeps the typeWord it was built with; later loads only
        // swap its list.
        if (adapter != null) {
            // Reuses the adapter built for this intent and only replaces its data before notifying
            // the grid.
            adapter.setList(entity);
            adapter.notifyDataSetInvalidated();
        } else {
            adapter = new BaofenYYHBAdapter(this, entity, 0, typeWord);
            gv.setAdapter(adapter);
        }
    }


    /***
     * 失败的时候
     */
    private void showFailure() {
        // The three show methods each leave exactly one of the grid, the no-network view and the
        // spinner visible.
        gv.setVisibility(View.GONE);
        voca_have_no_wifi.setVisibility(View.VISIBLE);
        wait.setVisibility(View.GONE);

    }

    /***
     * 成功的时候
     */
    private void showSuccess() {
        gv.setVisibility(View.VISIBLE);
        voca_have_no_wifi.setVisibility(View.GONE);
        wait.setVisibility(View.GONE);
    }

    /***
     * 加载中...
     */
    private void showLoading() {
        gv.setVisibility(View.GONE);
        voca_have_no_wifi.setVisibility(View.GONE);
        wait.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any list loaded. Units whose URL has no
        // entry in baofenHttp are skipped.
        if (detailList != null && detailList.size() > 0) {
            for (int i = 0; i < detailList.size(); i++) {
                if (GloableParameters.baofenHttp.containsKey(detailList.get(i).getUrl())) {
                    GloableParameters.baofenHttp.get(detailList.get(i).getUrl()).stop();
                }
            }
        }
    }
}
