/*
 * Shows a dictation unit's practice report: the accuracy rate, the average speed, a level badge
 * and a grid of numbered items colored by result. The "From" extra chooses where the data comes
 * from. With "list", a GET request fills the fields and the shared GloableParameters maps before
 * initView runs. Any other value reads a serialized ResultEntity and extras, takes the item lists
 * already stored for that unit, and calls initView at once. Buttons then restart the unit, open
 * wrong-item practice, or route onward using the result's completeStatus.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DictationBaoReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "DictationBaoReportActivity";
    private ImageView back;
    private TextView unit_num;
    private TextView tv_style;
    private TextView tv_rate;
    private TextView tv_dictation_style;
    private TextView dictation_speed;
    private ImageView tom;
    private ImageView flag;
    private GridView dictation_report;
    private TextView dictation_baogao_review;
    private TextView dictation_wrong_review;
    private TextView dictation_go_next;
    /**
     * Server result for this report, set in init from the intent or in onResponse; goNext and
     * allReview read the next-step and URL data from it.
     */
    private DictationBaoResult.ResultEntity resultEntity;
    private int unitNum;
    /**
     * Accuracy as a decimal string; setTextRate formats it for display and initView parses it to
     * pick the result image and panel.
     */
    private String rate;
    /**
     * The three lists hold 1-based item numbers (wrong, right, half-right); MyAdapter colors grid
     * cells from them.
     */
    private List<Integer> wList;
    private List<Integer> rList;
    private List<Integer> hList;
    /**
     * Number of grid cells MyAdapter reports, independent of the list sizes.
     */
    private int count;
    private String speed;
    /**
     * Group level 0 to 4, mapped to badge images by switchLevel; any other value leaves the images
     * as the layout set them.
     */
    private int level;
    private String from;
    /**
     * Resource key passed on as "PATH" to the exercise screens opened from here.
     */
    private String path;
    private int userPlanId;
    private int dateSeq;
    private int groupId;
    private RequestQueue requestQueue;
    private ImageView dictation_report_result;
    private RelativeLayout rl_notallcorrect;
    private RelativeLayout rl_allright;
    private TextView tv_do_it_again;
    private TextView tv_dictation_speed;
    private TextView tv_go_to_next;
    private ImageView all_tom;
    private ImageView all_flag;
    private RelativeLayout rl_pb;
    private LinearLayout no_wifi_warning;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dictation_bao_report);
    }

    @Override
    protected void findView() {
        back = (ImageView)findViewById(R.id.back);
        unit_num = (TextView)findViewById(R.id.unit_num);
        tv_rate = (TextView)findViewById(R.id.tv_rate);
        tv_style = (TextView)findViewById(R.id.tv_style);
        tv_dictation_style = (TextView)findViewById(R.id.tv_dictation_style);
        dictation_speed = (TextView)findViewById(R.id.dictation_speed);
        dictation_report_result = (ImageView)findViewById(R.id.dictation_report_result);
        tom = (ImageView) findViewById(R.id.tom);
        flag = (ImageView)findViewById(R.id.flag);
        dictation_report = (GridView) findViewById(R.id.dictation_report);
        dictation_baogao_review = (TextView)findViewById(R.id.dictation_baogao_review);
        dictation_wrong_review = (TextView)findViewById(R.id.dictation_wrong_review);
        dictation_go_next = (TextView)findViewById(R.id.dictation_go_next);
        rl_notallcorrect = (RelativeLayout)findViewById(R.id.rl_notallcorrect);
        rl_allright = (RelativeLayout)findViewById(R.id.rl_allright);
        tv_do_it_again = (TextView)findViewById(R.id.tv_do_it_again);
        tv_dictation_speed = (TextView)findViewById(R.id.tv_dictation_speed);
        tv_go_to_next = (TextView)findViewById(R.id.tv_go_to_next);
        all_tom = (ImageView)findViewById(R.id.all_tom);
        all_flag = (ImageView)findViewById(R.id.all_flag);
        rl_pb = (RelativeLayout)findViewById(R.id.rl_pb);
        no_wifi_warning = (LinearLayout)findViewById(R.id.no_wifi_warning);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        dictation_baogao_review.setOnClickListener(this);
        dictation_wrong_review.setOnClickListener(this);
        dictation_go_next.setOnClickListener(this);
        tv_do_it_again.setOnClickListener(this);
        tv_go_to_next.setOnClickListener(this);
    }

    @Override
    protected void init() {
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        from = getIntent().getStringExtra("From");
        path = getIntent().getStringExtra("PATH");
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        groupId = getIntent().getIntExtra("GROUPID", 0);
        GlobalApplication.getInstance().addActivity(this);
        // The "list" path starts with empty lists and leaves the progress layout visible until the
        // request answers; the other path already has all data, so it hides progress and the
        // warning before drawing.
        if (from.equals("list")) {
            wList = new ArrayList<>();
            rList = new ArrayList<>();
            hList = new ArrayList<>();
            requestForReport();
        } else {
            resultEntity = (DictationBaoResult.ResultEntity) getIntent().getSerializableExtra("ResultEntity");
            rate = getIntent().getStringExtra("RATE");
            unitNum = getIntent().getIntExtra("UNITNUM", 0);
            count = getIntent().getIntExtra("ITEMCOUNT", 0);
            speed = resultEntity.getAvgSpeed();
            level = resultEntity.getGroupLevel();
            resultEntity.getIsRewardCoupon();
            // These lists are shared by reference with whatever code stored them under this unit
            // number.
            hList = GloableParameters.dictationHalfSequenceNums.get(unitNum);
            wList = GloableParameters.dictationWrongSequenceNums.get(unitNum);
            rList = GloableParameters.dictationRightSequenceNums.get(unitNum);
            rl_pb.setVisibility(View.GONE);
            no_wifi_warning.setVisibility(View.GONE);
            initView();
        }
    }

    private void initView() {
        unit_num.setText("Unit " + unitNum + " 练习报告");
        setStyleText();
        setTextRate();
        // Speed is shown only when it is non-empty and not the literal text "null"; otherwise the
        // view keeps its space but is invisible.
        if (!TextUtils.isEmpty(speed)&&!speed.equals("null")){
            dictation_speed.setVisibility(View.VISIBLE);
            dictation_speed.setText("速度:"+speed+"/词");
        }else {
            dictation_speed.setVisibility(View.INVISIBLE);
        }
        MyAdapter adapter = new MyAdapter();
        dictation_report.setAdapter(adapter);
        //选择器
        dictation_report.setSelector(R.color.transparent);
        // The main badge is always set; the all-correct branch below also sets the second badge
        // pair in its own panel.
        switchLevel(tom,flag);
        // Rate bands: below 50 gives jieguo_4, 50 up to 80 gives jieguo_3, 80 up to 100 gives
        // jieguo_2, and 100 or more shows the all-right panel instead. For example "79.50" falls
        // in the jieguo_3 band and "100.00" reaches the else. A non-numeric rate makes parseDouble
        // throw NumberFormatException.
        if (Double.parseDouble(rate)<50){
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            dictation_report_result.setImageResource(R.drawable.jieguo_4);
        }else if (Double.parseDouble(rate)>=50&&Double.parseDouble(rate)<80){
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            dictation_report_result.setImageResource(R.drawable.jieguo_3);
        }else if (Double.parseDouble(rate)>=80&&Double.parseDouble(rate)<100){
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            dictation_report_result.setImageResource(R.drawable.jieguo_2);
        }else {
            rl_notallcorrect.setVisibility(View.GONE);
            rl_allright.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(speed)&&!speed.equals("null")){
                tv_dictation_speed.setVisibility(View.VISIBLE);
                tv_dictation_speed.setText("速度:"+speed+"/词");
            }else {
                tv_dictation_speed.setVisibility(View.INVISIBLE);
            }
            switchLevel(all_tom,all_flag);
        }

    }

    @Override
    public void onClick(View v) {
        // Two pairs of buttons share actions: tv_do_it_again and dictation_baogao_review both
        // restart the unit, and tv_go_to_next and dictation_go_next both move on.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_do_it_again:
                //再练一次
                allReview();
                break;
            case R.id.tv_go_to_next:
                //下一组练习
                goNext();
                break;
            case R.id.dictation_baogao_review:
                //再练一次
                allReview();
                break;
            case R.id.dictation_wrong_review:
                //选择错听题练习;
                wrongReview();
                break;
            case R.id.dictation_go_next:
                //下一组练习
                goNext();
                break;

        }
    }

    private void goNext() {
        int completeStatus = resultEntity.getCompleteStatus();
        int nextDateSeq = resultEntity.getNextDateSeq();
        int nextUnitSeq = resultEntity.getNextUnitSeq();
        int nextUnitId = resultEntity.getNextUnitId();
        int nextModuleType = resultEntity.getNextModuleType();
        int openDate = resultEntity.getStartDate();
        final String path = resultEntity.getUrl();
        // The key is the file name between the URL's last slash and last dot; for example
        // ".../audio/unit3.mp3" gives "unit3".
        String key = "";
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(".");
            int index1 = path.lastIndexOf("/");
            key = path.substring(index1 + 1, index);
        }
        // A nextDateSeq of 0 is replaced by the current dateSeq, so the screens started below
        // always receive a nonzero day when this report has one.
        if (nextDateSeq == 0) {
            nextDateSeq = dateSeq;
        }
        // completeStatus chooses the route. -1 only shows a toast and stays here; 0 opens the next
        // unit's exercise; 1 opens the next unit's report; 2 opens the rest screen; 3 and 4 open
        // the finish screen. Any other value does nothing. Every route except -1 finishes this
        // activity so it is not left on the back stack.
        switch (completeStatus) {
            case -1://下一单元未解锁
                ToastUtil.show(this, getResources().getString(R.string.next_unit_is_locked));
                break;
            case 0:
                //跳转到练习页面
                Intent go2Exersice = new Intent(this, DictationBaoExersiceActivity.class);
                go2Exersice.putExtra("UnitNum", nextUnitSeq);
                go2Exersice.putExtra("GroupId", nextUnitId);
                go2Exersice.putExtra("userPlanId", userPlanId);
                go2Exersice.putExtra("dateSeq", nextDateSeq);
                if (!TextUtils.isEmpty(path)) {
                    go2Exersice.putExtra("PATH", key);
                    go2Exersice.putExtra("URL", path);
                }
                startActivity(go2Exersice);
                finish();
                break;
            case 1:
                //跳转到报告页面
                Intent go2Report = new Intent(this, DictationBaoReportActivity.class);
                // "list" makes the new report fetch its own data by GROUPID, so no ResultEntity
                // extra is needed.
                go2Report.putExtra("From", "list");
                if (!TextUtils.isEmpty(path)) {
                    go2Report.putExtra("PATH", key);
                }
                go2Report.putExtra("userPlanId", userPlanId);
                go2Report.putExtra("dateSeq", nextDateSeq);
                go2Report.putExtra("GROUPID", nextUnitId);
                startActivity(go2Report);
                finish();
                break;
            //停留在休息页面
            case 2:
                Intent rest = new Intent(this, GoNextActivity.class);
                rest.putExtra("planName", "听力高分计划");
                rest.putExtra("dateSeq", nextDateSeq);
                rest.putExtra("openDate", openDate);
                rest.putExtra("nextModuleType", nextModuleType);
                rest.putExtra("userPlanId", userPlanId);
                rest.putExtra("nextDateSeq",nextDateSeq);
                startActivity(rest);
                finish();
                break;
            case 3:
            case 4:
                //停留在结束计划页面
                Intent finish = new Intent(this, BaoFinishActivity.class);
                finish.putExtra("planName", "听力高分计划分");
                // Unlike the rest-screen case, the finish screen gets the current dateSeq rather
                // than nextDateSeq.
                finish.putExtra("dateSeq", dateSeq);
                finish.putExtra("openDate", openDate);
                finish.putExtra("nextModuleType", nextModuleType);
                startActivity(finish);
                finish();
                break;
        }
    }

    private void wrongReview() {
        // Reads the shared maps again rather than the fields, and the local wList hides the field
        // of the same name. FmCount is the number of items to redo; for example 2 half-right plus
        // 3 wrong gives 5.
        List<Integer> fList = GloableParameters.dictationHalfSequenceNums.get(unitNum);
        List<Integer> wList = GloableParameters.dictationWrongSequenceNums.get(unitNum);
        Intent go2wrong = new Intent(this, DictationBaoWrongExersiceActivity.class);
        go2wrong.putExtra("UnitNum", unitNum);
        go2wrong.putExtra("FmCount", fList.size() + wList.size());
        go2wrong.putExtra("PATH", path);
        // This activity is not finished, so returning from wrong-item practice lands back on this
        // report.
        startActivity(go2wrong);
    }

    private void allReview() {
        // Restarts the same unit with the current group, plan, day and the result's current URL,
        // then closes the report.
        Intent go2Exersice = new Intent(this, DictationBaoExersiceActivity.class);
        go2Exersice.putExtra("UnitNum", unitNum);
        go2Exersice.putExtra("GroupId", groupId);
        go2Exersice.putExtra("PATH", path);
        go2Exersice.putExtra("userPlanId", userPlanId);
        go2Exersice.putExtra("dateSeq", dateSeq);
        go2Exersice.putExtra("URL", resultEntity.getCurrentUlr());
        startActivity(go2Exersice);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Draws count cells numbered from 1, each colored by which result list holds its number.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(DictationBaoReportActivity.this, R.layout.item_tporead_zuoti, null);
            TextView tv = (TextView) view.findViewById(R.id.item_gd_tporead_zuoti);
            // Cells start with white text; only numbers found in one of the lists get a
            // background.
            tv.setText("" + (position + 1));
            tv.setTextColor(Color.WHITE);
            // The loops run half-right, then wrong, then right, so a number present in several
            // lists ends with the last match. For example, item 4 (position 3) in both hList and
            // rList shows topic_1 in green. List values are 1-based, hence the minus 1.
            for (int i = 0; i < hList.size(); i++) {
                if (position == hList.get(i) - 1) {
                    tv.setBackgroundResource(R.drawable.topic_2);
                    tv.setTextColor(0xfffaa90c);
                }
            }
            for (int i = 0; i < wList.size(); i++) {
                if (position == wList.get(i) - 1) {
                    tv.setBackgroundResource(R.drawable.topic_3);
                    tv.setTextColor(0xffff3c1f);
                }
            }
            for (int i = 0; i < rList.size(); i++) {
                if (position == rList.get(i) - 1) {
                    tv.setBackgroundResource(R.drawable.topic_1);
                    tv.setTextColor(0xff00b551);
                }
            }

            return view;
        }
    }

    private void setStyleText() {
        // "exer" labels the rate as this attempt's score; any other source, including "list",
        // labels it as the best score.
        if (from.equals("exer")) {
            tv_style.setText("本次练习：正确率");
            tv_dictation_style.setText("本次练习：正确率");
        } else {
            tv_style.setText("最好成绩：正确率");
            tv_dictation_style.setText("最好成绩：正确率");
        }
    }

    private void switchLevel(ImageView tom, ImageView flag) {
        switch (level) {
            case 0:
                tom.setImageResource(R.drawable.grammer_jiangbei_2);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 1:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 2:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_1);
                break;
        }
    }

    private void setTextRate() {
        // Drops a trailing ".00": "85.00" shows "85%", ".00" alone shows "0%", and "85.50" shows
        // "85.50%" unchanged.
        if (rate.endsWith(".00")) {
            if (rate.equals(".00")) {
                tv_rate.setText("0%");
            } else
                tv_rate.setText(rate.substring(0, rate.length() - 3) + "%");
        } else
            tv_rate.setText(rate + "%");
    }
    private void requestForReport() {
        // GET request carrying userPlanId, dateSeq and groupId as query parameters; the headers
        // come from the getHeaders override below.
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, Constant.DICTATION_GET_RESULT
                +"?userPlanId="+userPlanId+"&dateSeq="+dateSeq+"&groupId="+groupId , (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                rl_pb.setVisibility(View.GONE);
                // Gson maps the whole JSON body onto DictationBaoResult; status 0 carries data and
                // status 1 is treated like a network failure.
                DictationBaoResult result = new Gson().fromJson(response.toString(), DictationBaoResult.class);
                int status = result.getStatus();
                switch (status){
                    case 0:
                        resultEntity = result.getResult();
                        rate = result.getResult().getRate();
                        unitNum = result.getResult().getUnitNumber();
                        // The item count arrives as the content string; text that is not an
                        // integer makes parseInt throw NumberFormatException.
                        count =  Integer.parseInt(result.getResult().getContent());
                        speed= result.getResult().getAvgSpeed();
                        level = result.getResult().getGroupLevel();

                        List<DictationBaoResult.ResultEntity.ResultMessagesEntity> resultMessages = result.getResult().getResultMessages();
                        // Item i+1 is sorted by isCorrect: 1 right, 2 wrong, 3 half-right, and any
                        // other value is skipped. For example, codes [1,3,2] give rList [1], hList
                        // [2] and wList [3].
                        for (int i = 0; i<resultMessages.size();i++){
                            int isCorrect = resultMessages.get(i).getIsCorrect();
                            switch (isCorrect){
                                case 1:
                                    rList.add(i+1);
                                    break;
                                case 2:
                                    wList.add(i+1);
                                    break;
                                case 3:
                                    hList.add(i+1);
                                    break;
                            }
                        }
                        // Storing the lists under the unit number lets wrongReview and other
                        // screens read them later; earlier lists for the same unit are replaced.
                        GloableParameters.dictationHalfSequenceNums.put(unitNum,hList);
                        GloableParameters.dictationWrongSequenceNums.put(unitNum, wList);
                        GloableParameters.dictationRightSequenceNums.put(unitNum, rList);
                        // Drawing waits until every field above is set, because initView and
                        // MyAdapter read rate, speed, level, count and the lists.
                        initView();
                        break;
                    case 1:
                        // Shows the warning in place of both result panels; statuses other than 0
                        // and 1 only hide the progress layout.
                        no_wifi_warning.setVisibility(View.VISIBLE);
                        rl_notallcorrect.setVisibility(View.GONE);
                        rl_allright.setVisibility(View.GONE);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error shows the same no-network state as status 1.
                rl_pb.setVisibility(View.GONE);
                no_wifi_warning.setVisibility(View.VISIBLE);
                rl_notallcorrect.setVisibility(View.GONE);
                rl_allright.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Each request sends the logged-in user's token and marks the client as android.
                map.put("token", GloableParameters.userInfo.getToken());
                map.put("fromType", "android");
                return map;
            }
        };
        // Volley runs the request in the background and delivers both callbacks on the main
        // thread, so the view changes in them run on the UI thread.
        requestQueue.add(jr);
    }
}
