/*
 * Loads one dictation group's report from the server and shows its sentences in a list, a
 * correctness percentage, an average speed and matching badge images. The base activity's hooks
 * fill in the screen: loadViewLayout starts a loading spinner, findView binds widgets, and init
 * reads the launch extras and sends the request. The request's success callback builds the list
 * adapter and calls refreshView to pick images by rate and speed. The extras read in reseMsg are
 * kept in fields, so the "do again" button can forward them and the share action can build a link
 * from the group id.
 */
package com.alnoria.toefl.view.activities.dictation;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.DictationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.entity.TranslateResponse;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.DictationReportListAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DictationReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The %s receives the response's average speed, so an average of 52.3 shows as "平均速度: 52.3s/".
     */
    public static final String AVERAGE_SPEED_TEXT_FORMAT = "平均速度: %ss/";//平均速度文本格式
    /**
     * Launch extra "from" (default 0); it is only stored and forwarded unchanged to
     * DictationActivity.
     */
    protected int from;
    private String TAG = "DictationReportActivity";
    private int groupId;
    private ListView lv;
    private List<SentenceInfo> sentenceInfos = new ArrayList<>();
    private DictationReportListAdapter adapter;
    /**
     * Set to a new, empty JSONArray in the success callback and passed to the list adapter
     * alongside the sentences.
     */
    private JSONArray mResult;
    private String OriginName;
    private Button do_again;
    private Button go_next;
    private RelativeLayout rl_rate;
    private TextView memory_report_tv_rate_unFull;
    private TextView memory_report_tv_elapsed_seconds;
    public ImageView imageViewCup;
    public ImageView imageViewSpeed;
    private int custom_exercise_id;
    private int dayId;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_report_dictation);
        // The spinner is shown before init() sends the request, and the request callbacks stop
        // it.
        showLoading("正在加载");
    }

    @Override
    protected void findView() {
        lv = (ListView) findViewById(R.id.lv);
        do_again = (Button) findViewById(R.id.do_again);
        go_next = (Button) findViewById(R.id.go_next);
        rl_rate = (RelativeLayout) findViewById(R.id.rl_rate);
        memory_report_tv_rate_unFull = (TextView) findViewById(R.id.memory_report_tv_rate_unFull);
        memory_report_tv_elapsed_seconds = (TextView) findViewById(R.id.memory_report_tv_elapsed_seconds);
        imageViewCup = (ImageView) findViewById(R.id.iv_cup);
        imageViewSpeed = (ImageView) findViewById(R.id.iv_speed);
    }

    /**
     * 最多保留两位小数 使用 DecimalFormat类
     */
    private static String formatRate(double correctRate) {
        // The pattern "#.##" keeps at most two fraction digits and drops trailing zeros, so 85.5
        // gives "85.5" and 100.0 gives "100".
        DecimalFormat format = new DecimalFormat("#" + "." + "##");
        format.setDecimalSeparatorAlwaysShown(false);
        String rateStr = format.format(correctRate);
        return rateStr;
    }

    private void refreshView(TranslateResponse translateResponse) {
        // The response rate is a fraction, so 0.8567 becomes 85.67 here and every threshold below
        // compares percentages.
        double correctRate = translateResponse.getRate()*100;
        BigDecimal tb = new BigDecimal(correctRate);

        // The value is rounded half-up to two places only for display, e.g. 85.675 becomes
        // "85.68"; the thresholds below still use the unrounded correctRate.
        double v = tb.setScale(2, tb.ROUND_HALF_UP).doubleValue();
         DecimalFormat df = new DecimalFormat( "######0.00");
         String strPrice = df.format(v);
        memory_report_tv_rate_unFull.setText("正确率: " + strPrice + "%");
        memory_report_tv_elapsed_seconds.setText(String.format(AVERAGE_SPEED_TEXT_FORMAT,translateResponse.getAvgSpeed()));

        // The background is chosen by range: exactly 100 gives jieguo_1, above 80 and below 100
        // gives jieguo_2, 50 to 80 inclusive gives jieguo_3, and anything else, such as 42.0,
        // falls to jieguo_4.
        if (correctRate == 100) {
             rl_rate.setBackgroundResource(R.drawable.jieguo_1);
        } else if (correctRate > 80.0 && correctRate < 100) {
              rl_rate.setBackgroundResource(R.drawable.jieguo_2);
        } else if (correctRate <= 80.0 && correctRate >= 50.0) {
            rl_rate.setBackgroundResource(R.drawable.jieguo_3);

        } else {
             rl_rate.setBackgroundResource(R.drawable.jieguo_4);
        }

        double speed = translateResponse.getAvgSpeed();
        // correctRate 为百分数
        if (correctRate >= 70.0){
            imageViewCup.setImageResource(R.drawable.jiangbei_1);
            // Bands are 45 or less, above 45 to 60, above 60 to 90, and above 90, so an average
            // speed of 50 selects speed_qizi_2.
            if (speed <= 45.0) {
                imageViewSpeed.setImageResource(R.drawable.speed_qizi_1);
            } else if (speed <= 60.0 && speed > 45.0) {
                imageViewSpeed.setImageResource(R.drawable.speed_qizi_2);
            } else if (speed <= 90.0 && speed > 60.0){
                imageViewSpeed.setImageResource(R.drawable.speed_qizi_3);
            }else {
                imageViewSpeed.setImageResource(R.drawable.speed_qizi_4);
            }
        }else{
            imageViewCup.setImageResource(R.drawable.jiangbei_2);
            imageViewSpeed.setImageResource(R.drawable.speed_qizi_4);
        }
    }

    @Override
    protected void setListener() {
        lv.setOnItemClickListener(this);
        do_again.setOnClickListener(this);
        go_next.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // reseMsg has to run first because it assigns OriginName from the intent, which setTitle
        // then uses.
        reseMsg();
        setTitle(OriginName);
    }

    private void reseMsg() {
        // Each extra defaults to 0 (OriginName to null) when the launching intent omits it, and
        // groupId is the key the report request is sent with.
        groupId = this.getIntent().getIntExtra("group_id", 0);
        OriginName = this.getIntent().getStringExtra("OriginName");
        custom_exercise_id = this.getIntent().getIntExtra("custom_exercise_id", 0);
        from = this.getIntent().getIntExtra("from", 0);  //来自哪里
        dayId = this.getIntent().getIntExtra("dayId", 0);

        // The callback runs after the response arrives, so the list, adapter and labels are only
        // filled once the server answers.
        ServiceApi.getInstance().getServiceContract(DictationServiceContract.class).get(groupId, new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse translateResponse, Response response) {
                // Results are appended to the existing list, so the list holds whatever was added
                // on earlier calls as well.
                sentenceInfos.addAll(translateResponse.getResult());
                mResult = new JSONArray();
                showSuccess();
                adapter = new DictationReportListAdapter(DictationReportActivity.this, sentenceInfos, mResult);
                lv.setAdapter(adapter);
                // The spinner started in loadViewLayout is stopped on both paths; only the success
                // path makes the list visible and fills the labels.
                stopLoading();
                refreshView(translateResponse);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                stopLoading();
                Toast.makeText(DictationReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_again:
                // Restarts the dictation with the same five extras this screen received, then
                // finishes so this report does not stay under the new exercise.
                Intent translateIntent = new Intent(this, DictationActivity.class);
                translateIntent.putExtra("group_id", groupId);
                translateIntent.putExtra("OriginName", OriginName);
                translateIntent.putExtra("custom_exercise_id", custom_exercise_id);
                translateIntent.putExtra("from", from);
                translateIntent.putExtra("dayId",dayId);
                startActivity(translateIntent);
                finish();
                break;
            case R.id.go_next:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void showSuccess() {
        lv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == R.id.action_share) {
            share();
            result = true;
        } else {
            // Any item other than the share action goes to the base class, whose result is
            // returned unchanged.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void share() {
        // The user id comes from preferences with 0 as the default and is sent both as "uid" and
        // inside "campaignContent" as "uid" followed by the id.
        int userId = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("uid", "" + userId);
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", "精英计划句子翻译");
        // The shared link is built from the group id, so group 12 gives SHARE_URL +
        // "/h5/translate/12.html?".
        String imageUrl = Urls.SHARE_URL + "/h5/translate/" + groupId + ".html?";
        String title = "精英计划句子翻译";
        String text = "我来交句子翻译作业啦，请多指教！";
        UmShare.share(this, imageUrl, params, title, text, R.drawable.ic_share);
    }
}
