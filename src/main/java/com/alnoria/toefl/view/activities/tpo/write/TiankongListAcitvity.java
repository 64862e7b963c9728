/*
 * Shows a grid of writing fill-in questions and, on a tap, either opens a question's unpacked
 * package or downloads it. Each onResume calls getData, which fetches the list with the user's
 * token; Gson maps it to WriteQuestion objects, and GridViewAdapter binds each one to a ViewHolder
 * whose group_level sets the lock state and badge images. onItemClick reads that holder back from
 * the tapped view's tag to choose between the unlock dialog, the report or exercise screen, and a
 * FileDownloadTask. clickDownload is shared by onItemClick and the EventBus onEvent handler, and
 * it records which grid positions have a download in flight.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollGridView;
import com.alnoria.toefl.widgets.RecordView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class TiankongListAcitvity extends BaseActivity implements
                                                       View.OnClickListener, AdapterView.OnItemClickListener {

    private View back;

    private NoScrollGridView topicGridView;

    private String saveFilePath;

    private View wait;

    private LinearLayout have_no_wifi;

    /**
     * Grid positions whose download has started and not yet been reported back through onEvent. It
     * may hold duplicates only if a position is added twice, which checkCurrentPositionDownloading
     * prevents.
     */
    private List<Integer> clickDownload = new ArrayList<>(
            3);

    private ImageView iv_bangdan;

    /**
     * Registers with EventBus before the layout is set, so onEvent can run for the whole life of
     * the activity; the matching unregister in onDestroy stops events reaching a destroyed
     * activity.
     */
    @Override
    protected void loadViewLayout() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_tiankong);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findView() {
        back = findViewById(R.id.back);
        topicGridView = (NoScrollGridView) findViewById(R.id.topicGridView);
        wait = findViewById(R.id.wait);
        have_no_wifi = (LinearLayout) findViewById(R.id.have_no_wifi);
        iv_bangdan = (ImageView) findViewById(R.id.iv_bangdan);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        have_no_wifi.setOnClickListener(this);
        topicGridView.setOnItemClickListener(this);
        iv_bangdan.setOnClickListener(this);
    }

    @Override
    protected void init() {
        saveFilePath = FileOperate.createAudioFolder(Constant.TPOWRITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * The have_no_wifi panel doubles as a retry button, because clicking it calls getData again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_bangdan:
                //排行榜
                Intent intent1 = new Intent(this, PaihangbanActivity.class);
                // The leaderboard screen receives module id 64 under PaihangbanActivity.MODULEID.
                intent1.putExtra(PaihangbanActivity.MODULEID, 64);
                startActivity(intent1);
                break;
            case R.id.have_no_wifi:
                getData();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHolder viewholder = (ViewHolder) view.getTag();

        MobclickAgent.onEvent(this.getApplicationContext(), "综合填空",
                              "unit" + viewholder.writeQuestion.sequence_number);
        String zip_url = viewholder.writeQuestion.zip_url;
        if (viewholder.locked) {
            String msg = this
                    .getString(R.string.msg_locked_completion_question);
            DialogHelper.showUnlockAllQuestionsDialog(this, msg);
        } else {
            // A package counts as present only if the URL is non-empty and its unpacked 1.xml
            // exists; the null check comes first so isExist is never given an empty URL here.
            boolean flag = !DataProcess.isNull(zip_url) && isExist(zip_url);
            if (flag) {
                // hasRate is true when group_level is 0 or higher, so a question with a level
                // opens its report and any other open question opens the exercise.
                boolean hasRate = viewholder.hasRate;
                if (hasRate) {
                    CompletionModuleHandler
                            .startFreeExerciseCompletionReportActivity(this,
                                                                       viewholder.writeQuestion.question_title,
                                                                       viewholder.writeQuestion.zip_url,
                                                                       viewholder.writeQuestion.sequence_number);
                } else {
                    CompletionModuleHandler
                            .startFreeExerciseCompletionExerciseActivity(this,
                                                                         viewholder.writeQuestion.question_title,
                                                                         viewholder.writeQuestion.zip_url,
                                                                         viewholder.writeQuestion.sequence_number);
                }

            } else {
                // A second tap on a position already in clickDownload is ignored, so the same
                // package is never queued twice.
                boolean r = checkCurrentPositionDownloading(position);
                if (r) {
                    System.out.println("已经正在下载");
                    return;
                }
                // 下载
                if (!NetWork.netIsAvailable(this)) {
                    ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    return;
                }
                if (DataProcess.isNull(viewholder.writeQuestion.zip_url)) {
                    ToastUtil.showToast(this, "没有下载地址");
                } else {
                    MobclickAgent.onEvent(this, "综合填空", "下载");
                    String attPathRA = viewholder.writeQuestion.zip_url.trim();
                    final String value = Tools.getFilePathRA(saveFilePath
                                                                     + attPathRA.substring(attPathRA
                                                                                                   .lastIndexOf("/")));
                    // Constant.dictation is compared against 3 as a shared download counter; at 3
                    // or more no task starts and only a toast appears.
                    if (Constant.dictation < 3) {
                        // The position is recorded before the task starts, so a quick second tap
                        // is already blocked by checkCurrentPositionDownloading.
                        clickDownload.add(position);
                        FileDownloadTask task = new FileDownloadTask(this, true);
                        task.downloadTpoWrite(attPathRA, value, Constant.TPOWRITE);
                        // The task is given the holder and position, which ties it to this grid
                        // cell; clickDownload is cleared only when an Integer event for this
                        // position reaches onEvent.
                        task.setviewHolder(viewholder);
                        task.setDownLoadPosition(position);
                    } else {
                        ToastUtil.showToast(this, "最多只能同时下载三个课程");
                    }

                }

            }
        }
    }

    /**
     * Linear scan of clickDownload that returns true on the first match; an empty list gives false
     * without looping.
     */
    private boolean checkCurrentPositionDownloading(int position) {
        boolean r = false;
        if (clickDownload.size() != 0) {
            for (Integer p : clickDownload) {
                // p is unboxed to int here, so the comparison is by value and not by Integer
                // identity.
                if (p == position) {
                    r = true;
                    break;
                }
            }
        }

        return r;

    }

    /**
     * Binds the fetched WriteQuestion array to grid cells, recycling each cell's ViewHolder
     * through the view tag.
     */
    class GridViewAdapter extends BaseAdapter {
        private Context mContext;

        /**
         * The locked colour is used both for locked questions and for open questions whose package
         * is not yet on disk.
         */
        private int mLockedTextColor = 0;

        private int mUnlockedTextColor = 0;

        WriteQuestion[] arrays = new WriteQuestion[0];

        public int currentPosition = -1;

        public GridViewAdapter(Context context, WriteQuestion[] array) {
            mContext = context;
            arrays = array;
            mLockedTextColor = context.getResources().getColor(
                    R.color.micro_title_color);
            mUnlockedTextColor = context.getResources().getColor(R.color.black);
        }

        @Override
        public int getCount() {
            return arrays.length;
        }

        @Override
        public Object getItem(int position) {
            return arrays[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every field of a recycled holder is rebound below, so no state from the cell's
            // previous question remains visible.
            WriteQuestion question = arrays[position];
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                viewHolder.item = View.inflate(TiankongListAcitvity.this,
                                               R.layout.activity_dictation_topic, null);
                viewHolder.unitLayout = (FrameLayout) viewHolder.item
                        .findViewById(R.id.unitLayout);
                viewHolder.progressNum = (RecordView) viewHolder.item
                        .findViewById(R.id.progressNum);
                viewHolder.topicImg = (TextView) viewHolder.item
                        .findViewById(R.id.topicImg);
                viewHolder.todayTask = (TextView) viewHolder.item
                        .findViewById(R.id.todayTask);
                viewHolder.topicText = (TextView) viewHolder.item
                        .findViewById(R.id.topicText);
                viewHolder.jiangbei = (ImageView) viewHolder.item
                        .findViewById(R.id.jiangbei);
                viewHolder.qizi = (ImageView) viewHolder.item
                        .findViewById(R.id.qizi);
                viewHolder.item.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            viewHolder.writeQuestion = question;
            // Progress is reset to 0 on each bind; the adapter never sets it higher.
            viewHolder.progressNum.setPercent(0);
            viewHolder.position = position;
            viewHolder.progressNum.setBackGroudId(R.drawable.transparent);
            viewHolder.progressNum.setColor(0xFF00B551);
            viewHolder.todayTask.setVisibility(View.GONE);
            viewHolder.topicText.setText(String.format("第%s题",
                                                       arrays[position].sequence_number));
            viewHolder.topicText.setTextColor(mUnlockedTextColor);

            // setLv must run before the locked check below, because it is the call that computes
            // locked from group_level.
            viewHolder.setLv(arrays[position].group_level);

            // Locked cells keep the grey styling from initJiangBei apart from the text colour;
            // open cells are restyled by whether their package is on disk.
            if (viewHolder.locked) {
                viewHolder.topicText.setTextColor(mLockedTextColor);
            } else {
                boolean isExist = isExist(arrays[position].zip_url);
                // A missing package overrides the badges shown by initJiangBei, hiding them and
                // showing the download icon instead.
                if (!isExist) {
                    viewHolder.topicText.setTextColor(mLockedTextColor);
                    viewHolder.topicImg.setVisibility(View.VISIBLE);
                    viewHolder.jiangbei.setVisibility(View.INVISIBLE);
                    viewHolder.qizi.setVisibility(View.INVISIBLE);
                    viewHolder.unitLayout
                            .setBackgroundResource(com.alnoria.toefl.R.drawable.lest_2_1);
                    viewHolder.topicImg
                            .setBackgroundResource(R.drawable.download_icon);

                } else {
                    viewHolder.topicText.setTextColor(mUnlockedTextColor);
                    viewHolder.topicImg.setVisibility(View.GONE);
                    viewHolder.unitLayout
                            .setBackgroundResource(R.drawable.grammar_topic_selector);
                }
            }
            return viewHolder.item;
        }
    }

    // The question package counts as downloaded once its unpacked 1.xml exists
    private boolean isExist(String attPathRA) {
        int p = attPathRA.lastIndexOf(".");
        int p1 = attPathRA.lastIndexOf("/");
        String uuid = attPathRA.substring(p1 + 1, p);

        File file = new File(saveFilePath + "/" + uuid + "/1.xml");
        return file.exists();
    }

    /**
     * Per-cell view cache, stored as the cell view's tag; onItemClick reads its writeQuestion,
     * locked and hasRate to decide what a tap does.
     */
    public class ViewHolder {
        private int group_level;

        public View item;

        public FrameLayout unitLayout;

        public RecordView progressNum;

        public TextView topicImg;

        public TextView todayTask;

        public TextView topicText;

        public ImageView jiangbei;

        public ImageView qizi;

        public int position;

        public WriteQuestion writeQuestion;

        public boolean locked;

        /**
         * Set only on the unlocked branch of initJiangBei; onItemClick reads it only when locked
         * is false.
         */
        public boolean hasRate;

        public void setLv(int group_level) {
            this.group_level = group_level;
            initJiangBei();
        }

        /**
         * group_level -1 locks the cell; levels 1 to 4 choose qizi images 4 down to 1 with the
         * same jiangbei image, 0 uses the second jiangbei image, and any other value hides both
         * badges. For example, level 2 shows grammar_jiangbei_1 with grammar_qizi_3.
         */
        public void initJiangBei() {
            locked = group_level == -1;
            if (locked) {
                jiangbei.setVisibility(View.INVISIBLE);
                qizi.setVisibility(View.INVISIBLE);
                topicText.setTextColor(0xFFC9C9C9);
                topicImg.setVisibility(View.GONE);
                unitLayout
                        .setBackgroundResource(com.alnoria.toefl.R.drawable.grammer_lest_2);
            } else {
                jiangbei.setVisibility(View.VISIBLE);
                qizi.setVisibility(View.VISIBLE);
                unitLayout
                        .setBackgroundResource(com.alnoria.toefl.R.drawable.grammar_topic_selector);
                topicText.setTextColor(0xFF232323);
                hasRate = group_level >= 0;
                if (group_level == 1) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammer_qizi_4);
                } else if (group_level == 2) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammar_qizi_3);
                } else if (group_level == 3) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammar_qizi_2);
                } else if (group_level == 4) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammar_qizi_1);
                } else if (group_level == 0) {
                    jiangbei.setImageResource(R.drawable.grammer_jiangbei_2);
                    qizi.setImageResource(R.drawable.grammer_qizi_4);
                } else {
                    jiangbei.setVisibility(View.INVISIBLE);
                    qizi.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Gson fills these fields by matching JSON key names, so renaming a field stops it from being
     * read from the response.
     */
    public class WriteQuestion {
        int question_id;

        int sequence_number;

        String question_title;

        String zip_url;

        int group_level;
    }

    private void setLeaderBoardVisibility(boolean flag) {
        iv_bangdan.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * With no network it shows the retry panel and makes no request; otherwise it shows the wait
     * view and hides the grid and leaderboard icon until Volley calls back.
     */
    private void getData() {
        if (!NetWork.netIsAvailable(this)) {
            have_no_wifi.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
            topicGridView.setVisibility(View.GONE);
            setLeaderBoardVisibility(false);
        } else {
            setLeaderBoardVisibility(false);
            have_no_wifi.setVisibility(View.GONE);
            wait.setVisibility(View.VISIBLE);
            topicGridView.setVisibility(View.GONE);
            // 综合填空题目列表：题号、标题、资源包与等级（-1 为未解锁）
            GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.tpowriteList,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            // The grid gets a new adapter on each successful response, and the
                            // leaderboard icon is shown only after a list has loaded.
                            wait.setVisibility(View.GONE);
                            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                            // The question array is read from the "tpo_writing_questions" member
                            // of the top-level JSON object.
                            WriteQuestion[] questions = new Gson().fromJson(object.get("tpo_writing_questions"), WriteQuestion[].class);
                            topicGridView.setAdapter(new GridViewAdapter(TiankongListAcitvity.this, questions));
                            topicGridView.setVisibility(View.VISIBLE);
                            setLeaderBoardVisibility(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the grid stays hidden and the retry panel appears, so one
                            // more tap calls getData again.
                            wait.setVisibility(View.GONE);
                            have_no_wifi.setVisibility(View.VISIBLE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Authorization", GloableParameters.userInfo.getToken());
                    map.put("fromType", "android");
                    return map;
                }
            });
        }
    }

    /**
     * Receives an Integer event from the default EventBus; because the argument is an Integer,
     * remove(Object) drops the first entry equal to that position and not the entry at that index.
     */
    public void onEvent(Integer position) {
        clickDownload.remove(position);
    }
}
