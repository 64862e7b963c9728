/*
 * Shows the dictation units of one day of a listening score plan in a grid, fetched from the
 * server each time the activity starts, and turns a tap into the report, the exercise, a download
 * or a lock message. getData fills detailList and builds a GridViewAdapter over it. onItemClick
 * and the adapter both take each unit's local folder from its URL and look for a 1.txt there to
 * decide whether the unit is downloaded. Grid positions whose download was started here are kept
 * in clickDownload; when scrolling stops their ViewHolders are posted on EventBus, and
 * onEvent(Integer) drops a position again. The activity registers with EventBus in loadViewLayout
 * and unregisters in onDestroy.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.read.grammar.GrammarList;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollGridView;
import com.alnoria.toefl.widgets.RecordView;
import com.alnoria.toefl.widgets.JalrodexProgressBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DictationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static handle to the running activity, used as the Context for the network check, toasts and
     * FileDownloadTask in onItemClick; set in loadViewLayout and cleared in onDestroy.
     */
    private static DictationListActivity instance;
    private RequestQueue requestQueue;
    private String fileName;
    /**
     * Units from the last status-0 response; stays null until one arrives, and both onItemClick
     * and the adapter index into it by grid position.
     */
    private List<GrammarList.ResultEntity.DetailListEntity> detailList;
    private String saveFilePath;
    private int dateSeq;
    private int userPlanId;
    private int openDate;
    private NoScrollGridView topicGridView;
    private TextView title;
    private TextView tv_baofen_dictation_record;
    private int type;
    private int currentDownloadNum = 0;
    private JalrodexProgressBar wait;
    private LinearLayout have_no_wifi;
    /**
     * Grid positions whose download was started from this screen; it blocks a second start for the
     * same unit and is trimmed by onEvent.
     */
    private List<Integer> clickDownload = new ArrayList<>(3);

    @Override
    protected void loadViewLayout() {
        // Registration happens before any event can be delivered here and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.diction_bao_unit_list);
        instance = this;
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title);
        tv_baofen_dictation_record = (TextView) findViewById(R.id.tv_baofen_dictation_record);
        back = (ImageView) findViewById(R.id.back);
        wait = (JalrodexProgressBar) findViewById(R.id.wait);
        topicGridView = (NoScrollGridView) findViewById(R.id.topicGridView);
        have_no_wifi = (LinearLayout) findViewById(R.id.have_no_wifi);
    }
    private ImageView iv_share;
    private ImageView back;

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        tv_baofen_dictation_record.setOnClickListener(this);
        have_no_wifi.setOnClickListener(this);
        topicGridView.setOnItemClickListener(this);
        topicGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    //当前滚动处于空闲状态
                    if (clickDownload.size() != 0) {
                        for (int clickPositon : clickDownload) {
                            // The stored position is used as a child index of the grid, and the
                            // holder is posted only when it still reports that same position, so a
                            // view recycled for another unit is not animated.
                            ViewHolder tmp = (ViewHolder) topicGridView.getChildAt(clickPositon).getTag();
                            if (clickPositon == tmp.position) {
                                updateRecordViewAnimation(tmp);
                                System.out.println("当前点击位置：" + clickPositon + ",获取到的ViewHolder位置：" + tmp.position);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void updateRecordViewAnimation(ViewHolder tmp) {
        // The holder itself is the event; this class does not receive it, since its own onEvent
        // takes only Integer.
        EventBus.getDefault().post(tmp);
    }

    @Override
    protected void init() {

        // Missing extras default to 0, which then goes into both the request query and the title.
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        openDate = getIntent().getIntExtra("openDate", 0);
        // Type 1 tags this screen's downloads: it is passed to FileDownloadTask, used as the
        // preference group and as the prefix of the wait-queue key.
        type = 1;
        title.setText("听力高分计划 Day" + dateSeq);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        fileName = Constant.DICTATION;
        // Root folder under which each unit's folder and its 1.txt marker are looked up.
        saveFilePath = FileOperate.createAudioFolder(fileName);
        wait.setVisibility(View.GONE);
        // Shows the spinner and hides the retry panel until the first response, overriding the
        // GONE set just above.
        rotateIcon();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the exercise or report reloads pointLevel and
        // redraws the grid.
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the static only if it still points to this activity, so a newer instance created
        // before this one is destroyed keeps its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Sends a GET with userPlanId and dateSeq as query parameters through MyRequest, which adds
     * the token headers. On status 0 the whole JSON is parsed by Gson into GrammarList and a new
     * adapter replaces the old one; status 1 shows the server message and the retry panel; a
     * network error shows the retry panel.
     */
    private void getData() {
        //从服务器获取单元列表
        MyRequest jsonObjectRequest = new MyRequest(Request.Method.GET, Constant.GRAMMAR_LIST + "?userPlanId=" + userPlanId + "&dateSeq=" + dateSeq, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                wait.setVisibility(View.GONE);
                // Stays -1 when status or message cannot be read; no case matches -1, so only the
                // retry panel set in the catch remains.
                int status = -1;
                String message = "";
                try {
                    status = jsonObject.getInt("status");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    have_no_wifi.setVisibility(View.VISIBLE);
                    topicGridView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                switch (status) {
                    case 0:
                        have_no_wifi.setVisibility(View.GONE);
                        topicGridView.setVisibility(View.VISIBLE);
                        GrammarList listData = new Gson().fromJson(jsonObject.toString(), GrammarList.class);
                        detailList = listData.getResult().getDetailList();
                        GridViewAdapter adapter = new GridViewAdapter(DictationListActivity.this, detailList);
                        topicGridView.setAdapter(adapter);
                        break;
                    case 1:
                        ToastUtil.show(DictationListActivity.this, message);
                        have_no_wifi.setVisibility(View.VISIBLE);
                        topicGridView.setVisibility(View.GONE);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                wait.setVisibility(View.GONE);
                have_no_wifi.setVisibility(View.VISIBLE);
                topicGridView.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loading state: spinner on, retry panel off.
     */
    private void rotateIcon() {
        wait.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_baofen_dictation_record:
                ModuleManager.startSaveScorePlanDetailActivity(this,userPlanId,dateSeq,"听力高分计划");
                break;
            case R.id.have_no_wifi:
                // Retry tap hides the panel, shows the spinner and requests the list again.
                have_no_wifi.setVisibility(View.GONE);
                wait.setVisibility(View.VISIBLE);
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View itemView, final int i, long l) {
        // The unit folder name is the text between the last '/' and the last '.', e.g.
        // ".../u/unit3.zip" gives "unit3"; path and destination hold the same value.
        String url = detailList.get(i).getUrl();
        int last = url.lastIndexOf(".");
        int last1 = url.lastIndexOf("/");
        String path = detailList.get(i).getUrl().substring(last1 + 1, last);
        String destination = url.substring(last1 + 1, last);
        // The 1.txt inside the unit folder marks a finished download.
        File file = new File(saveFilePath + "/" + destination + "/1.txt");
        boolean exist = file.exists();
        // pointLevel 0 or above means the unit already has a result; exactly -1 blocks the tap
        // here, while any other negative value is treated as open.
        boolean hasExer = detailList.get(i).getPointLevel() >= 0;
        boolean unlock = detailList.get(i).getPointLevel() == -1;
        if (!unlock) {
            // A downloaded unit opens the report when it has a result and the exercise otherwise,
            // both given the folder name as PATH.
            if (exist) {
                //已下载
                if (hasExer) {
                    //跳到解析界面
                    Intent answerActivity = new Intent(DictationListActivity.this, DictationBaoReportActivity.class);
                    answerActivity.putExtra("userPlanId", userPlanId);
                    answerActivity.putExtra("dateSeq", dateSeq);
                    answerActivity.putExtra("From", "list");
                    answerActivity.putExtra("PATH", path);
                    answerActivity.putExtra("GROUPID", detailList.get(i).getUnitId());
                    startActivity(answerActivity);

                } else {
                    //跳到做题界面
                    Intent intent = new Intent(DictationListActivity.this, DictationBaoExersiceActivity.class);
                    intent.putExtra("UnitNum", detailList.get(i).getUnitSeq());
                    intent.putExtra("GroupId", detailList.get(i).getUnitId());
                    intent.putExtra("PATH", path);
                    intent.putExtra("userPlanId", userPlanId);
                    intent.putExtra("dateSeq", dateSeq);
                    startActivity(intent);
                }


            } else {
                //判断是否有网络连接
                if (!NetWork.netIsAvailable(instance)) {
                    ToastUtil.showToast(instance, "当前无网络或者网络不给力，请检查网络或稍候再试");
                } else {
                    // A position already in clickDownload has a download running from this screen,
                    // so a repeated tap does nothing.
                    if(checkCurrentPositionDownloading(i)){
                        System.out.println("已经正在下载");
                        return;
                    }
                    //假如之前没下载这个文件
                    if (DataProcess.isNull(url)) {
                        ToastUtil.showToast(instance, "没有下载地址");
                        return;
                    }

                    // Trimmed so stray spaces do not end up in the download URL or the file name.
                    url = url.trim();
                    // substring from the last '/' keeps the slash, so the argument is saveFilePath
                    // joined with the file name, e.g. "<saveFilePath>/unit3.zip".
                    String path1 = Tools.getFilePathRA(saveFilePath + url.substring(url.lastIndexOf("/")));
                    // Below 3 the download starts now; otherwise the unit goes to the wait queue
                    // instead.
                    if (Constant.dictation < 3) {
                        // The position is recorded before the task starts, and the task gets the
                        // tapped cell's holder and position so it can update that cell.
                        clickDownload.add(i);
                        FileDownloadTask task = new FileDownloadTask(instance, true);
                        task.downloadBaoDictation(url, path1, detailList.get(i).getUnitId(), fileName, type);
                        ViewHolder tag = (ViewHolder) itemView.getTag();
                        task.setviewHolder(tag);
                        task.setDownLoadPosition(i);
                    } else {
                        //添加到待下载列表中
                        if (!GloableParameters.onWaitData_Dictation_Bao.contains(detailList.get(i))) {
                            GloableParameters.onWaitData_Dictation_Bao.add(detailList.get(i));
                            // Global key of the form "<type>_<unitId>", e.g. "1_42" for unit 42 on
                            // this screen.
                            GloableParameters.onWaitDataAll.add(type + "_" + detailList.get(i).getUnitId());
                            //设置状态和进度
                            ToolsPreferences.setPreferences(type, fileName + detailList.get(i).getUnitId() + "state", 4);
                            // State 4 and progress 0 are stored for this unit under keys
                            // "<fileName><unitId>state" and "<fileName><unitId>pro" in preference
                            // group type.
                            ToolsPreferences.setPreferences(type, fileName + detailList.get(i).getUnitId() + "pro", 0);

                        }

                    }
                }

            }

        } else {
            //还没解锁
            ToastUtil.show(this, getResources().getString(R.string.baofen_dictation_lock));

        }

    }

    /**
     * Linear scan of clickDownload; an empty list gives false.
     */
    private boolean checkCurrentPositionDownloading(int i) {
        boolean flag = false;
        if(clickDownload.size()!=0){
            for(int currentPosition:clickDownload){
                if(currentPosition==i){
                    flag = true;
                    break;
                }
            }
        }
        return flag ;

    }


    /**
     * Builds the unit cells from the list handed over by getData.
     */
    class GridViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<GrammarList.ResultEntity.DetailListEntity> mDetailList;

        public GridViewAdapter(Context content, List<GrammarList.ResultEntity.DetailListEntity> detailList) {
            this.mContext = content;
            this.mDetailList = detailList;
        }

        @Override
        public int getCount() {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(DictationListActivity.this, R.layout.activity_dictation_topic, null);
                viewHolder.unitLayout = (FrameLayout) convertView.findViewById(R.id.unitLayout);
                viewHolder.progressNum = (RecordView) convertView.findViewById(R.id.progressNum);
                viewHolder.topicImg = (TextView) convertView.findViewById(R.id.topicImg);
                viewHolder.topicText = (TextView) convertView.findViewById(R.id.topicText);
                viewHolder.jiangbei = (ImageView) convertView.findViewById(R.id.jiangbei);
                viewHolder.qizi = (ImageView) convertView.findViewById(R.id.qizi);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Recycled views keep their old state, so percent, position, background and colour are
            // reset on every bind.
            viewHolder.progressNum.setPercent(0);
            // The position lets the scroll listener and FileDownloadTask check that this view
            // still shows the unit they refer to.
            viewHolder.position = position;
            viewHolder.progressNum.setBackGroudId(R.drawable.transparent);
            //设置进度条的颜色
            viewHolder.progressNum.setColor(0xff00B551);

            viewHolder.topicText.setText(mDetailList.get(position).getUnitName());

            String url = mDetailList.get(position).getUrl();
            int last = url.lastIndexOf(".");
            int last1 = url.lastIndexOf("/");
            String destination = url.substring(last1 + 1, last);
            File file = new File(saveFilePath + "/" + destination + "/1.txt");
            boolean exist = file.exists();
            // Reads the activity's detailList, the same list that was passed in as mDetailList.
            viewHolder.hasExer = detailList.get(position).getPointLevel() >= 0;
            int lv = detailList.get(position).getPointLevel();
            if (viewHolder.hasExer) {
                //完成
                viewHolder.unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
                viewHolder.topicText.setTextColor(0xff232323);
                viewHolder.jiangbei.setVisibility(View.VISIBLE);
                viewHolder.qizi.setVisibility(View.VISIBLE);
                viewHolder.setLv(lv);
            } else {
                viewHolder.jiangbei.setVisibility(View.INVISIBLE);
                viewHolder.qizi.setVisibility(View.INVISIBLE);
                // Among units without a result, only pointLevel -2 is drawn as open; any other
                // value gets the locked look and returns before the download check.
                if (lv != -2) {

                    //未解锁
                    viewHolder.unlock = false;
                    viewHolder.topicText.setTextColor(0xffc9c9c9);
                    viewHolder.topicImg.setVisibility(View.GONE);
                    viewHolder.unitLayout.setBackgroundResource(R.drawable.grammer_lest_2);
                    return convertView;
                } else {
                    viewHolder.unlock = true;
                    viewHolder.topicText.setTextColor(0xff232323);
                    viewHolder.unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
                }
            }
            // A missing 1.txt overrides the styling above with grey text and the download icon,
            // hiding trophy and flag even for a unit that has a result.
            if (!exist) {
                viewHolder.topicText.setTextColor(0xffc9c9c9);
                viewHolder.topicImg.setVisibility(View.VISIBLE);
                viewHolder.jiangbei.setVisibility(View.INVISIBLE);
                viewHolder.qizi.setVisibility(View.INVISIBLE);
                viewHolder.unitLayout.setBackgroundResource(R.drawable.lest_2_1);
                viewHolder.topicImg.setBackgroundResource(R.drawable.download_icon);
            } else {
                viewHolder.topicText.setTextColor(0xff232323);
                viewHolder.topicImg.setVisibility(View.GONE);
                viewHolder.unitLayout.setBackgroundResource(R.drawable.grammar_topic_selector);
            }
            return convertView;
        }

    }


    /**
     * Holder stored as each cell's tag; it is also the EventBus event posted when scrolling stops
     * and the handle given to FileDownloadTask.
     */
    public class ViewHolder {
        public FrameLayout unitLayout;
        public TextView topicImg;
        public TextView topicText;
        public ImageView jiangbei;
        public ImageView qizi;
        public RecordView progressNum;
        public boolean unlock;
        public boolean hasExer;
        public int position;
        private int lv;

        /**
         * Stores the level and redraws the icons at once; the icons change only if hasExer is
         * already true, as getView sets it before calling this.
         */
        public void setLv(int lv) {
            this.lv = lv;
            initJiangBei();

        }

        public void initJiangBei() {
            if (hasExer) {
                jiangbei.setVisibility(View.VISIBLE);
                qizi.setVisibility(View.VISIBLE);
                // Levels 1 to 4 all use the first trophy and map to flags 4, 3, 2, 1 in that
                // order, e.g. level 3 shows grammar_qizi_2.
                if (lv == 1) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammer_qizi_4);
                } else if (lv == 2) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammar_qizi_3);
                } else if (lv == 3) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammar_qizi_2);
                } else if (lv == 4) {
                    jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
                    qizi.setImageResource(R.drawable.grammar_qizi_1);
                } else {
                    // Any other level, 0 included, shows the second trophy with flag 4.
                    jiangbei.setImageResource(R.drawable.grammer_jiangbei_2);
                    qizi.setImageResource(R.drawable.grammer_qizi_4);
                }
            }


        }

    }

    /**
     * JsonObjectRequest that sends the user's token and fromType "android" as headers on each
     * request.
     */
    class MyRequest extends JsonObjectRequest {


        public MyRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        /**
         * Returns a new map in place of the default headers; GloableParameters.userInfo must be
         * set before the request is sent.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<>();
            map.put("token", GloableParameters.userInfo.getToken());
            map.put("fromType", "android");
            return map;
        }
    }

    /**
     * Because the parameter is Integer, List.remove(Object) is chosen and the first entry equal to
     * the value is removed, not the element at that index; e.g. with [5, 0], event 5 leaves [0].
     */
    public void onEvent(Integer i) {
        clickDownload.remove(i);
    }

}
