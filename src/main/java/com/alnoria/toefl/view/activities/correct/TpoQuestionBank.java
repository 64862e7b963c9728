/*
 * Lets the user pick a TPO number from a grid in a drop-down popup, then lists that TPO's speaking
 * tasks and opens the answering screen for the chosen task. init builds the task adapter and the
 * popup, and building the popup's grid at once starts getTpoList, which fills listTpo. Choosing a
 * grid cell clears listTask and calls getQuestionTasks, whose reply fills listTask with question
 * ids. Tapping a task row maps its position to one of those ids, downloads the question and starts
 * DoingHomeWork with the parsed SpeakingQuestions. listTpo and listTask are shared between the
 * network callbacks and the two adapters, and init relies on findView having set xm_pg_lv first.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadXmlUtil;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.MyGvAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.PullListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TpoQuestionBank extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "TpoQuestionBank";
    private ImageView xm_pg_rl_iv_back, nav_down;
    private TextView xm_pg_tv_top_title;
    /**
     * Display labels for task rows: Myadapter takes each row's label from here by position, while
     * the row count comes from listTask, so the Nth loaded question id is shown as TaskN.
     */
    private String[] myTasks = new String[]{"Task1", "Task2", "Task3", "Task4",
            "Task5", "Task6"};
    private PullListView xm_pg_lv;
    private PopupWindow popupWindow;
    private View view;
    private RelativeLayout rl_pg, xm_pg_rl;

    private Myadapter myadapter;// 任务列表adapter
    MyGvAdapter myGvAdapter;

    /**
     * Lets nav_down toggle between opening and closing the popup; the popup's dismiss listener
     * also resets it, so a close by outside touch or grid choice keeps it in step.
     */
    private boolean isClickedNav = false;// 是否点击下拉

    private GridView gv;
    /**
     * set is recomputed from the list position on each task tap and is only written to the log.
     */
    private String set = "1", teacherTPO;
    /**
     * Label of the last tapped task row; Myadapter compares each row's label with it to shade the
     * selected row.
     */
    String myTask = "";
    /**
     * TPO numbers as strings from the server, backing the popup grid through myGvAdapter.
     */
    private List<String> listTpo = new ArrayList<String>();
    /**
     * Question ids of the selected TPO's tasks, in task order; its size is the task list's row
     * count.
     */
    private List<String> listTask = new ArrayList<String>();
    /**
     * True while getTpoList's request is pending, so opening the popup does not start a second
     * one.
     */
    protected boolean isAskNet = false;
    /**
     * The TPO number last chosen in the grid; getQuestionTasks drops replies for any other number,
     * so a slow earlier reply cannot overwrite the current task list.
     */
    private String questionNumber;
    private SpeakingQuestions parseSpeakingQuestions;
    private String questionId;
    protected Intent intent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.tpo_questionbank);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        nav_down = (ImageView) findViewById(R.id.nav_down);
        xm_pg_rl = (RelativeLayout) findViewById(R.id.xm_pg_rl);
        rl_pg = (RelativeLayout) findViewById(R.id.rl_pg);
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);

        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        nav_down.setOnClickListener(this);
        xm_pg_lv.setOnItemClickListener(this);
        // Pull-to-refresh and load-more are turned off, since the task list is filled only by
        // getQuestionTasks.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setCacheColorHint(0);
    }

    @Override
    protected void init() {
        myadapter = new Myadapter();
        xm_pg_lv.setAdapter(myadapter);
        // initPop also starts the first TPO list request, so the grid may already be filled when
        // the user first opens it.
        initPop();
    }

    // ----------------------------点击事件----------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:// 返回键
                finish();
                break;
            case R.id.nav_down:// 下拉按钮
                // A second tap closes the popup. The first tap opens it and, if no TPO list has
                // arrived and no request is pending, asks again, so a failed first request is
                // retried here.
                if (isClickedNav) {
                    isClickedNav = false;
                    nav_down.setImageResource(R.drawable.nav_cbb_1);
                    popupWindow.dismiss();
                } else {
                    isClickedNav = true;
                    nav_down.setImageResource(R.drawable.nav_cbb_2);
                    showPop();
                    if (!isAskNet && listTpo.size() <= 0) {
                        getTpoList();
                    }
                }
                break;
            default:
                break;
        }
    }

    // ----------------------------listview 点击事件----------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Both the task list and the popup grid report to this listener, so parent tells which
            // one was tapped.
            if (xm_pg_lv == parent) {
                myTask = (String) xm_pg_lv.getItemAtPosition(position);
                if (myTask != null) {
                    set = (position + 1) + "";
                    Logger.i(TAG, "set==" + set);
                    // The task position is one ahead of listTask's index: position 1 takes
                    // listTask.get(0). If listTask is shorter, the IndexOutOfBoundsException is
                    // caught below and only logged.
                    questionId = listTask.get(position - 1);
                    myadapter.notifyDataSetChanged();
                    // The question URL is Constant.TPO_QUESTION followed by the chosen id, and
                    // rl_pg is handed to the helper along with it.
                    new DownLoadXmlUtil().downLoadXml(this, Constant.TPO_QUESTION + questionId, 0, rl_pg, new CallBackInterfaceZdy() {

                        @Override
                        public Object callBack(Object... ob) {
                            // ob[0] must be a SpeakingQuestions. It is passed on under the same
                            // "parseSpeakingQuestions" key and TITLE_TYPE that ZhenTiList uses for
                            // DoingHomeWork.
                            parseSpeakingQuestions = (SpeakingQuestions) ob[0];
                            intent = new Intent(TpoQuestionBank.this, DoingHomeWork.class);//跳转到做作业的界面
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable("parseSpeakingQuestions", parseSpeakingQuestions);
                            intent.putExtras(bundle);
                            intent.putExtra("TITLE_TYPE", 1);
                            startActivity(intent);
                            return null;
                        }
                    });

                }
            } else if (gv == parent) {
                String myGvItem = (String) gv.getItemAtPosition(position);
                if (myGvItem != null) {
                    // questionNumber comes from the position, not from the cell's text: with 50
                    // entries, position 0 yields "50" and position 49 yields "1".
                    questionNumber = (listTpo.size() - position) + "";

                    Logger.i(TAG, "questionNumber==" + questionNumber);
                    xm_pg_tv_top_title.setText("TPO" + questionNumber);
                    myGvAdapter.setSelectorItem(myGvItem);
                    myGvAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    // The previous TPO's task ids are cleared and the list is redrawn empty before
                    // the new request goes out.
                    listTask.clear();
                    myadapter.notifyDataSetChanged();
                    getQuestionTasks(questionNumber);
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "" + e.toString());

        }
    }

    // ----------------------------初始化PopupWindow----------------------------------
    private void initPop() {
        // The popup content is inflated once and reused; initGridView looks up the grid inside
        // this view, so view must be set before it runs.
        view = View.inflate(getApplicationContext(), R.layout.tpo_item, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable, together with focusable set to true, lets a touch outside the
        // popup dismiss it, which fires the listener below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 弹窗关闭时恢复下拉按钮状态
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClickedNav = false;
                nav_down.setImageResource(R.drawable.nav_cbb_1);
            }
        });
        initGridView();
    }

    private void initGridView() {
        myGvAdapter = new MyGvAdapter(listTpo, getApplicationContext());
        gv = (GridView) view.findViewById(R.id.gv);
        // Four columns of TPO numbers. The transparent selector hides the default press highlight,
        // so the chosen cell is marked only through MyGvAdapter's setSelectorItem.
        gv.setNumColumns(4);
        gv.setSelector(new ColorDrawable(0));
        gv.setOnItemClickListener(this);
        gv.setAdapter(myGvAdapter);
        getTpoList();

    }

    // 显示设定的PopupWindow
    private void showPop() {
        gv.setVisibility(View.VISIBLE);
        // The popup opens just below xm_pg_rl, and update re-applies its size and flags once it is
        // shown.
        popupWindow.showAsDropDown(xm_pg_rl);
        popupWindow.update();
    }

    // 任务listview的适配器
    private class Myadapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return listTask.size();
        }

        @Override
        public Object getItem(int position) {
            return myTasks[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.tpo_first_list_item, null);
                holder.xm_pg_tv_title = (TextView) convertView
                        .findViewById(R.id.xm_pg_tv_title);
                holder.item_rl_bg = (RelativeLayout) convertView
                        .findViewById(R.id.item_rl_bg);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row whose label equals myTask is shaded light grey (247, 247, 247); the others
            // are set back to white because recycled rows keep their old background.
            if (myTasks[position].equals(myTask)) {
                holder.item_rl_bg.setBackgroundColor(Color.rgb(247, 247, 247));
            } else {
                holder.item_rl_bg.setBackgroundColor(Color.WHITE);
            }
            holder.xm_pg_tv_title.setText(myTasks[position]);
            return convertView;

        }
    }

    class ViewHolder {
        RelativeLayout item_rl_bg;
        TextView xm_pg_tv_title;
    }

    /**
     * Fetches the TPO list from Constant.TPO_QUESTION_BANK and replaces listTpo with the reply's
     * "tpos" strings. When obj[0] is null, listTpo is left as it was, so an empty list lets the
     * next popup opening retry.
     */
    private void getTpoList() {
        isAskNet = true;
        CorrectRequest.get(Constant.TPO_QUESTION_BANK, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAskNet = false;
                if (obj[0] != null) {
                    try {
                        // TPO 期数，从大到小
                        JSONArray tpos = new JSONObject((String) obj[0]).getJSONArray("tpos");
                        listTpo.clear();
                        for (int i = 0; i < tpos.length(); i++) {
                            listTpo.add(tpos.getString(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    myGvAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    /**
     * Requests one TPO's tasks by appending &tpo= and the id to the bank URL; for id "12" that is
     * Constant.TPO_QUESTION_BANK + "&tpo=12". The reply's question "id" values fill listTask in
     * order.
     */
    private void getQuestionTasks(final String id) {
        CorrectRequest.get(Constant.TPO_QUESTION_BANK + "&tpo=" + id, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                // A reply for a TPO other than the one now selected is dropped, so after choosing
                // 12 and then 13, a late reply for 12 is ignored.
                if (!id.equals(questionNumber)) {
                    return null;
                }
                if (obj[0] != null) {
                    try {
                        // 该期各任务的题目 id，按任务顺序
                        JSONArray questions = new JSONObject((String) obj[0]).getJSONArray("questions");
                        listTask.clear();
                        for (int i = 0; i < questions.length(); i++) {
                            listTask.add(questions.getJSONObject(i).getString("id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    myadapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

}
