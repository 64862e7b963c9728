/*
 * Lists TPO sets for reading or listening and opens the matching practice screen on tap. The
 * choice comes from the int "type" argument, which defaults to 1. Setup runs once in
 * onViewCreated: listeners are attached, type is read from the arguments, and a Volley GET
 * filtered by ?type= is queued with token headers. The first response creates the adapter; later
 * ones, from the retry view or an outside call to the public getData, refresh it in place. A tap
 * also stores the chosen set's name in GloableParameters.TPOListenName before launching.
 */
package com.alnoria.toefl.view.tpo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.global.Constant;
import java.util.Map;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TPOInfo;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.view.activities.tpo.listen.ListenMain;
import com.alnoria.toefl.view.activities.tpo.newread.ReadMain;
import com.alnoria.toefl.view.adapters.TPOListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

public class TPOFragmentRead extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private PullListView lv;
    private RelativeLayout wait;
    private View noWifiWarning;
    private TPOListAdapter adapter;
    private List<TPOInfo> data;
    private ImageView iv1, iv2;
    private int type = 1; //标识 阅读 或者 听力 默认是阅读
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fg_tpo_read, container, false);
        ViewUtils.inject(this,rootView);

        mContext = getActivity();

        initView(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListener();

        init();
    }

    protected void initView(View view) {
        lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
        iv1 = (ImageView) view.findViewById(R.id.iv1);
        iv2 = (ImageView) view.findViewById(R.id.iv2);
        noWifiWarning = view.findViewById(R.id.no_wifi_warning);
        wait = (RelativeLayout) view.findViewById(R.id.xm_pg_pb);
    }

    protected void setListener() {
        noWifiWarning.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    protected void init() {
        // recMsg must run before getData, because the request URL uses type.
        recMsg();
        getData(true);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
    }

    private void recMsg() {
        // getArguments() must not be null, so this fragment has to be created with an arguments
        // Bundle. A missing "type" key falls back to 1.
        type = getArguments().getInt("type", 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_wifi_warning:
                getData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The name is stored globally on every tap, before the type switch, even when type matches
        // neither branch.
        GloableParameters.TPOListenName = data.get(position - 1).getName();
        switch (type) {
            case 1:
                MobclickAgent.onEvent(mContext, "阅读", data.get(position-1).getName() + "点击");
                Intent intent2 = new Intent(mContext, ReadMain.class);
                // Reading gets the id under "GROUP_ID" and the name under "NAME". Listening uses
                // "group_id" and "tpo_name", so each receiving screen must read its own exact
                // keys.
                intent2.putExtra("GROUP_ID", data.get(position - 1).getId());
                intent2.putExtra("NAME", data.get(position - 1).getName());
                startActivity(intent2);
                break;
            case 2:
                MobclickAgent.onEvent(mContext, "听力", data.get(position-1).getName()+"点击");
                Intent intent = new Intent(mContext, ListenMain.class);
                intent.putExtra("group_id", data.get(position - 1).getId());
                intent.putExtra("tpo_name", data.get(position - 1).getName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Public, so the host can trigger a reload. Each call hides the list until the new response
     * arrives.
     */
    public void getData(boolean init) {
        lv.setVisibility(View.GONE);
        if (!NetWork.netIsAvailable(mContext)) {
            noWifiWarning.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
            ToastUtil.showTimeOut(mContext);
        } else {
            wait.setVisibility(View.VISIBLE);
            noWifiWarning.setVisibility(View.GONE);
            // type becomes the query string, e.g. type 2 requests Constant.TPOLIST + "?type=2".
            GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.TPOLIST + "?type=" + type,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            wait.setVisibility(View.GONE);
                            data = new Gson().fromJson(json, new TypeToken<List<TPOInfo>>() {
                            }.getType());
                            // The first response creates the adapter. Later responses swap its
                            // list and notify it, so the same adapter stays attached to lv.
                            if (adapter == null) {
                                adapter = new TPOListAdapter(mContext, data);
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
                            // On error the list stays hidden and the warning view is shown; its
                            // click handler calls getData again.
                            wait.setVisibility(View.GONE);
                            noWifiWarning.setVisibility(View.VISIBLE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Token headers are fetched when Volley sends the request, so the token in use
                    // at that moment is sent.
                    return TpoRepeatMainActivity.tokenHeaders();
                }
            });
        }

    }
}
