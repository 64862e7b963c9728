/*
 * Activity that runs a vocabulary drill in one of two modes, chosen by the "vocabularyStatus"
 * intent extra. In mode 3 it fetches the unit's questions over Volley, parses each question's XML
 * into a WordsInfo, stores them in shared GloableParameters lists, builds 100 word pages and runs
 * a per-second timer. In any other mode it builds its pages from GloableParameters.wrongLists, and
 * it only does so for mode 4. Pages advance through setScoller, which hides the new page and shows
 * it again 400 ms later. The timer adds to the global GloableParameters.startTime; it pauses in
 * onStop and resumes in onRestart. A static instance field gives other classes a handle on the
 * live screen.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.DealEntity;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ParseXmlUtilss;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomViewPager;
import com.alnoria.toefl.widgets.SaveScoreRetryView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaofenVocabularyExerciseActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener,View.OnClickListener {

    private ArrayList<View> list;
    private ArrayList<View> wrongList;
    private ImageView iv_back;
    private CustomViewPager viewPager;
    private TextView tv_title;

    private ViewPageAdapter viewPageAdapter;

    private TextView vocabulary_tv_word;
    private TextView vocabulary_word_index;
    private LinearLayout ll_index;
    /**
     * Holds -1 until receiveMsg replaces it. 3 selects full redo with a network fetch and the
     * timer, and 4 selects wrong-word redo.
     */
    private int status = -1;
    private String vocabularyIndex = "1";
    private int group_sqe;
    private String wordsGroup = "";

    private static final String TAG = "BaofenVocabularyExerciseActivity";
    private TextView time_count;
    private List<WordsInfo> wordsWrongList = new ArrayList<WordsInfo>();
    /**
     * When true the timer text shows elapsed time; tapping time_count toggles it, and the count
     * keeps running either way.
     */
    private boolean flag = true;
    /**
     * Timer state: 0 means never started, 1 means started, and 2 means the screen stopped before
     * the timer started. onRestart resumes the timer only for 1 or 2, and onActivityResult starts
     * it only from 0.
     */
    int isRecordTime = 0;
    /**
     * Zero-based page currently shown; setScoller, setView and handler2 all index the page lists
     * with it.
     */
    private int index = 0;
    /**
     * Set only after the fetched words have been turned into pages; it gates the exit dialog and
     * the start of the timer.
     */
    private boolean hadData = false;
    private boolean isLodingFinsh;
    private boolean isShowDialog = false;
    private SaveScoreRetryView retry;
    private View down_loading;
    /**
     * When true, the resume paths in showDialog and onRestart skip restarting the timer. It is not
     * assigned in this class.
     */
    public boolean timeIsFlag;

    private int userPlanId;
    private int dateSeq;
    private int groupID;

    /**
     * Returns the shared global list itself, so changes made through it are seen by every screen
     * using GloableParameters.
     */
    public List<WordsInfo> getList(){
        return GloableParameters.wordsAllList_ll;
    }

    /**
     * 所有的错词列表通过工具类传递过来
     */
    public List<WordsInfo> getWrongList(){
        // Starts as an empty list; addWrongData points it at GloableParameters.wrongLists in mode
        // 4.
        return wordsWrongList;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.baofen_vocabulary_view_page);

    }
    @Override
    protected void findView() {
        initView();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        time_count.setOnClickListener(this);
        retry.setOnRetryListener(this);
    }

    @Override
    protected void init() {
        // Registration lets onEvent receive DealEntity posts; onDestroy must unregister, or the
        // bus keeps a reference to the dead screen.
        EventBus.getDefault().register(this);
        time_count.setVisibility(View.GONE);
        // Static handle to the most recently created screen; onDestroy clears it.
        instance = this;
        setName(TAG);
        PushAgent.getInstance(this).onAppStart();
        GlobalApplication.getInstance().addActivity(this);
        // Must run before execData and the title line, because status and group_sqe come from the
        // intent.
        receiveMsg();//获取传递过来的信息
        // Keeps the two global word lists in step. A working copy whose size is not 100 is
        // refilled from wordsAllList; otherwise wordsAllList is rebuilt from the 100-word copy. In
        // mode 3, requestData later overwrites both lists anyway.
        if (GloableParameters.wordsAllList_ll!=null&&GloableParameters.wordsAllList_ll.size()!=100){
            GloableParameters.wordsAllList_ll.clear();
            GloableParameters.wordsAllList_ll.addAll(GloableParameters.wordsAllList);
        }else{
            GloableParameters.wordsAllList.clear();
            GloableParameters.wordsAllList.addAll(GloableParameters.wordsAllList_ll);
        }
        execData();
        tv_title.setText("Unit " + group_sqe);
    }


    private void initView() {
        vocabulary_tv_word = (TextView) findViewById(R.id.vocabulary_tv_word);
        vocabulary_word_index = (TextView) findViewById(R.id.vocabulary_word_index);
        ll_index = (LinearLayout)findViewById(R.id.ll_index);
        down_loading =  findViewById(R.id.down_loading);
        iv_back = (ImageView) findViewById(R.id.voca_viewpage_shu);
        viewPager = (CustomViewPager) findViewById(R.id.lvoca_viewpage);
        time_count = (TextView)findViewById(R.id.time_count);
        tv_title = (TextView)findViewById(R.id.voca_viewpage_tv_title);
        retry = (SaveScoreRetryView)findViewById(R.id.retry);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only full redo owns wordsAllList, so only that mode clears it; the wrong-word list is
        // cleared in both modes.
        if(status ==3){
            GloableParameters.wordsAllList.clear();
        }
        GloableParameters.wordsInfoWrongList.clear();
        EventBus.getDefault().unregister(this);
        // Cleared only when this object is still the registered instance, so destroying an older
        // screen does not wipe the handle to a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    private void execData() {
        // Mode 3 builds its pages asynchronously after the response arrives. The wrong-word path
        // builds pages and the first prompt synchronously, so it hides the loader at once.
        if (status == 3) { // 全部重做
            requestData();
        } else { // 错词重做
            addWrongData();
            setView();
            down_loading.setVisibility(View.GONE);
        }
    }

    //当一个控件完成后,滑动下一页
    public void setScoller(){
        // Reveals the finished page, locks swiping, then moves to the next page. For example, from
        // index 5 the pager goes to item 6, index becomes 6, and setView hides page 6 until
        // handler2 shows it.
        if(index <100){
            if (status == 3) { // 全部重做
                list.get(index).setVisibility(View.VISIBLE);
            }else{
                wrongList.get(index).setVisibility(View.VISIBLE);
            }
            viewPager.setScanScroll(false);
            viewPager.setCurrentItem(index + 1);
            index++;
            setView();
        }
    }

    void setView() {

        ll_index.setVisibility(View.VISIBLE);
        vocabulary_tv_word.setVisibility(View.VISIBLE);
        // Mode 3 reads the prompt from wordsAllList_ll with a fixed total, so index 4 shows "
        // 5/100". Other modes read from wrongLists and use wordsWrongList.size() as the total.
        switch (status) {
            case 3: // 全部重做
                vocabulary_tv_word.setText(GloableParameters.wordsAllList_ll
                        .get(index).getPrompt());
                vocabulary_word_index.setText(" " + (index + 1) + "/100");
                list.get(index).setVisibility(View.GONE);

                break;
            default: // 错词重做
                wrongList.get(index).setVisibility(View.GONE);
                vocabulary_tv_word
                        .setText(GloableParameters.wrongLists.get(index)
                                .getPrompt());
                vocabulary_word_index.setText(" " + (index + 1) + "/"
                        + wordsWrongList.size());
                break;
        }
        // show the current page again after a short delay
        new Thread() {
            // Sleeping on a background thread keeps the UI thread free; handler2 was created on
            // the main thread, so the visibility change runs there.
            public void run() {
                SystemClock.sleep(400);
                handler2.sendEmptyMessage(0);
            };
        }
                .start();

    }

    /**
     * Reads index when the message is delivered, not when it was sent, so if setScoller runs again
     * within 400 ms the newer page is the one shown.
     */
    Handler handler2 = new Handler() {

        public void handleMessage(Message msg) {
            if(status ==3){
                list.get(index).setVisibility(View.VISIBLE);
            }else{
                wrongList.get(index).setVisibility(View.VISIBLE);
            }
        };
    };

    private void requestData() {
        showLoading();
        // The group number is appended to the base URL; for example group_sqe 3 ends the URL with
        // "sequence_number=3".
        final String url = Constant.VOCABULARY_GROUPS + "sequence_number="
                + group_sqe;
        // 应答 questions 中每题的 content 是单词题的 XML，解析后作为本单元的单词
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray questions = response.getJSONArray("questions");
                    // Cleared first so words from a previous unit do not remain; wordsAllList is
                    // then rebuilt to mirror the new list.
                    GloableParameters.wordsAllList_ll.clear();
                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject question = questions.getJSONObject(i);
                        WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(question.getString("content"));
                        // The numeric question id is stored as its decimal string.
                        wordsInfo.setQuestionId("" + question.getInt("id"));
                        GloableParameters.wordsAllList_ll.add(wordsInfo);
                    }
                    GloableParameters.wordsAllList.clear();
                    GloableParameters.wordsAllList.addAll(GloableParameters.wordsAllList_ll);
                    // Pages and the adapter must exist before setView, which indexes the page
                    // list.
                    addWordData();
                    showSuccess();
                    setView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showFailure();
            }
        });
        GlobalApplication.getInstance().getRequestQueue().add(request);
    }

    public CustomViewPager getViewPager() {
        return viewPager;
    }

    private static BaofenVocabularyExerciseActivity instance;

    public static BaofenVocabularyExerciseActivity getInstance() {
        return instance;
    }

    private void addWordData() {
        hadData = true;
        list = new ArrayList<View>();
            // The page count is fixed at 100 and does not depend on questions.length().
            for (int i = 0; i < 100; i++) {
                BaofenVocabularyWordView vocabularWordView = new BaofenVocabularyWordView(this, i, wordsGroup,userPlanId,dateSeq,groupID,group_sqe);
                View view = vocabularWordView.getView();
                list.add(view);
            }
        viewPageAdapter = new ViewPageAdapter(list);
        viewPager.setAdapter(viewPageAdapter);
        time_count.setVisibility(View.VISIBLE);
        // Setting isRecordTime to 1 stops onActivityResult from posting the runnable a second
        // time, which would double the tick rate.
        if (isRecordTime==0&&isShowDialog&&hadData){
            handler.postDelayed(runnable, 1000);
            isRecordTime = 1;
        }
        // onRestart resumes the timer only once this is true, so the clock never runs while the
        // pages are still loading.
        isLodingFinsh = true;

    }

    private void addWrongData() {
        // Pages are built only for mode 4, from the shared wrong-word list, one
        // BaofenVocabularyWrongWordView per word.
        if(status ==4){
            wrongList = new ArrayList<View>();
            wordsWrongList =GloableParameters.wrongLists;
            for (int i = 0; i < wordsWrongList.size(); i++) {
                BaofenVocabularyWrongWordView vocabularWrongWordView = new BaofenVocabularyWrongWordView(this,i,0,wordsGroup);
                View view = vocabularWrongWordView.getView();
                wrongList.add(view);
            }
        }
        viewPageAdapter = new ViewPageAdapter(wrongList);
        viewPager.setAdapter(viewPageAdapter);
    }

    private void showSuccess(){
        ll_index.setVisibility(View.VISIBLE);
        vocabulary_tv_word.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        down_loading.setVisibility(View.GONE);
    }
    private void showLoading(){
        ll_index.setVisibility(View.GONE);
        vocabulary_tv_word.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        down_loading.setVisibility(View.VISIBLE);
    }

    private void showFailure(){
        ll_index.setVisibility(View.GONE);
        vocabulary_tv_word.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);
        down_loading.setVisibility(View.GONE);
        retry.setRetryCompleted();
    }

    private void receiveMsg() {
        Intent intent = getIntent();
        // Defaults when extras are absent: mode 3, unit 1, and 0 for the plan, date and group ids.
        status = intent.getIntExtra("vocabularyStatus", 3);
        group_sqe = intent.getIntExtra("vocabularySqe", 1);
        vocabularyIndex = intent.getStringExtra("vocabularyIndex");
        // String.valueOf turns a missing index extra into the text "null", not a null reference.
        wordsGroup = String.valueOf(vocabularyIndex);

        userPlanId = intent.getIntExtra("userPlanId",0);
        dateSeq = intent.getIntExtra("dateSeq",0);
        groupID = intent.getIntExtra("vocabularyId",0);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops and releases the player that finished, so it cannot be reused afterward.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    private void showDialog(){
        // The timer is paused while the dialog is open. Confirming closes the screen; cancelling
        // resumes the timer unless timeIsFlag is set.
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                if (!timeIsFlag){
                    handler.postDelayed(runnable, 1000);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is Android's back key code. Full redo with loaded data consumes the key to show the
        // exit dialog; other cases fall through to the default back handling.
        if (event.getKeyCode() == 4) {
            if (status==3&&hadData){
                showDialog();
                return true;
            }else{
                if(status==4){
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_count:
                // Only the display is toggled; the handler keeps counting seconds while the text
                // is blank.
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag =true;
                    time_count.setText(TimeUtil
                            .getConsumeTime(GloableParameters.startTime));
                }
                break;
            // Re-runs the whole fetch, which clears and refills the global word lists again.
            case R.id.retry:
                requestData();
                break;
            case R.id.voca_viewpage_shu:
                if (status==3&&hadData){
                    showDialog();
                }else{
                    if (status == 4) {
                        finish();
                        GloableParameters.wordsInfoWrongList.clear();
                    }
                }
                break;
        }
    }

    /**
     * Removes every pending post of the runnable, which ends the self-reposting loop.
     */
    public void removeCallbacks(){
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only in full redo, after the timer had started or had been stopped before
        // starting, once the pages are built, while no exit dialog is showing, and when timeIsFlag
        // is false.
        if (status==3) {//是全部重做才会开始计时
            if (isRecordTime == 1 || isRecordTime == 2) {
                if (isLodingFinsh) {
                    if (MyDialog.dlgHomeWork == null || !(MyDialog.dlgHomeWork.isShowing())) {
                        if (status != 4) {
                            if (!timeIsFlag) {
                                handler.postDelayed(runnable, 1000);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the screen stopped before the timer ever started, so onRestart can still
        // resume it.
        if (isRecordTime ==0){
            isRecordTime = 2;
        }
        removeCallbacks();
    }

    /**
     * Each run ticks once and reposts itself one second later, so a single removeCallbacks stops
     * the loop. Posting it while it is already running doubles the rate.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The elapsed seconds live in a global, so the count carries across screens that share
            // GloableParameters.
            GloableParameters.startTime += 1;
            if (flag)
                time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
            else
                time_count.setText("");
        }
    };

    /**
     * Called by EventBus for posted DealEntity events; status 1 closes this screen.
     */
    public void onEvent(DealEntity entity) {
        if(entity.getStatus()==1){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 199 with result COMPLETED starts the timer once in full redo, after the
        // data has loaded.
        if (requestCode==199&&resultCode==CountTimeActivity.COMPLETED){
            if (status ==3){
                if (isRecordTime ==0&&hadData){
                    handler.postDelayed(runnable, 1000);
                    isRecordTime = 1;
                }
            }

        }
    }
}
