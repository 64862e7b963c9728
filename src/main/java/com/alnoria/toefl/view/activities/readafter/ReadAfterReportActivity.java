/*
 * Shows the result report for a read-after or retell practice unit. The report has a header with a
 * trophy image, an accuracy line and a score-banded background, above a list of per-sentence
 * results. BaseActivity's hooks run loadViewLayout, findView, setListener and init; init reads the
 * intent extras through getMsg and then picks a data source. When the "resource" extra is true the
 * report is fetched from the server by getDataWord and labelled as the best score; otherwise the
 * entity passed as "info" is shown as this attempt. showFailure, showLoading and showSuccess
 * switch the same views between the retry, spinner and content states.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.ReadAfterTable;
import com.alnoria.toefl.entity.ReadAfterCommon;
import com.alnoria.toefl.entity.ReadAfterSubmitEntity;
import com.alnoria.toefl.entity.RetellDetailEntity;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.view.activities.retell.RetellService;
import com.alnoria.toefl.view.adapters.ReadAfterListAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReadAfterReportActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ReadAfterReportActivity";
    private ListView lv;
    /**
     * The unit being reported; its group id keys both the server request and the table deletion on
     * redo, and it is forwarded unchanged to the practice screen.
     */
    private RetellEntity rt;
    private List<RetellDetailEntity> data;
    /**
     * Comes from the "info" extra in local mode or from the server response in fetch mode;
     * showSuccess reads the level and rate from it, so it must be set before showSuccess runs.
     */
    private ReadAfterSubmitEntity readAfterSubmitEntity;
    private int dayId;
    private TextView tv_redo_all;
    private int moduleType;
    private View no_wifi_warning;
    private LinearLayout ll_bottom;
    private View loadView;
    private boolean resource;
    private View view;
    private TextView tv_rate;
    private View rl_pb;
    private int custom_exercise_id;
    private LinearLayout ll_result;
    private String OriginName;
    private ReadAfterTable table;
    private int from;
    private int groupId;
    private LinearLayout have_no_wifi;
    private Intent intent;
    private ImageView iv_jiangbei;
    private int group_level;
    private int is_reward_coupon;
    private String NextNativePath;
    /**
     * Set in showSuccess and read by share to pick the share text band.
     */
    private Float rate;
    private ReadAfterListAdapter adapter;

    private HashMap<Integer, Integer> map = new HashMap<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_readafter_report);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        lv = (ListView) findViewById(R.id.lv);
        tv_redo_all = (TextView) findViewById(R.id.tv_redo_all);
        no_wifi_warning = (View) findViewById(R.id.no_wifi_warning);
        rl_pb = findViewById(R.id.loading);
        have_no_wifi = (LinearLayout) findViewById(R.id.no_wifi_warning).findViewById(R.id.have_no_wifi);
        ll_bottom = (LinearLayout) findViewById(R.id.voca_exer_ll);
        loadView = findViewById(R.id.no_wifi_warning);

        // The header is inflated once and not attached here; whichever path fills the list adds it
        // with addHeaderView before setAdapter.
        view = View.inflate(this, R.layout.view_report_header, null);
        iv_jiangbei = (ImageView) view.findViewById(R.id.iv_jiangbei);
        ll_result = (LinearLayout) view.findViewById(R.id.ll_result);
        tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        findViewById(R.id.tv_redo_wrong).setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        tv_redo_all.setOnClickListener(this);
        have_no_wifi.setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // getMsg must run first, because the title, the resource branch and the table calls all
        // use the fields it fills.
        getMsg();
        table = new ReadAfterTable();
        setTitle(OriginName);

        if (resource) {
            getDataWord();
        } else {
            showSuccess();
        }

    }

    private void getMsg() {
        Intent intent = getIntent();
        OriginName = getIntent().getStringExtra("OriginName");
        rt = (RetellEntity) intent.getSerializableExtra("readInfo");
        resource = intent.getBooleanExtra("resource", false);
        moduleType = intent.getIntExtra("moduleType", 1);
        custom_exercise_id = getIntent().getIntExtra("questions_id", 0);
        from = getIntent().getIntExtra("from", 0);
        groupId = getIntent().getIntExtra("group_id", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        //只有刚做完才有,从缓存取出来没有
        if (!resource) {
            // In local mode the "info" extra must be present, since its reward flag is read at
            // once.
            readAfterSubmitEntity = (ReadAfterSubmitEntity) intent.getSerializableExtra("info");
            is_reward_coupon = readAfterSubmitEntity.getIsRewardCoupon();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_redo_all:
                // Runs before the restart, keyed by the same group id and moduleType that are
                // forwarded to the new screen.
                table.deleteUnit(rt.getGroup_id(), getIntent().getIntExtra("moduleType", 1));
                // moduleType 1 restarts the read-after detail screen; any other value restarts the
                // retell screen.
                if (moduleType == 1) {
                    intent = new Intent(this, ReadAfterDetailActivity.class);
                } else {
                    intent = new Intent(this, RetellDetail.class);
                }
                intent.putExtra("readInfo", rt);
                //原音
                intent.putExtra("Audio", getIntent().getStringExtra("Audio"));
                // Position 0 restarts the practice from the first item.
                intent.putExtra("position", 0);
                intent.putExtra("moduleType", moduleType);
                intent.putExtra("questions_id", custom_exercise_id);
                intent.putExtra("from", from);
                intent.putExtra("OriginName", OriginName);
                intent.putExtra("group_id", groupId);
                intent.putExtra("dayId",dayId);
                startActivity(intent);
                // This report is closed, so the back stack holds the new practice screen instead.
                finish();
                MobclickAgent.onEvent(this, "跟读", "再来一遍"); // 统计
                break;
            case R.id.tv_finish:
            case R.id.tv_goto_next:
                finish();
                break;
            case R.id.have_no_wifi:
                // The retry view re-runs the same server fetch.
                getDataWord();
                break;
        }
    }

    /**
     * Formats to two decimals and drops an all-zero fraction: "85.5" gives "85.50" and is kept,
     * "100" gives "100.00" and becomes "100"; an empty or null rate gives "0".
     */
    private String getRate(String rate) {
        String result = "";
        if (TextUtils.isEmpty(rate)) {
            result = "0";
        } else {
            // Locale.US fixes the separator as ".", which the lastIndexOf calls below rely on.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数
            result = df.format(Float.parseFloat(rate));//返回的是String类型
            String substring = result.substring(result.lastIndexOf(".") + 1);
            if (Integer.parseInt(substring) == 0) {
                result = result.substring(0, result.lastIndexOf("."));
            }
        }
        return result;
    }


    private void getDataWord() {
        // Without a network no request is made; the retry view is shown instead.
        if (!NetWork.netIsAvailable(this)) {
            ToastUtil.showTimeOut(this);
            showFailure();
        } else {
            showLoading();

            ServiceApi.getInstance().getServiceContract(RetellService.class).retellResult("1.3", getIntent().getIntExtra("moduleType", 1), rt.getGroup_id(), 1, "1.7", new retrofit.Callback<ReadAfterCommon>() {

                @Override
                public void success(ReadAfterCommon readAfterCommon, Response response) {
                    // Status 0 means success; any other status shows the retry view with the
                    // server's message.
                    if (readAfterCommon.getStatus() == 0) {
                        readAfterSubmitEntity = readAfterCommon.getReadAfterSubmitEntity();

                        // The header and adapter are set before showSuccess, which then reads the
                        // entity assigned just above.
                        lv.addHeaderView(view);
                        adapter = new ReadAfterListAdapter(ReadAfterReportActivity.this, readAfterCommon.getReadAfterSubmitEntity().getResultMessages(), 1);
                        lv.setAdapter(adapter);
                        showSuccess();
                    } else {
                        showFailure();
                        ToastUtil.showToast(ReadAfterReportActivity.this, readAfterCommon.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showFailure();
                    ToastUtil.showTimeOut(ReadAfterReportActivity.this);
                }
            });
        }
    }

    private void showFailure() {
        no_wifi_warning.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
        rl_pb.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
    }

    private void showLoading() {
        no_wifi_warning.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        rl_pb.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
    }

    private void showSuccess() {
        no_wifi_warning.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);

        // Level 1 shows the first trophy image; every other level shows the second.
        switch (readAfterSubmitEntity.getGroupLevel()) {
            case 1:
                iv_jiangbei.setImageResource(R.drawable.jiangbei_1);
                break;
            default:
                iv_jiangbei.setImageResource(R.drawable.jiangbei_2);
                break;
        }

        // Fetched reports are labelled as the best score, and their list was already filled by
        // getDataWord; local reports are labelled as this attempt and list the unit's own result
        // messages.
        if (resource) {
            tv_rate.setText("最好成绩：正确率:" + getRate(readAfterSubmitEntity.getRate()) + "%");
        } else {
            tv_rate.setText("本次练习：正确率:" + getRate(readAfterSubmitEntity.getRate()) + "%");
            lv.addHeaderView(view);
            adapter = new ReadAfterListAdapter(this, rt.getResultMessages(), 1);
            lv.setAdapter(adapter);
        }

        // Bands: exactly 100 gives jieguo_1, above 80 (for example 80.5) jieguo_2, 50 to 80
        // inclusive (for example 80) jieguo_3, below 50 jieguo_4.
        rate = Float.parseFloat(readAfterSubmitEntity.getRate());
        if (rate == 100) {
            ll_result.setBackgroundResource(R.drawable.jieguo_1);
        } else if (rate > 80) {
            ll_result.setBackgroundResource(R.drawable.jieguo_2);
        } else if (rate >= 50) {
            ll_result.setBackgroundResource(R.drawable.jieguo_3);
        } else {
            ll_result.setBackgroundResource(R.drawable.jieguo_4);
        }
    }

    private void dealNextData() {
        // Moves rt on to the next unit named in the submit result, so later uses of rt refer to
        // that unit.
        rt.setGroup_id(readAfterSubmitEntity.getNextUnitId());
        rt.setGroup_sequence_number(readAfterSubmitEntity.getNextUnitSeq() + "");
        rt.setZip_url(readAfterSubmitEntity.getNextAudioUrl());
        rt.setGroup_level(readAfterSubmitEntity.getNextGroupLevel());

        // The key is the file name without its extension: a URL ending in "/u12.zip" gives "u12"
        // and the folder "retell/u12".
        String key = rt.getZip_url().substring(rt.getZip_url().lastIndexOf("/") + 1, rt.getZip_url().lastIndexOf("."));
        NextNativePath = FileOperate.createAudioFolder("retell/" + key);
    }

    private void share(){
        String shareTitle ;
        String shareContent ;
        // Bands: 50 or below, above 50 up to 80, above 80 below 100, and exactly 100; rate must
        // already be set by showSuccess.
        if (rate <= 50) {
            shareTitle = getString(R.string.report_0_50);
            shareContent = getString(R.string.report_0_50_plus);
        } else if (rate <= 80) {
            shareTitle = getString(R.string.report_51_80);
            shareContent = getString(R.string.report_51_80_plus);
        }else if (rate < 100) {
            shareTitle = getString(R.string.report_81_99);
            shareContent = getString(R.string.report_81_99_plus);
        }else {
            shareTitle = getString(R.string.report_100);
            shareContent = getString(R.string.report_100_plus);
        }

        // The share link appends the user id and the current group id to the report base URL.
        String shareUrl = Constant.shareRetellReport+ GloableParameters.userInfo.getId()+"&groupId="+rt.getGroup_id()
                +"&questionVersion=1.1";

        UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);
    }
}
