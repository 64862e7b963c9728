/*
 * Loads the listening exercise groups from the server and shows them in an expandable list,
 * opening ListenMain when an entry is tapped. onCreateView inflates the layout, binds the views
 * and attaches the listeners, then init starts getData. getData switches between the list, the
 * spinner and the retry warning around an asynchronous request. A successful response builds a new
 * ListenGroupTypesAdapter and stores the groups in the list field, which onChildClick later
 * indexes and forwards, so child taps depend on a load having succeeded.
 */
package com.alnoria.toefl.view.activities.tpo.listen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ListenServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.ListenGroupDetailEntity;
import com.alnoria.toefl.entity.ListenGroupEntity;
import com.alnoria.toefl.entity.ListenGroupTypesEntity;
import com.alnoria.toefl.entity.TPOExerciseInfo;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.view.activities.tpo.listen.ListenMain;
import com.alnoria.toefl.view.adapters.ListenGroupTypesAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListenExerciseTypesFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {
    public final static String TAG = "ListenExerciseTypesFragment";
    private View rootView;
    private Context context;
    private ExpandableListView lv;
    private View no_wifi_warning;
    private List<TPOExerciseInfo> data;
    private RelativeLayout wait;
    private ListenGroupTypesAdapter adapter;
    /**
     * Groups from the last successful response. It stays null until then and is replaced on every
     * successful reload, so child positions refer to the list currently shown.
     */
    private List<ListenGroupTypesEntity> list ;
    private int type = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fg_listen_exercise_types, container,
                false);
        ViewUtils.inject(this, rootView);
        context = getActivity();
        // The order matters: setListener and init both use the views that findView looks up, so
        // they must run after it.
        findView();
        setListener();
        init();
        return rootView;
    }

    protected void findView() {
        lv = (ExpandableListView) rootView.findViewById(R.id.lv);
        no_wifi_warning = rootView.findViewById(R.id.no_wifi_warning);
        wait=(RelativeLayout)rootView.findViewById(R.id.xm_pg_pb);
    }

    protected void setListener() {
        no_wifi_warning.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        lv.setOnGroupClickListener(this);
        lv.setOnChildClickListener(this);
    }

    protected void init() {
        recMsg();
        getData();
        // Passing null removes the default expand/collapse arrow from every group row.
        lv.setGroupIndicator(null);

    }

    private void recMsg() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the warning view is registered with this listener, so tapping it is the retry
            // path.
            case R.id.no_wifi_warning:
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // Reads entry position-1 of data, so list position 1 maps to data index 0; that entry is
        // passed to ListenMain under the key TPO.
        MobclickAgent.onEvent(context, "听力",data.get(position-1).name+"点击");
        final Intent intent = new Intent(context, ListenMain.class);
        intent.putExtra("TPO", data.get(position-1));
        startActivity(intent);

    }


    public void getData() {
        // The list is hidden at the start of every attempt and shown again only after a successful
        // response.
        lv.setVisibility(View.GONE);
        // When offline, no request is made: the warning is shown as a retry target, the spinner is
        // hidden and a timeout toast appears.
        if (!NetWork.netIsAvailable(context)) {
            no_wifi_warning.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
            ToastUtil.showTimeOut(context);
        } else {
            wait.setVisibility(View.VISIBLE);
            no_wifi_warning.setVisibility(View.GONE);
            // The request carries the token from GloableParameters.userInfo, so the user info must
            // be set before this fragment loads.
            ServiceApi.getInstance()
                    .getServiceContract(ListenServiceContract.class)
                    .getListenExerciseList(GloableParameters.userInfo.getToken(),
                            "0", "android", new Callback<ListenGroupEntity>() {
                                @Override
                                public void success(ListenGroupEntity listenGroupTypesEntity, Response response) {
                                    wait.setVisibility(View.GONE);
                                    // A response that arrives but reports failure shows the
                                    // server's message and the retry warning, and leaves the list
                                    // hidden.
                                    if(listenGroupTypesEntity.isSuccess()){
                                        no_wifi_warning.setVisibility(View.GONE);
                                        list = listenGroupTypesEntity.getGroup_types();
                                        adapter = new ListenGroupTypesAdapter(getActivity(), listenGroupTypesEntity.getGroup_types(),lv);
                                        lv.setAdapter(adapter);
                                        lv.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        ToastUtil.showToast(getActivity(), listenGroupTypesEntity.getMessage());
                                        no_wifi_warning.setVisibility(View.VISIBLE);
                                    }
                                    wait.setVisibility(View.GONE);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Transport or HTTP errors are turned into a readable message;
                                    // the spinner is hidden and the warning is shown so the user
                                    // can retry.
                                    String errorMsg = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                                    wait.setVisibility(View.GONE);
                                    no_wifi_warning.setVisibility(View.VISIBLE);
                                    ToastUtil.showToast(getActivity(), errorMsg);
                                }
                            });
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Groups only ever expand: returning true consumes the click, so the default toggle never
        // runs and a tapped open group stays open.
        if (!parent.isGroupExpanded(groupPosition)){
            parent.expandGroup(groupPosition);
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Each child element is cast to ListenGroupDetailEntity; the analytics event label is that
        // child's name followed by a fixed suffix.
        MobclickAgent.onEvent(context, "听力",((ListenGroupDetailEntity)list.get(groupPosition).getTpo_groups().get(childPosition)).getName()+"点击");
        final Intent intent = new Intent(context, ListenMain.class);
        intent.putExtra("name", ((ListenGroupDetailEntity)list.get(groupPosition).getTpo_groups().get(childPosition)).getName());
        intent.putExtra("from",1);
        // The key is spelled quesion_type here, so the receiving activity must read it with the
        // same spelling.
        intent.putExtra("quesion_type",((ListenGroupDetailEntity)list.get(groupPosition).getTpo_groups().get(childPosition)).getQuestion_type());
        // The whole group list is sent with both positions so ListenMain can locate the tapped
        // child. The cast requires the list object to implement Serializable, otherwise it throws
        // ClassCastException.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("groupPosition",groupPosition);
        intent.putExtra("childPosition",childPosition);
        startActivity(intent);
        return true;

    }
}
