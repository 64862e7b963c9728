/*
 * Shows a group's words as swipeable cards in a gallery, each backed by local audio, and submits
 * the group as done. init reads the launch extras and scans the group's audio folder, then a
 * worker thread copies the found files into exerciseAudio and posts back to the UI thread. There
 * the WordAdapter is built from the passed wordInfos, the gallery jumps to the requested card and
 * the loading view is hidden. The selection listener keeps the "n/total" counter current and
 * reveals the submit button on the last card. submit then posts each word's id and sequence number
 * and closes the activity on success.
 */
package com.alnoria.toefl.view.activities.words;

import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.view.GuideGallery;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WordsQuestionServiceContract;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ScreenUtils;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WordsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCount;
    private CheckBox mMode;

    private GuideGallery mGuideGallery;
    /**
     * Audio engine obtained from BeanFactory and handed to the adapter, so card playback goes
     * through it; it must be set before init builds the adapter.
     */
    private ReadAfterEngine audioProgressEngineImpl;
    private int mScreenWidth;;

    /**
     * Launch values read in init from the intent extras, each 0 when the extra is absent; groupId,
     * dayId and custom_exercise_id go into the submission.
     */
    private int groupId, from, dayId, custom_exercise_id;
    /**
     * Name of the subfolder under the word-list audio folder that holds this group's audio files.
     */
    private String key;
    /**
     * Audio files found for the group, keyed as FileOperate.getFileDirMap returns them; filled on
     * the worker thread before the adapter that reads it is created.
     */
    private HashMap<Integer, String> exerciseAudio;

    /**
     * Words shown by the adapter; it holds the same items as wordInfos, which is kept apart as the
     * list that submit reports.
     */
    private ArrayList<WordInfo> resultList = new ArrayList<>();

    private Button mSubmitButton;
    private WordAdapter mReciteAdapter;

    private RelativeLayout layout_load;
    private TextView tv_load;
    private ImageView image_load;
    private Button btn_reload;// 加载失败是否显示重新加载
    private AnimationDrawable animationDrawable;
    private JalrodexProgressDialog pd;
    private String TAG = "WordsActivity";
    private String OriginName;

    private List<WordInfo> wordInfos = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_next:
                submit();
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_word);
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
    }

    @Override
    protected void findView() {

        // The dialog cannot be dismissed by touch or back, so it stays up until one of submit's
        // callbacks dismisses it.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mGuideGallery = (GuideGallery) findViewById(R.id.image_wall_gallery);

        layout_load = (RelativeLayout) findViewById(R.id.layout_card_loading);
        image_load = (ImageView) findViewById(R.id.image_card_load);
        tv_load = (TextView) findViewById(R.id.tv_card_load);
        btn_reload = (Button) findViewById(R.id.btn_card_load);
        // The image is set from the animation resource so that getDrawable returns an
        // AnimationDrawable for the cast below.
        image_load.setImageResource(R.drawable.loading_animation);
        animationDrawable = (AnimationDrawable) image_load.getDrawable();

        mCount = (TextView) findViewById(R.id.count);
        mMode = (CheckBox) findViewById(R.id.btn_mode);
        mSubmitButton = (Button) findViewById(R.id.go_next);
    }

    private void showLoad(String tips) {
        layout_load.setVisibility(View.VISIBLE);
        mGuideGallery.setVisibility(View.GONE);
        btn_reload.setVisibility(View.GONE);
        tv_load.setVisibility(View.VISIBLE);
        tv_load.setText(tips);
        animationDrawable.start();
    }

    private void stopLoad() {
        // Re-reads the drawable from the image view before stopping it, then swaps the loading
        // layout for the gallery.
        animationDrawable = (AnimationDrawable) image_load.getDrawable();
        animationDrawable.stop();
        layout_load.setVisibility(View.GONE);
        mGuideGallery.setVisibility(View.VISIBLE);
    }

    private void loadFail(View.OnClickListener listener) {
        animationDrawable.stop();
        tv_load.setVisibility(View.GONE);
        btn_reload.setVisibility(View.VISIBLE);
        btn_reload.setOnClickListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The list menu item closes the card view, returning to the activity that started it.
        if (R.id.list == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setListener() {
        // Needs findView to have run first, since it assigns every view used here.
        mSubmitButton.setOnClickListener(this);

        mGuideGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView,
                                               View v, int position, long id) {
                        // Shows a 1-based position, e.g. selecting position 4 of 10 cards shows
                        // 5/10; reaching the last card (position 9) makes the submit button
                        // visible, and nothing here hides it again.
                        int count = adapterView.getCount();
                        mCount.setText(position + 1 + "/" + count);
                        if (position == count - 1) {
                            mSubmitButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
    }

    @Override
    protected void init() {
        mScreenWidth = ScreenUtils.getScreenWidth(this);//屏幕宽度
        exerciseAudio = new HashMap<>();
        groupId = getIntent().getIntExtra("group_id", 0);
        key = getIntent().getStringExtra("key");

        dayId = getIntent().getIntExtra("dayId", 0);
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        from = getIntent().getIntExtra("from", 0);
        setTitle(OriginName + "");
        String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.WORDS_LIST);
        // The group's audio lives in a subfolder named by key under the word-list audio folder.
        String mp3Folder = sentenceSuperFolder + "/" + key;
        final int position = getIntent().getIntExtra("position", 0);
        // The folder is scanned here on the calling thread; the worker thread below only copies
        // the result.
        final Map<Integer, String> mp3s = FileOperate.getFileDirMap(mp3Folder);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null scan result no audio is added; the cards are still shown and
                // stopLoad() is still called.
                if (mp3s != null) {
                    exerciseAudio.putAll(mp3s);
                }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The words come from the wordInfos extra rather than from a server
                            // call, and both lists receive the same items.
                            ArrayList<WordInfo> infos = getIntent().getParcelableArrayListExtra("wordInfos");
                            wordInfos.addAll(infos);//单词信息
                            resultList.addAll(infos);
                            mReciteAdapter = new WordAdapter(WordsActivity.this, resultList, 0, exerciseAudio, audioProgressEngineImpl);
                            mGuideGallery.setAdapter(mReciteAdapter);
                            // Starts on the card the caller asked for, e.g. the tapped row in
                            // WordsListActivity, or 0 when the extra is missing.
                            mGuideGallery.setSelection(position);

                            // The mode listener is attached only after the adapter exists, since
                            // it calls mReciteAdapter; checked selects mode 1, unchecked mode 0,
                            // and notifyDataSetChanged redraws the cards in the new mode.
                            mMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (buttonView.isChecked()) {
                                        mReciteAdapter.setMode(1);
                                    } else {
                                        mReciteAdapter.setMode(0);
                                    }
                                    mReciteAdapter.notifyDataSetChanged();
                                }
                            });
                            // Runs after the adapter is set, so the gallery appears already
                            // filled.
                            stopLoad();
                        }
                    });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void submit() {
        // The progress dialog blocks further taps until the request returns and a callback
        // dismisses it.
        pd.show();
        WordSubmitModule module = new WordSubmitModule();
        module.setGroupId(groupId);
        // The start time comes from the inherited getStartTime and the end time is the current
        // time at submission.
        module.setStartTime(getStartTime());
        module.setEndTime(TimeUtil.getCurrentTimeString());
        module.setPlanDayId(dayId);
        module.setCustom_exercise_id(custom_exercise_id);
        List<WordSubmitInfo> results = new ArrayList<>();
        WordSubmitInfo w ;
                // Each word becomes one result carrying only its id and sequence number; an empty
                // word list submits an empty results list.
                for ( WordInfo word : wordInfos) {
                    w = new WordSubmitInfo();
                    w.setQuestionId(word.getId());
                    w.setQuestionSeq(word.getSequenceNumber());
                    results.add(w);
                }
        module.setResults(results);
        ServiceApi.getInstance().getServiceContract(WordsQuestionServiceContract.class).submit(module, new Callback<ApiResponse>() {

            @Override
            public void success(ApiResponse apiResponse, Response response) {
                pd.dismiss();
                // On success the activity closes; nothing else is recorded locally.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                pd.dismiss();
                if (error.getResponse() != null) {
                    // For statuses below 500 the body is parsed as an ApiResponse so the server's
                    // own message can be shown; if parsing throws, re stays null and the Retrofit
                    // error message is shown instead.
                    if (error.getResponse().getStatus() < 500) {
                        ApiResponse re = null;
                        try {
                            re = (ApiResponse) error.getBodyAs(ApiResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.v(TAG, "normalLogin failure = " + error.getMessage());
                        ToastUtil.show(getApplicationContext(), re != null ? re.getMessage() : error.getMessage());

                    } else {
                        // Statuses of 500 and above show the raw error message.
                        ToastUtil.show(getApplicationContext(), error.getMessage());
                    }
                } else {
                    // No response at all means the request never got a reply, so a fixed
                    // network-error toast is shown.
                    ToastUtil.show(getApplicationContext(), "网络异常，请重新登陆");
                }

            }
        });
    }


}
