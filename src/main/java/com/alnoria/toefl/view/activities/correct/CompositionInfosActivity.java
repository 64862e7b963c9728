/*
 * Shows the correction details of one writing question. init builds the popup menu first, then
 * initData reads the intent extras and takes the question from the PIGAIDATA extra or from a
 * cached file on a worker thread. Back on the UI thread, initAllView sets the title, shows the
 * popup entries that match the question, attaches the list adapter and asks the server for the
 * correction. The result replaces the adapter's data, and a failed request shows a retry view that
 * repeats the same request. The retry button sends the question back to a writing screen for
 * another attempt and closes this one.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzpgActivity;
import com.alnoria.toefl.view.adapters.CompositionInfosAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.PullListView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;

/**
 * 作业详情
 */
public class CompositionInfosActivity extends BaseActivity {

    private static final String TAG = CompositionInfosActivity.class.getSimpleName();
    private LinearLayout ll_answer;
    private LinearLayout ll_mingshi;
    private LinearLayout ll_share;
    private View popShareView;
    private PopupWindow popShareWindow;
    private LinearLayout fl_pp_ll_close;
    @ViewInject(R.id.xm_pg_lv)
    PullListView xm_pg_lv;
    /**
     * Sequence label from the NUMBER extra. It is passed to the adapter, and the retry button
     * falls back to it when the correction detail has not loaded yet.
     */
    private String number;
    @ViewInject(R.id.il_title)
    View title_view;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_right)
    ImageView xm_pg_rl_iv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_tv_right)
    TextView xm_pg_rl_tv_right;
    @ViewInject(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @ViewInject(R.id.tv_try_again)
    TextView tv_try_again;
    private Intent intent;
    private PiGaiDetail piGaiDetail;
    private PiGaiData pigaiData;
    private CompositionInfosAdapter compositionInfosAdapter;
    /**
     * True only when the ZHXZ extra equals "ZHXZ". It picks the request path, the response parser
     * and the screen the retry button opens.
     */
    private boolean isZhxz = false;
    @ViewInject(parentId = R.id.il_wifi, value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    @ViewInject(parentId = R.id.il_wifi, value = R.id.rl_pb)
    RelativeLayout rl_pb;
    private int origin;
    private String OriginName;
    private int questions_id;
    private int custom_exercise_id;
    protected int from;//批改来源  界面
    private String netPath;
    /**
     * Read from the AdvancedExerciseFragment extra. In ZHXZ mode it adds /exercise to the request
     * path, picks the analytics label and decides whether the retry sends the draft marker and
     * origin.
     */
    private boolean advancedExerciseFragment;
    public static CompositionInfosActivity instance;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_speak_infos);
        ViewUtils.inject(this);
        // instance points at the screen created last. onDestroy clears it only while it still
        // refers to the closing screen, so destroying an older screen does not clear a newer one.
        instance=this;
    }

   @OnClick(value = {R.id.xm_pg_rl_iv_back})
    public void onClicked(View view) {
       switch (view.getId()) {
           case R.id.xm_pg_rl_iv_back:
               finish();
               break;
       }
    }

    private void initTitle() {
        xm_pg_rl_iv_right.setVisibility(View.VISIBLE);
        xm_pg_tv_title.setText("作业详情");
        // The no-network view is hidden here, and only a failed correction request shows it again.
        have_no_wifi.setVisibility(View.GONE);
    }


    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
        // Pull to refresh and load-more are both off, because the correction comes from a single
        // request rather than from pages.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
    }

    @Override
    protected void init() {
        // initSharePopWindow must run before initData, because checkView (reached through
        // initAllView) sets the visibility of ll_mingshi and ll_answer, which are created there.
        initSharePopWindow();
        initData();
    }

    private void initData() {
        intent = getIntent();
        // Missing int extras fall back to 0 and missing string extras to null.
        origin = intent.getIntExtra("ORIGIN", 0);
        advancedExerciseFragment = intent.getBooleanExtra("AdvancedExerciseFragment", false);
        OriginName = intent.getStringExtra("OriginName");
        questions_id = intent.getIntExtra("questions_id", 0);
        custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);
        from = intent.getIntExtra("from", 0);
        netPath = intent.getStringExtra("netPath");
        number = intent.getStringExtra("NUMBER");
        String zhxz = intent.getStringExtra("ZHXZ");
        if (zhxz != null && "ZHXZ".equals(zhxz)) {
            isZhxz = true;
        }
        // The lists hand the question over in PIGAIDATA; without it the cached question file is
        // read off the main thread. The UI thread then runs initAllView, or closes the screen when
        // no question could be read.
        pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (pigaiData == null) {
                // The cached question is the file named after questions_id inside the folder
                // returned by FileOperate.createAudioFolder. With no questions_id extra, that name
                // is 0.
                String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.GERNERAL_WRITTING);
                String targetFileName = tpoListenFile + "/" + questions_id;

                try {

                    String content = new String(FileOperate.fileToBytes(targetFileName));
                    JSONObject jsonObject = new JSONObject(content);
                    // pigaiData is created before its fields are read. A JSONException on a later
                    // key therefore leaves it non-null with only the earlier fields set, and the
                    // screen still opens. An IOException, or text that is not JSON, leaves it null
                    // and the screen closes.
                    pigaiData = new PiGaiData();
                    pigaiData.setId(jsonObject.getString("question_id"));
                    pigaiData.setContent(jsonObject.getString("content"));
                    pigaiData.setSequence_number(jsonObject.getString("question_sequence_number"));
                    pigaiData.setAudio_url(jsonObject.getString("audio_url"));


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pigaiData == null) {
                            finish();
                            return;
                        }
                        initAllView();
                    }
                });

            }
        }).start();

    }

    private void initAllView() {
        initTitle();
        checkView();

        // piGaiDetail is usually still null at this point. The adapter receives the detail later
        // through setData in getCorrectedInfo.
        compositionInfosAdapter = new CompositionInfosAdapter(CompositionInfosActivity.this, piGaiDetail, pigaiData);
        compositionInfosAdapter.setIsZhxz(isZhxz);
        compositionInfosAdapter.setIsLianxi(advancedExerciseFragment);
        compositionInfosAdapter.setActivity(CompositionInfosActivity.this);
        compositionInfosAdapter.setNumber(number);
        compositionInfosAdapter.setOrigin(origin);
        xm_pg_lv.setAdapter(compositionInfosAdapter);

        // Picks the request path. A ZHXZ exercise uses tpoZhxzResultList plus /exercise, other
        // ZHXZ uses tpoZhxzResultList, and everything else uses JIJINGKOUYU. For a ZHXZ exercise
        // with question id 12, the request is tpoZhxzResultList/exercise?question_id=12.
        if (isZhxz) {
            if (advancedExerciseFragment) {
                mPath = Constant.tpoZhxzResultList + "/exercise";
            } else {
                mPath = Constant.tpoZhxzResultList;
            }
        } else {
            mPath = Constant.JIJINGKOUYU;
        }
        // mPath is kept in a field so the retry view can repeat exactly this request.
        getCorrectedInfo(mPath, pigaiData.getId(), isZhxz);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void checkView() {
        // The two popup entries follow the question's analysis and sample answer. When both are
        // null, the right title button is hidden, because the popup would offer only its share and
        // close entries.
        if (pigaiData.getAnalysis() != null) {
            ll_mingshi.setVisibility(View.VISIBLE);
        } else {
            ll_mingshi.setVisibility(View.GONE);
        }
        if (pigaiData.getSimpleAnswer() != null) {
            ll_answer.setVisibility(View.VISIBLE);
        } else {
            ll_answer.setVisibility(View.GONE);
        }
        if (pigaiData.getAnalysis() == null && pigaiData.getSimpleAnswer() == null) {
            xm_pg_rl_iv_right.setVisibility(View.GONE);
        } else {
            xm_pg_rl_iv_right.setVisibility(View.VISIBLE);
        }

    }

   @OnClick(value = {R.id.tv_try_again,R.id.xm_pg_rl_iv_right,R.id.have_no_wifi})
    public void onclickeds(View view) {
       switch (view.getId()) {
           case R.id.tv_try_again:
               // The analytics label depends on the exercise flag, but the same ZhxzpgActivity is
               // opened in both cases.
               if (isZhxz) {
                   if (advancedExerciseFragment) {
                       MobclickAgent.onEvent(CompositionInfosActivity.this, "综合写作练习", "再练一次");
                   } else {
                       MobclickAgent.onEvent(CompositionInfosActivity.this, "综合写作批改", "再练一次");
                   }
                   // The ZHXZ retry opens ZhxzpgActivity with the ids, names and paths this screen
                   // received, not with the question object.
                   intent = new Intent(CompositionInfosActivity.this,
                           ZhxzpgActivity.class);
                   Bundle bundle = new Bundle();
                   // The draft marker and the origin are sent only outside exercise mode.
                   if (!advancedExerciseFragment) {
                       intent.putExtra("CAOGAO", "CAOGAO");
                       intent.putExtra("ORIGIN", origin);
                   }
                   intent.putExtra("OriginName", OriginName);
                   intent.putExtra("questions_id", questions_id);
                   intent.putExtra("custom_exercise_id", custom_exercise_id);
                   intent.putExtra("netPath", netPath);
                   intent.putExtra("AdvancedExerciseFragment", true);
                   intent.putExtra("from", from);
                   // This replaces the true value put a few lines above, so the next screen
                   // receives this screen's own exercise flag.
                   intent.putExtra("AdvancedExerciseFragment", advancedExerciseFragment);
                   intent.putExtras(bundle);
                   startActivity(intent);
                   // Finishing here keeps the back key from returning to the old correction.
                   this.finish();
               } else {
                   // The normal retry sends the question object itself to Composition, marked as a
                   // draft with CAOGAO. NUMBER prefers the loaded detail's sequence number and
                   // falls back to the NUMBER extra.
                   intent = new Intent(CompositionInfosActivity.this, Composition.class);
                   Bundle bundle = new Bundle();
                   intent.putExtra("CAOGAO", "CAOGAO");
                   intent.putExtra("ORIGIN", origin);
                   bundle.putSerializable("PIGAIDATA", pigaiData);
                   intent.putExtras(bundle);
                   // 给写作添加编号
                   intent.putExtra("NUMBER", piGaiDetail != null ? piGaiDetail.getSequence_number() : number);
                   startActivity(intent);
                   this.finish();
               }
               break;
           case R.id.xm_pg_rl_iv_right:
               showSharePop();
               break;
           case R.id.have_no_wifi://重新联网
               // isAskNet stays true while a request is out, so repeated taps on the retry view do
               // not send duplicate requests.
               if (!isAskNet) {
                   getCorrectedInfo(mPath, pigaiData.getId(), isZhxz);
               }
               break;
       }
    }

    String mPath="";
    private boolean isAskNet=false;
    /**
     * 获取批改信息数据
     * @param mId 请求地址
     * @param questionsId 题目 id
     * @param isZhxz 是否综合写作
     */
    private void getCorrectedInfo(String mId, final String questionsId, final boolean isZhxz) {
        // The progress view is shown and the retry view hidden until the callback answers. In the
        // callback, obj[0] holds the response text, or null when the request failed.
        isAskNet = true;
        rl_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        CorrectRequest.get(mId + "?question_id=" + questionsId, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAskNet = false;
                rl_pb.setVisibility(View.GONE);
                if (obj[0] == null) {
                    have_no_wifi.setVisibility(View.VISIBLE);
                    return null;
                }
                try {
                    // ZHXZ responses go through the composition parser, and all others through
                    // getPiGaiDetail with 0 as the second argument.
                    piGaiDetail = isZhxz ? JsonParse.getPiGaiDetailComposition((String) obj[0])
                            : JsonParse.getPiGaiDetail((String) obj[0], 0);
                    // compositionInfosAdapter already exists, because initAllView builds it before
                    // the first request. An exception from parsing or from the adapter shows the
                    // retry view instead.
                    compositionInfosAdapter.setData(piGaiDetail);
                    compositionInfosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    have_no_wifi.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });
    }

    private void initSharePopWindow() {
        // The popup view is inflated once and reused. Its answer and analysis entries are the
        // ll_answer and ll_mingshi fields that checkView shows or hides.
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);// 关闭
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);// 答题范例
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);// 名师讲解
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);// 分享
        popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());

        fl_pp_ll_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSharePop();
            }
        });

        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                MobclickAgent.onEvent(CompositionInfosActivity.this, "写作批改", "答题范例");
                // SampleAnswer receives the whole question object, while the analysis entry below
                // passes only getAnalysis, as mId1.
                intent = new Intent(CompositionInfosActivity.this, SampleAnswer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", pigaiData);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setName("CCPlayerActivity");
                MobclickAgent.onEvent(getApplicationContext(), "写作批改", "名师讲解点击量");
                hideSharePop();
                startActivity(new Intent(CompositionInfosActivity.this, CCPlayerActivity.class).putExtra("mId1", pigaiData.getAnalysis()));
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showSharePop() {
        // The popup is anchored below the title bar.
        popShareWindow.showAsDropDown(title_view);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

}
