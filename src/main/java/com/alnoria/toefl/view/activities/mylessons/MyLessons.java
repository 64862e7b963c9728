/*
 * Shows the signed-in user's lesson orders and classes behind a six-cell grid of tabs, with one
 * pull-to-refresh list below it. Grid positions 0, 1, 2 and 5 go through getDate, which POSTs a
 * paged order request and appends each page to a shared list shown by the super adapter. Positions
 * 3 and 4 go through getTFDate, which GETs one unpaged lesson list for type 1 or 2 into the class
 * adapter. Each callback switches which of the spinner, list, empty-state text and no-network
 * panel is visible. The isRequested flag lets only one request run at a time, and each response
 * calls changeBackGround, which records the tab in clickIndex for later refresh, load-more, retry
 * and restart.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.mylessons.mylessonsbean.ClassMessage;
import com.alnoria.toefl.view.activities.mylessons.mylessonsbean.OrderDetailMessage;
import com.alnoria.toefl.view.activities.mylessons.mylessonsbean.OrderInfo;
import com.alnoria.toefl.view.activities.mylessons.mylessonsbean.OrderMessage;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.LineGridView;
import com.alnoria.toefl.widgets.NoScrollListView;
import com.alnoria.toefl.widgets.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的选课
 */
public class MyLessons extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullListView.IXListViewListener {
    protected static final String TAG = "MyLessons";
    private ImageView back;
    private LineGridView gv;
    private PullListView lv;
    private TextView promote;
    private ProgressBar pb;
    private LinearLayout no_wifi_warning;
    private LessonMainGvAdapter gvAdapter; //选课主界面的GridView Adapter
    private LessonMainSuperAdapter lvAdapter; //课程List列表Adapter
    private LessonMainClassLvAdapter classLvAdapter; //上课|完成课程列表Adapter
    private RequestQueue requestQueue;
    /**
     * Grid position of the tab last highlighted, written only by changeBackGround. It follows a
     * click's position or a response's typeId (3 for lesson type 1, 4 for type 2), and drives
     * refresh, load-more, retry and restart.
     */
    private int clickIndex;
    /**
     * Order rows gathered across pages for tabs 0, 1, 2 and 5. getDate clears it whenever it asks
     * for page 1. It is handed to LessonMainSuperAdapter, and later pages are appended to this
     * same list before notifyDataSetChanged is called.
     */
    private List<OrderInfo> list;
    /**
     * Page number for order requests, starting at 1. It is set back to 1 on tab change, refresh,
     * retry and restart, and onLoadMore increments it.
     */
    private int pageId = 1;
    /**
     * True when no request is outstanding. getDate and getTFDate skip the network call while it is
     * false. Both callbacks set it back to true, and onItemClick forces it true after cancelling
     * pending requests.
     */
    private boolean isRequested = true;
    /**
     * Number of successful tab-0 responses since the last grid click. A count of 1 takes the
     * first-page branch, which builds a new adapter; higher counts append rows to the existing
     * one.
     */
    private int totalRequestTime;
    /**
     * The same counter for tabs 1, 2 and 5, kept apart from the tab-0 count. Only onItemClick
     * resets either counter.
     */
    private int otherRequestTime;
    /**
     * Extra indicator image, shown only when tab 2 is chosen by a grid click or a restart, and
     * hidden for the other tabs.
     */
    private ImageView progress;
    /**
     * Last parsed tab-0 response; its rows sit under result.list.
     */
    private OrderMessage mInfo;
    /**
     * Last parsed response for tabs 1, 2 and 5; its rows are result itself.
     */
    private OrderDetailMessage mInfo1;
    private ImageView class_schedual;//课程表

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current tab from page 1 each time the activity returns to the foreground.
        // Tabs 3 and 4 map back to lesson types 1 and 2, and the other tabs reload through
        // getDate.
        pageId = 1;
        switch (clickIndex) {
            case 2:
                getDate(clickIndex, pageId);
                progress.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 1:
            case 5:
                getDate(clickIndex, pageId);
                progress.setVisibility(View.GONE);
                break;
            case 3:
                getTFDate(1);
                progress.setVisibility(View.GONE);
                break;
            case 4:
                getTFDate(2);
                progress.setVisibility(View.GONE);
                break;
        }


    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mylessons);

    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        class_schedual = (ImageView) findViewById(R.id.class_schedual);
        gv = (LineGridView) findViewById(R.id.gv);
        progress = (ImageView) findViewById(R.id.progress);
        lv = (PullListView) findViewById(R.id.lv);
        pb = (ProgressBar) findViewById(R.id.pb);
        promote = (TextView) findViewById(R.id.promote);
        no_wifi_warning = (LinearLayout) findViewById(R.id.no_wifi_warning);

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        class_schedual.setOnClickListener(this);
        no_wifi_warning.setOnClickListener(this);
        gv.setOnItemClickListener(this);
        lv.setXListViewListener(this);

    }

    @Override
    protected void init() {
        list = new ArrayList<OrderInfo>();
        gvAdapter = new LessonMainGvAdapter(this);
        gv.setAdapter(gvAdapter);
        // Shared application-wide Volley queue. Requests added here are tagged with this activity,
        // so onItemClick can cancel them as a group.
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        // Both pull gestures start enabled; each loader then sets them for its own tab.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        //判断是从哪个界面跳转过来的
        int content_type = getIntent().getIntExtra("content_type", 0);
        // 101 opens tab 2, and 102 to 104 open tab 5. 105 to 107 load lesson type 1, which shows
        // as tab 3. A missing extra or any other value opens tab 0. The grid highlight is applied
        // later, when the response handler calls changeBackGround.
        switch (content_type) {
            case 101:
                getDate(2, pageId);
                break;
            case 102:
            case 103:
            case 104:
                getDate(5, pageId);
                break;
            case 105:
            case 106:
            case 107:
                getTFDate(1);
                break;
            default:
                getDate(0, pageId);
                break;
        }
    }


    /**
     * 获取TF的数据
     *
     * @param typeId 1:待上课 2:已完成
     */
    private void getTFDate(final int typeId) {
        // The spinner is shown and the result views hidden before the isRequested check. If a
        // request is already pending, only the spinner stays visible until that request's callback
        // runs.
        pb.setVisibility(View.VISIBLE);
        promote.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        no_wifi_warning.setVisibility(View.GONE);
        if (isRequested) {
            isRequested = false;
            // 调整上拉下拉设置
            lv.setPullLoadEnable(false);
            lv.setPullRefreshEnable(false);

            // GET URL carrying the token and lesson type in the query string. It has no page
            // parameter, so the whole list arrives in one response.
            String url = Constant.JAVA_PATH + "/sws/v2/getLessonList.action?token=" + GloableParameters.userInfo.getToken() + "&type=" + typeId;
            JsonObjectRequest normalPostRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
                private ClassMessage mInfo2;

                @Override
                public void onResponse(JSONObject arg0) {
                    pb.setVisibility(View.GONE);
                    isRequested = true;
                    // The whole body is parsed into ClassMessage. Status 1 is a server-side
                    // failure whose message is toasted, 0 is success, and any other value shows
                    // the no-network panel.
                    mInfo2 = new Gson().fromJson(arg0.toString(), ClassMessage.class);
                    if (mInfo2.status == 1) {
                        no_wifi_warning.setVisibility(View.VISIBLE);
                        promote.setVisibility(View.GONE);
                        lv.setVisibility(View.GONE);
                        ToastUtil.show(MyLessons.this, mInfo2.message);

                    } else if (mInfo2.status == 0) {

                        no_wifi_warning.setVisibility(View.GONE);
                        promote.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                        // Finding a NoScrollListView inside the list's second child tells which
                        // adapter fills the list. getDate treats finding it as class data showing;
                        // here, not finding it means order rows are showing, so the last class
                        // adapter is reattached first.
                        NoScrollListView no_scroll_lv = null;
                        if (lv.getChildAt(1) != null) {
                            no_scroll_lv = (NoScrollListView) lv.getChildAt(1).findViewById(R.id.no_scroll_lv);
                        }
                        if (no_scroll_lv == null) {
                            if (classLvAdapter != null) {
                                lv.setAdapter(classLvAdapter);
                            }
                        }
                        if (mInfo2.result != null) {
                            // A non-empty result replaces the class adapter with a new one typed
                            // by typeId. An empty list hides the list and shows the text for that
                            // type instead.
                            if (mInfo2.result.size() >= 1) {
                                classLvAdapter = new LessonMainClassLvAdapter(MyLessons.this, mInfo2.result);
                                classLvAdapter.setType(typeId);
                                lv.setAdapter(classLvAdapter);
                            } else {
                                lv.setVisibility(View.GONE);
                                promote.setVisibility(View.VISIBLE);
                                promoteSettextForClass(typeId);
                            }
                        } else {
                            // A null result also shows the empty-state text, and still installs a
                            // class adapter built on null, so the list is no longer backed by the
                            // previous adapter.
                            lv.setVisibility(View.GONE);
                            promote.setVisibility(View.VISIBLE);
                            promoteSettextForClass(typeId);
                            classLvAdapter = new LessonMainClassLvAdapter(MyLessons.this, null);
                            classLvAdapter.setType(typeId);

                            lv.setAdapter(classLvAdapter);
                        }


                    } else { //无网状态
                        lv.setVisibility(View.GONE);
                        promote.setVisibility(View.GONE);
                        no_wifi_warning.setVisibility(View.VISIBLE);
                    }
                    // Type 1 highlights grid position 3 and type 2 highlights position 4. This
                    // also sets clickIndex, so a later retry or restart reloads the same type.
                    if (typeId == 1) {
                        changeBackGround(3);
                    } else {
                        changeBackGround(4);
                    }
                    // Ends any running pull animation on every response path.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Logger.i("choos", "网络请求失败！");
                    // On failure the gate reopens, the pull animations stop, and only the
                    // no-network panel stays visible. Tapping that panel retries through onClick.
                    pb.setVisibility(View.GONE);
                    isRequested = true;
                    lv.setVisibility(View.GONE);
                    lv.stopRefresh();
                    lv.stopLoadMore();
                    promote.setVisibility(View.GONE);
                    no_wifi_warning.setVisibility(View.VISIBLE);
                }
            });
            normalPostRequest.setTag(this);
            requestQueue.add(normalPostRequest);

        }
    }

    /**
     * 获取数据 typeId: 0-全部， 1--待付款，2--待选课   5--重选
     */
    private void getDate(final int typeId, final int pageId) {
        pb.setVisibility(View.VISIBLE);
        promote.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        no_wifi_warning.setVisibility(View.GONE);
        if (isRequested) {

            isRequested = false;
            // 调整上拉下拉设置
            lv.setPullLoadEnable(true);
            lv.setPullRefreshEnable(true);

            String url = Constant.JAVA_PATH + "/order/v2/getOrderList.action";
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", GloableParameters.userInfo.getToken());
            // This pageId is the parameter, which shadows the field; callers pass the field's
            // current value.
            params.put("pageId", pageId + "");
            params.put("typeId", typeId + "");
            // A request for page 1 starts a fresh list. Rows from the previous tab or an earlier
            // load are dropped before the response arrives.
            if (pageId == 1) {
                list.clear();
            }
            NormalPostRequest normalPostRequest = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject arg0) {

                    pb.setVisibility(View.GONE);//隐藏加载框
                    isRequested = true;
                    // Tab 0 returns OrderMessage with rows under result.list. Tabs 1, 2 and 5
                    // return OrderDetailMessage with rows directly in result. Any other typeId
                    // parses nothing but still reaches changeBackGround below.
                    switch (typeId) {

                        case 1:
                        case 2:
                        case 5:
                            mInfo1 = new Gson().fromJson(arg0.toString(), OrderDetailMessage.class);

                            if (mInfo1.status == 1) {// 加载失败
                                no_wifi_warning.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                                ToastUtil.show(MyLessons.this, mInfo1.message);

                            }

                            else if (mInfo1.status == 0) { // 加载成功

                                // Same adapter check as in getDate's tab-0 branch: if class rows
                                // are showing, the order adapter is put back before new rows
                                // arrive.
                                NoScrollListView no_scroll_lv = null;
                                if (lv.getChildAt(1) != null) {
                                    no_scroll_lv = (NoScrollListView) lv.getChildAt(1).findViewById(
                                            R.id.no_scroll_lv);
                                }
                                //判断：如果当前listview中显示的是上课--完成的数据
                                if (no_scroll_lv != null) {
                                    if (lvAdapter != null) {
                                        lv.setAdapter(lvAdapter);
                                    }
                                }

                                // Counts successes for this group. The first success after a grid
                                // click takes the rebuild branch below.
                                otherRequestTime++;
                                no_wifi_warning.setVisibility(View.GONE);
                                promote.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);

                                // First response: a null result shows the empty-state text and
                                // installs an adapter with no rows. Fewer than 5 rows means there
                                // is no next page, so load-more is turned off.
                                if (otherRequestTime == 1) {
                                    if (mInfo1.result == null) {
                                        promote.setVisibility(View.VISIBLE);
                                        promoteSettextForOthers(typeId);
                                        lv.setVisibility(View.GONE);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, null);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, null);
                                            lv.setAdapter(lvAdapter);
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                        // 无更多数据时设置不能加载
                                        lv.setPullLoadEnable(false);
                                    } else if (mInfo1.result.size() < 5) {
                                        // 无更多数据时设置不能加载
                                        lv.setPullLoadEnable(false);
                                        // Example: a first page of 3 rows is appended to the
                                        // just-cleared list, which then holds exactly those 3
                                        // rows. A new adapter shows them, and load-more is already
                                        // off.
                                        list.addAll(mInfo1.result);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // A full page of 5 or more rows leaves load-more enabled,
                                        // so onLoadMore can ask for page 2.
                                        list.addAll(mInfo1.result);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Later responses append to the same list and only notify the
                                    // existing adapter. Example: with 5 rows shown, a page-2 reply
                                    // of 2 rows brings the list to 7 and turns load-more off. A
                                    // null reply only turns it off.
                                    if (mInfo1.result != null) {
                                        if (mInfo1.result.size() < 5) {
                                            // 无更多数据时设置不能加载
                                            lv.setPullLoadEnable(false);
                                        }
                                        list.addAll(mInfo1.result);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // 无更多数据时设置不能加载
                                        lv.setPullLoadEnable(false);
                                        if (lvAdapter != null) {
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // If the list is still empty after appending, the empty-state
                                    // text takes the list's place. This covers a refresh that
                                    // cleared the list and got nothing back.
                                    if (list.isEmpty()) {
                                        promote.setVisibility(View.VISIBLE);
                                        promoteSettextForOthers(typeId);
                                        lv.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A status other than 0 or 1 is treated as no network.
                                lv.setVisibility(View.GONE);
                                promote.setVisibility(View.GONE);
                                no_wifi_warning.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 0:
                            // Tab 0 uses its own response type, and its rows sit one level deeper,
                            // under result.list.
                            mInfo = new Gson().fromJson(arg0.toString(), OrderMessage.class);
                            if (mInfo.status == 1) { // 加载失败
                                no_wifi_warning.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                                promote.setVisibility(View.GONE);
                                ToastUtil.show(MyLessons.this, mInfo.message);
                            } else if (mInfo.status == 0) { // 请求成功
                                NoScrollListView no_scroll_lv = null;
                                if (lv.getChildAt(1) != null) {
                                    no_scroll_lv = (NoScrollListView) lv.getChildAt(1).findViewById(
                                            R.id.no_scroll_lv);
                                }
                                //判断：如果当前listview中显示的是上课--完成的数据
                                if (no_scroll_lv != null) {
                                    if (lvAdapter != null) {
                                        lv.setAdapter(lvAdapter);
                                    }
                                }

                                // Counts tab-0 successes. The first-page and later-page branches
                                // below mirror those for tabs 1, 2 and 5.
                                totalRequestTime++;
                                no_wifi_warning.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);

                                if (totalRequestTime == 1) {

                                    // Same null, fewer-than-5 and full-page cases as the other
                                    // order tabs, read from result.list instead of result.
                                    if (mInfo.result.list == null) {
                                        promote.setVisibility(View.VISIBLE);
                                        promoteSettextForOthers(typeId);
                                        lv.setVisibility(View.GONE);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, null);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, null);
                                            lv.setAdapter(lvAdapter);
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                        // 无更多数据时设置不能加载
                                        lv.setPullLoadEnable(false);
                                    } else if (mInfo.result.list.size() < 5) {
                                        // 无更多数据时设置不能加载
                                        lv.setPullLoadEnable(false);
                                        list.addAll(mInfo.result.list);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                            lvAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        list.addAll(mInfo.result.list);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Later pages append result.list to the shared list. A page
                                    // shorter than 5 rows, or a null page, ends paging.
                                    if (mInfo.result.list != null) {
                                        if (mInfo.result.list.size() < 5) {
                                            // 无更多数据时设置不能加载
                                            lv.setPullLoadEnable(false);
                                        }
                                        list.addAll(mInfo.result.list);
                                        if (lvAdapter == null) {
                                            lvAdapter = new LessonMainSuperAdapter(MyLessons.this, 0, list);
                                            lv.setAdapter(lvAdapter);
                                        } else {
                                            lvAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // 无更多数据时设置不能加载
                                        lv.setPullLoadEnable(false);
                                        if (lvAdapter != null) {
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    if (list.isEmpty()) {
                                        promote.setVisibility(View.VISIBLE);
                                        promoteSettextForOthers(typeId);
                                        lv.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                lv.setVisibility(View.GONE);
                                no_wifi_warning.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Highlights the grid cell matching typeId and records it in clickIndex,
                    // whatever the status was. It then ends the pull animations.
                    changeBackGround(typeId);
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Logger.i(TAG, "网络请求失败！");
                    // Reopens the gate so a retry can run, and shows the no-network panel.
                    // Clicking that panel calls getDate again for clickIndex.
                    pb.setVisibility(View.GONE);
                    isRequested = true;
                    lv.setVisibility(View.GONE);
                    promote.setVisibility(View.GONE);
                    no_wifi_warning.setVisibility(View.VISIBLE);
                }
            });
            // Tagged with the activity, so requestQueue.cancelAll(this) in onItemClick can drop
            // it.
            normalPostRequest.setTag(this);
            requestQueue.add(normalPostRequest);
        }

    }

    /**
     * 上课|完成 给出过渡界面文字
     *
     * @param typeId 类别：1 上课，2 完成
     */
    private void promoteSettextForClass(int typeId) {
        // Types other than 1 and 2 leave the previous text unchanged.
        switch (typeId) {
            case 1:
                promote.setText("亲，您还没有待上的课程");
                break;
            case 2:
                promote.setText("亲，您还没有完成的课程");
                break;
        }
    }

    /**
     * 给出过渡界面文字
     *
     * @param typeId 类别：0 全部 1 待付款 2 待选课 5 重选
     */
    private void promoteSettextForOthers(int typeId) {
        // Covers the four order tab types. A typeId of 3 or 4 leaves the previous text unchanged.
        switch (typeId) {
            case 0:
                promote.setText("亲，还没有购买课程呢，\n赶紧下单吧");
                break;
            case 1:
                promote.setText("亲，您没有待付费的课程");
                break;
            case 2:
                promote.setText("亲，您还没有待选课程");
                break;
            case 5:
                promote.setText("亲，您没有要重选的课程");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.no_wifi_warning:
                // Reloads page 1 of clickIndex; positions 3 and 4 reload their class list.
                if (clickIndex == 3) {
                    getTFDate(1);
                } else if (clickIndex == 4) {
                    getTFDate(2);
                } else {
                    // The page goes back to 1, so the retry rebuilds the list from an empty start.
                    pageId = 1;
                    getDate(clickIndex, pageId);
                }
                break;
            case R.id.class_schedual:
                // Opens the schedule screen without finishing this activity, so back returns here.
                Intent intent = new Intent(this, MySchedual.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resetting both counters makes the next response of either group take its first-page
        // branch and build a new adapter.
        pageId = 1;
        totalRequestTime = 0;
        otherRequestTime = 0;
        // A request still pending for the previous tab is dropped so the new tab can load.
        requestQueue.cancelAll(this);
        // Set after cancelAll. A cancelled request never runs its callback to reopen the gate, so
        // without this the new tab's loader would be skipped.
        isRequested = true;
        // Highlights the clicked cell at once and sets clickIndex, before any response arrives.
        changeBackGround(position);
        switch (position) {
            case 0:
                getDate(position, pageId);
                progress.setVisibility(View.GONE);
                // Each tab also sends a Umeng analytics event whose label names the tab.
                MobclickAgent.onEvent(getApplicationContext(),"选课-1对1","全部");
                break;
            case 1:
                getDate(position, pageId);
                progress.setVisibility(View.GONE);
                MobclickAgent.onEvent(getApplicationContext(),"选课-1对1","待付款");
                break;
            case 2:
                getDate(position, pageId);
                progress.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getApplicationContext(),"选课-1对1","待选课");
                break;
            case 3:
                getTFDate(1);
                progress.setVisibility(View.GONE);
                MobclickAgent.onEvent(getApplicationContext(),"选课-1对1","待上课");
                break;
            case 4:
                getTFDate(2);
                progress.setVisibility(View.GONE);
                MobclickAgent.onEvent(getApplicationContext(),"选课-1对1","已完成");
                break;
            case 5:
                getDate(position, pageId);
                progress.setVisibility(View.GONE);
                MobclickAgent.onEvent(getApplicationContext(),"选课-1对1","重选");
                break;
        }

    }

    /**
     * 改变item背景
     */
    private void changeBackGround(int position) {
        // Clears every grid cell to white, then greys the one at position. Position is used
        // directly as a child index, so the grid must already have a child at that index.
        for (int i = 0; i < gv.getChildCount(); i++) {
            gv.getChildAt(i).findViewById(R.id.ll).setBackgroundResource(R.color.white);
        }
        gv.getChildAt(position).findViewById(R.id.ll).setBackgroundResource(R.color.bg_color_gray);
        clickIndex = position;

    }

    @Override
    public void onBackPressed() {
        // Back opens MyLessonsChooseActivity rather than returning to the previous screen, and
        // this activity finishes.
        startActivity(new Intent(this, MyLessonsChooseActivity.class));
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads page 1 of the current tab through getDate, which clears the list
        // first. The counters are not reset here, so the reply is appended to the emptied list
        // through the later-page branch.
        pageId = 1;
        getDate(clickIndex, pageId);
    }

    @Override
    public void onLoadMore() {
        // Pull-up asks for the next page. Example: after a full first page of 5 rows, pageId
        // becomes 2, and that page's rows are appended to list.
        pageId++;
        getDate(clickIndex, pageId);
    }

}
