/*
 * Shows the list of TPO exercise types in a fragment and opens a practice screen when one is
 * tapped. On each onStart it checks connectivity. If online, it queues a Volley GET with token
 * headers on the app-wide request queue. The JSON array is parsed with Gson into TPOExerciseInfo
 * items, and a new adapter is set on the list. A tap branches on type, which nothing in this class
 * changes from 1, so taps open the reading screen; the no-network view doubles as a retry button.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TPOExerciseInfo;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.view.activities.tpo.listen.ListenMain;
import com.alnoria.toefl.view.activities.tpo.newread.ReadMainExerciseTypes;
import com.alnoria.toefl.view.adapters.TPOExerciseListAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

public class TPOFragmentExerciseTypes extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "TPOFragmentExTp";
    private View rootView;
    private Context context;
    private PullListView lv;
    private RelativeLayout wait;
    private View no_wifi_warning;
    private TPOExerciseListAdapter adapter;
    private List<TPOExerciseInfo> data;
    /**
     * Chooses the branch in onItemClick: 1 opens reading, 2 opens listening, and any other value
     * ignores the tap.
     */
    private int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fg_tpo_exercise_types, container, false);
        ViewUtils.inject(this,rootView);

        this.context = getActivity();

        // findView must run before setListener, because the listeners are attached to the views it
        // looks up.
        findView();
        setListener();
        init();

        return rootView;
    }

    protected void findView() {
        lv = (PullListView) rootView.findViewById(R.id.xm_pg_lv);
        no_wifi_warning = rootView.findViewById(R.id.no_wifi_warning);
        wait = (RelativeLayout) rootView.findViewById(R.id.xm_pg_pb);
    }

    protected void setListener() {
        no_wifi_warning.setOnClickListener(this);
        lv.setOnItemClickListener(this);

    }

    protected void init() {

    }

    private void recMsg() {

    }

    @Override
    public void onStart() {
        super.onStart();
        recMsg();
        // Because the load runs in onStart, every return to this fragment refetches the list and
        // installs a fresh adapter.
        getData(true);
        // Pull-to-load and pull-to-refresh are turned off, so the whole list arrives in one
        // request.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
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
        switch (type) {
            case 1:
                // position - 1 maps the tapped row to data, so row 1 is data[0]. The list stays
                // hidden until onResponse sets data, so taps arrive only after a load.
                MobclickAgent.onEvent(context, "阅读", data.get(position-1).name + "点击");
                Intent intent2 = new Intent(context, ReadMainExerciseTypes.class);
                intent2.putExtra("NAME", data.get(position - 1).name);
                intent2.putExtra("question_type",data.get(position - 1) .question_type);
                startActivity(intent2);
                break;
            case 2:
                MobclickAgent.onEvent(context, "听力", data.get(position-1).name + "点击");
                Intent intent = new Intent(context, ListenMain.class);
                // The whole TPOExerciseInfo object is passed as an extra, so it must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("TPO", data.get(position - 1));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getData(boolean init) {
        // The list is hidden first and shown again only in onResponse. Neither a failed nor an
        // offline load leaves old rows visible.
        lv.setVisibility(View.GONE);
        if (!NetWork.netIsAvailable(context)) {
            // When offline, the warning view is shown and the spinner hidden. The warning's click
            // handler retries this method.
            no_wifi_warning.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
            ToastUtil.showTimeOut(context);
        } else {
            wait.setVisibility(View.VISIBLE);
            no_wifi_warning.setVisibility(View.GONE);
            // 阅读题型列表（题型、名称、进度）
            GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.TPO_EXERCISE_TYPES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            wait.setVisibility(View.GONE);
                            // The anonymous TypeToken subclass keeps the generic
                            // List<TPOExerciseInfo> type that Gson needs to build typed elements.
                            data = new Gson().fromJson(json, new TypeToken<List<TPOExerciseInfo>>() {
                            }.getType());
                            // A new adapter is created on every response rather than updating the
                            // old one.
                            adapter = new TPOExerciseListAdapter(context, data);
                            lv.setAdapter(adapter);
                            lv.setVisibility(View.VISIBLE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a request error the list stays hidden and the clickable warning
                            // is shown so the user can retry.
                            wait.setVisibility(View.GONE);
                            no_wifi_warning.setVisibility(View.VISIBLE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are produced when Volley sends the request, so the current token is
                    // used.
                    return TpoRepeatMainActivity.tokenHeaders();
                }
            });
        }

    }


}
