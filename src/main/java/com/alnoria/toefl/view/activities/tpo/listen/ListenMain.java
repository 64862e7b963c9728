/*
 * Shows the listening units of one TPO set, or the questions of one listening question type, and
 * opens each unit's practice or report screen. recMsg reads the entry mode from the "from" extra:
 * 1 means by question type, and any other value means by TPO set. init then creates the shared
 * GloableParameters.adapter_listen and loads through getData or getDataType, both of which end in
 * requestUnits. requestUnits turns the server JSON into RetellEntity rows in data, and the shared
 * adapter displays them. Row taps go through getReport and startActivity(int) for sets, or through
 * the Retrofit calls getTypeContent and getTypeReport for question types, and an EventBus
 * subscription lets other screens close this one.
 */
package com.alnoria.toefl.view.activities.tpo.listen;

import android.content.Intent;
import android.text.TextUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TPOListenServiceContract;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenReportActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.global.Constant;
import java.util.Map;
import retrofit.Callback;
import retrofit.RetrofitError;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.ListenCloseEntity;
import com.alnoria.toefl.entity.ListenGroupDetailEntity;
import com.alnoria.toefl.entity.ListenGroupTypesEntity;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.entity.TPOInfo;
import com.alnoria.toefl.entity.TpoQuestion;
import com.alnoria.toefl.entity.TpoType;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.TPOListenListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListenMain extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "ListenMain";
    private ListView lv;
    /**
     * Rows currently shown. They are cleared and refilled by requestUnits or setList, and every
     * tap handler indexes them directly by list position.
     */
    private List<RetellEntity> data = new ArrayList<RetellEntity>();
    private TextView title;
    private ImageView back;
    private View no_wifi_warning;
    /**
     * Loading dialog shown in init and dismissed when requestUnits gets a response or an error. It
     * is also reused around the navigation calls.
     */
    private ProgressDialog pd;
    private ImageView iv_droup_and_down;
    private TPOInfo tpoInfo;
    /**
     * Together with childPosition, selects an entry of groupTypeList and then an entry of its
     * tpo_groups. In question-type mode both come from the intent (default 0) and are replaced by
     * the popup callback.
     */
    private int groupPosition = -1;
    private int childPosition = -1;
    /**
     * Becomes true after the first selection in the popup. From then on, taps re-show the existing
     * popup instead of building a new one.
     */
    private boolean flag_is_showpopu;
    private String question_type;
    private String tpo_group_id;
    private String tpo_group_name;
    /**
     * 1 means entry by question type; any other value, including the default 0, means entry by TPO
     * set.
     */
    private int from;
    private String question_title;
    private List<ListenGroupTypesEntity> groupTypeList;
    private View pb;

    /**
     * Holds the last report fetched by getTypeReport; it is set just before the report screen
     * opens.
     */
    TpoWrong tpoWrong;

    /**
     * 单元名称
     */
    private String[] unitname = {"Conversation1", "Lecture1", "Lecture2",
            "Conversation2", "Lecture3", "Lecture4"};

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.tpo_unit_list);
        setName("ListenMain");
        // 友盟推送
        PushAgent.getInstance(this).onAppStart();
        GlobalApplication.getInstance().addActivity(this);
        // Registration here pairs with the unregister in onDestroy, so onEvent is delivered only
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        lv = (ListView) findViewById(R.id.lv);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        iv_droup_and_down = (ImageView) findViewById(R.id.iv_droup_and_down);
        no_wifi_warning = findViewById(R.id.no_wifi_warning);
        pb = findViewById(R.id.pb);
    }

    /**
     * 接收数据
     */
    private void recMsg(){
        // Question-type mode takes the type key, a display name, the full type tree for the popup
        // and the starting indexes into that tree.
        from = getIntent().getIntExtra("from", 0);
        switch (from){
            case 1:
                question_type = getIntent().getStringExtra("quesion_type");
                question_title = getIntent().getStringExtra("name");
                // title is used here, so findView must have run before recMsg.
                title.setText(""+question_title);
                groupTypeList = (List<ListenGroupTypesEntity>) getIntent().getSerializableExtra("list");
                childPosition = getIntent().getIntExtra("childPosition", 0);
                groupPosition = getIntent().getIntExtra("groupPosition",0);
                break;
            default:
                tpo_group_id = getIntent().getStringExtra("group_id");
                tpo_group_name = getIntent().getStringExtra("tpo_name");
                // TPOListActivity hands the whole TPOInfo instead
                tpoInfo = (TPOInfo) getIntent().getSerializableExtra("TPO");
                // When the "TPO" extra is present, its id and name override the separate group_id
                // and tpo_name extras.
                if (tpoInfo != null) {
                    tpo_group_id = tpoInfo.getId();
                    tpo_group_name = tpoInfo.getName();
                }
                title.setText(tpo_group_name);
                break;
        }
    }

    @Override
    protected void setListener() {
        lv.setOnItemClickListener(this);
        back.setOnClickListener(this);
        no_wifi_warning.setOnClickListener(this);
        iv_droup_and_down.setOnClickListener(this);
        title.setOnClickListener(this);
    }


    @Override
    protected void init() {
        pd = new ProgressDialog(this);
        // The dialog is shown before any request so that requestUnits can dismiss it on either
        // outcome.
        new MyDialog(this).showPd("正在加载",pd);
        recMsg();

        switch (from) {
            case 1:
                // 按题型进入
                GloableParameters.adapter_listen = new TPOListenListAdapter(ListenMain.this);
                getDataType(false,question_type);
                iv_droup_and_down.setVisibility(View.VISIBLE);
                // Only question-type mode shows the arrow and makes the title clickable, since
                // only that mode has a type tree to pick from.
                title.setEnabled(true);
                break;
            default:
                // 按TPO分组进入
                GloableParameters.adapter_listen = new TPOListenListAdapter(ListenMain.this);
                getData(false);
                title.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:// 标题
            case R.id.iv_droup_and_down:
                // popuWindow and adapter_listen on MyDialog are static. Once a selection has been
                // made, the same popup is re-anchored and its highlight is moved to the current
                // group and child.
                if (MyDialog.popuWindow != null && flag_is_showpopu) {
                    MyDialog.popuWindow.showAsDropDown(iv_droup_and_down, 0, 0);
                    MyDialog.adapter_listen.setPosition(groupPosition, childPosition);
                    MyDialog.adapter_listen.notifyDataSetChanged();
                    MyDialog.setListenLvPosition(ListenMain.this,
                            iv_droup_and_down);
                } else {
                    MyDialog.showListenList(ListenMain.this, iv_droup_and_down,
                            groupTypeList, groupPosition, childPosition,
                            new CallBackInterfaceZdy() {

                                @Override
                                public Object callBack(Object... obj) {
                                    // The callback passes the chosen group and child indexes as
                                    // its first two arguments. They are parsed from their string
                                    // form and stored, then used to retitle the screen and reload
                                    // that question type.
                                    groupPosition = Integer
                                            .parseInt(obj[0].toString());
                                    childPosition = Integer
                                            .parseInt(obj[1].toString());
                                    title.setText(groupTypeList
                                            .get(groupPosition)
                                            .getTpo_groups().get(childPosition)
                                            .getName());
                                    getDataType(
                                            false,
                                            groupTypeList.get(groupPosition)
                                                    .getTpo_groups()
                                                    .get(childPosition)
                                                    .getQuestion_type());
                                    flag_is_showpopu = true;
                                    return null;
                                }
                            });
                }
                break;
            case R.id.back:// 返回
                finish();
                break;
            case R.id.no_wifi_warning:// 无网情况
                switch (from) {
                    case 1:
                        // A retry in question-type mode reloads the type selected by the stored
                        // indexes, not the type key originally passed in the intent.
                        getDataType(
                                false,
                                groupTypeList.get(groupPosition)
                                        .getTpo_groups().get(childPosition)
                                        .getQuestion_type());
                        break;
                    default:
                        getData(false);
                        break;
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A tap navigates only if preference file 5 holds the key "TPO"+group_id+"state" with
        // value 3; otherwise it only records the analytics event below. For example, group_id 42
        // is looked up under "TPO42state".
        if(ToolsPreferences.isContainKey(5, "TPO"+data.get(position).getGroup_id()+"state")){
            if(ToolsPreferences.getPreferences(5, "TPO"+data.get(position).getGroup_id()+"state", 0)==3){
                if(from==1){
                    // Question-type rows go through the Retrofit content call. Set rows go
                    // straight to practice or report, depending on the row's rate.
                    getTypeContent(data.get(position).getGroup_id(),data.get(position).getRate(),position);
                }else{
                    getReport(position);
                }
            }
        }
        // Positions 0 to 5 follow the unitname order; any other position logs nothing.
        switch (position) {
            case 0:// conversation 1
                MobclickAgent.onEvent(ListenMain.this, "听力", "Conversation1点击");
                break;
            case 1:// lecture 1
                MobclickAgent.onEvent(ListenMain.this, "听力", "Lecture1点击");
                break;
            case 2:// lecture 2
                MobclickAgent.onEvent(ListenMain.this, "听力", "Lecture2点击");
                break;
            case 3:// conversation 2
                MobclickAgent.onEvent(ListenMain.this, "听力", "Conversation2点击");
                break;
            case 4:// lecture 3
                MobclickAgent.onEvent(ListenMain.this, "听力", "Lecture3点击");
                break;
            case 5:// lecture 4
                MobclickAgent.onEvent(ListenMain.this, "听力", "Lecture4点击");
                break;
            default:
                break;
        }
    }

    private void getData(boolean flag) {
        lv.setVisibility(View.GONE);
        if (!NetWork.netIsAvailable(this)) {
            no_wifi_warning.setVisibility(View.VISIBLE);
            // The spinner's animation is stopped before pb is hidden, and the request is skipped.
            pb.clearAnimation();
            pb.setVisibility(View.GONE);
            ToastUtil.showTimeOut(this);
        } else {
            pb.setVisibility(View.VISIBLE);
            no_wifi_warning.setVisibility(View.GONE);
            // 本套 TPO 的对话与讲座（各题正确率、音频地址）
            requestUnits(Constant.TPOUNITLIST + "?type=2&group_id=" + tpo_group_id, true);
        }

    }

    /**
     * 取单元列表：按 TPO 分组时为 [对话, 讲座] 两类，按题型时为该题型的各题
     */
    private void requestUnits(String url, final boolean byGroup) {
        // When byGroup is true, the body is parsed as a list of types and turned into rows by
        // setList. When it is false, the body is a flat question list and each question becomes
        // one row labeled "Part" plus its sequence number; for example, sequence 3 gives "Part3".
        // In both paths the question id goes into group_id and the audio url into zip_url, which
        // the tap handlers and audioOf rely on.
        GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        pd.dismiss();
                        pb.setVisibility(View.GONE);
                        if (byGroup) {
                            List<TpoType> types = new Gson().fromJson(json, new TypeToken<List<TpoType>>() {
                            }.getType());
                            setList(types);
                        } else {
                            List<TpoQuestion> questions = new Gson().fromJson(json, new TypeToken<List<TpoQuestion>>() {
                            }.getType());
                            data.clear();
                            for (TpoQuestion q : questions) {
                                RetellEntity rt = new RetellEntity();
                                rt.setGroup_sequence_number("Part" + q.getQuestion_sequence_number());
                                rt.setGroup_id(q.getQuestion_id());
                                rt.setRate(q.getRate());
                                rt.setZip_url(q.getAudio_url());
                                data.add(rt);
                            }
                        }
                        // The adapter is reattached on every response, after data has been
                        // refilled in place; its second argument is passed as null.
                        GloableParameters.adapter_listen.setList(data, null);
                        lv.setAdapter(GloableParameters.adapter_listen);
                        GloableParameters.adapter_listen.notifyDataSetChanged();
                        lv.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog is dismissed and the retry view shown, while the
                        // list stays hidden and data is left unchanged.
                        pd.dismiss();
                        pb.setVisibility(View.GONE);
                        no_wifi_warning.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return TpoRepeatMainActivity.tokenHeaders();
            }
        });
    }

    private void getDataType(boolean flag, String group_id) {
        lv.setVisibility(View.GONE);
        if (!NetWork.netIsAvailable(this)) {
            no_wifi_warning.setVisibility(View.VISIBLE);
            pb.clearAnimation();
            pb.setVisibility(View.GONE);
            ToastUtil.showTimeOut(this);
        } else {
            pb.setVisibility(View.VISIBLE);
            no_wifi_warning.setVisibility(View.GONE);
            // The value passed in as group_id is sent as the question_type query parameter.
            requestUnits(Constant.LISTEN_TYPE_DETAIL_LIST + "?question_type=" + group_id, false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        switch (from) {
            case 1:
                // Returning in question-type mode reloads the type selected by the stored indexes.
                getDataType(false, groupTypeList.get(groupPosition)
                        .getTpo_groups().get(childPosition).getQuestion_type());
                break;
            default:
                // 返回刷新数据
                title.setText(GloableParameters.tpo_group_name);
                data.clear();
                getData(true);
                break;
        }
    }

    private void setList(List<TpoType> list) {
        // Maps the server's two type entries into six rows in test order. Entries 0 and 1 of the
        // first type become Conversation1 and Conversation2, and entries 0 to 3 of the second
        // become Lecture1 to Lecture4, interleaved as C1, L1, L2, C2, L3, L4. The response must
        // hold at least two types, with at least two and four entries; fewer throw
        // IndexOutOfBoundsException.
        data.clear();
        RetellEntity rt = new RetellEntity();
        rt.setGroup_sequence_number(unitname[0]);
        rt.setGroup_id(list.get(0).getList().get(0).getQuestion_id());
        rt.setRate(list.get(0).getList().get(0).getRate());
        rt.setZip_url(list.get(0).getList().get(0).getAudio_url());
        data.add(rt);

        RetellEntity rt1 = new RetellEntity();
        rt1.setGroup_sequence_number(unitname[1]);
        rt1.setGroup_id(list.get(1).getList().get(0).getQuestion_id());
        rt1.setRate(list.get(1).getList().get(0).getRate());
        rt1.setZip_url(list.get(1).getList().get(0).getAudio_url());
        data.add(rt1);

        RetellEntity rt2 = new RetellEntity();
        rt2.setGroup_sequence_number(unitname[2]);
        rt2.setGroup_id(list.get(1).getList().get(1).getQuestion_id());
        rt2.setRate(list.get(1).getList().get(1).getRate());
        rt2.setZip_url(list.get(1).getList().get(1).getAudio_url());
        data.add(rt2);

        RetellEntity rt3 = new RetellEntity();
        rt3.setGroup_sequence_number(unitname[3]);
        rt3.setGroup_id(list.get(0).getList().get(1).getQuestion_id());
        rt3.setRate(list.get(0).getList().get(1).getRate());
        rt3.setZip_url(list.get(0).getList().get(1).getAudio_url());
        data.add(rt3);

        RetellEntity rt4 = new RetellEntity();
        rt4.setGroup_sequence_number(unitname[4]);
        rt4.setGroup_id(list.get(1).getList().get(2).getQuestion_id());
        rt4.setRate(list.get(1).getList().get(2).getRate());
        rt4.setZip_url(list.get(1).getList().get(2).getAudio_url());
        data.add(rt4);

        RetellEntity rt5 = new RetellEntity();
        rt5.setGroup_sequence_number(unitname[5]);
        rt5.setGroup_id(list.get(1).getList().get(3).getQuestion_id());
        rt5.setRate(list.get(1).getList().get(3).getRate());
        rt5.setZip_url(list.get(1).getList().get(3).getAudio_url());
        data.add(rt5);
    }

    private void getReport(int position){
        // Offline shows a timeout toast and opens nothing.
        if(!NetWork.netIsAvailable(ListenMain.this)){
            ToastUtil.showTimeOut(ListenMain.this);
        }else{
            // A rate that is null, blank or the text "null" counts as not yet done and opens
            // practice. Any other rate opens the unit's report.
            if(data.get(position).getRate() == null || data.get(position).getRate().trim().length()==0 || "null".equals(data.get(position).getRate())){
                startActivity(position);
            }else{
                pd.show();
                // 已有成绩：打开该单元报告
                startActivity(new Intent(ListenMain.this, ListenReportActivity.class)
                        .putExtra("fromType", 1).putExtra("passage_id", data.get(position).getGroup_id())
                        .putExtra(Constant.tpoMediaPath, audioOf(position))
                        .putExtra("title", tpo_group_name + " " + data.get(position).getGroup_sequence_number()));
                // The dialog is dismissed as soon as startActivity returns, because launching does
                // not wait for the new screen.
                pd.dismiss();
            }
        }
    }

    /**
     * Overloads startActivity by parameter type: the Intent call inside resolves to the framework
     * method, not back to this one. It does nothing when offline. Otherwise it stores the unit's
     * id as a string in GloableParameters.tpo_listen_content_id and opens practice with fromType
     * 1. The title joins the set name and the label; for example, "TPO 5" and "Lecture2" give "TPO
     * 5 Lecture2".
     */
    private void startActivity(int position){
        if(NetWork.netIsAvailable(ListenMain.this)){
            pd.show();
            GloableParameters.tpo_listen_content_id = ""
                    + data.get(position).getGroup_id();
            // 进入该单元练习
            startActivity(new Intent(ListenMain.this, ListenDetailActivity.class)
                    .putExtra("fromType", 1).putExtra("passage_id", data.get(position).getGroup_id())
                    .putExtra(Constant.tpoMediaPath, audioOf(position))
                    .putExtra("title", tpo_group_name + " " + data.get(position).getGroup_sequence_number()));
            pd.dismiss();
        }
    }

    /** 该单元已下载的音频（TPOListenListAdapter 存放的位置） */
    private String audioOf(int position) {
        // Builds the local path as the TPO audio folder plus a file name derived from the unit's
        // zip url; nothing is downloaded here.
        return FileOperate.createAudioFolder("TPO") + "/" + DataProcess.getAudioChangePath(data.get(position).getZip_url());
    }

    /**
     * 接收关闭界面的事件
     *
     * @param entity
     */
    public void onEvent(ListenCloseEntity entity) {
        // Only status 1 closes the screen; other values are ignored.
        if (entity.status == 1) {
            finish();
        }
    }


    /**
     * The dialog shown here stays up until a later branch cancels it, including the branches in
     * getTypeReport. The content request always passes "3". With no prior rate, the practice
     * screen opens with fromType 3 and the question's own title; otherwise the report call follows
     * with that title.
     */
    private void getTypeContent(final int id,final String rate,final int position) {

        if (!NetWork.netIsAvailable(ListenMain.this)) {
            ToastUtil.showToast(ListenMain.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            return;
        } else {
            pd.show();
        }
        // 取该题内容：做过的看报告，没做过的进入练习
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class)
                .getListenContent(id, "3", new Callback<TPOQuestion>() {
                    @Override
                    public void success(TPOQuestion question, retrofit.client.Response response) {
                        // Unlike getReport, a rate made only of spaces counts as a score here,
                        // because TextUtils.isEmpty checks only for null or zero length.
                        if (TextUtils.isEmpty(rate) || "null".equals(rate)) {
                            pd.cancel();
                            startActivity(new Intent(ListenMain.this, ListenDetailActivity.class)
                                    .putExtra("fromType", 3).putExtra("passage_id", id).putExtra(Constant.tpoMediaPath, audioOf(position))
                                    .putExtra("title", question.getTitle()).putExtra("from", from));
                        } else {
                            getTypeReport(id, position, question.getTitle());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        pd.cancel();
                        ToastUtil.showToast(ListenMain.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });

    }

    private void getTypeReport(final int id, final int position,final String content) {

        // Going offline here cancels the dialog that getTypeContent left showing.
        if (!NetWork.netIsAvailable(ListenMain.this)) {
            ToastUtil.showToast(ListenMain.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            pd.cancel();
            return;
        }
        // 已有成绩：打开该题报告
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class)
                .getListenReport(id, 3, new Callback<TpoWrong>() {
                    @Override
                    public void success(TpoWrong wrong, retrofit.client.Response response) {
                        pd.cancel();
                        // The report is stored before launch, and the report screen gets fromType
                        // 3 together with the question title fetched earlier.
                        tpoWrong = wrong;
                        startActivity(new Intent(ListenMain.this, ListenReportActivity.class)
                                .putExtra("fromType", 3).putExtra("passage_id", id).putExtra(Constant.tpoMediaPath, audioOf(position))
                                .putExtra("title", content).putExtra("from", from));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure only cancels the dialog and shows a readable error; no screen
                        // opens.
                        pd.cancel();
                        ToastUtil.showToast(ListenMain.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });

    }

}
