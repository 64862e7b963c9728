/*
 * Final step of booking one-to-one course hours: it reads the learner and product details from the
 * fragment arguments, fetches the user's vouchers and discount courses for the product, and lets
 * the user pick hours and discounts before posting the order. getMyCoupon fills the discount
 * fields and labels, then seeds one hour through reFreshPrice. reFreshPrice, reFreshYouhui and
 * reFreshQuan keep the per-stepper caps and the used counts in step, and each ends in
 * reFreshFinal, which turns totalPrice minus totalYouhui into the payable amount. onClick warns
 * when discounts exceed the total, and submit encodes the chosen counts into the order request and
 * opens the payment screen on success.
 */
package com.alnoria.toefl.view.activities.choose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.choose.choosebean.FourthPrincipleInfo;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChooseFourthFragment extends ChooseBaseFragment implements
        View.OnClickListener {
    protected static final String TAG = "ChooseFourthFragment";
    private TextView tv_name, tv_phone, pre_total_price, total_price,
            reduce_amount, final_price;
    private PlusOrReduceView porView1, porView2, porView3;
    private ViewGroup group;
    private RequestQueue requestQueue;
    /**
     * youhui and quan hold the money value of the discount courses and vouchers in use; finalPrice
     * is totalPrice minus totalYouhui and can go negative, since only its label is clamped at
     * zero.
     */
    private int youhui, quan, finalPrice;
    private String name, phone, startDate, endDate, productName;
    /**
     * price is the per-hour price shown as "￥price/小时"; a schoolId of 0 means no school and leaves
     * the schoolId parameter out of the order.
     */
    private int schoolId, price, productId;
    private TextView tv_className1, tv_className2, tv_coupon_name, tv_price1,
            tv_price2, tv_total_course, tv_total_coupon, tv_coupon_price;
    /**
     * Last reply from the coupon request; submit reads its result list again to match each used
     * count to its couponId.
     */
    private FourthPrincipleInfo pInfo;

    /**
     * youhuiCount and couponCount are how many discount courses and vouchers the user owns,
     * maxYouhui and maxCoupon the per-hour limits, and youhuiPrice and couponPrice the money value
     * of one unit; all stay 0 when the reply has no matching entry.
     */
    private int youhuiCount;
    private int couponCount;
    private int maxCoupon, maxYouhui;
    private int couponPrice, youhuiPrice;
    private LinearLayout ll_quan, ll_youhuicourse, ll_coupon;
    /**
     * Sum of the discount-course value and the voucher value currently selected, subtracted from
     * totalPrice in reFreshFinal.
     */
    private int totalYouhui;
    private int totalPrice;
    private TextView submit;
    private ProgressDialog pd;
    /**
     * Hour count last passed to reFreshPrice; it stays 0 until the coupon reply arrives, and
     * submit refuses to order at 0.
     */
    private int courseCount;
    /**
     * True while no order request is in flight; submit clears it and both order callbacks set it
     * again, so repeated taps send only one request.
     */
    private boolean isConnection = true;
    /**
     * Set once the user dismisses the over-discount warning, so the next tap on submit goes
     * through.
     */
    private boolean isUseMore;
    /**
     * Counts of discount courses and vouchers the user has chosen; they are written into the
     * order's coupon parameter.
     */
    private int useYouhuiCourseNum;
    private int useCouponNum;

    /**
     * Set to the fragment whose view was inflated most recently, so the public refresh methods can
     * be reached from outside; getInstance returns null before loadContentView runs.
     */
    private static ChooseFourthFragment instance;

    public static ChooseFourthFragment getInstance() {
        return instance;
    }

    @Override
    public String setTitle() {
        return "选课";
    }

    @Override
    public ViewGroup loadContentView() {
        group = (ViewGroup) View.inflate(getActivity(),
                R.layout.fm_choosefourthfm, null);
        instance = this;
        return group;
    }

    @Override
    public void initData() {
        // Uses the application-wide Volley queue, so requests outlive no single fragment state.
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        name = getArguments().getString("name");
        phone = getArguments().getString("phone");
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        productName = getArguments().getString("productName");
        // Bundle.getInt yields 0 for a missing key, so a missing schoolId behaves like no school.
        price = getArguments().getInt("price");
        schoolId = getArguments().getInt("schoolId");
        productId = getArguments().getInt("productId");

        // The same non-cancelable dialog is shown again by submit while the order request runs, so
        // the user cannot dismiss it mid-request.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        MyDialog myDialog = new MyDialog(getActivity());
        myDialog.showPd("正在提交订单信息，请稍后", pd);
        getMyCoupon();
    }

    private void getMyCoupon() {
        // Posts the user token and product id; the reply lists the discount entries usable for
        // this product.
        String url = Constant.JAVA_PATH + "/order/myCoupon.action";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GloableParameters.userInfo.getToken());
        params.put("id", productId + "");
        NormalPostRequest request = new NormalPostRequest(url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        pInfo = gson.fromJson(response.toString(),
                                FourthPrincipleInfo.class);
                        // A status of 1 means no data here, and the same status marks a failed
                        // order in submit's reply.
                        if (pInfo.status == 1) {
                            ToastUtil.show(mContext, "数据为空!");
                        } else {
                            if (!TextUtils.isEmpty(name)) {
                                tv_name.setText(name);
                            }
                            if (!TextUtils.isEmpty(phone)) {
                                tv_phone.setText(phone);
                            }
                            if (!TextUtils.isEmpty(productName)) {
                                tv_className1.setText(productName);
                            }
                            // The hour price comes from the arguments, not from the reply.
                            tv_price1.setText("￥" + price + "/小时");
                            if (pInfo != null) {
                                if (pInfo.result != null) {
                                    // An empty list hides the whole discount section; one entry
                                    // shows only its matching row; two or more fill both rows.
                                    if (pInfo.result.size() == 0) {
                                        ll_quan.setVisibility(View.GONE);
                                    } else {
                                        ll_quan.setVisibility(View.VISIBLE);
                                        if (pInfo.result.size() == 1) {
                                            // An entry with couponId 1 is treated as the voucher
                                            // kind; any other id is treated as the discount-course
                                            // kind.
                                            if (pInfo.result.get(0).couponId == 1) {
                                                ll_youhuicourse
                                                        .setVisibility(View.GONE);
                                                ll_coupon
                                                        .setVisibility(View.VISIBLE);
                                                tv_coupon_name
                                                        .setText(pInfo.result
                                                                .get(0).name);
                                                couponCount = pInfo.result
                                                        .get(0).couponCount;
                                                maxCoupon = pInfo.result.get(0).maxCount;
                                                couponPrice = pInfo.result
                                                        .get(0).price;
                                                tv_total_coupon.setText("共有"
                                                        + couponCount + "张精英计划券");
                                                tv_coupon_price.setText("￥"
                                                        + couponPrice);

                                            } else {
                                                ll_youhuicourse
                                                        .setVisibility(View.VISIBLE);
                                                ll_coupon
                                                        .setVisibility(View.GONE);
                                                tv_className2
                                                        .setText(pInfo.result
                                                                .get(0).name);
                                                youhuiCount = pInfo.result
                                                        .get(0).couponCount;
                                                maxYouhui = pInfo.result.get(0).maxCount;
                                                youhuiPrice = pInfo.result
                                                        .get(0).price;
                                                tv_price2.setText("￥"
                                                        + youhuiPrice);
                                                tv_total_course.setText("共有"
                                                        + youhuiCount + "次课程");

                                            }

                                        } else {
                                            // With two or more entries only the first two are
                                            // read, and whichever of them has couponId 1 at index
                                            // 0 decides which index feeds the voucher fields and
                                            // which feeds the discount-course fields.
                                            if (pInfo.result.get(0).couponId == 1) {
                                                tv_className2
                                                        .setText(pInfo.result
                                                                .get(1).name);
                                                tv_coupon_name
                                                        .setText(pInfo.result
                                                                .get(0).name);
                                                couponCount = pInfo.result
                                                        .get(0).couponCount;
                                                youhuiCount = pInfo.result
                                                        .get(1).couponCount;
                                                maxCoupon = pInfo.result.get(0).maxCount;
                                                maxYouhui = pInfo.result.get(1).maxCount;
                                                couponPrice = pInfo.result
                                                        .get(0).price;
                                                youhuiPrice = pInfo.result
                                                        .get(1).price;

                                            } else {
                                                tv_className2
                                                        .setText(pInfo.result
                                                                .get(0).name);
                                                tv_coupon_name
                                                        .setText(pInfo.result
                                                                .get(1).name);
                                                couponCount = pInfo.result
                                                        .get(1).couponCount;
                                                youhuiCount = pInfo.result
                                                        .get(0).couponCount;
                                                maxCoupon = pInfo.result.get(1).maxCount;
                                                maxYouhui = pInfo.result.get(0).maxCount;
                                                couponPrice = pInfo.result
                                                        .get(1).price;
                                                youhuiPrice = pInfo.result
                                                        .get(0).price;

                                            }
                                            // Labels are filled after either ordering so both rows
                                            // show the counts and unit values just stored.
                                            tv_total_coupon.setText("共有"
                                                    + couponCount + "张精英计划券");
                                            tv_total_course.setText("共有"
                                                    + youhuiCount + "次课程");
                                            tv_coupon_price.setText("￥"
                                                    + couponPrice);
                                            tv_price2
                                                    .setText("￥" + youhuiPrice);
                                        }
                                    }

                                } else {
                                    ll_quan.setVisibility(View.GONE);
                                }
                                // Seeds the hour stepper at 1 and computes caps and totals for one
                                // hour; this also runs when the result list is null, with all
                                // discount fields still 0.
                                porView1.origin_amount = 1;
                                porView1.et_amount.setText(porView1.origin_amount
                                        + "");
                                reFreshPrice(1, "plus");
                            } else {
                                ll_quan.setVisibility(View.GONE);

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        // 10 second timeout, one retry, backoff multiplier 1.0, so the timeout stays the same on
        // the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void findView() {
        // The coupon reply writes to these views, so this lookup must have run before that reply
        // arrives.
        tv_name = (TextView) group.findViewById(R.id.tv_name);
        tv_phone = (TextView) group.findViewById(R.id.tv_phone);
        pre_total_price = (TextView) group.findViewById(R.id.pre_total_price);
        total_price = (TextView) group.findViewById(R.id.total_price);
        reduce_amount = (TextView) group.findViewById(R.id.reduce_amount);
        final_price = (TextView) group.findViewById(R.id.final_price);
        porView1 = (PlusOrReduceView) group.findViewById(R.id.porView1);
        porView2 = (PlusOrReduceView) group.findViewById(R.id.porView2);
        porView3 = (PlusOrReduceView) group.findViewById(R.id.porView3);
        submit = (TextView) group.findViewById(R.id.submit);
        tv_className1 = (TextView) group.findViewById(R.id.tv_className1);
        tv_className2 = (TextView) group.findViewById(R.id.tv_className2);
        tv_coupon_name = (TextView) group.findViewById(R.id.tv_coupon_name);
        tv_price1 = (TextView) group.findViewById(R.id.tv_price1);
        tv_price2 = (TextView) group.findViewById(R.id.tv_price2);
        tv_total_course = (TextView) group.findViewById(R.id.tv_total_course);
        tv_total_coupon = (TextView) group.findViewById(R.id.tv_total_coupon);
        tv_coupon_price = (TextView) group.findViewById(R.id.tv_coupon_price);
        ll_quan = (LinearLayout) group.findViewById(R.id.ll_quan);
        ll_youhuicourse = (LinearLayout) group
                .findViewById(R.id.ll_youhuicourse);
        ll_coupon = (LinearLayout) group.findViewById(R.id.ll_coupon);
    }

    @Override
    public void setListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Tags each stepper with its own type code; in this class porView1 holds the hour count,
        // porView2 the discount courses and porView3 the vouchers.
        porView1.setType(1);
        porView2.setType(2);
        porView3.setType(3);
    }

    /**
     * Called with the new hour count; recomputes the total and the limits of both discount
     * steppers, then the payable amount.
     */
    public void reFreshPrice(int num, String isPlus) {//重置课时，券，优惠金额
        totalPrice = price * num;
        // Lowering the hours clears both discount selections, since their old caps may no longer
        // hold; this runs before courseCount is updated, so reFreshYouhui still sees the previous
        // hour count.
        if (num < courseCount) {
            reFreshYouhui(0);
            porView2.et_amount.setText("0");
            porView2.origin_amount = 0;
            reFreshQuan(0);
            porView3.et_amount.setText("0");
            porView3.origin_amount = 0;
        }
        if (isPlus.equals("plus")) {

        }
        // From here courseCount is the new count; the discount-course cap is the smaller of hours
        // times maxYouhui and youhuiCount, e.g. 3 hours, maxYouhui 1 and 5 owned give a cap of 3.
        courseCount = num;
        //如果不够用就用最大的数，如果够用用总的数
        if (courseCount * maxYouhui < youhuiCount) {
            porView2.setYouhui(courseCount * maxYouhui);
            tv_total_course.setText("共有" + youhuiCount + "次课程");
        } else {
            porView2.setYouhui(youhuiCount);
            tv_total_course.setText("共有" + youhuiCount + "次课程");
        }

        // The voucher cap covers only hours not paid by discount courses: 3 hours, 1 discount
        // course used and maxCoupon 2 give (3 - 1) * 2 = 4, unless fewer than 4 vouchers are
        // owned, in which case couponCount is the cap.
        if ((courseCount - useYouhuiCourseNum) * maxCoupon < couponCount) {
            porView3.setQuan((courseCount - useYouhuiCourseNum) * maxCoupon);
            tv_total_coupon.setText("共有" + couponCount + "张精英计划券，本次最多可用"
                    + (courseCount - useYouhuiCourseNum) * maxCoupon + "张");

        } else {
            porView3.setQuan(couponCount);
            tv_total_coupon.setText("共有" + couponCount + "张精英计划券，本次最多可用"
                    + couponCount + "张");

        }
        // Both total labels show the undiscounted price, e.g. 200 per hour for 3 hours shows 600.
        pre_total_price.setText("总价：￥" + totalPrice);
        total_price.setText("总价：￥" + totalPrice);
        reFreshFinal();
    }

    /**
     * Called with the new discount-course count; it first adjusts the voucher cap and selection to
     * the hours left, then stores num and recomputes the discount total.
     */
    public void reFreshYouhui(int num) {
        if (youhuiPrice * num + useCouponNum * couponPrice < courseCount
                * price) {

        }
        // The branch is chosen from the stored counts before useYouhuiCourseNum is replaced, e.g.
        // 2 hours at 200 is 400: one discount course at 150 plus 2 vouchers at 50 gives 250, below
        // 400, so vouchers stay allowed.
        if (useYouhuiCourseNum * youhuiPrice + useCouponNum * couponPrice < courseCount
                * price) {
            if ((courseCount - useYouhuiCourseNum) * maxCoupon < couponCount) {
                porView3.setQuan((courseCount - num) * maxCoupon);
                tv_total_coupon.setText("共有" + couponCount
                        + "张精英计划券，本次最多可用"
                        + (courseCount - num) * maxCoupon + "张");
                // A voucher count typed above the new cap is pulled down to the cap, and
                // useCouponNum follows it so totalYouhui below matches the field.
                if (!TextUtils.isEmpty(porView3.et_amount.getText().toString())) {
                    if (Integer.parseInt(porView3.et_amount.getText()
                            .toString()) > (courseCount - num) * maxCoupon) {
                        porView3.et_amount.setText((courseCount - num)
                                * maxCoupon + "");
                        useCouponNum = (courseCount - num) * maxCoupon;
                    }
                }
            } else {
                porView3.setQuan(couponCount);
                tv_total_coupon.setText("共有" + couponCount
                        + "张精英计划券，本次最多可用" + couponCount + "张");
                if (!TextUtils.isEmpty(porView3.et_amount.getText().toString())) {
                    if (Integer.parseInt(porView3.et_amount.getText()
                            .toString()) > couponCount) {
                        porView3.et_amount.setText(couponCount + "");
                        useCouponNum = couponCount;
                    }
                }
            }

        } else {
            // When the stored discounts already reach the hour total, e.g. 2 discount courses at
            // 150 plus 2 vouchers at 50 give exactly 400, vouchers are disabled and their
            // selection reset to 0.
            porView3.setQuan(0);
            porView3.origin_amount = 0;
            porView3.et_amount.setText("0");
            useCouponNum = 0;
            tv_total_coupon.setText("共有" + couponCount + "张精英计划券，本次最多可用"
                    + 0 + "张");
        }
        // Stored only after the voucher checks, which therefore compared against the previous
        // count.
        useYouhuiCourseNum = num;
        youhui = youhuiPrice * num;
        totalYouhui = youhui + useCouponNum * couponPrice;
        reduce_amount.setText("已优惠：￥" + totalYouhui);
        reFreshFinal();
    }

    /**
     * Stores the voucher count as given and recomputes the discount total; the cap itself is set
     * by reFreshPrice and reFreshYouhui.
     */
    public void reFreshQuan(int num) {
        useCouponNum = num;
        if (couponPrice * num + useYouhuiCourseNum * youhuiPrice < courseCount
                * price) {

        }
        quan = couponPrice * num;
        totalYouhui = useYouhuiCourseNum * youhuiPrice + quan;
        reduce_amount.setText("已优惠：￥" + totalYouhui);
        reFreshFinal();
    }

    /**
     * E.g. total 400 and discounts 450 give finalPrice -50, which is shown as 0 while the field
     * keeps -50.
     */
    private void reFreshFinal() {//通过总价，和优惠，算出支付价格
        finalPrice = totalPrice - totalYouhui;
        if (finalPrice > 0) {
            final_price.setText("实付：￥" + finalPrice);
        } else {
            final_price.setText("实付：￥" + 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Records an analytics event for the order tap before any checks run.
                MobclickAgent.onEvent(mContext.getApplicationContext(),"选课-1对1","提交订单");

                // Discounts above the total trigger a warning first; dismissing it sets isUseMore,
                // so the second tap submits; a total equal to the discounts submits at once.
                if (totalPrice < totalYouhui && !isUseMore) {
                    MyDialog.showTopicLocked(getActivity(), "优惠金额大于总价，建议您重新选择",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MyDialog.dlgHomeWork.cancel();
                                    isUseMore = true;
                                }
                            });
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // No hours chosen means no order, which also covers the time before the coupon reply
        // arrives.
        if (courseCount == 0) {
            ToastUtil.show(mContext, "请选择课时");
        } else {
            // Ignores taps while an order request is pending.
            if (isConnection) {
                isConnection = false;
                pd.show();
                String url = Constant.addOrder_url;
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", GloableParameters.userInfo.getToken());
                params.put("id", productId + "");
                // The hour count is taken from the stepper's own value, not from courseCount.
                params.put("count", porView1.getCourseCount());
                params.put("start", startDate);
                params.put("end", endDate);
                // Only a nonzero schoolId is sent.
                if (schoolId != 0) {
                    params.put("schoolId", schoolId + "");
                }
                // The coupon parameter is "couponId_count" entries joined by commas, the voucher
                // count paired with the couponId 1 entry and the discount-course count with the
                // other; entries with count 0 are left out, and with both counts 0 the parameter
                // is omitted.
                if (pInfo.result != null && pInfo.result.size() != 0) {
                    if (pInfo.result.size() == 1) {
                        if (pInfo.result.get(0).couponId == 1) {
                            if (useCouponNum != 0) {
                                params.put("coupon", pInfo.result.get(0).couponId
                                        + "_" + useCouponNum);
                            }
                        } else {
                            if (useYouhuiCourseNum != 0) {
                                params.put("coupon", pInfo.result.get(0).couponId
                                        + "_" + useYouhuiCourseNum);
                            }
                        }
                    } else {
                        // Entries follow the reply's index order, e.g. voucher entry first, 2
                        // vouchers, other id 5 and 1 discount course give "1_2,5_1".
                        if (pInfo.result.get(0).couponId == 1) {
                            if (useCouponNum != 0) {
                                if (useYouhuiCourseNum != 0) {
                                    params.put("coupon", pInfo.result.get(0).couponId
                                            + "_" + useCouponNum + ","
                                            + pInfo.result.get(1).couponId + "_"
                                            + useYouhuiCourseNum);
                                } else {
                                    params.put("coupon", pInfo.result.get(0).couponId
                                            + "_" + useCouponNum);
                                }
                            } else {
                                if (useYouhuiCourseNum != 0) {
                                    params.put("coupon", pInfo.result.get(1).couponId
                                            + "_" + useYouhuiCourseNum);
                                }
                            }
                        } else {
                            // Here index 0 is the discount-course entry, so its count comes first,
                            // e.g. "5_1,1_2".
                            if (useYouhuiCourseNum != 0) {
                                if (useCouponNum != 0) {
                                    params.put("coupon", pInfo.result.get(0).couponId
                                            + "_" + useYouhuiCourseNum + ","
                                            + pInfo.result.get(1).couponId + "_"
                                            + useCouponNum);
                                } else {
                                    params.put("coupon", pInfo.result.get(0).couponId
                                            + "_" + useYouhuiCourseNum);
                                }
                            } else {
                                if (useCouponNum != 0) {
                                    params.put("coupon", pInfo.result.get(1).couponId
                                            + "_" + useCouponNum);
                                }
                            }
                        }

                    }
                }

                NormalPostRequest request = new NormalPostRequest(url, params,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Re-enables submitting and hides the dialog before parsing, so a
                                // later tap can retry whatever the reply says.
                                isConnection = true;
                                pd.dismiss();
                                Logger.i(TAG, response.toString());
                                MessageInfo mInfo = new Gson().fromJson(
                                        response.toString(), MessageInfo.class);
                                ToastUtil.show(mContext, mInfo.message);
                                // Any status other than 1 counts as success and opens the payment
                                // screen with the returned order attached.
                                if (mInfo.status != 1) {
                                    mContext.startActivity(new Intent(mContext,
                                            PayActivity.class).putExtra("from",
                                            "willPay").putExtra("ORDER_INFO",
                                            mInfo.result));
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On a network error only the log records it; the dialog closes and
                        // submitting is allowed again.
                        Logger.i(TAG, "当前无网络或者网络不给力，请检查网络或稍候再试");
                        pd.dismiss();
                        isConnection = true;
                    }
                });
                // Same timeout and single retry as the coupon request.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                requestQueue.add(request);

            }
        }
    }

    /**
     * Gson target for the order reply; field names match the JSON keys message, status and result.
     */
    class MessageInfo {
        String message;
        int status;
        OrderResult result;
    }
}
