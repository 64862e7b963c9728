/*
 * Shows a teacher's weekly timetable and profile, and lets the student pick lesson slots and
 * submit them. init requests the schedule through getDate, which fills the shared date lists, the
 * seven-column list and the header labels before either grid adapter is created. The date picker
 * rebuilds those same structures for a new seven-day window. onItemClick toggles slots into
 * clickMap, and confirmSchedual turns clickMap into one chooseResult string for the submit
 * request. switchContent shows the teacher pane, the class pane, the error pane or the progress
 * pane, depending on which tab is active.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.example.test.base.utils.ImageLoaderUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomImageView;
import com.alnoria.toefl.widgets.HorizontalListView;
import com.alnoria.toefl.widgets.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师课程信息
 */
public class TeacherDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected static final String TAG = "TeacherDetailActivity";
    private RelativeLayout rl_title;
    private ImageView back;
    private CustomImageView icon_head;
    private TextView class_title;
    private TextView teacher_title;
    private LinearLayout teacher_content;
    private TextView tv_teacher_name;
    private TextView tv_place;
    private TextView tv_zongping;
    private TextView tv_shouke;
    private TextView tv_haoping;
    private TextView tv_bkjh;
    private TextView tv_phone;
    private TextView tv_introduction;
    private TextView tv_introduction1;
    private RelativeLayout class_content;
    private TextView tv_data_picker;
    private TextView year_month;
    private HorizontalListView hor_lv;
    private NoScrollGridView gv_scheduale;
    private LinearLayout ll_confict;
    private TextView confict;
    private RelativeLayout rl_pb;
    private LinearLayout ll_no_net;
    private String nickName;
    private String introduction;
    private String subjectNames;
    private String avatar;
    private String phone;
    /**
     * Numeric campus code from the teacher response; getSchoolName turns 1 to 3 into a campus
     * name, and 0 hides the place label.
     */
    private int schoolId;
    private RequestQueue requestQueue;
    private String introduction1;
    /**
     * Raw lessonDate millis, kept in the same order as result (null where result has a null
     * entry).
     */
    private List<Long> dateList;
    private String orderName;
    private ProgressDialog pd;
    /**
     * Guards against a second submission while one is in flight; it is cleared in both the success
     * and error callbacks of the submit request.
     */
    private boolean isConnection = true;
    private int teacherId;
    /**
     * Selected slots keyed "yyyy-MM-dd_timeSpotId" with the timeSpotId as value; confirmSchedual
     * groups these keys by date.
     */
    private Map<String, String> clickMap;
    private List<Long> lList;
    private MyGridAdapter gridAdapter;
    /**
     * The seven Results shown as grid columns 1 to 7, one per day of the visible window, with null
     * for a day that has no lessons.
     */
    private List<Result> list;
    private int day;
    /**
     * Calendar DAY_OF_WEEK of the window's first day (1 = Sunday … 7 = Saturday); MyListAdapter
     * uses it to label the seven headers.
     */
    private int dayofweek;
    /**
     * Lesson dates formatted "yyyy-MM-dd", in the same order as result; it is used to match picked
     * dates and to group clickMap keys.
     */
    private List<String> datelist;
    private long endDate;
    private long startDate;
    private Calendar current;
    private int year;
    private int month;
    private int reqId;
    /**
     * Full schedule array from the last getDate response; the date picker copies entries from here
     * into list.
     */
    private Result[] result;
    private long currentFirstTime;
    private List<Long> currentList;
    /**
     * Day of year of the window's first day; dateMap is built from this value plus 0..6.
     */
    private int myDayOfYear;
    /**
     * Header column index 0..6 mapped to the day of month shown in that column.
     */
    private Map<Integer, Integer> dateMap;
    private MyListAdapter listAdapter;
    /**
     * Number of slots currently selected; it is kept in step with clickMap and capped at
     * LessonCount in onItemClick.
     */
    private int clickCount;
    /**
     * Required number of slots, taken from the first non-null Result; submission is refused below
     * it.
     */
    private int LessonCount;
    /**
     * Set once the teacher profile has loaded, so later tab switches reuse the filled views
     * instead of requesting again.
     */
    private boolean isGotTeacherId;
    private boolean isGotClassData;
    /**
     * Intent extra; the value "confirm" hides the submit bar and makes back open MyLessons.
     */
    private String from;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_teacher_detail);
    }

    @Override
    protected void findView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        back = (ImageView) findViewById(R.id.back);
        icon_head = (CustomImageView) findViewById(R.id.header_image);
        class_title = (TextView) findViewById(R.id.class_title);
        teacher_title = (TextView) findViewById(R.id.teacher_title);
        teacher_content = (LinearLayout) findViewById(R.id.teacher_content);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_zongping = (TextView) findViewById(R.id.tv_zongping);
        tv_shouke = (TextView) findViewById(R.id.tv_shouke);
        tv_haoping = (TextView) findViewById(R.id.tv_haoping);
        tv_bkjh = (TextView) findViewById(R.id.tv_bkjh);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_introduction1 = (TextView) findViewById(R.id.tv_introduction1);
        class_content = (RelativeLayout) findViewById(R.id.class_content);
        tv_data_picker = (TextView) findViewById(R.id.tv_data_picker);
        year_month = (TextView) findViewById(R.id.year_month);
        hor_lv = (HorizontalListView) findViewById(R.id.hor_lv);
        gv_scheduale = (NoScrollGridView) findViewById(R.id.gv_scheduale);
        ll_confict = (LinearLayout) findViewById(R.id.ll_confict);
        confict = (TextView) findViewById(R.id.confict);
        rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        class_title.setOnClickListener(this);
        teacher_title.setOnClickListener(this);
        tv_data_picker.setOnClickListener(this);
        confict.setOnClickListener(this);
        gv_scheduale.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // Holds the displayed start date after getDate; initialised here so it is never null
        // before the response arrives.
        current = Calendar.getInstance();
        dateMap = new HashMap<>();
        clickMap = new HashMap<>();
        datelist = new ArrayList<>();
        dateList = new ArrayList<>();
        lList = new ArrayList<>();
        currentList = new ArrayList<>();

        // reqId and teacherId default to 0 when the extras are missing, and both go straight into
        // the request URLs.
        from = getIntent().getStringExtra("from");
        orderName = getIntent().getStringExtra("orderName");
        reqId = getIntent().getIntExtra("reqId", 0);
        teacherId = getIntent().getIntExtra("teacherId", 0);
        //进度条
        pd = new ProgressDialog(this);
        pd.setCancelable(false);// 设置是否可以通过点击Back键取消
        MyDialog myDialog = new MyDialog(this);
        myDialog.showPd("正在提交选课结果，请稍后", pd);

        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        // Opens on the class tab (teacherOrClass starts true), so only the schedule is fetched up
        // front; the teacher profile loads on demand.
        getDate(teacherId);
    }

    /**
     * 获得老师的信息
     */
    private void getTeacherDate() {
        // Shows the spinner first; the callbacks replace it with the teacher pane (status 0) or
        // the error pane (status 1, bad JSON or a network error).
        switchContent(4);
        String url = Constant.JAVA_PATH + "/sws/getTeacInfoNoPhone.action?token=" +
                GloableParameters.userInfo.getToken() + "&teacherId=" + teacherId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 0:
                                    JSONObject obj = jsonObject.getJSONObject("result");
                                    introduction = obj.getString("comment");
                                    introduction1 = obj.getString("subjectNames");
                                    avatar = obj.getString("avatar");
                                    nickName = obj.getString("nickName");
                                    schoolId = obj.getInt("schoolId");
                                    subjectNames = obj.getString("subjectNames");
                                    tv_zongping.setText(obj.getString("scoreTotal")
                                            + "");
                                    tv_shouke.setText(obj.getString("lessonTotal")
                                            + "");
                                    tv_haoping.setText(obj.getString("goodAppraise")
                                            + "");
                                    tv_bkjh.setText(obj.getString("planTime") + "");
                                    if (!TextUtils.isEmpty(nickName)) {
                                        tv_teacher_name.setText(nickName);
                                    }
                                    // The server may send the literal text "null", so it is
                                    // treated like an empty value and shown as the placeholder
                                    // text.
                                    if (!TextUtils.isEmpty(introduction) && !"null".equals(introduction)) {
                                        Spanned html = Html.fromHtml("<font  color='#232323'>简介：</font>" + "<font color='#767676'>" + introduction + "</font>");
                                        tv_introduction.setText(html);
                                    } else {
                                        Spanned html = Html.fromHtml("<font  color='#232323'>简介：</font>" + "<font color='#767676'>" +
                                                "未填写" + "</font>");
                                        tv_introduction.setText(html);
                                    }
                                    Spanned html = Html.fromHtml("<font  color='#232323'>所授课目：</font>" + "<font color='#767676'>" +
                                            (TextUtils.isEmpty(subjectNames) || "null".equals(subjectNames) ? "未填写" : subjectNames) + "</font>");
                                    tv_introduction1.setText(html);
                                    if (!TextUtils.isEmpty(avatar)) {
                                        icon_head.setColor(getResources().getColor(R.color.vertical_moulding));
                                        icon_head.setShowStroke(true);
                                        ImageLoader.getInstance().displayImage(avatar, icon_head,
                                                ImageLoaderUtil.getOptions());
                                    }
                                    // A schoolId outside 1..3 gets an empty name from
                                    // getSchoolName but stays visible; only 0 hides the label.
                                    if (schoolId != 0) {
                                        tv_place.setText(getSchoolName(schoolId));
                                    } else {
                                        tv_place.setVisibility(View.INVISIBLE);
                                    }
                                    // Flag set before switchContent(1); that call does nothing if
                                    // the user has meanwhile moved to the class tab, but the
                                    // cached data is still used later.
                                    isGotTeacherId = true;
                                    switchContent(1);
                                    break;
                                case 1:
                                    ToastUtil.show(TeacherDetailActivity.this, jsonObject.getString("message"));
                                    switchContent(3);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            switchContent(3);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        switchContent(3);
                    }
                });
        // 10-second timeout with one retry and no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }


    /**
     * 切换页面
     *
     * @param type
     */
    private void switchContent(int type) {
        // Cases 1 and 2 only change the panes when the matching tab is selected, so a late
        // response for the hidden tab cannot cover the visible one. Cases 3 and 4 always apply.
        switch (type) {
            case 1:
                if (!teacherOrClass) {
                    teacher_content.setVisibility(View.VISIBLE);
                    class_content.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    rl_pb.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (teacherOrClass) {
                    teacher_content.setVisibility(View.GONE);
                    class_content.setVisibility(View.VISIBLE);
                    ll_no_net.setVisibility(View.GONE);
                    rl_pb.setVisibility(View.GONE);
                }

                break;
            //网络错误页面
            case 3:
                teacher_content.setVisibility(View.GONE);
                class_content.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.VISIBLE);
                rl_pb.setVisibility(View.GONE);
                break;
            //进度条页面
            case 4:
                teacher_content.setVisibility(View.GONE);
                class_content.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                rl_pb.setVisibility(View.VISIBLE);
                break;
        }
    }

    private String getSchoolName(int schoolId) {
        String value = "";
        // Codes other than 1, 2 and 3 return an empty string.
        switch (schoolId) {
            case 1:
                value = "国贸校区";
                break;
            case 2:
                value = "中关村校区";
                break;
            case 3:
                value = "上海黄浦校区";
                break;
        }
        return value;
    }

    /**
     * 获得当前课程的日期
     *
     * @param teacherId
     */
    private void getDate(int teacherId) {
        // Shows the spinner while the schedule loads; status 0 ends in the class pane, and
        // anything else ends in the error pane.
        switchContent(4);
        String url = Constant.JAVA_PATH + "/sws/getTeacSyllabus.action?token=" +
                GloableParameters.userInfo.getToken() + "&teacherId=" + teacherId +
                "&reqId=" + reqId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    // Gson maps the response onto Message, Result and Detail by field name, so
                    // those field names must match the JSON keys.
                    private Message mInfo;

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int status = response.getInt("status");
                            switch (status) {
                                case 0:
                                    Gson gson = new Gson();
                                    mInfo = gson.fromJson(response.toString(), Message.class);
                                    result = mInfo.result;
                                    // Fills both date lists in the same order as result, so an
                                    // index j in datelist also indexes result[j].
                                    for (int i = 0; i < result.length; i++) {
                                        if (result[i] != null) {
                                            datelist.add(changeToDate(result[i].lessonDate));
                                            dateList.add(result[i].lessonDate);
                                        } else {
                                            datelist.add(null);
                                            dateList.add(null);
                                        }
                                    }
                                    list = new ArrayList<>();
                                    // Always exactly seven columns: the first seven results,
                                    // padded with null when the response has fewer.
                                    for (int i = 0; i < 7; i++) {
                                        if (result.length >= (i + 1)) {
                                            if (result[i] != null) {
                                                list.add(result[i]);
                                            } else {
                                                list.add(null);
                                            }
                                        } else {
                                            list.add(null);
                                        }
                                    }
                                    //给Gridview适配课程
                                    gridAdapter = new MyGridAdapter(list);
                                    gv_scheduale.setAdapter(gridAdapter);
                                    //获得当前日期
                                    Result first = mInfo.result.length > 0 ? mInfo.result[0] : null;
                                    String date = changeToDate(first != null ? first.lessonDate : System.currentTimeMillis());
                                    // LessonCount comes from the first non-null Result; if every
                                    // entry is null it keeps its previous value.
                                    for (Result r : mInfo.result) {
                                        if (r != null) {
                                            LessonCount = r.lessonCount;
                                            break;
                                        }
                                    }
                                    //分开年月日
                                    String[] split = date.split("-");
                                    String sYear = split[0];
                                    String sMonth = "";
                                    if (split[1].startsWith("0")) {
                                        sMonth = split[1].replace("0", "");
                                    } else {
                                        sMonth = split[1];
                                    }
                                    String sDay = "";
                                    if (split[2].startsWith("0")) {
                                        sDay = split[2].replace("0", "");
                                    } else {
                                        sDay = split[2];
                                    }
                                    //点选时的日期
                                    year = Integer.parseInt(sYear);
                                    month = Integer.parseInt(sMonth);
                                    day = Integer.parseInt(sDay);
                                    current.set(Calendar.YEAR, year);
                                    current.set(Calendar.MONTH, month - 1);
                                    current.set(Calendar.DAY_OF_MONTH, day);
                                    dayofweek = current.get(Calendar.DAY_OF_WEEK);
                                    // getDayOfYear expects a zero-based month here. For 2024-03-05
                                    // the string is "2024-2-5", and that date is day 65 of the
                                    // leap year.
                                    myDayOfYear = getDayOfYear(year + "-" + (month - 1) + "-" + day);
                                    for (int i = 0; i < 7; i++) {
                                        // Each header column holds a day of month. Continuing the
                                        // example, columns 0..6 hold 5, 6, …, 11.
                                        dateMap.put(i, changeDytoDm((myDayOfYear + i), year));
                                    }
                                    tv_data_picker.setText(year + "年" + month + "月" + day + "日");
                                    year_month.setText(year + "年" + month + "月");
                                    // When opened from the confirmation flow, the submit bar is
                                    // hidden, so the schedule is read-only there.
                                    if (!TextUtils.isEmpty(from) && from.equals("confirm")) {
                                        ll_confict.setVisibility(View.GONE);
                                    }
                                    listAdapter = new MyListAdapter();
                                    hor_lv.setAdapter(listAdapter);
                                    //切换页面
                                    isGotClassData = true;
                                    switchContent(2);
                                    break;
                                case 1:
                                    ToastUtil.show(TeacherDetailActivity.this, response.getString("message"));
                                    switchContent(3);
                                    break;

                            }
                        } catch (JSONException e) {
                            switchContent(3);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.i(TAG, "网络请求失败！");
                        switchContent(3);
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Decides which pane switchContent(1)/(2) may reveal; it is flipped by the two title tabs in
     * onClick.
     */
    private boolean teacherOrClass = true;//true是选中课程选课，false选中老师选课

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // With "confirm" the back button opens MyLessons. With any other non-empty value
                // it does nothing, and only an empty value finishes the activity.
                if (!TextUtils.isEmpty(from)) {
                    if (from.equals("confirm")) {
                        Intent intent = new Intent(this, MyLessons.class);
                        startActivity(intent);
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_data_picker:
                showDatePicker(tv_data_picker);
                break;
            case R.id.class_title:
                teacherOrClass = true;
                // The schedule is requested again only if no successful response has arrived yet;
                // otherwise the cached views are shown.
                if (!isGotClassData) {
                    getDate(teacherId);
                } else {
                    switchContent(2);
                }
                // The title bar background marks the selected tab.
                rl_title.setBackgroundResource(R.drawable.zhishixian_02_02);
                break;
            case R.id.teacher_title:
                teacherOrClass = false;
                if (!isGotTeacherId) {
                    getTeacherDate();
                } else {
                    switchContent(1);
                }
                rl_title.setBackgroundResource(R.drawable.zhishixian_01_02);
                break;
            case R.id.confict:
                confirmSchedual();
                break;
        }
    }

    /**
     * 确认提交选课
     */
    private void confirmSchedual() {
        // Three outcomes: nothing selected, fewer than LessonCount selected, or a submit.
        // onItemClick never lets the count go above LessonCount.
        if (clickMap.size() == 0) {
            ToastUtil.show(getApplicationContext(), "请选择课程后再提交");
        } else if(clickMap.size()<LessonCount){
            ToastUtil.show(getApplicationContext(),"应选课程"+LessonCount+"节，请您继续选择");
        }else {
            // Ignores repeat taps while a submit is pending.
            if (isConnection) {
                isConnection = false;
                pd.show();
                String url = Constant.JAVA_PATH + "/sws/submitStudChoose.action";
                Map<String, String> params = new HashMap<>();
                params.put("token", GloableParameters.userInfo.getToken());
                params.put("teacherId", teacherId + "");
                params.put("reqId", reqId + "");
                String chooseResult = "";
                // Groups the selected keys by date in datelist order, producing "date:id@id"
                // blocks separated by commas. For keys 2024-03-05_3, 2024-03-05_7 and 2024-03-06_1
                // the result is "2024-03-05:3@7,2024-03-06:1"; the id order within a date follows
                // HashMap iteration.
                for (int i = 0; i < datelist.size(); i++) {
                    String s ="";
                    // This first pass only sets the "date:" prefix when at least one key belongs
                    // to this date; otherwise s stays empty and the date is skipped.
                    for (String s1 : clickMap.keySet()) {
                        if (s1.split("_")[0].equals(datelist.get(i))) {
                            s = datelist.get(i) + ":";
                        }
                    }
                    for (String str : clickMap.keySet()) {
                        String split = str.split("_")[0];
                        if (split.equals(datelist.get(i))) {
                            s = s + str.split("_")[1] + "@";
                        }
                    }
                    if (!TextUtils.isEmpty(s)) {
                        // Replaces the trailing "@" with a block separator ",".
                        s = s.subSequence(0, s.length() - 1) + ",";
                        chooseResult = chooseResult + s;
                    }
                }
                // Drops the final ","; this step relies on at least one block being built, which
                // holds when every selected key's date is in datelist.
                params.put("chooseResult", chooseResult.substring(0, chooseResult.length() - 1));
                NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isConnection = true;
                        pd.dismiss();
                        try {
                            // Only status 0 counts as success and moves on to
                            // ConfirmSchedualActivity; any other status shows the server message
                            // and keeps the selection.
                            if (response.getInt("status") == 0) {
                                ToastUtil.show(TeacherDetailActivity.this, "提交成功");
                                Intent intent = new Intent(TeacherDetailActivity.this, ConfirmSchedualActivity.class)
                                        .putExtra("orderName", orderName);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(TeacherDetailActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isConnection = true;
                        pd.dismiss();
                        Logger.i("choos", "网络请求失败！");
                        ToastUtil.show(TeacherDetailActivity.this, "网络请求失败！");
                    }
                });
                request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
                requestQueue.add(request);
            }
        }
    }

    private void showDatePicker(final TextView date) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    // Lets the body run at most once for each dialog instance, even if the
                    // listener fires more than once.
                    boolean invoke = false;

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!invoke) {
                            invoke = true;
                            // Clears the column and day lists before refilling them; gridAdapter
                            // holds this same list object, so notifyDataSetChanged picks up the
                            // new columns.
                            list.clear();
                            currentList.clear();
                            TeacherDetailActivity.this.year = year;
                            month = monthOfYear + 1;
                            day = dayOfMonth;
                            // monthOfYear is zero-based, which matches what getDayOfYear expects.
                            myDayOfYear = getDayOfYear(year + "-" + monthOfYear + "-" + dayOfMonth);
                            for (int i = 0; i < 7; i++) {
                                dateMap.put(i, changeDytoDm((myDayOfYear + i), year));
                            }
                            // getWeek expects a one-based month, so 1 is added back here.
                            dayofweek = getWeek(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            // Zero-pads month and day so the string has the "yyyy-MM-dd" form,
                            // e.g. year 2024, monthOfYear 2, day 5 gives "2024-03-05".
                            if ((monthOfYear + 1) < 10) {
                                time = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                if (dayOfMonth < 10) {
                                    time = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                } else {
                                    time = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                }
                            } else {
                                if (dayOfMonth < 10) {
                                    time = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                }
                            }
                            // getTime gives local midnight of the picked day, or 0 if parsing
                            // fails.
                            currentFirstTime = getTime(time);
                            for (int i = 0; i < 7; i++) {
                                // Adds whole days in milliseconds; at most 86,400,000 × 6 =
                                // 518,400,000, which fits in int before the widening to long.
                                currentList.add((currentFirstTime + 24 * 60 * 60 * 1000 * i));
                            }
                            for (int i = 0; i < 7; i++) {
                                // A day with a lesson takes the Result at the same index from
                                // result, and a day without one gets null, so list again has
                                // exactly seven entries.
                                if (datelist.contains(changeToDate(currentList.get(i)))) {
                                    for (int j = 0; j < datelist.size(); j++) {
                                        if (changeToDate(currentList.get(i)).equals(datelist.get(j))) {
                                            list.add(result[j]);
                                            break;
                                        }
                                    }
                                } else {
                                    list.add(null);
                                }
                            }
                            gridAdapter.notifyDataSetChanged();
                            year_month.setText(year + "年" + (monthOfYear + 1) + "月");
                            listAdapter.notifyDataSetChanged();
                            date.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        }
                    }
                }, year, month - 1, day);
        datePickerDialog.show();
    }

    /**
     * Converts a day of year into a day of month for the given year. Calendar is lenient by
     * default, so a value past the year's end rolls into the next year: day 367 of 2024 gives
     * January 1, so 1 is returned.
     */
    private int changeDytoDm(int i, int year) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.DAY_OF_YEAR, i);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Takes "year-month-day" with a zero-based month and returns the day of year. A leading zero
     * is stripped by removing every "0", and a lone "0" month is parsed as it is.
     */
    private int getDayOfYear(String dateStr) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String[] sp = dateStr.split("-");
        c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
        if (!sp[1].startsWith("0")) {
            c.set(Calendar.MONTH, Integer.parseInt(sp[1]));
        } else {
            if (!sp[1].equals("0"))
                c.set(Calendar.MONTH, Integer.parseInt(sp[1].replace("0", "")));
            else
                c.set(Calendar.MONTH, Integer.parseInt(sp[1]));
        }
        if (!sp[2].startsWith("0")) {
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
        } else {
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2].replace("0", "")));
        }
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Takes "year-month-day" with a one-based month and returns Calendar DAY_OF_WEEK, where 1 is
     * Sunday and 7 is Saturday.
     */
    private int getWeek(String dateStr) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String[] sp = dateStr.split("-");
        c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
        c.set(Calendar.MONTH, Integer.parseInt(sp[1]) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
        int wd = c.get(Calendar.DAY_OF_WEEK);
        return wd;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid is 8 columns by 10 rows. Column 0 holds time labels and is ignored; column c
        // maps to list.get(c - 1), and row position / 8 is the index into detailList. For example,
        // position 19 is column 3, row 2: list.get(2) at 10:40-11:40.
        if (position % 8 != 0) {
            Result result = null;
            if (list.size() > 0) {
                switch (position % 8) {
                    case 1:
                        if (list.size() >= 1) {
                            result = list.get(0);
                        }
                        break;
                    case 2:
                        if (list.size() >= 2) {
                            result = list.get(1);
                        }
                        break;
                    case 3:
                        if (list.size() >= 3) {
                            result = list.get(2);
                        }
                        break;
                    case 4:
                        if (list.size() >= 4) {
                            result = list.get(3);
                        }
                        break;
                    case 5:
                        if (list.size() >= 5) {
                            result = list.get(4);
                        }
                        break;
                    case 6:
                        if (list.size() >= 6) {
                            result = list.get(5);
                        }
                        break;
                    case 7:
                        if (list.size() >= 7) {
                            result = list.get(6);
                        }
                        break;
                }
            }
            if (result != null) {
                Detail detail = result.detailList[position / 8];
                // Status 2 is a free slot and 0 is selected; taps on any other status are ignored.
                // Selection stops once clickCount reaches LessonCount.
                if (detail.status == 2) {
                    if (clickCount < LessonCount) {
                        detail.status = 0;
                        gridAdapter.notifyDataSetChanged();
                        // The key combines date and timeSpotId, so the same slot id on different
                        // days stays distinct.
                        clickMap.put(changeToDate(result.lessonDate) + "_" + detail.timeSpotId, detail.timeSpotId + "");
                        clickCount++;
                    } else {
                        ToastUtil.show(TeacherDetailActivity.this, "您购买的课程已选完，如想重选请先取消已选课程");
                    }
                } else if (detail.status == 0) {
                    // Deselecting restyles the tapped cell directly instead of refreshing the
                    // whole grid.
                    TextView textView = (TextView) view.findViewById(R.id.tv_course);
                    textView.setBackgroundResource(R.drawable.kexuan_1);
                    detail.status = 2;
                    clickMap.remove(changeToDate(result.lessonDate) + "_" + detail.timeSpotId);
                    clickCount--;
                }
            }
        }
    }

    /**
     * Formats with the device's default time zone; datelist entries and clickMap keys both come
     * from here, so they compare consistently.
     */
    private String changeToDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Returns 0 if the string does not parse as "yyyy-MM-dd".
     */
    public long getTime(String user_time) {
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(user_time);
            l = d.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Draws the timetable grid from the seven-entry list it shares with the activity, building
     * every cell from scratch without view reuse.
     */
    class MyGridAdapter extends BaseAdapter {
        private List<Result> list;
        /**
         * One label per grid row; its length of 10 matches the 10 rows counted in getCount and the
         * detailList indexes used by position / 8.
         */
        private String[] timeSpots = {"8:30-9:30", "9:30-10:30", "10:40-11:40", "11:40-12:40", "13:30-14:30", "14:30-15:30", "15:40-16:40", "16:40-17:40", "18:30-19:30", "19:30-20:30"};

        public MyGridAdapter(List<Result> list) {
            this.list = list;
        }

        @Override
        public int getCount() {  //10*8=80
            return 80;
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
            View view;
            // Column 0 shows the start and end time of that row's time slot, split on "-".
            if (position % 8 == 0) {
                view = View.inflate(TeacherDetailActivity.this, R.layout.item_schedual_month, null);
                TextView start_timeSpot = (TextView) view.findViewById(R.id.start_timeSpot);
                TextView end_timeSpot = (TextView) view.findViewById(R.id.end_timeSpot);
                String[] split = timeSpots[position / 8].split("-");

                start_timeSpot.setText(split[0]);
                end_timeSpot.setText(split[1]);
            } else {
                view = View.inflate(TeacherDetailActivity.this, R.layout.item_schedual, null);
                TextView tv_course = (TextView) view.findViewById(R.id.tv_course);
                tv_course.setText("");
                Detail detail = null;
                if (list.size() > 0) {
                    switch (position % 8) {
                        case 1:
                            if (list.size() >= 1 && list.get(0) != null) {
                                detail = list.get(0).detailList[position / 8];
                            }
                            break;
                        case 2:
                            if (list.size() >= 2 && list.get(1) != null) {
                                detail = list.get(1).detailList[position / 8];

                            }
                            break;
                        case 3:
                            if (list.size() >= 3 && list.get(2) != null) {
                                detail = list.get(2).detailList[position / 8];

                            }
                            break;
                        case 4:
                            if (list.size() >= 4 && list.get(3) != null) {
                                detail = list.get(3).detailList[position / 8];

                            }
                            break;
                        case 5:
                            if (list.size() >= 5 && list.get(4) != null) {
                                detail = list.get(4).detailList[position / 8];

                            }
                            break;
                        case 6:
                            if (list.size() >= 6 && list.get(5) != null) {
                                detail = list.get(5).detailList[position / 8];

                            }
                            break;
                        case 7:
                            if (list.size() >= 7 && list.get(6) != null) {
                                detail = list.get(6).detailList[position / 8];

                            }
                            break;
                    }
                }
                // No lesson on that day gives the unavailable background and status 2 the
                // selectable one; status 0 keeps the layout's own background.
                if (detail == null) {
                    tv_course.setBackgroundResource(R.drawable.kexuan_2);
                } else if (detail.status == 2) {
                    tv_course.setBackgroundResource(R.drawable.kexuan_1);
                } else if (detail.status == 0) {
                }
            }
            return view;
        }
    }

    /**
     * One day of the schedule as sent by the server; detailList is indexed by grid row.
     */
    class Result {
        long lessonDate;//课程日期
        int dayOfWeek;//课程星期
        int lessonCount;//应选课程数
        Detail[] detailList;//课程详情
    }

    /**
     * One time slot of a day; status 2 and 0 are toggled by onItemClick, and the slot id goes into
     * the submitted chooseResult.
     */
    class Detail {
        int timeSpotId;//timespotid
        int status;//课程状态
    }

    class Message {
        int status;
        Result[] result;
    }

    /**
     * Draws the seven day headers above the grid from dateMap and dayofweek, reusing rows through
     * ViewHolder.
     */
    class MyListAdapter extends BaseAdapter {
        private ViewHolder holder;

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(TeacherDetailActivity.this, R.layout.item_hor_lv_choose_course, null);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.tv_dayofweek = (TextView) view.findViewById(R.id.tv_dayofweek);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_num.setText(dateMap.get(i) + "");
            int weekDay = 0;
            // dayofweek - 1 turns Calendar's Sunday = 1 into 0, and values above 7 wrap around.
            // For dayofweek 5 (Thursday) and i = 4 the sum is 8, which gives 1, Monday.
            if (dayofweek - 1 + i > 7) {
                weekDay = (dayofweek - 1 + i) - 7;
            } else {
                weekDay = dayofweek - 1 + i;
            }
            holder.tv_dayofweek.setText("周" + changeToHan(weekDay));
            return view;
        }

        class ViewHolder {
            TextView tv_num;
            TextView tv_dayofweek;
        }

        /**
         * //0代表日，1-6
         *
         * @param trueDayofWeek
         */
        private String changeToHan(int trueDayofWeek) {
            String han = "";
            switch (trueDayofWeek) {
                case 0:
                    han = "日";
                    break;
                case 1:
                    han = "一";
                    break;
                case 2:
                    han = "二";
                    break;
                case 3:
                    han = "三";
                    break;
                case 4:
                    han = "四";
                    break;
                case 5:
                    han = "五";
                    break;
                case 6:
                    han = "六";
                    break;
                case 7:
                    han = "日";
                    break;
            }
            return han;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled, and it does the same navigation as the back
        // button. The event is still passed to the superclass afterwards.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(from)) {
                if (from.equals("confirm")) {
                    Intent intent = new Intent(this, MyLessons.class);
                    startActivity(intent);
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
