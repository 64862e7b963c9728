/*
 * Shows one day's vocabulary units of a reading plan in a grid and sends a tapped unit either to
 * an exercise screen or to a report screen. Each onStart calls loadLockMessageAsync, which fetches
 * a rule message and, only when that succeeds, calls executeList to request the unit list for the
 * userPlanId and dateSeq that getMsg read from the launching intent. The spinner, the no-network
 * panel and the grid are switched so the spinner shows during a request and the panel or the grid
 * shows afterwards; tapping the panel restarts the chain. The two responses fill msg and
 * detailList, which onItemClick reads, and several shared GloableParameters collections are
 * cleared before a unit opens and again in onDestroy.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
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
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.BaofenVocabularyMainAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaofenVocabularyMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "BaofenVocabularyMainActivity";
    private GridView listView;
    private BaofenVocabularyMainAdapter adapter;
    private ImageView iv_vocabulary_shu;
    private TextView tv_history;
    private LinearLayout noWifiNewest, wait;
    /**
     * Returned by getInstance so other classes can reach the live screen; it is assigned in
     * loadViewLayout.
     */
    private static BaofenVocabularyMainActivity instance;
    private TextView vocabulary_tv_title;
    private TextView tv_second_title;
    /**
     * Stays null until the first successful list response; onItemClick indexes it by grid
     * position, which matches because the adapter is built from this same list.
     */
    private List<UnitDataEntity> detailList;
    /**
     * Message text from the successful rule request, shown as a toast when a unit with pointLevel
     * -1 is tapped.
     */
    private String msg;
    /**
     * Both ids come from the intent in getMsg and are sent to the server and passed on to the next
     * screens.
     */
    private int userPlanId;
    private int dateSeq;

    @Override
    protected void loadViewLayout() {
        setName("BaofenVocabularyMainActivity");
        setContentView(R.layout.activity_baofen_vocabulary_main);
        // The static reference always points at the most recently created instance; onDestroy
        // clears it.
        instance = this;
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one so later getIntent calls see it, and getMsg re-reads
        // the ids and rewrites the title; the list itself is only requested again through onStart
        // or the retry panel.
        setIntent(intent);
        getMsg(getIntent());
    }

    @Override
    protected void findView() {
        initView();
    }

    @Override
    protected void setListener() {
        noWifiNewest.setOnClickListener(this);
        iv_vocabulary_shu.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        tv_history.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // getMsg writes vocabulary_tv_title, so this must run after findView has looked that view
        // up.
        getMsg(getIntent());
    }

    private void getMsg(Intent intent) {
        // A missing extra falls back to plan 193 and day 1.
        userPlanId = intent.getIntExtra("userPlanId", 193);
        dateSeq = intent.getIntExtra("dateSeq", 1);
        // For example, dateSeq 3 gives the title "阅读高分计划 Day3".
        vocabulary_tv_title.setText("阅读高分计划 Day" + dateSeq);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both requests run again each time the screen becomes visible, so returning from an
        // exercise shows refreshed unit levels.
        loadLockMessageAsync();
    }


    public static BaofenVocabularyMainActivity getInstance() {
        return instance;
    }

    private void initView() {
        wait = (LinearLayout) findViewById(R.id.wait);
        iv_vocabulary_shu = (ImageView) findViewById(R.id.vocabulary_shu);
        listView = (GridView) findViewById(R.id.vocabulary_main_listview);
        noWifiNewest = (LinearLayout) findViewById(R.id.voca_have_no_wifi);
        tv_history = (TextView) findViewById(R.id.tv_history);
        vocabulary_tv_title = (TextView) findViewById(R.id.vocabulary_tv_title);
        tv_second_title = (TextView) findViewById(R.id.tv_second_title);
    }

    private void executeData(List<UnitDataEntity> entity) {
        // After the first load the same adapter gets the new list and is invalidated, so the grid
        // keeps its adapter instead of being rebuilt.
        if (adapter != null) {
            adapter.setList(entity);
            adapter.notifyDataSetInvalidated();
        } else {
            adapter = new BaofenVocabularyMainAdapter(this, entity);
            listView.setAdapter(adapter);
        }
    }

    private void executeList() {
        // Without a network no request is made; only the no-network panel is shown, and tapping it
        // retries.
        if (!NetWork.netIsAvailable(this)) {
            listView.setVisibility(View.GONE);
            noWifiNewest.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
        } else {
            wait.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noWifiNewest.setVisibility(View.GONE);
            // The token comes from the shared user info and both ids go out as decimal strings,
            // e.g. dateSeq 3 becomes "3".
            ServiceApi.getInstance().getServiceContract(VocabularyServiceContract.class).getVocabularyList(GloableParameters.userInfo.getToken(),dateSeq + "", userPlanId + "", new Callback<ResultEntity>() {
                @Override
                public void success(ResultEntity entity, Response response) {
                    wait.setVisibility(View.GONE);
                    if (entity.isSuccess()) {
                        noWifiNewest.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        wait.setVisibility(View.GONE);
                        // detailList is replaced only on a successful response; when the flag is
                        // false the grid stays hidden from the earlier GONE and the panel is shown
                        // with the server message.
                        detailList = entity.getResult().getDetailList();
                        executeData(detailList);
                    } else {
                        noWifiNewest.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(BaofenVocabularyMainActivity.this, entity.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                    ToastUtil.showToast(BaofenVocabularyMainActivity.this, message);
                    listView.setVisibility(View.GONE);
                    noWifiNewest.setVisibility(View.VISIBLE);
                    wait.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadLockMessageAsync() {
      if (!NetWork.netIsAvailable(this)) {
            listView.setVisibility(View.GONE);
            noWifiNewest.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
        } else {
            wait.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noWifiNewest.setVisibility(View.GONE);
            // The list request is started only inside the success branch below, so msg is already
            // set by the time any unit can be tapped.
            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getLevleRule(41, new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse result, Response response) {
                    if (!result.isSuccess()) {
                        wait.setVisibility(View.GONE);
                        noWifiNewest.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(BaofenVocabularyMainActivity.this, result.getMessage());
                    } else {
                        // Stored for onItemClick, then the list request starts.
                        msg = result.getMessage();
                        executeList();
                    }
                }
                @Override
                public void failure(RetrofitError retrofitError) {
                    String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                    ToastUtil.showToast(BaofenVocabularyMainActivity.this, message);
                    listView.setVisibility(View.GONE);
                    noWifiNewest.setVisibility(View.VISIBLE);
                    wait.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vocabulary_shu:
                finish();
                break;
            case R.id.tv_history:
                ModuleManager.startSaveScorePlanDetailActivity(this, userPlanId, dateSeq,"阅读高分计划详情" );
                break;
            case R.id.voca_have_no_wifi:
                // Retrying repeats the whole chain, the rule request first, not just the list.
                loadLockMessageAsync();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check leaves the reference alone when a newer instance has already replaced
        // it.
        if (instance == this) {
            instance = null;
        }
        // These shared collections are the ones also cleared in onItemClick before a unit opens;
        // emptying them here keeps their contents from outliving this screen.
        GloableParameters.vocabularyMap.clear();
        GloableParameters.wrongLists.clear();
        GloableParameters.vocabularyList.clear();
        GloableParameters.wordsInfoList.clear();
        GloableParameters.wordsInfoWrongList.clear();
        GloableParameters.wordsAllList.clear();
        GloableParameters.wordsAllList_ll.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pointLevel of -1 blocks opening the unit and only shows the rule message fetched
        // earlier.
        if (detailList.get(position).getPointLevel() == -1) {
            ToastUtil.showToast(this, msg);
        } else {
            // The shared word collections are emptied before either screen starts, so the next
            // screen begins with no entries left from a unit opened before.
            GloableParameters.vocabularyList.clear();
            // The analytics label counts groups from 1, so position 0 is reported as "第1组".
            MobclickAgent.onEvent(BaofenVocabularyMainActivity.this, "词汇", "第" + (position + 1) + "组");
            GloableParameters.wordsAllList_ll.clear();
            GloableParameters.wordsAllList.clear();
            GloableParameters.wordsInfoList.clear();
            GloableParameters.wordsInfoWrongList.clear();
            GloableParameters.wrongLists.clear();
            GloableParameters.vocabularyMap.clear();
            // Only pointLevel -2 opens the exercise screen; every other level except -1 goes to
            // the report branch.
            if (detailList.get(position).getPointLevel() == -2) {
                Intent intent = new Intent(BaofenVocabularyMainActivity.this, BaofenVocabularyExerciseActivity.class);
                intent.putExtra("vocabularyStatus", 3);
                // The index is sent as the 0-based grid position in string form, e.g. position 4
                // becomes "4", while the unit id and sequence come from the tapped entry.
                intent.putExtra("vocabularyIndex", (position) + "");
                intent.putExtra("vocabularyId", detailList.get(position).getUnitId());
                intent.putExtra("vocabularySqe", detailList.get(position).getUnitSeq());
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
                startActivity(intent);
            } else {// any other level opens the report page
                Intent intent = new Intent(BaofenVocabularyMainActivity.this, BaofenVocabularyReport.class);
                // The report receives the same unit sequence, index, plan and day values as the
                // exercise branch, plus vaca_answer_flag set to 1.
                intent.putExtra("vocabularySqe", detailList.get(position).getUnitSeq());
                intent.putExtra("vaca_answer_flag", 1);
                intent.putExtra("vocabularyIndex", (position) + "");
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("vocabularyId", detailList.get(position).getUnitId());
                startActivity(intent);
            }
        }
    }
}
