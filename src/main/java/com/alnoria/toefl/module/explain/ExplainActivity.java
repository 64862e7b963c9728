/*
 * Shows an exercise's analysis in up to three tabs (text, audio and video), each backed by a
 * fragment built from lists carried in the launching intent. onCreate must read the intent first,
 * then build the tabs, then show the first available fragment, because the intent flags decide
 * which tabs exist and showAnalysis needs the tab list. Tab clicks go through showAnalysis, which
 * swaps fragments by tag and highlights the matching tab. While running, sharp accelerometer
 * changes let the screen follow the device's rotation. Landscape goes full screen only while the
 * video tab is selected, and Back first returns to portrait.
 */
package com.alnoria.toefl.module.explain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.explain.fragment.AnalysisAudioFragment;
import com.alnoria.toefl.module.explain.fragment.AnalysisTextFragment;
import com.alnoria.toefl.module.explain.fragment.AnalysisVideoFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExplainActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="全局变量">

    private SensorManager sensorManager;

    /**
     * These defaults hold only until revMsg copies the intent extras, which also default to true
     * when absent.
     */
    private boolean isHasAnalysisText = true;
    private boolean isHasAnalysisAudio = true;

    private ArrayList<Fragment> fragments;
    private ArrayList<TongueResp.SampleBean> analysisText;
    private ArrayList<TongueResp.SampleBean> analysisAudio;
    private ArrayList<TongueResp.SampleBean> analysisVideo;
    /**
     * Set by initView from tab visibility: 1 means all three tabs, 2 audio and video, 3 text and
     * video. It stays 0 when only the video tab is shown; showAnalysis uses it to pick a mapping
     * table.
     */
    private int model = 0;//布局模式标示 初始布局模式 1分别对应如下
    //解析类型有三种 (音频 文本， video)
    private int[] model1 = {0, 1, 2};
    /**
     * Both tables map a fragment index (0 text, 1 audio, 2 video) to the position of its tab in
     * tvs, which holds only visible tabs. model1 is the identity for three tabs, and model2 serves
     * both two-tab layouts: with audio and video, audio 1 maps to 0 and video 2 to 1; with text
     * and video, text 0 maps to 0 and video 2 to 1.
     */
    private int[] model2 = {0, 0, 1};
    private LinearLayout viewstubLl;

    /**
     * Holds only the visible tabs, in text, audio, video order; these positions are what the model
     * tables index.
     */
    private ArrayList<TextView> tvs;

    private TextView tvAnalysisText;
    private TextView tvAnalysisAudio;
    private TextView tvAnalysisVideo;

    /**
     * Set to landscape only when the video tab went full screen; onBackPressed reads it to choose
     * between rotating back and leaving.
     */
    private int mCurrentOrientation;

    //探测 传感器移动
    private Calendar mCalendar;
    /**
     * Last accelerometer readings, truncated to whole numbers. They start at 0, so the first
     * reading is compared against zero.
     */
    private int mX, mY, mZ;
    /**
     * Whole seconds since the epoch at the last orientation unlock; the initial 0 lets the first
     * qualifying change through.
     */
    private long lastTimeStamp = 0;

    // </editor-fold>


    @Override
    protected int getLayoutRes() {
        return R.layout.explain_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView and the fragment arguments, since both depend on the flags and
        // lists it reads.
        revMsg();
        sensorManager = (SensorManager) getSystemService(
                Context.SENSOR_SERVICE);

        setLeftViewAsBackButton();
        setTabTitle(R.layout.explain_title);
        initView();
        fragments = new ArrayList<>();
        AnalysisTextFragment textFragment = new AnalysisTextFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("analysisText", analysisText);
        textFragment.setArguments(bundle);
        AnalysisAudioFragment audioFragment = new AnalysisAudioFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putParcelableArrayList("analysisAudio", analysisAudio);
        audioFragment.setArguments(bundle1);
        AnalysisVideoFragment videoFragment = new AnalysisVideoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelableArrayList("analysisVideo", analysisVideo);
        videoFragment.setArguments(bundle2);
        fragments.add(textFragment);
        fragments.add(audioFragment);
        fragments.add(videoFragment);
        // Opens text if present, else audio, else video; the number is both the index into
        // fragments and the tag used by showAnalysis.
        showAnalysis(isHasAnalysisText ? 0 : (isHasAnalysisAudio ? 1 : 2), fragments);

    }

    /**
     * 切换 分析 类容 展示
     *
     * @param caseVaule
     * @param fragments
     */
    private void showAnalysis(int caseVaule, List<Fragment> fragments) {//解析的
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
        // Tags "0", "1" and "2" come from the case value, so each fragment is added once and later
        // clicks only hide and show it.
        Fragment fragment1 = fragmentManager1.findFragmentByTag("" + caseVaule);
        if (fragment1 == null) {
            if (caseVaule == 0) {
                transaction1.add(R.id.fl_container, fragments.get(0), "" + caseVaule);
                transaction1.show(fragments.get(0)).hide(fragments.get(1)).hide(fragments.get(2));
            } else if (caseVaule == 1) {
                transaction1.add(R.id.fl_container, fragments.get(1), "" + caseVaule);
                transaction1.show(fragments.get(1)).hide(fragments.get(0)).hide(fragments.get(2));
            } else if (caseVaule == 2) {
                transaction1.add(R.id.fl_container, fragments.get(2), "" + caseVaule);
                transaction1.show(fragments.get(2)).hide(fragments.get(0)).hide(fragments.get(1));
            }
        } else {
            if (caseVaule == 0) {
                transaction1.hide(fragments.get(1)).hide(fragments.get(2)).show(fragments.get(0));
            } else if (caseVaule == 1) {
                transaction1.hide(fragments.get(0)).hide(fragments.get(2)).show(fragments.get(1));
            } else if (caseVaule == 2) {
                transaction1.hide(fragments.get(0)).hide(fragments.get(1)).show(fragments.get(2));
            }
        }
        transaction1.commit();

        // Picks the table for the current layout. The all-zero default covers the video-only
        // layout, where the one tab sits at position 0.
        int[] model = null;
        switch (this.model) {
            case 1:
                model = model1;
                break;
            case 2:
            case 3:
                model = model2;
                break;
            default:
                model = new int[]{0, 0, 0};
                break;
        }
        int analysisindex = model[caseVaule];
        // Selects the tab at the mapped position and clears the others.
        for (int i = 0; i < tvs.size(); i++) {
            tvs.get(i).setSelected(i == analysisindex);
        }
    }

    /**
     * 接收传递过来的数据
     */
    private void revMsg() {
        Intent intent = getIntent();
        // A list is read only when its flag is true; otherwise it stays null and reaches the
        // fragment arguments as null. The video list is always read.
        isHasAnalysisText = intent.getBooleanExtra("isHasAnalysisText", true);
        isHasAnalysisAudio = intent.getBooleanExtra("isHasAnalysisAudio", true);
        if (isHasAnalysisText) {
            analysisText = intent.getParcelableArrayListExtra("analysisText");
        }
        if (isHasAnalysisAudio) {
            analysisAudio = intent.getParcelableArrayListExtra("analysisAudio");
        }
        analysisVideo = intent.getParcelableArrayListExtra("analysisVideo");
    }

    private void initView() {
        tvs = new ArrayList<>();
        viewstubLl = (LinearLayout) mDecorView.findViewById(R.id.viewstub_ll);
        tvAnalysisText = (TextView) mDecorView.findViewById(R.id.tv_analysis_text);
        tvAnalysisAudio = (TextView) mDecorView.findViewById(R.id.tv_analysis_audio);
        tvAnalysisVideo = (TextView) mDecorView.findViewById(R.id.tv_analysis_video);
        // A hidden tab gets no click listener and stays out of tvs, which shifts the positions of
        // the tabs after it.
        if (isHasAnalysisText) {
            tvAnalysisText.setOnClickListener(this);
            tvs.add(tvAnalysisText);
        } else {
            tvAnalysisText.setVisibility(View.GONE);

        }
        if (isHasAnalysisAudio) {
            tvAnalysisAudio.setOnClickListener(this);
            tvs.add(tvAnalysisAudio);
        } else {
            tvAnalysisAudio.setVisibility(View.GONE);

        }
        tvAnalysisVideo.setOnClickListener(this);
       
        tvs.add(tvAnalysisVideo);

        // The video tab is always visible here, so the layout code depends only on the text and
        // audio tabs; with both hidden, model keeps 0.
        if (tvAnalysisText.getVisibility() == View.VISIBLE && tvAnalysisAudio.getVisibility() == View.VISIBLE && tvAnalysisVideo.getVisibility() == View.VISIBLE) {
            model = 1;
        } else if (tvAnalysisText.getVisibility() == View.GONE && tvAnalysisAudio.getVisibility() == View.VISIBLE && tvAnalysisVideo.getVisibility() == View.VISIBLE) {
            model = 2;
        } else if (tvAnalysisText.getVisibility() == View.VISIBLE && tvAnalysisAudio.getVisibility() == View.GONE && tvAnalysisVideo.getVisibility() == View.VISIBLE) {
            model = 3;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the tab bar and drops full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            viewstubLl.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape goes full screen only while the video tab is selected; otherwise
            // mCurrentOrientation keeps its previous value and Back behaves normally.
            if (tvAnalysisVideo.isSelected()) {
                //横屏
                mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viewstubLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onStop, sampling at the UI rate.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // In full-screen landscape, Back requests portrait instead of finishing the activity.
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        int px1 = 0;
        int py1 = 0;
        int pz1 = 0;
        int x = (int) event.values[0];
        int y = (int) event.values[1];
        int z = (int) event.values[2];
        mCalendar = Calendar.getInstance();
        long stamp = mCalendar.getTimeInMillis() / 1000;    //获取1970年1月1日0点0分0秒到当前系统时间的秒数
        mCalendar.get(Calendar.SECOND);     //获取当前时间的秒
        // Change per axis since the previous reading.
        px1 = Math.abs(mX - x);
        py1 = Math.abs(mY - y);
        pz1 = Math.abs(mZ - z);
        int maxMagnitue = getMaxValue(px1, py1, pz1);
        // Example: previous (0, 9, 0) and now (3, 6, 1) give changes 3, 3, 1, and the largest, 3,
        // exceeds 2. Whole-second stamps must differ by at least 2, so last 100 and now 101 is
        // skipped but 102 passes.
        if (maxMagnitue > 2) {
            if (((stamp - lastTimeStamp) > 1)) {
                lastTimeStamp = stamp;
                Log.d("demo", " sensor isMoveorchanged....");
                // Lets the orientation follow the device again, releasing the fixed portrait
                // request made by onBackPressed.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        // Stored after every reading, whether it triggered or not, so each comparison is against
        // the sample just before it.
        mX = x;
        mY = y;
        mZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 获取数据中的最大值
     *
     * @param px
     * @param py
     * @param pz
     */
    private int getMaxValue(int px, int py, int pz) {
        // Returns the largest of the three. Ties for the largest give that shared value,
        // e.g. (3, 3, 1) → 3.
        int maxmagnitue = 0;
        if ((px >= py) && (px >= pz)) {
            maxmagnitue = px;
        } else if ((py >= px) && (py >= pz)) {
            maxmagnitue = py;
        } else if ((pz >= px) && (pz >= py)) {
            maxmagnitue = pz;
        }
        return maxmagnitue;
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to the fragment index that showAnalysis expects.
        switch (v.getId()) {
            case R.id.tv_analysis_text:
                showAnalysis(0, fragments);
                break;
            case R.id.tv_analysis_audio:
                showAnalysis(1, fragments);
                break;
            case R.id.tv_analysis_video:
                showAnalysis(2, fragments);
                break;
        }
    }
}
