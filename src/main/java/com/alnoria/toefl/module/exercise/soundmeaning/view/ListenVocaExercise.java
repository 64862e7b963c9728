/*
 * Runs one timed listening exercise. init reads the launch extras and asks the presenter for
 * exercise info, getExerciseInfo turns the returned zip URL into a local folder path, and MyTask
 * loads the questions from XML in that folder, reshaping the list according to the from extra.
 * addWordData builds one pager page per question, then either waits for CountTimeActivity or
 * starts the one-second timer and auto-plays the prompt audio. Playback shares state, the
 * MediaPlayer and the AnimationDrawable across executeMediaPlayer, stop, dealMP and playComp, and
 * the current page stays hidden while a prompt plays. dealWithClick and dealWithAnalysis record
 * answers and reveal explanations, commitExerciseResult scores and submits the list, and
 * getExerciseSubmitResp opens the report screen.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmit;
import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmitResp;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.module.exercise.soundmeaning.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.soundmeaning.presenter.ListenVocalExercisePresenter;
import com.alnoria.toefl.module.exercise.soundmeaning.presenter.ListenVocalExercisePresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.CustomViewPager;
import com.alnoria.toefl.widgets.ViewPagerScroller;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, handles every click registered in setListener, and drives audio
 * and the page counter from pager page changes.
 */
public class ListenVocaExercise extends BaseActivity  implements ListenVocalExerciseView, View.OnClickListener , ViewPager.OnPageChangeListener {

	private ImageView iv_back;

	private CustomViewPager vp;
	private TextView time_count, vocabulary_word_index, tv_type,tv_title_word;

	/**
	 * Set in loadViewLayout, so getInstance returns the most recently created exercise screen, or
	 * null before any has been created.
	 */
	private static ListenVocaExercise instance;
	private List<View> list;
	private ViewPageAdapter viewPageAdapter;
	private LinearLayout vocabulary_ll_words,ll_title_setence_audio_tybj;
	private LinearLayout ll_show_data;
	private LinearLayout ll_failure;

	/**
	 * Number of pages and questions, set in addWordData and shown as the denominator of the page
	 * counter.
	 */
	private int totalSize;
	/**
	 * Index of the page on screen, updated only in onPageSelected; it indexes both list and
	 * mLisVocalList, which share the same order.
	 */
	private int pageindex = 0;

	/**
	 * Counts elapsed seconds: the handler adds one on every tick, and the value is submitted as
	 * spend_time. Being static, it is shared by every instance of this screen.
	 */
	public static long startTime = 0;
	/**
	 * Read before re-posting the timer; while true, neither the exit dialog's cancel button nor
	 * onRestart restarts the tick chain.
	 */
	boolean timeIsStop;

	private Context mContenxt;

	private ListenVocalExercisePresenter mListenVocalExercisePresenter;

    /**
     * Set to true only in review mode (from 3) and passed to every page view built in addWordData.
     */
    private boolean isAnalysis = false;

    private LinearLayout ll_title_setence_audio,ll_title_word_audio;
    ImageView iv_title_setence_audio,iv_title_word_audio,iv_title_setence_audio_tybj;


    private int type;
    private int groupId;
    private int dayId;
    private int exerciseId;
    /**
     * Launch mode from the intent. 0 shows a countdown screen and asks before exiting, 1 starts
     * the timer at once, 2 keeps only unanswered-correctly questions, 3 opens a review at a given
     * page. Any other value loads nothing.
     */
    private int from;
    /**
     * Page to open in review mode, read from the intent inside MyTask.
     */
    private int position;

    /**
     * Folder holding the unpacked XML and audio files; null until getExerciseInfo runs, and every
     * audio path is built as filePath + "/" + file name.
     */
    private String filePath;

    /**
     * Questions in page order. A rightorWrong value of 0 marks an entry correct, and answer holds
     * the option the user chose.
     */
    private List<ListenVocabulEntity> mLisVocalList;
    private String TAG = ListenVocaExercise.class.getSimpleName();

    private AnimationDrawable ad;
    private MediaPlayer mp;
    /**
     * 1 while executeMediaPlayer has audio going, 0 otherwise; a new playback starts only from 0,
     * and stop acts only on 1.
     */
    private int state = 0;

    private JalrodexProgressDialog progressDialog;
    private String title;
    private String mStartTime;
    /**
     * Score as a percentage with two decimals, computed in commitExerciseResult and forwarded to
     * the report screen.
     */
    private String finalRate;

    private TextView tv_title;

    /**
     * Whether the timer text is visible. The counter keeps running while this is false; only the
     * display is blanked.
     */
    private boolean flag = true;

    /**
     * Replaces ViewPager's internal scroller through reflection in initViewPagerScroll.
     */
    ViewPagerScroller scroller;

    /**
     * Last question index handled by dealWithClick or dealWithAnalysis. Starting at -1 lets the
     * first call through; later calls for the same index are ignored.
     */
    private int flag_current_index = -1;

    static ListenVocaExercise getInstance() {
        return instance;
    }

    @Override
    protected void loadViewLayout() {
        // Published before the layout is set, so getInstance already returns this screen during
        // the rest of setup.
        instance = this;
        setContentView(R.layout.activity_listen_vocal_exercise);
    }
    @Override
    protected void findView() {
        iv_back = (ImageView) findViewById(R.id.voca_viewpage_shu);
        iv_title_word_audio = (ImageView) findViewById(R.id.iv_title_word_audio);
        iv_title_setence_audio = (ImageView) findViewById(R.id.iv_title_setence_audio);
        iv_title_setence_audio_tybj = (ImageView) findViewById(R.id.iv_title_setence_audio_tybj);
        tv_title = (TextView) findViewById(R.id.voca_viewpage_tv_title);
        vp = (CustomViewPager) findViewById(R.id.lvoca_viewpage);
        time_count = (TextView) findViewById(R.id.time_count);
        vocabulary_word_index = (TextView) findViewById(R.id.vocabulary_word_index);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_title_word = (TextView) findViewById(R.id.tv_title_word);
        ll_title_setence_audio_tybj = (LinearLayout) findViewById(R.id.ll_title_setence_audio_tybj);
        vocabulary_ll_words = (LinearLayout) findViewById(R.id.vocabulary_ll_words);
        ll_title_setence_audio = (LinearLayout) findViewById(R.id.ll_title_setence_audio);
        ll_title_word_audio = (LinearLayout) findViewById(R.id.ll_title_word_audio);
        ll_show_data = (LinearLayout) findViewById(R.id.ll_show_data);
        ll_failure = (LinearLayout) findViewById(R.id.ll_failure);
        // The page listener is registered before the scroller swap and before scrolling is enabled
        // on the custom pager.
        vp.setOnPageChangeListener(this);
        initViewPagerScroll();
        vp.setScanScroll(true);

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        time_count.setOnClickListener(this);
        ll_title_word_audio.setOnClickListener(this);
        ll_title_setence_audio.setOnClickListener(this);
        ll_title_setence_audio_tybj.setOnClickListener(this);
        ll_failure.setOnClickListener(this);
    }
    @Override
    protected void init() {
        mContenxt = this;
        // Made non-cancelable because it stays up until either the submit response or failure
        // callback dismisses it.
        progressDialog = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        mListenVocalExercisePresenter = new ListenVocalExercisePresenterImpl(this);
        mListenVocalExercisePresenter.attachView(this);
        // Captured once, so the submitted start time is when the screen was set up, not when the
        // countdown finished.
        mStartTime = TimeUtil.getCurrentTimeString();

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            groupId = intent.getIntExtra("group_id", 0);
            exerciseId = intent.getIntExtra("exerciseId", 0);
            dayId = intent.getIntExtra("dayId", 0);
            type = intent.getIntExtra("type", 0);//类型(1:听音辨词 2:看词辨音 3:听音辨句 4:看句辨音)
            from = intent.getIntExtra("from",0);
            // Word types pass (type, 1) and sentence types pass (type - 2, 2). For example, type 4
            // sends (groupId, 2, 2). A type outside 1 to 4 sends no request, so no data ever
            // loads.
            if(type==1||type==2) {
                mListenVocalExercisePresenter.requestExerciseInfo(groupId,type,1);
            }else if(type==3||type==4){
                mListenVocalExercisePresenter.requestExerciseInfo(groupId,type-2,2);
            }
            tv_title.setText(title);
            //根据不同的题型展示不同的布局
            switch (type){
                case 1:
                    tv_type.setText("听音辨词");
                    tv_title_word.setVisibility(View.GONE);
                    ll_title_setence_audio_tybj.setVisibility(View.GONE);

                    iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
                    iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
                    break;
                case 2:
                    tv_type.setText("看词辨音");
                    ll_title_setence_audio_tybj.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_type.setText("听音辨句");
                    ll_title_setence_audio_tybj.setVisibility(View.VISIBLE);
                    vocabulary_ll_words.setVisibility(View.GONE);
                    tv_title_word.setVisibility(View.GONE);
                    iv_title_setence_audio_tybj.setImageResource(R.drawable.audio_icon_sentence_3);
                    break;
                case 4:
                    tv_type.setText("看句辨音");
                    ll_title_setence_audio_tybj.setVisibility(View.GONE);
                    tv_title_word.setGravity(Gravity.CENTER_VERTICAL) ;
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListenVocalExercisePresenter.detachView();
    }

    private void setTitle() {
        // With pageindex 0 and 10 questions, this shows " 1/10".
        vocabulary_word_index.setText(" "+(pageindex + 1) + "/" + totalSize );
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.time_count:
                // Only the text changes here; the handler reads flag on each tick, so hidden time
                // keeps accumulating.
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag = true;
                    time_count.setText(TimeUtil.getConsumeTime(startTime));
                }
                break;
            // Each audio button first resets the other icon, then stops any playback so state is 0
            // and the new clip can start. mLisVocalList.get needs pageindex to be within the list.
            case R.id.ll_title_setence_audio_tybj:
                iv_title_setence_audio_tybj.setImageResource(R.drawable.audio_icon_sentence_3);
                stop();
                if(mLisVocalList!=null&&mLisVocalList.get(pageindex)!=null){
                    executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getSentence_subject_audio(),iv_title_setence_audio_tybj,2);
                }
                break;
            case R.id.ll_title_word_audio:
                iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
                stop();
                if(mLisVocalList!=null&&mLisVocalList.get(pageindex)!=null){
                    executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getWord_subject_audio(),iv_title_word_audio,1);
                }
                break;
            case R.id.ll_title_setence_audio:
                iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
                stop();
                if(mLisVocalList!=null&&mLisVocalList.get(pageindex)!=null){
                    executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getSentence_subject_audio(),iv_title_setence_audio,2);
                }
                break;
            case R.id.voca_viewpage_shu:
                // Modes 0 and 1 ask for confirmation before leaving; review and wrong-question
                // modes close at once.
                if (from == 0||from ==1){
                    showDialog();
                }else {
                    finish();
                }
                break;
		}
	}

    @SuppressWarnings("deprecation")
    private void addWordData() {
        // With no questions, no pages are built, the timer never starts and no audio plays.
        if(mLisVocalList==null||mLisVocalList.size()==0){
            return;
        }
        list = new ArrayList<View>();
        totalSize = mLisVocalList.size();
        for (int i = 0; i < totalSize; i++) {
            ListenVocalWordViewTybc vocabularWordView = new ListenVocalWordViewTybc(this, i,
                    mLisVocalList,totalSize,groupId, type, filePath, isAnalysis);
            View view = vocabularWordView.getView();

            list.add(view);
        }
        // The cast holds because list was created as an ArrayList just above.
        viewPageAdapter = new ViewPageAdapter((ArrayList<View>) list);
        vp.setAdapter(viewPageAdapter);
        // For the two listen-first types, the first page's options stay hidden until the prompt
        // audio ends and playComp reveals them.
        if(type==1||type==3) {
            list.get(pageindex).setVisibility(View.GONE);
        }
        if(from==3){
           vp.setCurrentItem(position);
        }
        time_count.setVisibility(View.VISIBLE);
        // Mode 0 defers timing to the countdown screen (request code 199). Mode 1 starts timing
        // here. Modes 2 and 3 only play the prompt and never start the timer.
        if (!isFinishing()&&from == 0) {
            startActivityForResult(new Intent(this, CountTimeActivity.class), 199);
        }else if(from == 1){
            // The counter is reset and any pending tick removed before posting, so exactly one
            // one-second chain runs.
            startTime = 0;
            removeCallbacks();
            handler.postDelayed(runnable, 1000);
            playTitle();
        }else {
            playTitle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed countdown started from mode 0 starts the timer and the first prompt;
        // any other result leaves the exercise waiting.
        if (requestCode==199&&resultCode==CountTimeActivity.COMPLETED){
            if(from==0) {
                startTime = 0;
                removeCallbacks();
                handler.postDelayed(runnable,1000);
                playTitle();
            }
        }
    }

    /**
     * Does nothing unless state is 1. Otherwise it clears state and drops the player reference,
     * releasing the player first only when it is still playing, and lets the icon animation finish
     * its cycle.
     */
    void stop(){
        if(state==1) {
            if (mp != null&&mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
                if (ad != null) {
                    ad.setOneShot(true);
                }
            }
            state = 0;
            mp = null;
        }
    }

    /**
     * A missing file gives a toast and still calls playComp, so the page is revealed even without
     * audio. If a clip is already playing (state 1), the request is ignored. type 1 selects the
     * word animation and icon, any other value the sentence ones.
     */
    void executeMediaPlayer(final String path, final ImageView iv, final int type){
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(ListenVocaExercise.this,"该音频不存在……,无法播放");
            dealMP(type, iv);
            state = 0;
            playComp();
        }else if(state==0){
            try {
                mp = new MediaPlayer();
                mp.setDataSource(path);
                Logger.i(TAG,"播放音频=="+path);
                // prepare blocks until the local file is ready, so start can follow immediately on
                // the same thread.
                mp.prepare();
                mp.start();
                if(type==1) {
                    iv.setImageResource(R.drawable.listenvoca_word_anim);
                }else{
                    iv.setImageResource(R.drawable.listenvoca_setence_anim);
                }
                // The cast relies on both animation resources being AnimationDrawables.
                // setOneShot(false) makes the icon loop until dealMP or stop sets it back to
                // one-shot.
                ad  = (AnimationDrawable)iv.getDrawable();
                ad.start();
                state = 1;
                ad.setOneShot(false);
                ad.setVisible(true, true);
                // On normal completion, dealMP releases the player, restores the static icon and
                // reveals the page.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        dealMP(type, iv);
                    }
                });
            }catch (IllegalArgumentException e) {
                ToastUtil.showToast(ListenVocaExercise.this, "音频播放失败");
                e.printStackTrace();
                dealMP(type, iv);
                state = 0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ToastUtil.showToast(ListenVocaExercise.this, "音频播放失败");
                dealMP(type, iv);
                state = 0;
            } catch (IOException e) {
                ToastUtil.showToast(ListenVocaExercise.this, "音频播放失败");
                e.printStackTrace();
                dealMP(type, iv);
                state = 0;
            }
        }
    }

    /**
     * Does nothing without both a player and an icon. Otherwise it releases the player, marks
     * playback idle, ends the animation loop, reveals the current page through playComp, and shows
     * the static icon for the given type.
     */
    private void dealMP(int type, ImageView iv){
        if(mp==null||iv==null){
            return;
        }
        mp.release();
        mp = null;
        state = 0;
        if(ad!=null){
            ad.setOneShot(true);
        }
        playComp();
        if(type==1) {
            iv.setImageResource(R.drawable.audio_icon_word_2);
        }else{
            iv.setImageResource(R.drawable.audio_icon_sentence_3);
        }
    }
    /**
     * Runs after pageindex has changed, so playComp reveals the new page and re-enables buttons;
     * playTitle then hides the page again for the listen-first types.
     */
    private void stopAndNext(){
        stop();
        state = 0;
        if(ad!=null){
            ad.setOneShot(true);
        }
        playComp();
            iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
    }

    /**
     * Exposes the pager to other classes in this package.
     */
    public CustomViewPager getViewPager() {
        return vp;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only mode 0 intercepts the back key. Returning false without calling super keeps the
		// screen open while the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && from==0) {
			showDialog();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Swaps ViewPager's private mScroller field for a ViewPagerScroller with an accelerating
     * interpolator. Any reflection failure is swallowed and the default scroller stays.
     */
    private void initViewPagerScroll() {
        try{
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ViewPagerScroller(vp.getContext(), new AccelerateInterpolator());
            mScroller.set(vp, scroller);
        }catch(NoSuchFieldException e){

        }catch(IllegalArgumentException e){

        }catch(IllegalAccessException e){

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus changes while the first page's prompt is playing, the animation is taken from
        // the prompt icon again and restarted. For other types, ad keeps its previous drawable.
        if(pageindex==0&&state==1){
            if(type==1) {
                iv_title_word_audio.setImageResource(R.drawable.listenvoca_word_anim);
                ad  = (AnimationDrawable)iv_title_word_audio.getDrawable();
            }else if(type==3){
                iv_title_setence_audio_tybj.setImageResource(R.drawable.listenvoca_setence_anim);
                ad  = (AnimationDrawable)iv_title_setence_audio_tybj.getDrawable();
            }
            ad.start();
            state = 1;
            ad.setOneShot(false);
            ad.setVisible(true, true);
        }
    }

    /**
     * Review-mode counterpart of dealWithClick. It records nothing, but stops audio, resets all
     * three icons, reveals the divider and example sentences with correctWord highlighted, and on
     * the last page in modes 0 or 1 shows ll_right.
     */
    synchronized void dealWithAnalysis(LinearLayout ll_right,String chineseSentence, String englishSentence, String correctWord,int wordsSize, int flag_current_index, TextView englishExampleSentence,TextView chineseExampleSentence, LinearLayout answerDivider) {
        if(this.flag_current_index != flag_current_index) {
            this.flag_current_index = flag_current_index;
            stop();
            if(iv_title_word_audio!=null) {
                iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
            }
            if(iv_title_setence_audio!=null) {
                iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            }
            if(iv_title_setence_audio_tybj!=null) {
                iv_title_setence_audio_tybj.setImageResource(R.drawable.audio_icon_sentence_3);
            }
            if(answerDivider!=null&&answerDivider.getVisibility()!=View.VISIBLE) {
                answerDivider.setVisibility(View.VISIBLE);
            }
            if(englishExampleSentence!=null&&englishExampleSentence.getVisibility()!=View.VISIBLE) {
                englishExampleSentence.setVisibility(View.VISIBLE);
                ViewUtils.showHighLightVocabulay(getApplicationContext(), correctWord, englishSentence, englishExampleSentence);
            }
            if(chineseExampleSentence != null && chineseExampleSentence.getVisibility() != View.VISIBLE){
                chineseExampleSentence.setVisibility(View.VISIBLE);
                chineseExampleSentence.setText(chineseSentence);
            }
            // Uses the page currently shown, not the passed index, to decide whether this is the
            // last question.
            if (pageindex == (wordsSize -1)&&(from == 0||from ==1)) {
                ll_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs once per question index. It stops audio, resets the icons, marks the current page's
     * entry correct when selectAnswer equals answer, and stores selectAnswer on the entry at
     * flag_current_index. answer must be non-null for the comparison. It then reveals the
     * explanation views.
     */
    synchronized void dealWithClick(LinearLayout ll_right,String selectAnswer, String answer,String chineseSentence, String englishSentence,String correctWord, int wordsSize, int type, int flag_current_index, TextView englishExampleSentence, TextView chineseExampleSentence ,LinearLayout answerDivider) {
        if(this.flag_current_index != flag_current_index) {
            this.flag_current_index = flag_current_index;

            stop();
            if(iv_title_word_audio!=null) {
                iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
            }
            if(iv_title_setence_audio!=null) {
                iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            }
            if(iv_title_setence_audio_tybj!=null) {
                iv_title_setence_audio_tybj.setImageResource(R.drawable.audio_icon_sentence_3);
            }
            if (answer.equals(selectAnswer)) {
                ListenVocabulEntity entity = mLisVocalList.get(pageindex);
                entity.setRightorWrong(0);
                mLisVocalList.set(pageindex,entity);
            }
            mLisVocalList.get(flag_current_index).setAnswer(selectAnswer);
            if(answerDivider!=null&&answerDivider.getVisibility()!=View.VISIBLE) {
                answerDivider.setVisibility(View.VISIBLE);
            }
            if(englishExampleSentence!=null&&englishExampleSentence.getVisibility()!=View.VISIBLE) {
                englishExampleSentence.setVisibility(View.VISIBLE);
                ViewUtils.showHighLightVocabulay(getApplicationContext(), correctWord, englishSentence, englishExampleSentence);
            }
            if(chineseExampleSentence != null && chineseExampleSentence.getVisibility() != View.VISIBLE){
                chineseExampleSentence.setVisibility(View.VISIBLE);
                chineseExampleSentence.setText(chineseSentence);
            }
            // On the last page, ll_right appears only in modes 0 and 1 and is hidden in the other
            // modes.
            if (pageindex == (wordsSize -1)) {
                if (from == 0||from ==1) {
                    ll_right.setVisibility(View.VISIBLE);
                }else {
                    ll_right.setVisibility(View.GONE);
                }
            }
        }
    }
	/**
	 * Counts entries with rightorWrong 0 as correct and turns every other entry into a
	 * WrongResultsBean with is_correct 2, its sequence number and chosen answer. Every question id
	 * goes into question_numbers.
	 */
	void commitExerciseResult(int groupId){
        List<Integer> questionNumbers = new ArrayList<>();
        int j = 0;
        int size = mLisVocalList.size();
        List<WrongResultsBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int questionId = mLisVocalList.get(i).getId();
            questionNumbers.add(questionId);
            if(mLisVocalList.get(i).getRightorWrong() == 0){//正确
                j++;
            }else{
                WrongResultsBean resultData = new WrongResultsBean();
                resultData.setIs_correct(2);
                resultData.setQuestion_id(questionId);
                resultData.setSequence_number(mLisVocalList.get(i).getTitleNumber());
                String answer = mLisVocalList.get(i).getAnswer();
                resultData.setAnswer(answer);
                list.add(resultData);
            }
        }
        ListenVocalSubmit listenVocalSubmit = new ListenVocalSubmit();
        listenVocalSubmit.setGroup_id(""+groupId);
        // The rate is correct over total, times 100. For example, 7 of 9 gives 77.777…, which is
        // formatted as "77.78". finalRate is kept for the report screen.
        double num = ((double)j/size)*100;
        DecimalFormat df = new DecimalFormat("0.00");
        finalRate = df.format(num);
        listenVocalSubmit.setRate(finalRate);
        // The elapsed-second counter is sent as the spend time.
        listenVocalSubmit.setSpend_time(""+startTime);
        listenVocalSubmit.setQuestion_numbers(questionNumbers);
        listenVocalSubmit.setWrong_results(list);
        // Uses the same word/sentence split as the request in init: types 1 and 2 submit 1, types
        // 3 and 4 submit 2.
        if(type==1||type==2) {
            listenVocalSubmit.setType(1);
        }else if(type==3||type==4){
            listenVocalSubmit.setType(2);
        }
        listenVocalSubmit.setPlanDayId(dayId);
        listenVocalSubmit.setExerciseId(exerciseId);
        listenVocalSubmit.setStartTime(mStartTime);
        listenVocalSubmit.setEndTime(TimeUtil.getCurrentTimeString());

        mListenVocalExercisePresenter.commitExerciseResult(listenVocalSubmit);
        // Shown after the request is handed off. It is dismissed by getExerciseSubmitResp or by
        // isFailure with type 27.
        progressDialog.show();
    }

    /**
     * Opens ListenVocalReport with the score, speed, level and the whole question list under
     * wrongList. It always passes from as 1 and finishes this screen so back does not return to
     * it.
     */
    private void executeJumpData(int group_level, int groupId, int type, String speed, String title, String rate, List<ListenVocabulEntity> list) {
        Intent intent = new Intent(mContenxt, ListenVocalReport.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("type", type);
        intent.putExtra("rate", rate);
        intent.putExtra("title", title);
        intent.putExtra("speed", speed);
        intent.putExtra("dayId", dayId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("group_level", group_level);
        intent.putExtra("from", 1);
        intent.putExtra("wrongList", (Serializable) list);
        startActivity(intent);
        finish();
    }

    /**
     * Each run sends one tick message and re-posts itself one second later, so the chain continues
     * until removeCallbacks. A second post while a chain is running would double the count rate.
     */
    Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);

		}
	};
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity; ticks update the TextView on that thread.
	 */
	Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			startTime += 1;
			if (flag) {
                time_count.setText(TimeUtil.getConsumeTime(startTime));
			}else {
                time_count.setText("");
			}

		}

	};
	/**
	 * Removes only the pending runnable; messages already sent are still handled.
	 */
	void removeCallbacks(){
		try {
			handler.removeCallbacks(runnable);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Pauses the timer before showing the dialog. Confirming stops audio and closes the screen;
     * cancelling resumes the tick chain unless timeIsStop is set. Both buttons cancel the shared
     * static dialog.
     */
    private void showDialog(){
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                ListenVocaExercise.this.finish();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeIsStop) {
                    handler.postDelayed(runnable, 1000);
                }
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    /**
     * Stops the timer and audio whenever the screen is hidden. onRestart may resume the timer; the
     * audio stays stopped and the page is shown.
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeCallbacks();
        if (state == 1) {
            stop();
            playComp();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If the exit dialog is showing, its cancel button restarts the timer. Starting it here
        // too would leave two chains running.
        if ((MyDialog.dlgHomeWork == null || !MyDialog.dlgHomeWork.isShowing())) {
            if (!timeIsStop) {
                handler.postDelayed(runnable, 1000);
            }
        }
    }
    /**
     * Only the listen-first types auto-play. The current page is hidden and its prompt buttons
     * disabled until playComp runs. Both from branches play the same file. Types 2 and 4 do
     * nothing here.
     */
    private void playTitle(){
        switch (type){
            case 1:
                list.get(pageindex).setVisibility(View.GONE);
                ll_title_word_audio.setClickable(false);
                ll_title_setence_audio.setClickable(false);
                switch (from){
                    case 1:
                        executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getWord_subject_audio(),iv_title_word_audio,1);
                        break;
                    default:
                        executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getWord_subject_audio(),iv_title_word_audio,1);
                        break;
                }
                break;
            case 3:
                list.get(pageindex).setVisibility(View.GONE);
                ll_title_setence_audio_tybj.setClickable(false);
                switch (from){
                    case 1:
                        executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getSentence_subject_audio(),iv_title_setence_audio_tybj,2);
                        break;
                    default:
                        executeMediaPlayer(filePath+"/"+mLisVocalList.get(pageindex).getSentence_subject_audio(),iv_title_setence_audio_tybj,2);
                        break;
                }
                break;
        }
    }
    /**
     * Reveals the current page and re-enables the prompt buttons for types 1 and 3. It needs list
     * to be built, so it depends on addWordData having run.
     */
    private void playComp(){
        list.get(pageindex).setVisibility(View.VISIBLE);
        switch (type){
            case 1:
                ll_title_word_audio.setClickable(true);
                ll_title_setence_audio.setClickable(true);
                break;
            case 3:
                ll_title_setence_audio_tybj.setClickable(true);
                break;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageindex = position;
        stopAndNext();
        setTitle();
        playTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Mode 0 asks before exiting; every other mode closes at once. Returning true reports the
     * press as handled.
     */
    @Override
    protected boolean backPress() {
        if (from == 0) {
            showDialog();
        }else {
            finish();
        }
        return true;
    }

    /**
     * Loads and shapes the question list off the main thread, then builds the pages on the main
     * thread. A result of 1 means success; -1 and 0 leave both panels hidden.
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {

        public MyTask() {
        }

        /**
         * Both panels stay hidden until onPostExecute shows the data.
         */
        protected void onPreExecute() {
            ll_failure.setVisibility(View.GONE);
            ll_show_data.setVisibility(View.GONE);
        }

        protected Integer doInBackground(Void... arg0) {
            // Parses the question XML from filePath; a null result ends the task with -1.
            List<ListenVocabulEntity> lisVocalList = FileOperate.getFileDirXML(filePath,type,groupId,null);
            if (lisVocalList == null) {
                ToastUtil.show(mContenxt, "初始化数据失败");
                return -1;
            }
            switch (from) {
                case 0: // 开始练习
                case 1: // 重做该模块
                    // A fresh start and a redo both get the full list in shuffled order.
                    mLisVocalList = DataProcess.randomList(lisVocalList);
                    break;
                case 2: // 错题练习
                    // Removes every loaded question whose matching entry in wrong_results is
                    // marked correct, leaving only the missed ones. The loop walks backwards so a
                    // removal does not shift indices not yet visited. The break stops the inner
                    // loop after a removal. The survivors are shuffled.
                    List<ListenVocabulEntity> listKey = (ArrayList<ListenVocabulEntity>) getIntent().getSerializableExtra("wrong_results");

                    for (int i = lisVocalList.size() - 1; i >= 0; i--) {
                        for (ListenVocabulEntity entity : listKey) {
                            if (entity.getId() == lisVocalList.get(i).getId()) {
                                if (entity.getRightorWrong() == 0) {
                                    lisVocalList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    mLisVocalList = DataProcess.randomList(lisVocalList);
                    break;
                case 3://查看解析
                    // For each report entry, the loaded question with the same id takes over its
                    // result. A correct one gets its right answer as the chosen answer; any other
                    // gets the reported answer and rightorWrong 1. It then replaces the report
                    // entry, so the review keeps the report's order and is not shuffled.
                    position = getIntent().getIntExtra("position", 0);
                    List<ListenVocabulEntity> listVocalWord = (ArrayList<ListenVocabulEntity>)getIntent().getSerializableExtra("wrong_results");
                    for (int i = 0;i<listVocalWord.size();i++){
                        ListenVocabulEntity WordReport = listVocalWord.get(i);
                        for (ListenVocabulEntity vocabularWord : lisVocalList) {
                            if (vocabularWord.getId() == WordReport.getId()) {
                                if(WordReport.getRightorWrong() == 0){
                                    vocabularWord.setRightorWrong(0);
                                    vocabularWord.setAnswer(vocabularWord.getRight_answers());
                                }else{
                                    vocabularWord.setAnswer(WordReport.getAnswer());
                                    vocabularWord.setRightorWrong(1);
                                }
                                listVocalWord.set(i, vocabularWord);
                            }
                        }
                    }
                    // An empty review list still returns 1; addWordData then builds no pages.
                    if (listVocalWord.isEmpty()) {
                        ToastUtil.show(mContenxt, "初始化数据失败");
                    }
                    mLisVocalList = listVocalWord;
                    isAnalysis = true;
                    break;
                default:
                    return 0;
            }
            return 1;
        }
        /**
         * Only a result of 1 reveals the data panel and builds the pages. Pages are built on the
         * main thread after the background parse.
         */
        protected void onPostExecute(Integer result) {
            switch (result) {
                case 1: // 成功
                    ll_failure.setVisibility(View.GONE);
                    ll_show_data.setVisibility(View.VISIBLE);
                    addWordData();
                    setTitle();
                    break;
            }
        }
    }
    @Override
    public void getExerciseInfo(Transliteration transliteration) {
        if(transliteration!=null){
            filePath = initFilePath(transliteration.getZip_url());
            setData();
        }
    }

    /**
     * The folder name is the audio folder, a per-type constant, and the part of the URL from its
     * last "/" up to ".zip". For example, ".../abc.zip" yields "/abc". The URL must contain ".zip"
     * after its last "/". Any type outside 1 to 4 returns an empty path.
     */
    private String initFilePath(String downloadUrl) {
        String saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC);
        String filePath = "";
        if(type ==1) {
            filePath = Tools.getFilePathRA(saveFilePath + "/" + Constant.LIS_VOC_TYBC + "" + downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.lastIndexOf(".zip")));
        }else if(type ==2) {
            filePath = Tools.getFilePathRA(saveFilePath + "/" + Constant.LIS_VOC_KCBY + "" + downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.lastIndexOf(".zip")));
        }else if(type ==3) {
            filePath = Tools.getFilePathRA(saveFilePath + "/" + Constant.LIS_VOC_TYBJ + "" + downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.lastIndexOf(".zip")));
        }else if(type ==4) {
            filePath = Tools.getFilePathRA(saveFilePath + "/" + Constant.LIS_VOC_KJBY + "" + downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.lastIndexOf(".zip")));
        }
        return filePath;
    }

    private void setData(){
        MyTask task = new MyTask();
        task.execute();
    }

    @Override
    public void getExerciseSubmitResp(ListenVocalSubmitResp baseResp) {
        progressDialog.dismiss();
        if(baseResp!=null){
            ToastUtil.show(getApplicationContext(), getString(R.string.submit_success));

            int group_level = baseResp.getGroup_level();

            String speed = "" + baseResp.getAvg_speed();
            float showSpeed = Float.parseFloat(speed);
            DecimalFormat df = new DecimalFormat("0.00");
            speed = df.format(showSpeed);
            executeJumpData(group_level, groupId, type, speed, title, finalRate,mLisVocalList);
        }else{
            ToastUtil.show(getApplicationContext(), getString(R.string.submit_failure));
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Type 23 shows a load-failure toast; type 27 only dismisses the submit progress dialog;
        // every failure is logged with its type and code.
        if(type == 23){
            ToastUtil.show(getApplicationContext(), getString(R.string.get_failure));
        }
        if(type == 27){
            progressDialog.dismiss();
        }
        Logger.v(TAG,"isFailure type = " + type + "  code = " + code);
    }
}
