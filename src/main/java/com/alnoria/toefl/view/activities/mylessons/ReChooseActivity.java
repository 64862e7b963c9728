/*
 * Lets the user pick a new start and end date for an existing request, identified by the intent's
 * reqId, and then resubmits the request. init computes today's midnight and a cap three months
 * ahead, and getData then fetches the request's current dates into the two text views. Each date
 * picker writes a zero-padded yyyy-MM-dd string into its view and then clamps the pair against
 * today, the cap and each other. The views themselves therefore hold the state that submit later
 * posts along with the token. A successful post opens ReChooseSuccessActivity.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新选课
 */
public class ReChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView start_date, end_date;
    private TextView submit;
    private RequestQueue requestQueue;
    private ProgressDialog pd;
    /**
     * reqId comes from the launching intent, or is 0 if absent. year, month and day seed each date
     * picker; month is 0-based as in Calendar, and all three move to the last picked date.
     */
    private int reqId, year, month, day;
    /**
     * Epoch millis at local midnight: currentTime is today and endTime is three months later. Both
     * come from getTime and stay fixed while the screen is open.
     */
    private long currentTime, endTime;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_rechoose);
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        submit = (TextView) findViewById(R.id.submit);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        start_date.setOnClickListener(this);
        end_date.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        reqId = getIntent().getIntExtra("reqId", 0);

        Calendar current = Calendar.getInstance();
        year = current.get(Calendar.YEAR);
        month = current.get(Calendar.MONTH);
        day = current.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so 1 is added for the string; getTime parses it to local
        // midnight of today.
        currentTime = getTime(year + "-" + (month + 1) + "-" + day);
        // month + 4 is three months ahead in 1-based form and may exceed 12. SimpleDateFormat is
        // lenient by default, so for 15 November 2023 the string 2023-14-15 rolls over to
        // 2024-02-15.
        endTime = getTime(year + "-" + (month + 4) + "-" + day);
        pd = new ProgressDialog(this);
        pd.setCancelable(false);//点击返回键pd不会消失
        new MyDialog(this).showPd("正在提交订单，请稍后", pd);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        // getData adds to requestQueue, so it must run after requestQueue is assigned.
        getData();
    }

    private void getData() {
        // GET with token and reqId in the query string; GloableParameters.userInfo must be
        // non-null here or getToken throws.
        String url = Constant.JAVA_PATH + "/sws/getReqDate.action?token=" + GloableParameters.userInfo.getToken() + "&reqId=" + reqId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            private Message mInfo;

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Status 1 carries an error message to show. Any other status is taken as
                    // success, and the whole body is mapped onto Message, whose result supplies
                    // the two date strings.
                    int status = response.getInt("status");
                    if (status == 1) {
                        ToastUtil.show(ReChooseActivity.this, response.getString("message"));
                    } else {
                        mInfo = new Gson().fromJson(response.toString(), Message.class);
                        start_date.setText(mInfo.result.startDate);
                        end_date.setText(mInfo.result.endDate);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("choos", "网络请求失败！");
            }
        });
        requestQueue.add(request);
    }


    /**
     * Drops a leading zero from month and day, so 2024-03-05 becomes 2024-3-5. The input needs at
     * least three dash-separated parts or the indexing throws.
     */
    private String changeStyle(String date) {
        String value = "";
        String[] split = date.split("-");
        value += split[0] + "-";
        if (!split[1].startsWith("0")) {
            value += split[1] + "-";
        } else {
            value += split[1].replace("0", "") + "-";
        }
        if (!split[2].startsWith("0")) {
            value += split[2];
        } else {
            value += split[2].replace("0", "");
        }
        return value;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.start_date:
                showDatePicker(start_date);
                break;
            case R.id.end_date:
                showDatePicker(end_date);
                break;
        }
    }

    private void submit() {
        pd.show();
        // Form-encoded POST through NormalPostRequest; the dates sent are whatever the two views
        // show, already clamped by the picker.
        String url = Constant.JAVA_PATH + "/sws/reqAgain.action";
        Map<String, String> params = new HashMap<>();
        params.put("token", GloableParameters.userInfo.getToken());
        params.put("reqId", reqId + "");
        params.put("startDate", start_date.getText().toString().trim());
        params.put("endDate", end_date.getText().toString().trim());
        NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                try {
                    int status = response.getInt("status");
                    // Here status 0 means success, unlike getData, where only 1 is an error. Both
                    // listeners dismiss pd, so the non-cancelable dialog does not stay up after a
                    // reply or a failure.
                    if (status == 0) {
                        ToastUtil.show(ReChooseActivity.this, "提交成功");
                        startActivity(new Intent(ReChooseActivity.this, ReChooseSuccessActivity.class));
                    } else {
                        ToastUtil.show(ReChooseActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Logger.i("choos", "网络请求失败！");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Opens a picker preset to the last picked date, or to today. Once the user confirms, it
     * validates both dates with the new value already in place.
     */
    private void showDatePicker(final TextView tv_date) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {
            // Set on the first onDateSet, so each dialog instance applies at most one pick.
            boolean invoke = false;

            @Override
            public void onDateSet(DatePicker view, int mYear, int monthOfYear, int dayOfMonth) {
                if (!invoke) {//解决重复调用的bug
                    invoke = true;
                    // The new date is written before both views are read back, so startDate or
                    // endDate below already holds the pick. changeDate zero-pads it to match
                    // getTime's pattern.
                    tv_date.setText(changeDate(mYear + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                    String startDate = start_date.getText().toString().trim();
                    String endDate = end_date.getText().toString().trim();
                    year = mYear;
                    month = monthOfYear;
                    day = dayOfMonth;
                    // The hash comparison identifies whether the view passed in is start_date; any
                    // other view is handled as the end date.
                    if (tv_date.hashCode() == start_date.hashCode()) {
                        // The start must be today or later; an earlier pick resets it to today and
                        // shows the toast.
                        if (getTime(startDate) >= currentTime) {
                            // A start after the end is pulled back to the end date, so the range
                            // never inverts.
                            if (getTime(startDate) > getTime(endDate)) {
                                tv_date.setText(endDate);
                            }
                        } else {
                            tv_date.setText(getStringTime(currentTime));
                            ToastUtil.show(ReChooseActivity.this, "起始日期不能小于当前日期");
                        }
                    } else {
                        if (getTime(endDate) >= currentTime) {
                            // The three-month cap is measured from today, not from the start date.
                            // With today at 2024-01-10 the cap is 2024-04-10, so picking
                            // 2024-05-01 resets the end to 2024-04-10.
                            if (getTime(endDate) - endTime > 0) {
                                tv_date.setText(getStringTime(endTime));
                                ToastUtil.show(ReChooseActivity.this, "选择区间不可超过三个月");
                            } else if (getTime(endDate) < getTime(startDate)) {
                                tv_date.setText(startDate);
                            }
                        } else {
                            // An end before today is first reset to today, then raised to the
                            // start date if the start lies later, keeping end at or after start.
                            tv_date.setText(getStringTime(currentTime));
                            ToastUtil.show(ReChooseActivity.this, "结束日期不能小于当前日期");
                            if (currentTime < getTime(startDate)) {
                                tv_date.setText(startDate);
                            }
                        }
                    }
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Formats epoch millis in the default time zone as yyyy-MM-dd, reversing getTime for midnight
     * values.
     */
    private String getStringTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        String format = sdf.format(date);
        return format;
    }

    /**
     * Parses yyyy-MM-dd to local midnight millis. Unparseable text, such as an empty view, yields
     * 0, which compares as earlier than any real date.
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
     * Same zero-stripping as changeStyle, with the same three-part requirement.
     */
    private String splitString(String time) {
        String value = "";
        String[] split = time.split("-");
        value += split[0] + "-";
        if (!split[1].startsWith("0")) {
            value += split[1] + "-";
        } else {
            value += split[1].replace("0", "") + "-";
        }
        if (!split[2].startsWith("0")) {
            value += split[2];
        } else {
            value += split[2].replace("0", "");
        }
        return value;
    }

    /**
     * Pads month and day below 10 with a leading zero, so 2024-3-5 becomes 2024-03-05. All parts
     * must be numeric or parseInt throws NumberFormatException.
     */
    private String changeDate(String startDate) {
        String[] split = startDate.split("-");
        String value = "";
        if (Integer.parseInt(split[1]) < 10) {
            String s = split[0] + "-0" + split[1] + "-" + split[2];
            if (Integer.parseInt(split[2]) < 10) {
                value = split[0] + "-0" + split[1] + "-0" + split[2];
            } else {
                value = split[0] + "-0" + split[1] + "-" + split[2];
            }
        } else {
            if (Integer.parseInt(split[2]) < 10) {
                value = split[0] + "-" + split[1] + "-0" + split[2];
            } else {
                value = split[0] + "-" + split[1] + "-" + split[2];
            }
        }
        return value;
    }

    /**
     * Gson target for the getReqDate body; field names must match the JSON keys status and result.
     */
    class Message {
        int status;
        Result result;
    }

    /**
     * Nested result holding the request id and its current date range, as strings shown directly
     * in the views.
     */
    class Result {
        int reqId;
        String startDate, endDate;
    }

    class Message2 {
        int status;
        String result;
    }
}
