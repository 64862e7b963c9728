/*
 * Runs a timed grammar exercise for one unit. It reads the unit's parameters from the launching
 * Intent, fetches the unit's questions over Volley with a token header, and shows one fragment per
 * question in a ViewPager. The fetch waits until the first-time guide returns (request 299, result
 * 19999); otherwise onStart starts it once. A successful fetch fills shared static state in
 * GloableParameters and opens the countdown screen (request 199). After that screen reports
 * COMPLETED, a per-second Runnable adds to GloableParameters.startTime and back presses open an
 * exit dialog; the ticking stops in onStop and while that dialog is showing.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarGuideActivity;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.SaveScoreRetryView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 宝分语法做题界面
 */
public class GrammarDoExerActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "GrammarDoExerActivity";
    private ImageView grammer_iv_back;
    private TextView time_count;
    private ViewPager vp;
    private GrammarUnitContent unitContent;
    /**
     * "1" selects GrammerBaoImFragment, and any other non-empty value selects
     * GrammerBaoDiFragment; if it is null or empty, getItem returns no fragment.
     */
    private String imordi;
    /**
     * Number of questions in the loaded unit; it stays 0 until a response arrives, and it is both
     * the adapter's page count and the offscreen page limit.
     */
    private int fmCount;
    private RequestQueue requestQueue;
    private LinearLayout ll_loading;
    private TextView grammer_title;
    private String unitName;
    private int userPlanId;
    private int unitId;
    private SaveScoreRetryView rl_retry;
    private int dateSeq;
    /**
     * Set when the guide is launched from onCreate, so onStart skips the fetch; onActivityResult
     * issues the fetch when the guide returns.
     */
    private boolean isLaunchGuide;
    private TextView tv_hint;

    private boolean isTimerCountOver; //倒计时是否已经结束 默认是false
    /**
     * True shows the elapsed time in time_count and false shows it blank; each tap on time_count
     * flips it.
     */
    private boolean flag = true;
    private boolean isUnitRequested; //onStart 是否已经请求过数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_grammer);
        // The guide's result is matched in onActivityResult under request code 299.
        if (GloableParameters.grammerGuide.getIsFirstGramme()) {
            isLaunchGuide = true;
            startActivityForResult(new Intent(GrammarDoExerActivity.this, GrammarGuideActivity.class), 299);
        }
        // findView must run first, because setListener and init both use the views it assigns.
        findView();
        setListener();
        init();
    }

    private void setListener() {
        grammer_iv_back.setOnClickListener(this);
        time_count.setOnClickListener(this);
        // Retry sends the same unit request again and does not clear gIds first.
        rl_retry.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGrammarUnitContent();
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // i is the position of the page at the left edge; when it is the last page (for
                // example fmCount 5 and i 4), that page's submit bar is shown and the swipe hint
                // is hidden, and every other position hides the bar and shows the hint.
                if (i + 1 == fmCount) {
                    RelativeLayout rl_submit = (RelativeLayout) vp.getChildAt(i).findViewById(R.id.rl_submit);
                    rl_submit.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else {
                    RelativeLayout rl_submit = (RelativeLayout) vp.getChildAt(i).findViewById(R.id.rl_submit);
                    rl_submit.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void init() {
        imordi = getIntent().getStringExtra("ImOrDi");
        unitName = getIntent().getStringExtra("UnitName");
        // A missing int extra defaults to 0, so a missing UnitId makes the request URL end in 0.
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        unitId = getIntent().getIntExtra("UnitId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        grammer_title.setText(unitName);
        GloableParameters.grammerAnswers.clear();//每次做题时都清空
        GloableParameters.startTime = 0;//每次进来走的做题倒计时为零
    }

    @Override
    protected void onStart() {
        super.onStart();
        //引导页未显示时才请求数据
        if (!isUnitRequested && !isLaunchGuide && !GloableParameters.grammerGuide.getIsFirstGramme()) {
            // Set before the request so that a later onStart, such as after returning from the
            // countdown screen, does not fetch again.
            isUnitRequested = true;
            // The response handler appends ids to gIds instead of replacing them, so the list is
            // emptied before each fetch.
            GloableParameters.gIds.clear();
            Logger.i(TAG, "clearSize=" + GloableParameters.gIds.size());
            requestGrammarUnitContent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findView() {
        vp = (ViewPager) findViewById(R.id.vp);
        grammer_iv_back = (ImageView) findViewById(R.id.grammer_iv_back);
        time_count = (TextView) findViewById(R.id.time_count);
        grammer_title = (TextView) findViewById(R.id.grammer_title);
        rl_retry = (SaveScoreRetryView) findViewById(R.id.rl_retry);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    public void onClick(View view) {
        // A tap only changes what is displayed; handleMessage keeps adding to startTime in both
        // states.
        switch (view.getId()) {
            case R.id.time_count:
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag = true;
                    time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
                }
                break;
            case R.id.grammer_iv_back:
                // The back icon does nothing until the countdown has completed.
                if (isTimerCountOver) {
                    showDialog();
                }
                break;
        }
    }

    /**
     * 请求宝分语法数据
     */
    private void requestGrammarUnitContent() {
        ll_loading.setVisibility(View.VISIBLE);
        vp.setVisibility(View.GONE);
        rl_retry.setVisibility(View.GONE);
        // The URL is Constant.GRAMMERSECOND followed by the unit id.
        MyUnitRequest request = new MyUnitRequest(Request.Method.GET, Constant.GRAMMERSECOND + unitId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ll_loading.setVisibility(View.GONE);
                vp.setVisibility(View.VISIBLE);
                rl_retry.setVisibility(View.GONE);

                // Gson maps the whole response, and the question list under grammar_group sets the
                // page count; for example, 8 questions give fmCount 8 and add their ids as 8
                // strings to gIds.
                unitContent = new Gson().fromJson(jsonObject.toString(), GrammarUnitContent.class);
                // Kept in a static field so that code outside this activity can read the loaded
                // unit.
                GloableParameters.grammarUnitContent = unitContent;
                fmCount = unitContent.getGrammar_group().getGrammar_questions().size();

                Logger.i(TAG, "fmCount=" + fmCount);
                for (int i = 0; i < fmCount; i++) {
                    GloableParameters.gIds.add(unitContent.getGrammar_group().getGrammar_questions().get(i).getId() + "");
                }
                Logger.i(TAG, "addSize=" + GloableParameters.gIds.size());

                MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
                vp.setAdapter(adapter);
                // A limit equal to the page count keeps every question page in memory, so earlier
                // pages are not destroyed while the user swipes.
                vp.setOffscreenPageLimit(fmCount);
                // The countdown screen opens only while the first-time guide flag is off; its
                // result comes back under request code 199.
                if(!GloableParameters.grammerGuide.getIsFirstGramme()) {
                    startActivityForResult(new Intent(GrammarDoExerActivity.this, CountTimeActivity.class), 199);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the pager stays hidden and the retry view is shown, and a toast asks
                // the user to check the network.
                ll_loading.setVisibility(View.GONE);
                vp.setVisibility(View.GONE);
                rl_retry.setVisibility(View.VISIBLE);
                Toast.makeText(GrammarDoExerActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt waits 10 seconds, with one retry, and a backoff multiplier of 1 keeps the
        // retry's timeout at 10 seconds as well.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    private void showDialog() {
        // Timer ticks are cancelled while the dialog is open, so the elapsed time does not grow
        // during the prompt.
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCallbacks();
                MyDialog.dlgHomeWork.cancel();
                // Confirming discards the shared answer and id lists before closing, so the next
                // session starts empty.
                GloableParameters.grammerRList.clear();
                GloableParameters.gIds.clear();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                // Cancelling resumes the ticks one second later.
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    /**
     * Sends the unit request with a "token" header taken from the global user info, and decodes
     * the body as UTF-8 whatever charset the response declares. A body that is not valid JSON
     * becomes a ParseError, which reaches the error listener and shows the retry view.
     */
    class MyUnitRequest extends JsonObjectRequest {

        public MyUnitRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", GloableParameters.userInfo.getToken());
            return map;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

            Response<JSONObject> result;
            try {
                String jsonString = new String(response.data, "UTF-8");
                result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                result = Response.error(new ParseError(e));
            } catch (JSONException je) {
                result = Response.error(new ParseError(je));
            }
            return result;
        }
    }

    /**
     * Each run sends message 0 to the handler and then posts itself again one second later, so it
     * ticks until removeCallbacks removes it. Posting it while it is already scheduled would start
     * a second tick chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Each message adds one second to the shared GloableParameters.startTime; when flag is true
     * the total is shown through TimeUtil.getConsumeTime, and otherwise the label is blanked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the view is gone, the tick is dropped without counting.
            if (time_count == null) {
                return;
            } else {
                GloableParameters.startTime = GloableParameters.startTime + 1;
                if (flag) {
                    String consume = TimeUtil.getConsumeTime(GloableParameters.startTime);
                    time_count.setText(consume);
                } else {
                    time_count.setText("");
                }
            }
        }
    };

    /**
     * Removes only pending posts of runnable; a message already sent is still handled once.
     */
    public void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartCallbacks() {
        try {
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until the countdown has completed, and afterwards they only
        // open the exit dialog.
        if (isTimerCountOver) {
            showDialog();
        }
    }

    @Override
    protected void onStop() {
        // Stops the ticking once the activity is no longer visible.
        removeCallbacks();
        super.onStop();
    }

    /**
     * Rounds dp times the screen density to the nearest pixel; for example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public int dip2px(int dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Supplies one fragment per question, and the page count is fmCount.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Bundle bundle = null;
            // Both branches pass the same arguments: the position as fmNum, fmCount, the plan,
            // date and unit ids, the mode, the unit name, and the question's content and id. Only
            // the fragment class differs.
            if (!TextUtils.isEmpty(imordi)) {
                if (imordi.equals("1")) {
                    fragment = new GrammerBaoImFragment();
                    bundle = new Bundle();
                    bundle.putInt("fmNum", i);
                    bundle.putInt("fmCount", fmCount);
                    bundle.putInt("userPlanId", userPlanId);
                    bundle.putInt("dateSeq", dateSeq);
                    bundle.putInt("UnitId", unitId);
                    bundle.putString("IMORDI", imordi);
                    bundle.putString("UnitName", unitName);
                    bundle.putString("Passage", unitContent.getGrammar_group().getGrammar_questions().get(i).getContent());
                    bundle.putString("GID", unitContent.getGrammar_group().getGrammar_questions().get(i).getId() + "");
                    fragment.setArguments(bundle);
                } else {
                    fragment = new GrammerBaoDiFragment();
                    bundle = new Bundle();
                    bundle.putInt("fmNum", i);
                    bundle.putInt("fmCount", fmCount);
                    bundle.putInt("userPlanId", userPlanId);
                    bundle.putInt("dateSeq", dateSeq);
                    bundle.putInt("UnitId", unitId);
                    bundle.putString("IMORDI", imordi);
                    bundle.putString("UnitName", unitName);
                    bundle.putString("Passage", unitContent.getGrammar_group().getGrammar_questions().get(i).getContent());
                    bundle.putString("GID", unitContent.getGrammar_group().getGrammar_questions().get(i).getId() + "");
                    fragment.setArguments(bundle);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fmCount;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the countdown completes, back handling is enabled, and if the first-time guide flag
        // is off, ticking starts one second later.
        if (requestCode == 199 && resultCode == CountTimeActivity.COMPLETED) {
            isTimerCountOver = true;
            if (!GloableParameters.grammerGuide.getIsFirstGramme()) {
                handler.postDelayed(runnable, 1000);
            }
        } else if (requestCode == 299 && resultCode == 19999) {
            GloableParameters.gIds.clear();
            requestGrammarUnitContent();
        }
    }
}
