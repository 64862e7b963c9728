/*
 * Lists the words of a group with their local audio and lets the user play them, open them as
 * cards, share the group or submit it. init hands off to reseMsg, which reads the launch extras
 * and scans the group's audio folder on a worker thread. Only when audio files are found does it
 * take the words from the wordInfos extra or fetch them with loadData, and both paths end in
 * refreshView, which fills the list and attaches the footer holding the submit button. Tapping a
 * row or the card menu item starts WordsActivity with the same extras and a copy of the word list.
 * submit posts each word's id and sequence number and closes the activity on success.
 */
package com.alnoria.toefl.view.activities.words;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WordsQuestionServiceContract;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.WordListAdapter;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WordsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListView lv;
    private String TAG = "WordsListActivity";
    private JalrodexProgressDialog pd;
    private ReadAfterEngine audioProgressEngineImpl;
    private String OriginName;
    /**
     * Words of the group, filled by either the wordInfos extra or the server response and shared
     * with the list adapter, the card screens and submit.
     */
    private List<WordInfo> sentenceInfos = new ArrayList<>();
    private WordListAdapter adapter;
    /**
     * Audio files for the group, keyed as FileOperate.getFileDirMap returns them; filled on the
     * worker thread before the adapter that reads it is created.
     */
    private HashMap<Integer, String> exerciseAudio;
    private int groupId;
    private int custom_exercise_id;
    protected int from;
    /**
     * Subfolder name under the word-list audio folder for this group; passed on to WordsActivity
     * so that it scans the same folder.
     */
    private String key;
    private String mp3Folder;
    private int dayId;

    private Button mSubmitButton;
    /**
     * Footer inflated without a parent in findView and added to the list in refreshView; it
     * carries the submit button.
     */
    private RelativeLayout mFooterLayout;
    private TextView mCountTextView;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wrods_list);
        showLoading("正在加载");
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);

    }

    @Override
    protected void findView() {

        // Not cancelable, so only submit's callbacks close it.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        lv = (ListView) findViewById(R.id.lv);

        mFooterLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.word_list_footer, null, false);
        // The button is looked up inside the footer rather than the activity layout, because the
        // footer is not yet attached to the list.
        mSubmitButton = (Button) mFooterLayout.findViewById(R.id.go_next);

        mCountTextView = (TextView) findViewById(R.id.tv_count);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The card item opens WordsActivity at the first card; the list is copied into an
        // ArrayList because putParcelableArrayListExtra takes one.
        if (R.id.card == item.getItemId()) {
            Intent sentenceSpeakIntent = new Intent(this, WordsActivity.class);
            sentenceSpeakIntent.putExtra("group_id", groupId);
            sentenceSpeakIntent.putExtra("OriginName", OriginName);
            sentenceSpeakIntent.putExtra("custom_exercise_id", custom_exercise_id);
            sentenceSpeakIntent.putExtra("from", from);
            sentenceSpeakIntent.putExtra("key", key);
            sentenceSpeakIntent.putExtra("dayId", dayId);
            sentenceSpeakIntent.putExtra("position", 0);
            ArrayList<WordInfo> wordInfos = new ArrayList<>(sentenceInfos);
            sentenceSpeakIntent.putParcelableArrayListExtra("wordInfos", wordInfos);
            startActivity(sentenceSpeakIntent);
            return true;
        }
        // After sharing, the share item falls through to the super call, so its return value comes
        // from the superclass.
        if (R.id.share == item.getItemId()) {
            share();
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // The stored user id, 0 when none is saved, is sent as uid followed by the id in the
        // campaign content, e.g. id 42 gives uid42.
        int userId = ToolsPreferences.getPreferences("id", 0);//获取用户id
        RequestParams params = new RequestParams();
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("medium", "weixin");
        params.add("campaign", OriginName);
        params.add("groupId", groupId + "");
        String mShareUrl = Urls.SHARE_URL + "/h5/list?";
        String mShareTitle = "精英计划%s给你分享了%s";
        // The title's two %s are filled with the display name from getName and the group name.
        mShareTitle = String.format(mShareTitle, getName(), OriginName);
        String mShareContent = "来看看这些词汇,你都会了吗?";
        UmShare.share(this, mShareUrl, params, mShareTitle, mShareContent, R.drawable.ic_share);
    }

    /**
     * Returns the saved nickname when there is one; otherwise returns the username, masking its
     * middle four digits when it matches the 11-digit mobile pattern.
     */
    private String getName() {

        String name = null;
        String str = null;
        //判断有没有昵称
        if (TextUtils.isEmpty(ToolsPreferences.getPreferences("nickname"))) {
            //判断用户名是否为手机号
            String regExp = "^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$";
            Pattern p = Pattern.compile(regExp);
            String temp = ToolsPreferences.getPreferences("username");
            Matcher m = p.matcher(temp);
            if (m.matches()) {
                //手机号中间四位隐藏
                String top = temp.substring(0, 3);
                String center = "****";
                String end = temp.substring(7, 11);

                str = top + center + end;
                name = str;
            } else {
                name = temp;
            }
        } else {
            name = ToolsPreferences.getPreferences("nickname");
        }
        return name;
    }

    @Override
    protected void onStop() {
        // Stops audio when the activity leaves the screen, so playback started from the list does
        // not continue behind another screen such as WordsActivity.
        audioProgressEngineImpl.stop();
        super.onStop();
    }


    @Override
    protected void setListener() {
        // Needs findView to have run first, since it assigns the list and the footer's button.
        lv.setOnItemClickListener(this);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    protected void init() {
        exerciseAudio = new HashMap<>();
        reseMsg();
    }

    private void reseMsg() {
        // Missing int extras fall back to 0.
        groupId = getIntent().getIntExtra("group_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);
        key = getIntent().getStringExtra("key");
        dayId = getIntent().getIntExtra("dayId", 0);
        from = getIntent().getIntExtra("from", 0);
        setTitle(OriginName + "");
        String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.WORDS_LIST);
        // Same folder layout that WordsActivity scans: the word-list audio root plus key.
        final String mp3Folder = sentenceSuperFolder + "/" + key;
        showLoading("正在加载");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Here the folder is scanned on the worker thread itself.
                final Map<Integer, String> mp3s = FileOperate.getFileDirMap(mp3Folder);
                // Words are loaded only when at least one audio file exists; a null or empty scan
                // just shows a toast, and neither the extra nor the server is used.
                if (mp3s != null && !mp3s.isEmpty()) {
                    exerciseAudio.putAll(mp3s);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A caller that already has the words passes them as wordInfos;
                            // otherwise they are fetched by group id.
                            if (getIntent().hasExtra("wordInfos")) {
                                ArrayList<WordInfo> infos = getIntent().getParcelableArrayListExtra("wordInfos");
                                sentenceInfos.addAll(infos);//单词信息
                                refreshView();
                            } else {
                                loadData();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(WordsListActivity.this, "读取单词表文件失败");
                        }
                    });
                }

            }
        }).start();
    }

    private void loadData() {
        // Fetches the group's words by groupId; Retrofit 1 delivers these callbacks on the Android
        // main thread, so they can touch the views directly.
        ServiceApi.getInstance().getServiceContract(WordsQuestionServiceContract.class).get(groupId, new Callback<WordsInfoModule>() {

            @Override
            public void success(WordsInfoModule module, Response response) {
                // The rows are appended to sentenceInfos and the list is rebuilt.
                List<WordInfo> questions = module.getRows();
                sentenceInfos.addAll(questions);//单词信息
                refreshView();

            }

            @Override
            public void failure(RetrofitError error) {
                // Same handling as in submit: below 500 the body's message is shown if it parses,
                // otherwise the Retrofit message; with no response a fixed network toast is shown.
                if (error.getResponse() != null) {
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
                        ToastUtil.show(getApplicationContext(), error.getMessage());
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), "网络异常，请重新登陆");
                }
            }
        });
    }

    private void submit() {
        pd.show();
        WordSubmitModule module = new WordSubmitModule();
        module.setGroupId(groupId);
        // Start time comes from the inherited getStartTime and end time is the moment of
        // submission.
        module.setStartTime(getStartTime());
        module.setEndTime(TimeUtil.getCurrentTimeString());
        module.setPlanDayId(dayId);
        module.setCustom_exercise_id(custom_exercise_id);
        List<WordSubmitInfo> results = new ArrayList<>();
        WordSubmitInfo w ;
        // Each word, in list order, becomes one result with only its id and sequence number.
        for ( WordInfo sentenceInfo : sentenceInfos) {
            w = new WordSubmitInfo();
            w.setQuestionId(sentenceInfo.getId());
            w.setQuestionSeq(sentenceInfo.getSequenceNumber());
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
                    // Below 500 the server's ApiResponse message is preferred, falling back to the
                    // Retrofit message when the body does not parse.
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
                        ToastUtil.show(getApplicationContext(), error.getMessage());
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), "网络异常，请重新登陆");
                }

            }
        });
    }


    private void refreshView() {
        // Makes the list visible, shows the total (e.g. 20 words gives 共20个单词) and builds a new
        // adapter over the shared list and audio map.
        showSuccess();
        mCountTextView.setText("共" + sentenceInfos.size() + "个单词");
        adapter = new WordListAdapter(WordsListActivity.this, sentenceInfos, exerciseAudio, audioProgressEngineImpl);
        // The footer is added before setAdapter because older platform versions reject footers
        // added afterwards; passing false makes it unselectable, so tapping it never reaches
        // onItemClick.
        lv.addFooterView(mFooterLayout, null, false);
        lv.setAdapter(adapter);
        stopLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the footer's submit button uses this listener.
            case R.id.go_next:
                submit();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(WordsListActivity.this, WordsActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("from", from);
        intent.putExtra("key", key);
        intent.putExtra("dayId", dayId);
        // The tapped row's position becomes the starting card in WordsActivity.
        intent.putExtra("position", position);
        intent.putExtra("OriginName", OriginName);
        ArrayList<WordInfo> wordInfos = new ArrayList<>(sentenceInfos);
        intent.putParcelableArrayListExtra("wordInfos", wordInfos);
        startActivity(intent);

    }

    private void showSuccess() {
        // Only reveals the list; the loading indicator is stopped separately by stopLoading.
        lv.setVisibility(View.VISIBLE);
    }


}
