/*
 * Shows the list of TPO sets for either reading or listening, chosen by the "type" intent extra,
 * and opens the set the user taps. init reads the type, sets the title and calls getData. getData
 * hides the list and then either shows the no-network view or sends a Volley request for the sets
 * of that type, with the shared token headers. The response is parsed by Gson into data and handed
 * to a single adapter, which is created on the first load and refilled on later ones. Taps on the
 * no-network view retry the request, and onRestart reloads the list when the user comes back.
 */
package com.alnoria.toefl.view.activities.tpo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.global.Constant;
import java.util.Map;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TPOInfo;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tpo.listen.ListenMain;
import com.alnoria.toefl.view.activities.tpo.newread.ReadMain;
import com.alnoria.toefl.view.adapters.TPOListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

public class TPOListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View no_wifi_warning;
    private PullListView lv;
    /**
     * Parsed server list; it is replaced on each successful load and indexed by onItemClick.
     */
    private List<TPOInfo> data;
    private TPOListAdapter adapter;
    private TextView title;
    private ImageView back;

    private RelativeLayout wait;

    /**
     * Only 1 and 2 start an activity on tap. Any other value shows the listening title, but a tap
     * then only records the set name.
     */
    private int type;//1为阅读，2为听力

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhxzlist);
    }

    @Override
    protected void findView() {
        lv = (PullListView) findViewById(R.id.xm_pg_lv);
        title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        no_wifi_warning = findViewById(R.id.no_wifi_warning);
        wait = (RelativeLayout) findViewById(R.id.xm_pg_pb);
    }


    @Override
    protected void setListener() {
        no_wifi_warning.setOnClickListener(this);
        back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        recMsg();
        getData(true);
        // Pull-to-refresh and load-more are both off, so the list reloads only through the retry
        // view or onRestart.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        if(type==1){
            title.setText("阅读");
        }else{
            title.setText("听力");
        }
    }

    private void recMsg(){
        // Defaults to 1, so a caller that sets no extra gets the reading list.
        type = getIntent().getIntExtra("type",1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of data indices, so row 1 maps to data.get(0). The set name
        // is stored globally before dispatch, and each branch also logs an analytics event named
        // after the set.
        GloableParameters.TPOListenName = data.get(position-1).getName();
        switch (type) {
            case 1:// 阅读
                MobclickAgent.onEvent(TPOListActivity.this,	"阅读", data.get(position - 1).getName()+"点击");
                Intent intent1 = new Intent(TPOListActivity.this, ReadMain.class);
                // Reading gets the set id and name as separate extras. Listening gets the whole
                // TPOInfo under "TPO", which ListenMain reads back.
                intent1.putExtra("GROUP_ID",data.get(position-1).getId());
                intent1.putExtra("NAME", data.get(position - 1).getName());
                startActivity(intent1);
                break;
            case 2:// 听力
                MobclickAgent.onEvent(TPOListActivity.this,	"听力", data.get(position - 1).getName()+"点击");
                Intent intent = new Intent(TPOListActivity.this, ListenMain.class);
                intent.putExtra("TPO", data.get(position - 1));
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_wifi_warning:
                getData(true);
                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            default:
                break;
        }
    }



    private void getData(boolean flag) {
        // The list stays hidden until a response arrives. With no network, the spinner is hidden
        // and the retry view is shown instead of sending a request.
        lv.setVisibility(View.GONE);
        if(!NetWork.netIsAvailable(this)){
            no_wifi_warning.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
            ToastUtil.showTimeOut(this);
        }else{
            wait.setVisibility(View.VISIBLE);
            no_wifi_warning.setVisibility(View.GONE);
            // 全部 TPO 套题名称（含是否做完），type 1 阅读 2 听力
            GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.TPOLIST + "?type=" + type,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            wait.setVisibility(View.GONE);
                            data = new Gson().fromJson(json, new TypeToken<List<TPOInfo>>() {
                            }.getType());
                            // The first response creates the adapter and attaches it; later ones
                            // only swap the list and notify, so the same adapter instance stays on
                            // lv.
                            if (adapter == null) {
                                adapter = new TPOListAdapter(TPOListActivity.this, data);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();
                            }
                            lv.setVisibility(View.VISIBLE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any request failure shows the retry view and leaves the list hidden.
                            wait.setVisibility(View.GONE);
                            no_wifi_warning.setVisibility(View.VISIBLE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Every request carries the token headers built by TpoRepeatMainActivity.
                    return TpoRepeatMainActivity.tokenHeaders();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the list again each time the user returns to this screen.
        getData(false);
    }
}
