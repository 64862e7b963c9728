/*
 * Collects a user's name, phone, a start and end date and, when the flow is "offline", one of
 * three location choices, then sends the name and phone to the server. initData reads the fragment
 * arguments, fixes today and a limit three months ahead, and starts getUserInfo; switchView turns
 * that request into a loading, form or retry screen, and a successful load prefills the form.
 * onClick checks the form before addUserInfo. If the server answers with any status other than 1,
 * the values are packed into an EventEntity and posted on the EventBus. All dates pass through
 * changeDate, getTime and getStringTime as yyyy-MM-dd strings.
 */
package com.alnoria.toefl.view.activities.choose;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.choose.choosebean.ThirdUserInfo;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** 选课第三页面
 */
public class ChooseThirdFragment extends ChooseBaseFragment implements View.OnClickListener {

    protected static final String TAG = "ChooseThirdFragment";
    private TextView end_date;
    private TextView start_date;
    private String from;
    private ImageView zhongguancun_choice;
    private ImageView guomao_choice;
    private ImageView pudong_choice;
    private TextView next;
    private EditText et_name;
    private EditText et_phone;
    /**
     * Taken from the arguments and only passed on in the posted event; price and productId are not
     * sent in the request.
     */
    private int price;
    private int productId;
    private Pattern pattern1;
    private ProgressDialog pd;
    private ProgressDialog pd1;
    private RequestQueue requestQueue;
    /**
     * year, month and day start as today and are overwritten by each picked date, so the next
     * picker opens there; month is zero-based, as Calendar gives it.
     */
    private int year;
    private int day;
    private int month;
    /**
     * Set by any tap on the three choice images and never cleared; checked only when from is
     * "offline".
     */
    private boolean ischoose;
    private String productName;
    private ViewGroup group;
    /**
     * Parsed from the chosen list entry's itemCode; stays 0 until a choice is made while
     * userInfo.result is non-null.
     */
    private int schoolId;
    /**
     * Milliseconds at local midnight of today, because it is parsed from a date-only string; a
     * picked date equal to today therefore compares equal.
     */
    private long currentTime;
    private long endTime;
    /**
     * Null until the first getUserInfo response arrives.
     */
    private ThirdUserInfo userInfo;
    /**
     * False while a getUserInfo request is in flight, so taps on the retry view cannot queue a
     * second request.
     */
    private boolean isConnection = true;
    private ProgressBar pb;
    private LinearLayout no_wifi_warning;
    private ScrollView rl_all;
    private RelativeLayout xiaoqu;

    @Override
    public String setTitle() {
        return "选课";
    }

    @Override
    public ViewGroup loadContentView() {
        group = (ViewGroup) View.inflate(getActivity(), R.layout.fm_choosethirdfm, null);
        return group;
    }

    @Override
    public void initData() {
        // from decides the flow: "online" hides the location row; "offline" makes a choice
        // mandatory before submitting.
        from = getArguments().getString("from");
        productName = getArguments().getString("productName");
        price = getArguments().getInt("price");
        productId = getArguments().getInt("productId");
        // Accepts exactly 11 digits: one of the listed three-digit prefixes followed by eight
        // digits; spaces or a country code fail.
        pattern1 = Pattern
                .compile("^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$");
        ischoose = false;
        Calendar current = Calendar.getInstance();
        year = current.get(Calendar.YEAR);
        month = current.get(Calendar.MONTH);
        day = current.get(Calendar.DAY_OF_MONTH);
        currentTime = getTime(year + "-" + (month + 1) + "-" + day);
        // month + 4 can pass 12, for example month index 10 gives 14; SimpleDateFormat is lenient
        // by default, so getTime rolls that into the next year rather than failing.
        endTime = getTime(year + "-" + (month + 4) + "-" + day);
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        new MyDialog(getActivity()).showPd("正在保存用户信息，请稍后", pd);
        pd1 = new ProgressDialog(getActivity());
        pd1.setCancelable(false);
        new MyDialog(getActivity()).showPd("正在发送验证码，请稍后", pd1);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        getUserInfo();
    }

    /**
     * 获取初始化信息的方法
     */
    private void getUserInfo() {
        // Does nothing while a previous request is still pending; both callbacks reset the flag.
        if (isConnection) {
            isConnection = false;
            switchView(1);
            String url = Constant.JAVA_PATH + "/order/getUserInfo.action";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", GloableParameters.userInfo.getToken());

            NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    isConnection = true;
                    userInfo = new Gson().fromJson(response.toString(), ThirdUserInfo.class);
                    // Status 1 shows the form empty, status 0 shows it and prefills it, and any
                    // other status shows the retry view.
                    if (userInfo.status == 1) {
                        switchView(2);
                    } else if (userInfo.status == 0) {
                        switchView(2);
                        if (userInfo.result != null) {
                            // Skips empty values and the literal text "null", so such a value
                            // never lands in the field.
                            if (!TextUtils.isEmpty(userInfo.result.name) && !userInfo.result.name.equals("null")) {
                                et_name.setText(userInfo.result.name);
                            }
                            if (!TextUtils.isEmpty(userInfo.result.phone) && !userInfo.result.phone.equals("null")) {
                                et_phone.setText(userInfo.result.phone);
                            }
                        }
                    } else {
                        switchView(3);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    isConnection = true;
                    switchView(3);
                }
            });
            // 10-second timeout, one retry and a backoff multiplier of 1.0, so the retry also
            // waits 10 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(request);
        }
    }


    @Override
    public void findView() {
        pb = (ProgressBar) group.findViewById(R.id.pb);
        no_wifi_warning = (LinearLayout) group.findViewById(R.id.no_wifi_warning);
        rl_all = (ScrollView) group.findViewById(R.id.rl_all);
        et_name = (EditText) group.findViewById(R.id.et_name);
        et_phone = (EditText) group.findViewById(R.id.et_phone);
        start_date = (TextView) group.findViewById(R.id.start_date);
        end_date = (TextView) group.findViewById(R.id.end_date);
        xiaoqu = (RelativeLayout) group.findViewById(R.id.xiaoqu);
        zhongguancun_choice = (ImageView) group.findViewById(R.id.zhongguancun_choice);
        guomao_choice = (ImageView) group.findViewById(R.id.guomao_choice);
        pudong_choice = (ImageView) group.findViewById(R.id.pudong_choice);
        next = (TextView) group.findViewById(R.id.next);
    }

    @Override
    public void setListener() {
        zhongguancun_choice.setOnClickListener(this);
        guomao_choice.setOnClickListener(this);
        pudong_choice.setOnClickListener(this);
        start_date.setOnClickListener(this);
        end_date.setOnClickListener(this);
        next.setOnClickListener(this);
        no_wifi_warning.setOnClickListener(this);
    }

    @Override
    public void initView() {
        start_date.setText(changeDate(year + "-" + (month + 1) + "-" + day));
        // The label shows endTime, the same limit the picker enforces.
        end_date.setText(getStringTime(endTime));

        CcUtils.setNameTC(getActivity(), et_name, 12);
        // INVISIBLE keeps the row's space in the layout; any value other than "online" shows it.
        if (from.equals("online")) {
            xiaoqu.setVisibility(View.INVISIBLE);
        } else {
            xiaoqu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every field is read on every click, the date and choice taps included, even though only
        // the next branch uses them.
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String startDate = start_date.getText().toString().trim();
        final String newStartDate = changeDate(startDate);//格式化日期
        final String endDate = end_date.getText().toString().trim();
        final String newEndDate = changeDate(endDate);
        switch (v.getId()) {
            case R.id.no_wifi_warning:
                //点击加载数据
                getUserInfo();
                break;
            case R.id.next:
                if (TextUtils.isEmpty(name)) {
                    AnimUtils.shakeAnim(getActivity(), et_name);
                    Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.length() < 2) {
                    Toast.makeText(getActivity(), "姓名输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    AnimUtils.shakeAnim(getActivity(), et_phone);
                    Toast.makeText(getActivity(), "请先填写手机号", Toast.LENGTH_SHORT).show();

                } else {
                    Matcher matcher = pattern1.matcher(phone);

                    if (matcher.matches()) {
                        // Only "offline" requires a choice; any other from value submits without
                        // one.
                        if (from.equals("offline") && !ischoose) {
                            Toast.makeText(getActivity(), "请选择校区", Toast.LENGTH_SHORT).show();
                        } else {
                            //友盟统计
                            MobclickAgent.onEvent(mContext.getApplicationContext(), "选课-1对1",
                                    "个人信息");

                            // The date strings are passed to addUserInfo but end up only in the
                            // posted event.
                            addUserInfo(name, phone, newStartDate, newEndDate);//添加用户信息
                        }

                    } else {
                        AnimUtils.shakeAnim(getActivity(), et_phone);
                        Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.start_date:
                showDatePicker(start_date);
                break;
            case R.id.end_date:
                showDatePicker(end_date);
                break;
            case R.id.guomao_choice://国贸校区
                chooseXiaoQu(R.id.guomao_choice);
                break;
            case R.id.zhongguancun_choice://中关村校区
                chooseXiaoQu(R.id.zhongguancun_choice);
                break;
            case R.id.pudong_choice://浦东校区
                chooseXiaoQu(R.id.pudong_choice);
                break;
            default:
                break;
        }

    }

    /**
     * 格式化时间字符串
     */
    private String changeDate(String startDate) {//获得时间字符串 "2015-06-15"
        // Pads a one-digit month or day with a leading zero, judged by its numeric value:
        // "2015-6-5" becomes "2015-06-05". Input needs at least three dash-separated parts with
        // numeric month and day, or it throws.
        String[] split = startDate.split("-");
        String newStartDate;
        if (Integer.parseInt(split[1]) < 10) {
            startDate = split[0] + "-0" + split[1] + "-" + split[2];
            if (Integer.parseInt(split[2]) < 10) {//日期小于10
                newStartDate = split[0] + "-0" + split[1] + "-0" + split[2];
            } else {
                newStartDate = split[0] + "-0" + split[1] + "-" + split[2];
            }
        } else {
            if (Integer.parseInt(split[2]) < 10) {
                newStartDate = split[0] + "-" + split[1] + "-0" + split[2];
            } else {
                newStartDate = split[0] + "-" + split[1] + "-" + split[2];
            }
        }
        return newStartDate;
    }

    /**
     * 添加用户信息的方法
     */
    private void addUserInfo(final String name, final String phone, final String startDate, final String endDate) {
        // Shown here and dismissed by both callbacks, so the cancel-proof dialog never stays up
        // after the request ends.
        pd.show();
        String url = Constant.JAVA_PATH + "/order/v2/addUserInfo.action";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GloableParameters.userInfo.getToken());
        params.put("phone", phone);
        params.put("userName", name);
        // Only token, phone and userName go to the server; dates, school and product values travel
        // only in the EventEntity.
        NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {
            private MessaseInfo mInfo;

            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                mInfo = new Gson().fromJson(response.toString(), MessaseInfo.class);
                ToastUtil.show(mContext, mInfo.message);
                // Every response shows its message as a toast; only a status other than 1 also
                // posts the entity.
                if (mInfo.status != 1) {
                    EventEntity entity = new EventEntity();
                    entity.str = "cfof";
                    entity.from = from;
                    entity.price = price;
                    entity.name = name;
                    entity.phone = phone;
                    entity.startDate = startDate;
                    entity.endDate = endDate;
                    entity.schoolId = schoolId;
                    entity.productTypeId = productId;
                    entity.productName = productName;
                    EventBus.getDefault().post(entity);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only logs and closes the dialog; no toast and no event follow.
                Logger.i(TAG, "当前无网络或者网络不给力，请检查网络或稍候再试");
                pd.dismiss();
            }

        });
        requestQueue.add(request);
    }

    /**
     * 选择校区的方法
     */
    private void chooseXiaoQu(int id) {
        // Set before the switch, so an unknown id would still mark a choice as made.
        ischoose = true;
        switch (id) {
            case R.id.guomao_choice:
                // Exactly one image gets the selected drawable and the other two get the
                // unselected one.
                guomao_choice.setImageResource(R.drawable.xuanze_1);
                zhongguancun_choice.setImageResource(R.drawable.xuanze_2);
                pudong_choice.setImageResource(R.drawable.xuanze_2);
                // Positions are fixed: guomao uses list entry 0, zhongguancun entry 1 and pudong
                // entry 2, so the server list must hold at least three entries in that order.
                if (userInfo.result != null && userInfo.result.list.get(0) != null) {
                    schoolId = Integer.parseInt(userInfo.result.list.get(0).itemCode);
                }
                break;
            case R.id.zhongguancun_choice:
                zhongguancun_choice.setImageResource(R.drawable.xuanze_1);
                guomao_choice.setImageResource(R.drawable.xuanze_2);
                pudong_choice.setImageResource(R.drawable.xuanze_2);
                if (userInfo.result != null && userInfo.result.list.get(1) != null) {
                    schoolId = Integer.parseInt(userInfo.result.list.get(1).itemCode);
                }
                break;
            case R.id.pudong_choice:
                pudong_choice.setImageResource(R.drawable.xuanze_1);
                zhongguancun_choice.setImageResource(R.drawable.xuanze_2);
                guomao_choice.setImageResource(R.drawable.xuanze_2);
                if (userInfo.result != null && userInfo.result.list.get(2) != null) {
                    schoolId = Integer.parseInt(userInfo.result.list.get(2).itemCode);
                }
                break;
            default:
                break;
        }
    }

    private void showDatePicker(final TextView date) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            // Handles only the first onDateSet callback for this dialog; a later call on the same
            // dialog is ignored.
            boolean invoke = false;

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                if (!invoke) {
                    invoke = true;
                    // The picked date is written first, then both labels are read back, so
                    // startDate and endDate below already include the new value.
                    date.setText(changeDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                    String startDate = start_date.getText().toString().trim();
                    String endDate = end_date.getText().toString().trim();
                    ChooseThirdFragment.this.year = year;
                    ChooseThirdFragment.this.month = monthOfYear;
                    ChooseThirdFragment.this.day = dayOfMonth;
                    // Tells which label opened the picker by comparing it with start_date through
                    // hashCode.
                    if (date.hashCode() == start_date.hashCode()) {//设置开始时间
                        // Picking today equals currentTime and is accepted.
                        if (getTime(startDate) >= currentTime) {//起始日期大于当前日期
                            // A start after the end is clamped to the end date, so the range is
                            // never inverted.
                            if (getTime(startDate) > getTime(endDate)) {//起始日期大于结束日期,重新设置起始日期为结束日期
                                date.setText(endDate);
                            }
                        } else {//起始日期小于当前日期
                            // A start before today is reset to today.
                            date.setText(getStringTime(currentTime));
                            ToastUtil.show(mContext, "起始日期不能小于当前日期");
                        }
                    } else {//结束时间
                        if (getTime(endDate) >= currentTime) {//结束时间大于当前时间
                            // An end beyond endTime is clamped to it; with today in month index 2
                            // and day 15, endTime is day 15 of month index 5.
                            if (getTime(endDate) - endTime > (0)) {
                                date.setText(getStringTime(endTime));
                                ToastUtil.show(mContext, "选择区间不可超过三个月");
                            } else {
                                // An in-range end before the start is moved up to the start.
                                if (getTime(endDate) < getTime(startDate)) {
                                    date.setText(startDate);
                                }
                            }
                        } else {
                            // An end before today first becomes today; if the start is later than
                            // today, it is then moved to the start so it stays after it.
                            date.setText(getStringTime(currentTime));
                            ToastUtil.show(mContext, "结束日期不能小于当前日期");
                            if (currentTime < getTime(startDate)) {
                                date.setText(startDate);
                            }
                        }
                    }
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private String getStringTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Returns 0 when parsing fails, so an unreadable label counts as earlier than any real date
     * and is treated as before today.
     */
    private long getTime(String user_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l = 0;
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
     * 1 shows the progress bar, 2 the form and 3 the retry view, which reloads when tapped; any
     * other value leaves the views unchanged.
     */
    private void switchView(int type) {
        switch (type) {
            case 1:
                pb.setVisibility(View.VISIBLE);
                rl_all.setVisibility(View.GONE);
                no_wifi_warning.setVisibility(View.GONE);
                break;
            case 2:
                pb.setVisibility(View.GONE);
                rl_all.setVisibility(View.VISIBLE);
                no_wifi_warning.setVisibility(View.GONE);
                break;
            case 3:
                pb.setVisibility(View.GONE);
                rl_all.setVisibility(View.GONE);
                no_wifi_warning.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Gson target for the addUserInfo response; only status and message are read.
     */
    class MessaseInfo {
        int status;
        String message;
    }

}
