/*
 * Shows a before-exam course: it loads the product for the "id" argument and adds one row per exam
 * date, each with a tappable check icon. Tapping an icon asks the server through Volley whether
 * that exam can be chosen. On success that icon alone is marked, the product is kept as the
 * selection, and the exam date goes to the shared order handler. The purchase button needs a
 * selection; it then posts the next screen, SaveScoresBeforeExamFragment, on the bus, where the
 * hosting activity pushes it. Loading progress is reported to the activity as LinkStatus events.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.FullTimeProductServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.ChooseDataKQ;
import com.alnoria.toefl.entity.ExamDate;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.BeforeExamOrderHandler;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// 托福考前班
public class SaveScoresBeforeExamDateFragment extends SaveScoresFragment {


    private TextView itemPrice;
    private TextView itemTitle;

    private LinearLayout purchaseLayout;

    private View purchase;

    /**
     * Pixel sizes converted once in initView, then used by insertView for row margins and padding.
     */
    private int dp5;
    private int dp11;
    private int dp15;
    private int dp34;

    private ImageView selectedIcon;
    /**
     * Last product response; selected is set from it only after the server accepts an exam.
     */
    private ChooseDataKQ data;
    private com.alnoria.toefl.entity.Result selected;

    private BeforeExamOrderHandler mOrderHandler;

    // 初始化
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fm_savescores_beforeexamdate, container, false);

        purchaseLayout = (LinearLayout) view.findViewById(R.id.purchaseLayout);
        itemTitle = (TextView) view.findViewById(R.id.itemTitle);
        itemPrice = (TextView) view.findViewById(R.id.itemPrice);
        purchase = view.findViewById(R.id.purchase);

        dp5 = CcUtils.dip2px(getActivity(), 5);
        dp11 = CcUtils.dip2px(getActivity(), 11);
        dp15 = CcUtils.dip2px(getActivity(), 15);
        dp34 = CcUtils.dip2px(getActivity(), 34);

        // Shared order handler from OrderManager under key 1; it collects the chosen product and
        // exam date for the order.
        mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(1, BeforeExamOrderHandler.class);
        return view;
    }

    @Override
    public void initViewListener() {
        purchase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "托福考前班",
                        "购买");
                if(selected == null){
                    ToastUtil.show(getActivity(), "请先选择您想购买的课程");
                    return;
                }

                // The same arguments Bundle is reused and given to the next screen, so "DATA" is
                // also added to this fragment's own arguments.
                Bundle bundle = getArguments();
                bundle.putSerializable("DATA", data);
                SaveScoresBeforeExamFragment saveScoresBeforeExamFragment = new SaveScoresBeforeExamFragment();
                saveScoresBeforeExamFragment.setArguments(bundle);
                EventBus.getDefault().post(saveScoresBeforeExamFragment);
                saveCurrentSelectedClass();
            }
        });
    }

    private void saveCurrentSelectedClass(){
        // Clearing first leaves the handler holding exactly the one chosen product.
        mOrderHandler.clearProducts();
        mOrderHandler.appendProduct(selected);
    }

    @Override
    public void fillData() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            // getInt returns 0 when "id" is missing.
            int id = arguments.getInt("id");
            getData(id);
        }
    }

    // 获取数据
    private void getData(int position) {
        EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Loading);
        ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class).beforeExamProdList(
                position, new Callback<ChooseDataKQ>() {
                    @Override
                    public void success(ChooseDataKQ data, Response response) {
                        // Skips the response if the fragment has already been detached from its
                        // activity.
                        if (getActivity() != null) {
                            SaveScoresBeforeExamDateFragment.this.data = data;
                            // A status of 1 is treated as failure and shows the retry warning; any
                            // other status shows the content.
                            if (SaveScoresBeforeExamDateFragment.this.data.status == 1) {

                                EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Wrong);
                            } else {
                                EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Normal);
                                itemPrice.setText("￥" + SaveScoresBeforeExamDateFragment.this.data.result.price + "");
                                insertView(SaveScoresBeforeExamDateFragment.this.data.result.examList);
                            }

                        }

                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Wrong);
                    }
                });
    }

    // 添加view
    private void insertView(ExamDate[] examList) {
        // A null or empty list adds no rows.
        if(examList == null || examList.length == 0){
            return;
        }

            for (ExamDate examItem : examList) {
                @SuppressWarnings("deprecation")
                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                relativeLayout.setBackgroundResource(R.drawable.bottom_top_line);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(0, dp11, 0, 0);

                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setPadding(dp15, dp15, dp15, dp15);

                RelativeLayout.LayoutParams layoutParames = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParames.addRule(RelativeLayout.CENTER_VERTICAL);

                // A view id from 0 to 999; the exam-date text's id is reused below so the
                // course-date line sits under it.
                int random =  (int) (Math.random() * (1000 - 0) + 0);

                ImageView checkBox = new ImageView(getActivity());
                checkBox.setId(random);

                // The tag carries the row's ExamDate so the click handler knows which exam to
                // check.
                checkBox.setTag(examItem);
                checkBox.setImageResource(R.drawable.xuanze_2);
                checkBox.setLayoutParams(layoutParames);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCurrentExam(v);
                    }
                });

                relativeLayout.addView(checkBox);

                random = (int) (Math.random() * (1000 - 0) + 0);

                layoutParames = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                layoutParames.setMargins(dp34, 0, 0, 0);

                TextView orderNumber = new TextView(getActivity());
                orderNumber.setId(random);
                orderNumber.setTextSize(15);
                orderNumber.setText("考试日期:" + getDateString(examItem.examDate, null));
                orderNumber.setLayoutParams(layoutParames);

                relativeLayout.addView(orderNumber);

                layoutParames = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                layoutParames.setMargins(dp34, dp5, 0, 0);
                // Places the course-date line below the view with the id drawn just above, the
                // exam-date text.
                layoutParames.addRule(RelativeLayout.BELOW, random);

                TextView time = new TextView(getActivity());
                time.setTextSize(15);
                time.setTextColor(0xff767676);
                time.setText("开课日期:" + getDateString(examItem.startDate, examItem.endDate));
                time.setLayoutParams(layoutParames);
                relativeLayout.addView(time);

                purchaseLayout.addView(relativeLayout);
            }

    }

    /**
     * Sends the user's token and the exam id to the order-check URL; only the success listener
     * changes the selection.
     */
    private void checkCurrentExam(final View v){
        Map<String,String> map = new HashMap<String,String>();
        final ExamDate exam = (ExamDate) v.getTag();

        map.put("token",GloableParameters.userInfo.getToken());
        map.put("examId", String.valueOf(exam.id));
        NormalPostRequest jsonWithToken = new NormalPostRequest(Constant.checkOrderTf_url,map,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result result = new Gson().fromJson(response.toString(), Result.class);

                // Status 1 shows the server's message and leaves the previous selection as it was.
                if(result.status == 1){
                    ToastUtil.show(getActivity(),result.message);
                }else{
                    // Resets the previously marked icon so at most one row shows as selected.
                    if(selectedIcon != null){
                        selectedIcon.setImageResource(R.drawable.xuanze_2);
                    }
                    selectedIcon = (ImageView) v;
                    selectedIcon.setImageResource(R.drawable.xuanze_3);

                    // The whole product is stored as the selection; the chosen exam is kept
                    // separately in the order handler.
                    selected = data.result;
                    mOrderHandler.setUserSelectedExamDate(exam);
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonWithToken);
    }

    // 处理时间
    private String getDateString(String startDate, String endDate) {
        startDate = startDate.replace('-', '.');

        if (!TextUtils.isEmpty(endDate)) {
            endDate = endDate.replace('-','.');
            endDate = endDate.substring(endDate.indexOf(".") + 1);
            return startDate + "-" + endDate;
        }
        return startDate;
    }

    @Override
    public String getTitle() {

        Bundle arguments = getArguments();

        // The activity sets "TITLE" when it opens this screen for type 1; without it the fallback
        // title is returned.
        String title = arguments.getString("TITLE");
        if (TextUtils.isEmpty(title)) {
            return "高分计划";
        } else {
            return arguments.getString("TITLE");
        }
    }

    /**
     * Minimal shape Gson fills from the exam-check response: status and message.
     */
    public class Result{
        int status;
        String message;
    }
}
