/*
 * Shows the speaking-correction home screen: three tiles that open the 独立口语, 口语精华 and 综合口语 lists,
 * two counters read from the launching intent, and buttons that open the corrected, uncorrected
 * and awaiting-evaluation lists. Views come from two sources. ViewUtils.inject in loadViewLayout
 * fills the @ViewInject fields, while findView looks up the header and counter views and styles
 * the tiles. setListener routes the header and list buttons to onClick, and the tiles reach
 * onClicked through the OnClick annotation. The header right button and the corrected and
 * uncorrected buttons first check the stored token and send a guest to LoginActivity instead.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhkylistActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RecordView;

public class CorrectHomePage extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CorrectHomePage";
    private ImageView xm_pg_rl_iv_back;
    private TextView hascorrect;
    private TextView notcorrect;
    private TextView xm_pg_rl_iv_right;
    private LinearLayout notcorrected, waitinggraded, hascorrected;
    /**
     * The three included tile layouts reuse the same child ids (iv, tv, tv_des, my_view,
     * my_shape_view), so each injection pairs a parentId with the child id to tell the three
     * groups apart.
     */
    @ViewInject(R.id.il_basis_1)
    View il_basis_1;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.iv)
    ImageView iv1;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.tv)
    TextView tv1;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.tv_des)
    TextView tv_des1;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.my_view)
    RecordView my_view1;
    @ViewInject(parentId = R.id.il_basis_1, value = R.id.my_shape_view)
    RelativeLayout my_shape_view1;

    @ViewInject(R.id.il_basis_2)
    View il_basis_2;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.iv)
    ImageView iv2;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.tv)
    TextView tv2;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.tv_des)
    TextView tv_des2;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.my_view)
    RecordView my_view2;
    @ViewInject(parentId = R.id.il_basis_2, value = R.id.my_shape_view)
    RelativeLayout my_shape_view2;
    @ViewInject(R.id.il_basis_3)
    View il_basis_3;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.iv)
    ImageView iv3;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.tv)
    TextView tv3;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.tv_des)
    TextView tv_des3;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.my_view)
    RecordView my_view3;
    @ViewInject(parentId = R.id.il_basis_3, value = R.id.my_shape_view)
    RelativeLayout my_shape_view3;

    private Intent intent;
    /**
     * These back the two counters; init replaces both from the intent extras before they are
     * shown.
     */
    private int markedCount = 0;
    private int unmarkCount = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.correcthomepage);
        // The annotated fields are only filled here, after setContentView inflates the layout, and
        // findView dereferences them, so findView depends on this step having run first.
        ViewUtils.inject(this);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        hascorrect = (TextView) findViewById(R.id.hascorrect);
        notcorrect = (TextView) findViewById(R.id.notcorrect);
        xm_pg_rl_iv_right = (TextView) findViewById(R.id.xm_pg_rl_iv_right);
        notcorrected = (LinearLayout) findViewById(R.id.notcorrected);
        waitinggraded = (LinearLayout) findViewById(R.id.waitinggraded);
        hascorrected = (LinearLayout) findViewById(R.id.hascorrected);

        // All three tiles share one layout, so each is restyled here with a transparent
        // record-view background, its own selector, an icon, a label and matching text colors.
        my_view1.setBackGroudId(R.drawable.transparent);
        my_view2.setBackGroudId(R.drawable.transparent);
        my_view3.setBackGroudId(R.drawable.transparent);
        my_shape_view1.setBackgroundResource(R.drawable.selector_kyjj_home3_basis1);
        my_shape_view2.setBackgroundResource(R.drawable.selector_kyjh_home3_basis2);
        my_shape_view3.setBackgroundResource(R.drawable.selector_kyzh_home3_basis3);

        iv1.setImageResource(R.drawable.home_icon_kyjijing);
        tv_des1.setText("独立口语");
        tv1.setTextColor(getResources().getColor(R.color.home3_ky_jj_basis_text_color1));
        tv_des1.setTextColor(getResources().getColor(R.color.home3_ky_jj_basis_text_color1));
        iv2.setImageResource(R.drawable.home_icon_kyjihua);
        tv_des2.setText("口语精华");
        tv2.setTextColor(getResources().getColor(R.color.home3_ky_jh_basis_text_color2));
        tv_des2.setTextColor(getResources().getColor(R.color.home3_ky_jh_basis_text_color2));
        iv3.setImageResource(R.drawable.home_icon_zhkouyu);
        tv_des3.setText("综合口语");
        tv3.setTextColor(getResources().getColor(R.color.home3_ky_zh_basis_text_color3));
        tv_des3.setTextColor(getResources().getColor(R.color.home3_ky_zh_basis_text_color3));
        /** 设置外层颜色 */
        my_view1.setColor(getResources().getColor(R.color.home3_ky_jj_basis_outer_color1));
        my_view2.setColor(getResources().getColor(R.color.home3_ky_jh_basis_outer_color2));
        my_view3.setColor(getResources().getColor(R.color.home3_ky_zh_basis_outer_color3));
        // The tv view of each tile is hidden, which leaves tv_des as the tile's visible label.
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_rl_iv_right.setOnClickListener(this);
        notcorrected.setOnClickListener(this);
        waitinggraded.setOnClickListener(this);
        hascorrected.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);
        intent = getIntent();
        // A missing extra falls back to -1 and is then shown as the text -1; for example MARKCOUNT
        // 3 with no UNMARKCOUNT shows 3 and -1.
        markedCount = intent.getIntExtra("MARKCOUNT", -1);
        unmarkCount = intent.getIntExtra("UNMARKCOUNT", -1);
        hascorrect.setText(markedCount + "");
        notcorrect.setText(unmarkCount + "");
    }

    /**
     * This is wired by the OnClick annotation rather than setListener. Each tile records a Umeng
     * event with id 口语批改 and the tile name as label, then opens its list screen.
     */
    @OnClick({R.id.il_basis_1, R.id.il_basis_2, R.id.il_basis_3})
    public void onClicked(View view) {
        switch (view.getId()) {
        // 独立口语
            case R.id.il_basis_1:
                MobclickAgent.onEvent(this, "口语批改", "独立口语");
                startActivity(new Intent(this, MaryFirstPageBank.class));
                break;
            // 口语精华
            case R.id.il_basis_2:
                MobclickAgent.onEvent(this, "口语批改", "口语精华");
                startActivity(new Intent(this, JingHuaFirstActivity.class));
                break;
            // 综合口语
            case R.id.il_basis_3:
                MobclickAgent.onEvent(this, "口语批改", "综合口语");
                startActivity(new Intent(this, ZhkylistActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_iv_right:
                // A token equal to Constant.NOT_LOGIN marks a guest, who is sent to login with
                // FROM set to geren here and to chakan from the list buttons. A logged-in user
                // opens KyXzPgActivity with CODE 1.
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(CorrectHomePage.this, LoginActivity.class).putExtra("FROM", "geren"));
                } else {
                    startActivity(new Intent(this, KyXzPgActivity.class).putExtra("CODE", 1));
                }
                break;
            case R.id.hascorrected:
                // 已批改的口语
                MobclickAgent.onEvent(this, "口语批改", "已批改");
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(CorrectHomePage.this, LoginActivity.class).putExtra("FROM", "chakan"));
                } else {
                    // The intent field is reused for each navigation; init has already read the
                    // launching intent from it.
                    intent = new Intent(CorrectHomePage.this, CorrectedSpeakList.class);
                    startActivity(intent);
                }
                break;
            case R.id.waitinggraded:
                // 弹出对话框进行选择
                MyDialog.showPiGaiDg(CorrectHomePage.this, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... params) {
                        int type = (Integer) params[0];
                        switch (type) {
                            case 2:
                                intent = new Intent(CorrectHomePage.this, CorrectedList.class);
                                intent.putExtra("JUDGEMENT", 2);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        return null;
                    }
                });
                break;
            case R.id.notcorrected:
                // 未批改的口语
                MobclickAgent.onEvent(this, "口语批改", "未批改");
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(CorrectHomePage.this, LoginActivity.class).putExtra("FROM", "chakan"));
                } else {
                    intent = new Intent(CorrectHomePage.this, NotCorrectSpeakList.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void getCorrectCount() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在加载中...");
        pd.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
