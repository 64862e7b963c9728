/*
 * Lets a student re-pick the time slots of a lesson. It loads a week of the teacher's syllabus for
 * the lessonId passed in the Intent and draws it as a grid of 10 rows by 8 columns, with a
 * time-label column and seven day columns; the user toggles open slots until LessonCount are
 * picked. A second tab shows the teacher's profile, fetched on first use with the teacherId extra.
 * The syllabus response is kept in result, with datelist and dateList indexed in step with it,
 * while list holds the seven Result entries on screen. The date picker rebuilds list from result
 * without a new request, and grid drawing, clicks and submission all read list and the shared
 * Detail objects. Picks are tracked in clickMap and clickCount, confirmSchedual posts them as one
 * chooseResult string, and switchContent picks which of the teacher, schedule, no-network and
 * loading panels is visible.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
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
 * 老师主页，课表
 *
 */
public class ReChooseLessonActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rl_title;
    private TextView teacher_title, class_title, tv_teacher_name, tv_place,
            tv_zongping, tv_shouke, tv_haoping, tv_bkjh, tv_introduction,
            tv_phone, tv_data_picker, year_month, tv_introduction1, confict;

    private CustomImageView icon_head;

    private LinearLayout teacher_content, ll_confict, ll_no_net;

    private RelativeLayout class_content, rl_pb;

    private HorizontalListView hor_lv;

    private NoScrollGridView gv_scheduale;
    private MyListAdapter listAdapter;
    private MyGridAdapter gridAdapter;
    private ImageView back;

    private RequestQueue requestQueue;
    /**
     * Guards confirmSchedual against a second submit while one is in flight; it is set false
     * before the POST and back to true in both the success and error callbacks.
     */
    private boolean isConnection = true;
    /**
     * Maps each header position 0..6 to the day of the month shown in MyListAdapter; it is rebuilt
     * in getDate and after every date-picker choice.
     */
    private Map<Integer, Integer> dateMap;
    private String nickName;
    private Calendar current;
    private int year;
    private int month;
    private int day;
    /**
     * The full syllabus array from the server; its entries may be null, and datelist and dateList
     * keep one slot per entry, null included, so an index into either list is also an index into
     * result.
     */
    private Result[] result;
    /**
     * Calendar.DAY_OF_WEEK of the first shown day (1 is Sunday, 7 is Saturday), used by
     * MyListAdapter to label the seven columns.
     */
    private int dayofweek;
    private long endDate;
    private long startDate;
    /**
     * Day of the year of the first shown day; dateMap is filled from it and the next six values.
     */
    private int myDayOfYear;
    private List<Long> lList;
    /**
     * The seven Result entries drawn as grid columns 1 to 7, null where a day has no syllabus; the
     * grid and onItemClick read it by column.
     */
    private List<Result> list;

    protected static final String TAG = "TeacherDetailActivity";
    private String introduction;
    private String avatar;
    private int teacherId;
    private long currentFirstTime;
    /**
     * Start-of-day millisecond times of the seven days after a date-picker choice, compared with
     * datelist to rebuild list.
     */
    private List<Long> currentList;
    private int schoolId;
    private String subjectNames;
    private String from;
    /**
     * Non-cancelable progress dialog shown during the submit POST and dismissed in both of its
     * callbacks.
     */
    private ProgressDialog pd;
    private int reqId;
    private int lessonId;
    /**
     * Picked slots keyed "yyyy-MM-dd_timeSpotId" with the timeSpotId as value; because the key
     * holds the date string, the same slot on the same date is stored once.
     */
    private Map<String, String> clickMap;
    /**
     * Number of picks made so far; onItemClick raises it on a pick and lowers it on an unpick.
     */
    private int clickCount;
    /**
     * How many slots must be picked, taken in getDate from the first non-null Result; it caps
     * picks in onItemClick and is the submit threshold in confirmSchedual.
     */
    private int LessonCount;
    /**
     * "yyyy-MM-dd" strings of each result entry, built with changeToDate so they match the date
     * part of clickMap keys.
     */
    private List<String> datelist;
    /**
     * Set once a tab's data has loaded so switching back to that tab only swaps panels instead of
     * requesting again.
     */
    private boolean isGotTeacherId;
    private boolean isGotClassData;
    private List<Long> dateList;
    private String phone;
    /**
     * True when the schedule tab is selected, false for the teacher tab; switchContent uses it so
     * a response for the other tab does not change the visible panel.
     */
    private boolean teacherOrClass = true;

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
        // All clicks go through onClick's switch on the view id; grid cell taps go to onItemClick.
        back.setOnClickListener(this);
        class_title.setOnClickListener(this);
        teacher_title.setOnClickListener(this);
        tv_data_picker.setOnClickListener(this);
        confict.setOnClickListener(this);
        gv_scheduale.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // current is overwritten in getDate with the first shown date, so its starting value is
        // only a placeholder for today.
        current = Calendar.getInstance();
        dateMap = new HashMap<Integer, Integer>();
        clickMap = new HashMap<String, String>();

        datelist = new ArrayList<String>();
        dateList = new ArrayList<Long>();

        lList = new ArrayList<Long>();
        currentList = new ArrayList<Long>();

        // Both ids fall back to 0 when the extra is missing, and that 0 is then sent in the
        // request URLs.
        lessonId = getIntent().getIntExtra("lessonId", 0);
        teacherId = getIntent().getIntExtra("teacherId", 0);

        // The dialog is set up here but shown only when confirmSchedual submits.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        new MyDialog(this).showPd("正在提交选课结果，请稍后", pd);

        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        // The schedule tab is the default (teacherOrClass starts true), so its data is loaded
        // first.
        getDate();
    }

    /**
     * 根据课程id获得当週的数据
     */
    private void getDate() {
        // Shows the loading panel until the response picks the schedule or no-network panel.
        switchContent(4);

        // GET request with the user's token and the lesson id; no custom retry policy is set, so
        // Volley's default applies.
        String url = Constant.JAVA_PATH
                + "/sws/getTeacSyllabus4Adjust.action?token="
                + GloableParameters.userInfo.getToken() + "&lessonId="
                + lessonId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, new Response.Listener<JSONObject>() {
            private Message mInfo;

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Status 0 fills the schedule, 1 shows the server message and the no-network
                    // panel; any other value matches no case and leaves the loading panel up.
                    int status = response.getInt("status");
                    switch (status) {
                        case 0:
                            // Gson maps the response by field name onto Message, Result and
                            // Detail.
                            mInfo = new Gson().fromJson(response.toString(),
                                    Message.class);

                            result = mInfo.result;

                            // Null entries are kept as null so datelist and dateList stay aligned
                            // with result by index.
                            for (int i = 0; i < result.length; i++) {
                                if (result[i] != null) {

                                    datelist.add(changeToDate(result[i].lessonDate));
                                    dateList.add(result[i].lessonDate);

                                } else {
                                    datelist.add(null);
                                    dateList.add(null);
                                }
                            }

                            // 展示的一周课程数据
                            list = new ArrayList<Result>();

                            // Takes the first seven entries and pads with null; for example a
                            // result of length 5 gives result[0..4] followed by two nulls, so list
                            // always has seven items for the seven columns.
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

                            gridAdapter = new MyGridAdapter(list);
                            gv_scheduale.setAdapter(gridAdapter);

                            // The first shown day comes from result[0], or today when it is
                            // missing; LessonCount from the first day present.
                            Result first = mInfo.result.length > 0 ? mInfo.result[0] : null;
                            // changeToDate returns "yyyy-MM-dd", so the split below always yields
                            // year, month and day.
                            String date = changeToDate(first != null ? first.lessonDate : System.currentTimeMillis());
                            for (Result r : mInfo.result) {
                                if (r != null) {
                                    LessonCount = r.lessonCount;
                                    break;
                                }
                            }

                            // A part starting with "0" is 01 to 09 and holds a single zero, so
                            // removing every "0" strips just the leading one; for "2024-03-05"
                            // this gives month 3 and day 5.
                            String[] split = date.split("-");
                            String sYear = split[0];
                            String sMonth;
                            String sDay;
                            if (split[1].startsWith("0")) {
                                sMonth = split[1].replace("0", "");
                            } else {
                                sMonth = split[1];
                            }

                            if (split[2].startsWith("0")) {
                                sDay = split[2].replace("0", "");
                            } else {
                                sDay = split[2];
                            }

                            year = Integer.parseInt(sYear);
                            month = Integer.parseInt(sMonth);
                            day = Integer.parseInt(sDay);

                            // month is 1-based here while Calendar.MONTH is 0-based, hence month -
                            // 1.
                            current.set(Calendar.YEAR, year);
                            current.set(Calendar.MONTH, month - 1);
                            current.set(Calendar.DAY_OF_MONTH, day);

                            // Gives 1 for Sunday through 7 for Saturday; for 2024-03-05 it gives 3
                            // (Tuesday).
                            dayofweek = current.get(Calendar.DAY_OF_WEEK);

                            // getDayOfYear sets Calendar.MONTH straight from the string, so the
                            // 0-based month is passed; "2024-2-5" gives 31 + 29 + 5 = 65.
                            myDayOfYear = getDayOfYear(year + "-" + (month - 1) + "-" + day);

                            // changeDytoDm turns each day of the year into a day of the month;
                            // past the year's last day the lenient Calendar rolls into the next
                            // year, so 2023 days 363..369 give 29, 30, 31, 1, 2, 3, 4.
                            for (int i = 0; i < 7; i++) {
                                dateMap.put(i, changeDytoDm(myDayOfYear + i, year));
                            }

                            tv_data_picker.setText(year + "年" + month + "月" + day + "日");
                            year_month.setText(year + "年" + month + "月");

                            // When from is "confirm" the submit bar is hidden.
                            if (!TextUtils.isEmpty(from)) {
                                if (from.equals("confirm")) {
                                    ll_confict.setVisibility(View.GONE);
                                }
                            }

                            listAdapter = new MyListAdapter();
                            hor_lv.setAdapter(listAdapter);

                            // Lets the schedule tab reuse this data instead of reloading it.
                            isGotClassData = true;

                            // Only takes effect if the schedule tab is still selected.
                            switchContent(2);

                            break;

                        // Shows the server's message text and falls back to the no-network panel.
                        case 1:
                            ToastUtil.show(ReChooseLessonActivity.this,
                                    response.getString("message"));

                            switchContent(3);
                            break;
                    }

                } catch (JSONException e) {
                    // A missing key or bad type in the response ends up on the no-network panel as
                    // well.
                    e.printStackTrace();
                    switchContent(3);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure shows the no-network panel.
                Logger.i(TAG, "网络请求失败！");
                switchContent(3);
            }
        });

        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // With from "confirm" the back button opens MyLessons; with from empty it finishes
                // this activity.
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
                // Opens the picker at the current year, month and day; the chosen date moves the
                // shown week.
                showDatePicker(tv_data_picker);

                break;

            case R.id.class_title:
                // Loads the schedule only the first time; afterwards the tab just switches panels.
                teacherOrClass = true;
                if (!isGotClassData) {
                    getDate();
                } else {
                    switchContent(2);
                }
                // The title background marks which tab is selected.
                rl_title.setBackgroundResource(R.drawable.zhishixian_02_02);
                break;

            case R.id.teacher_title:

                // Set before the request so switchContent(1) in the callback shows the teacher
                // panel.
                teacherOrClass = false;

                if (!isGotTeacherId) {
                    getTeacherDate();
                } else {
                    switchContent(1);
                }

                rl_title.setBackgroundResource(R.drawable.zhishixian_01_02);
                break;
            case R.id.confict:
                // Submits the picks once enough slots are chosen.
                confirmSchedual();
                break;
            default:
                break;
        }

    }

    /**
     * 获取老师的信息
     */
    private void getTeacherDate() {
        // Loading panel stays up until the teacher response or an error arrives.
        switchContent(4);

        // GET request with the user's token and the teacherId from the Intent.
        String url = Constant.JAVA_PATH
                + "/sws/getTeacInfoNoPhone.action?token="
                + GloableParameters.userInfo.getToken() + "&teacherId="
                + teacherId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 0:
                            // getString and getInt throw JSONException when a key is missing,
                            // which the catch below turns into the no-network panel.
                            JSONObject obj = jsonObject.getJSONObject("result");
                            introduction = obj.getString("comment");
                            avatar = obj.getString("avatar");
                            nickName = obj.getString("nickName");
                            schoolId = obj.getInt("schoolId");
                            subjectNames = obj.getString("subjectNames");

                            // Each score value is shown with the "分" suffix.
                            tv_zongping.setText(obj.getString("scoreTotal")
                                    + "分");
                            tv_shouke.setText(obj.getString("lessonTotal")
                                    + "分");
                            tv_haoping.setText(obj.getString("goodAppraise")
                                    + "分");
                            tv_bkjh.setText(obj.getString("planTime") + "分");

                            if (!TextUtils.isEmpty(nickName)) {
                                tv_teacher_name.setText(nickName);
                            }

                            // Empty text and the literal string "null" both show the "未填写"
                            // placeholder.
                            if (!TextUtils.isEmpty(introduction)) {
                                if (!"null".equals(introduction)) {
                                    tv_introduction
                                            .setText(Html
                                                    .fromHtml("<font  color='#232323'>简介：</font><font color='#767676'>"
                                                            + introduction
                                                            + "</font>"));
                                } else {
                                    tv_introduction
                                            .setText(Html
                                                    .fromHtml("<font  color='#232323'>简介：</font><font color='#767676'>未填写</font>"));
                                }
                            } else {
                                tv_introduction
                                        .setText(Html
                                                .fromHtml("<font  color='#232323'>简介：</font><font color='#767676'>未填写</font>"));
                            }

                            // Subject names get the same empty-or-"null" placeholder rule as the
                            // introduction.
                            tv_introduction1
                                    .setText(Html
                                            .fromHtml("<font  color='#232323'>所授课目：</font><font color='#767676'>"
                                                    + (TextUtils.isEmpty(subjectNames) || "null".equals(subjectNames) ? "未填写"
                                                    : subjectNames)
                                                    + "</font>"));

                            // The stroke color and stroke are set only when an avatar URL exists;
                            // otherwise the header image keeps its layout default.
                            if (!TextUtils.isEmpty(avatar)) {
                                icon_head
                                        .setColor(getResources()
                                                .getColor(
                                                        R.color.vertical_moulding));
                                icon_head.setShowStroke(true);
                                ImageLoader.getInstance().displayImage(avatar,
                                        icon_head, ImageLoaderUtil.getOptions());
                            }

                            // 设置校区
                            if (schoolId != 0) {
                                tv_place.setText(getSchoolName(schoolId));
                            } else {
                                tv_place.setVisibility(View.INVISIBLE);
                            }

                            // Lets the teacher tab reuse this data instead of reloading it.
                            isGotTeacherId = true;

                            switchContent(1);

                            break;
                        case 1:
                            ToastUtil.show(ReChooseLessonActivity.this,
                                    jsonObject.getString("message"));
                            switchContent(3);

                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    switchContent(3);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                switchContent(3);
            }
        });
        // 10-second initial timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * Maps school ids 1, 2 and 3 to campus names; any other id gives an empty string.
     */
    private String getSchoolName(int schoolId) {
        String value = "";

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
            default:
                break;
        }
        return value;
    }

    /**
     * Header row of seven day cells showing day of month and weekday.
     */
    class MyListAdapter extends BaseAdapter {

        /**
         * The holder is a field reused for each getView call; each view carries its own holder in
         * its tag.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            // Always seven columns, matching the seven day columns of the grid.
            return 7;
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

            // Reuses recycled views through the ViewHolder in their tag instead of inflating
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ReChooseLessonActivity.this,
                        R.layout.item_hor_lv_choose_course, null);
                holder.tv_num = (TextView) convertView
                        .findViewById(R.id.tv_num);
                holder.tv_dayofweek = (TextView) convertView
                        .findViewById(R.id.tv_dayofweek);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating "" turns the Integer into text.
            holder.tv_num.setText(dateMap.get(position) + "");

            int i;
            // dayofweek - 1 makes Sunday 0; adding the position and taking 7 off values above 7
            // wraps the week, while 7 itself stays and changeToHan maps it to Sunday. With
            // dayofweek 3 (Tuesday) positions 0..6 give 2, 3, 4, 5, 6, 7, 1.
            if ((dayofweek - 1) + position > 7) {
                i = (dayofweek - 1) + position - 7;
            } else {
                i = dayofweek - 1 + position;
            }


            holder.tv_dayofweek.setText("周" + changeToHan(i));

            return convertView;
        }

        /**
         * Maps 0 and 7 both to Sunday and 1..6 to Monday..Saturday; any other value gives an empty
         * string.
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

        class ViewHolder {
            TextView tv_num, tv_dayofweek;
        }
    }

    /**
     * Schedule grid of 80 cells: 10 rows of time slots by 8 columns, where column 0 is the time
     * label and columns 1..7 are the days in list.
     */
    class MyGridAdapter extends BaseAdapter {
        private List<Result> list;

        public MyGridAdapter(List<Result> list) {
            super();
            this.list = list;
        }

        /**
         * One entry per grid row; the row index position / 8 selects the slot, and detailList is
         * indexed the same way.
         */
        private String[] timeSpots = {"8:30-9:30", "9:30-10:30", "10:40-11:40",
                "11:40-12:40", "13:30-14:30", "14:30-15:30", "15:40-16:40",
                "16:40-17:40", "18:30-19:30", "19:30-20:30",};

        @Override
        public int getCount() {
            // Ten time-slot rows times eight columns.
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
            // Each call inflates a new view and ignores convertView, so every redraw reflects the
            // current Detail status.
            View view;

            Detail detail = null;

            // Column 0 of each row shows the start and end of the slot; position 16 is row 2, so
            // it shows "10:40" and "11:40".
            if (position % 8 == 0) {
                view = View.inflate(ReChooseLessonActivity.this,
                        R.layout.item_schedual_month, null);
                TextView start_timeSpot = (TextView) view
                        .findViewById(R.id.start_timeSpot);
                TextView end_timeSpot = (TextView) view
                        .findViewById(R.id.end_timeSpot);

                String[] split = timeSpots[position / 8].split("-");
                start_timeSpot.setText(split[0]);
                end_timeSpot.setText(split[1]);
            } else {
                view = View.inflate(ReChooseLessonActivity.this,
                        R.layout.item_schedual, null);

                TextView tv_course = (TextView) view
                        .findViewById(R.id.tv_course);

                tv_course.setText("");

                // Column c (1..7) reads list.get(c - 1) and row position / 8 of its detailList;
                // position 19 is row 2, column 3, so it reads list.get(2).detailList[2].
                if (list.size() > 0) {
                    switch (position % 8) {
                        case 1:
                            if (list.size() >= 1) {
                                if (list.get(0) != null) {
                                    detail = list.get(0).detailList[position / 8];
                                }
                            }
                            break;
                        case 2:
                            if (list.size() >= 2) {
                                if (list.get(1) != null) {
                                    detail = list.get(1).detailList[position / 8];
                                }
                            }
                            break;
                        case 3:
                            if (list.size() >= 3) {
                                if (list.get(2) != null) {
                                    detail = list.get(2).detailList[position / 8];
                                }
                            }
                            break;
                        case 4:
                            if (list.size() >= 4) {
                                if (list.get(3) != null) {
                                    detail = list.get(3).detailList[position / 8];
                                }
                            }
                            break;
                        case 5:
                            if (list.size() >= 5) {
                                if (list.get(4) != null) {
                                    detail = list.get(4).detailList[position / 8];
                                }
                            }
                            break;
                        case 6:
                            if (list.size() >= 6) {
                                if (list.get(5) != null) {
                                    detail = list.get(5).detailList[position / 8];
                                }
                            }
                            break;
                        case 7:
                            if (list.size() >= 7) {
                                if (list.get(6) != null) {
                                    detail = list.get(6).detailList[position / 8];
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // No Detail draws kexuan_2 and status 2 draws kexuan_1; status 0 keeps the
                // layout's default background.
                if (detail == null) {
                    tv_course.setBackgroundResource(R.drawable.kexuan_2);
                } else {
                    if (detail.status == 2) {
                        tv_course.setBackgroundResource(R.drawable.kexuan_1);
                    } else if (detail.status == 0) {

                    }
                }

            }

            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Cells in column 0 are time labels and do nothing on tap.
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
                    default:
                        break;
                }
            }

            if (result != null) {
                // The Detail object is shared by result and list, so a status change stays when
                // the date picker rebuilds list.
                Detail detail = result.detailList[position / 8];

                if (detail.status == 2) {
                    // Refuses a new pick once clickCount has reached LessonCount, and asks the
                    // user to cancel a pick first.
                    if (clickCount < LessonCount) {
                        detail.status = 0;
                        // For a 2024-03-05 lesson and timeSpotId 3 the key is "2024-03-05_3" and
                        // the value "3".
                        clickMap.put(
                                changeToDate(result.lessonDate) + "_"
                                        + detail.timeSpotId,
                                detail.timeSpotId + "");
                        clickCount++;
                        // Redraws the grid so the picked cell takes the status 0 background.
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(this, "您购买的课程已选完，如想重选请先取消已选课程");
                    }

                } else if (detail.status == 0) {
                    // The cell is redrawn directly here, while a pick above notifies the adapter.
                    view.findViewById(R.id.tv_course).setBackgroundResource(
                            R.drawable.kexuan_1);
                    detail.status = 2;
                    clickMap.remove(changeToDate(result.lessonDate) + "_"
                            + detail.timeSpotId);
                    // The pick is removed from both clickMap and the counter so another slot can
                    // be chosen.
                    clickCount--;
                }
            }
        }
    }

    /**
     * Returns the day of the month for day-of-year i in year y; values past the last day roll into
     * the next year because Calendar is lenient by default.
     */
    private int changeDytoDm(int i, int y) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.YEAR, y);
        c.set(Calendar.DAY_OF_YEAR, i);

        return c.get(Calendar.DAY_OF_MONTH);
    }

    // 返回参数中的年天数
    private int getDayOfYear(String d) {
        // Expects "year-month-day" with a 0-based month, set straight into Calendar.MONTH;
        // "2024-2-5" means 5 March and gives 65.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String[] sp = d.split("-");
        c.set(Calendar.YEAR, Integer.parseInt(sp[0]));

        // The length check keeps a bare "0" (January) as is, since removing its zero would leave
        // an empty string that parseInt rejects.
        if (!sp[1].startsWith("0") || sp[1].length() == 1) {
            c.set(Calendar.MONTH, Integer.parseInt(sp[1]));
        } else {
            c.set(Calendar.MONTH, Integer.parseInt(sp[1].replace("0", "")));
        }

        if (!sp[2].startsWith("0")) {
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
        } else {
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2].replace("0", "")));
        }

        return c.get(Calendar.DAY_OF_YEAR);
    }

    // 获得周参数中周几
    private int getWeek(String a) {
        // Takes "year-month-day" with a 1-based month and returns Calendar.DAY_OF_WEEK; "2024-3-5"
        // gives 3 (Tuesday).
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String[] sp = a.split("-");
        c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
        c.set(Calendar.MONTH, Integer.parseInt(sp[1]) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));

        int wd = c.get(Calendar.DAY_OF_WEEK);
        return wd;
    }

    /**
     * Gson model of the syllabus response; the field names must match the JSON keys.
     */
    class Message {
        int status;
        Result[] result;

    }

    /**
     * One day of the syllabus: lessonDate is a millisecond time passed to Date, detailList holds
     * one entry per time-slot row, and lessonCount is how many slots to pick.
     */
    class Result {
        long lessonDate;
        int dayOfWeek;
        Detail[] detailList;
        int lessonCount;
    }

    /**
     * One slot: status 2 can be picked and 0 is picked; other values get the default background
     * and do nothing when tapped.
     */
    class Detail {
        int timeSpotId;
        int status;
    }

    private String changeToDate(long time) {
        // Uses the default locale and time zone; datelist entries and clickMap keys both come from
        // here, so they compare equal for the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Posts the picks once at least LessonCount are chosen, with an empty map and a short map each
     * giving its own message.
     */
    private void confirmSchedual() {

        if (clickMap.size() == 0) {
            ToastUtil.show(getApplicationContext(), "请选择课程后再提交");
        } else if (clickMap.size() < LessonCount) {
            ToastUtil.show(getApplicationContext(), "应选课程"
                    + LessonCount + "节，请您继续选择");
        } else {
            // isConnection stays false until a callback runs, so taps during the request send
            // nothing.
            if (isConnection) {
                isConnection = false;
                pd.show();
                String url = Constant.JAVA_PATH
                        + "/sws/submitStudChoose4Adjust.action";

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GloableParameters.userInfo.getToken());
                params.put("lessonId", lessonId + "");

                // Builds "date:spot@spot" for each date in datelist order; with picks
                // "2024-03-05_3" and "2024-03-05_7" the piece is "2024-03-05:3@7", spot order
                // following clickMap's iteration, and pieces for later dates are appended directly
                // after it.
                String chooseResult = "";

                // Null datelist entries never equal a key's date part, so days without syllabus
                // add nothing.
                for (int i = 0; i < datelist.size(); i++) {
                    String s = "";
                    for (String mapKey : clickMap.keySet()) {
                        if (mapKey.split("_")[0].equals(datelist.get(i))) {
                            s = datelist.get(i) + ":";
                        }
                    }

                    for (String key : clickMap.keySet()) {
                        if (key.split("_")[0].equals(datelist.get(i))) {
                            s = s + key.split("_")[1] + "@";
                        }
                    }

                    // Drops the trailing "@" left by the loop above; s stays empty for dates with
                    // no picks.
                    if (!TextUtils.isEmpty(s)) {
                        chooseResult = chooseResult
                                + s.subSequence(0, s.length() - 1);
                    }
                }

                params.put("chooseResult", chooseResult);
                NormalPostRequest request = new NormalPostRequest(url, params,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                isConnection = true;
                                pd.dismiss();
                                try {
                                    // Status 0 opens ConfirmSchedualActivity; any other status
                                    // shows the server's message. The dialog and flag were already
                                    // reset above.
                                    if (response.getInt("status") == 0) {
                                        ToastUtil.show(
                                                ReChooseLessonActivity.this,
                                                "提交成功");
                                        Intent intent = new Intent(
                                                ReChooseLessonActivity.this,
                                                ConfirmSchedualActivity.class);
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.show(
                                                ReChooseLessonActivity.this,
                                                response.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Resets the flag and dialog so the user can submit again.
                        isConnection = true;
                        pd.dismiss();
                        Logger.i("choos", "网络请求失败！");
                        ToastUtil.show(ReChooseLessonActivity.this, "网络请求失败！");
                    }
                });

                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
                requestQueue.add(request);
            }
        }
    }

    // 弹出时间选择器
    private void showDatePicker(final TextView data_picker) {

        // The dialog opens at the stored year, month and day, with the month made 0-based for the
        // dialog.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, 3,
                new DatePickerDialog.OnDateSetListener() {

                    // Lets the body run at most once per dialog, so a repeated callback does not
                    // append a second week to list.
                    boolean invoke = false;

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if (!invoke) {
                            invoke = true;

                            // list is filled again below with exactly seven entries, one per day
                            // from the chosen date.
                            list.clear();
                            currentList.clear();

                            ReChooseLessonActivity.this.year = year;
                            ReChooseLessonActivity.this.month = monthOfYear + 1;
                            ReChooseLessonActivity.this.day = dayOfMonth;

                            // monthOfYear is already 0-based, which is what getDayOfYear expects.
                            myDayOfYear = getDayOfYear(year + "-" + monthOfYear + "-" + dayOfMonth);

                            for (int i = 0; i < 7; i++) {
                                dateMap.put(i, changeDytoDm(myDayOfYear + i, year));
                            }

                            // getWeek takes a 1-based month, hence monthOfYear + 1.
                            dayofweek = getWeek(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                            String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                            // Zero-pads month and day so time matches the "yyyy-MM-dd" form of
                            // datelist; choosing 5 March 2024 (monthOfYear 2) gives "2024-03-05".
                            if ((monthOfYear + 1) < 10) {
                                String s = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;

                                if (dayOfMonth < 10) {
                                    time = year + "-0" + (monthOfYear + 1) + "-0"
                                            + dayOfMonth;
                                } else {
                                    time = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                }

                            } else {
                                if (dayOfMonth < 10) {
                                    time = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                }
                            }

                            // Midnight of the chosen day in the default time zone, or 0 if parsing
                            // fails.
                            currentFirstTime = getTime(time);

                            // Adds 86,400,000 ms per day for the next six days; the largest
                            // product, 6 days in ms, fits in an int.
                            for (int j = 0; j < 7; j++) {
                                currentList.add(currentFirstTime + j * 24 * 60
                                        * 60 * 1000);
                            }

                            // Each of the seven days takes the result entry whose date matches,
                            // the first one if several do, or null when none does, so the grid can
                            // show any week covered by the loaded data.
                            for (int j = 0; j < 7; j++) {
                                if (datelist.contains(changeToDate((currentList
                                        .get(j))))) {
                                    for (int i = 0; i < datelist.size(); i++) {
                                        if (changeToDate(currentList.get(j))
                                                .equals(datelist.get(i))) {
                                            list.add(result[i]);
                                            break;
                                        }
                                    }
                                } else {
                                    list.add(null);
                                }
                            }

                            // Both adapters redraw from the new list and dateMap.
                            gridAdapter.notifyDataSetChanged();

                            year_month.setText(year + "年" + (monthOfYear + 1) + "月");

                            listAdapter.notifyDataSetChanged();
                            data_picker.setText(year + "年" + (monthOfYear + 1)
                                    + "月" + dayOfMonth + "日");
                        }
                    }

                }, year, month - 1, day);
        datePickerDialog.show();
    }

    /**
     * Parses "yyyy-MM-dd" to milliseconds; a parse failure is printed and 0 is returned.
     */
    public long getTime(String user_time) {
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(user_time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, with the same rule as the back
        // button; super.onKeyDown still runs for every key.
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

    // 1.老师 2.课表 3.无网络状态 4.正在加载页面
    private void switchContent(int type) {
        // Cases 1 and 2 act only when their tab is selected, so a late response for the other tab
        // is ignored; cases 3 and 4 always apply.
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
            case 3:
                teacher_content.setVisibility(View.GONE);
                class_content.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.VISIBLE);
                rl_pb.setVisibility(View.GONE);
                break;
            case 4:
                teacher_content.setVisibility(View.GONE);
                class_content.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                rl_pb.setVisibility(View.VISIBLE);
                break;
        }
    }
}
