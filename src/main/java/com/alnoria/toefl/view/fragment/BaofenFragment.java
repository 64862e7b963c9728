/*
 * Loads a server list with the user's token every time the fragment starts, and shows it through
 * BaofenAdapter. Three private methods switch the screen between loading (progress shown), content
 * (list shown) and error (retry view shown). A tap on the error view calls loadData again.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.SaveScorePlanList;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.adapters.BaofenAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaofenFragment extends Fragment implements AdapterView.OnItemClickListener {
    FragmentActivity activity;
    BaofenAdapter baofenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_baofen, container, false);
        activity = getActivity();
        // Must run before init, which sets the adapter and listener on the injected lv.
        ViewUtils.inject(this,rootView);
        findView(rootView);
        setListener();
        init();
        return rootView;
    }


    private void init() {
        baofenAdapter = new BaofenAdapter(activity);
        lv.setOnItemClickListener(this);
        lv.setAdapter(baofenAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @ViewInject(R.id.lv)
    ListView lv;
    @ViewInject(R.id.no_wifi_warning)
    View no_wifi_warning;
    @ViewInject(parentId = R.id.no_wifi_warning,value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    @ViewInject(parentId = R.id.no_wifi_warning,value = R.id.rl_pb)
    RelativeLayout rl_pb;
    private void setListener() {
    }


    private void findView(View rootView) {
    }
    /**
     * The warning container holds both the progress view and the retry view, so it must be visible
     * while only the progress child shows.
     */
    private void showPb(){
        no_wifi_warning.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        rl_pb.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
    }
    private void hidePb(){
        no_wifi_warning.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
        rl_pb.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the retry view in place of the progress view and keeps the list hidden until a reload
     * succeeds.
     */
    private void showError(){
        no_wifi_warning.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
    }
    @OnClick({R.id.have_no_wifi})
    public void onClickeds(View view){
        switch (view.getId()){
            case R.id.have_no_wifi:
                loadData();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void loadData() {
        showPb();
        // The request is asynchronous, and Retrofit's Callback delivers the result on the Android
        // main thread, so the view changes inside it run on the UI thread.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getBfList(GloableParameters.userInfo.getToken(), new Callback<SaveScorePlanList>() {
            @Override
            public void success(SaveScorePlanList result, Response response) {
                // The list is shown before result is checked, so when the server reports failure
                // the toast appears over whatever data the adapter already held.
                hidePb();
                if(!result.isSuccess()){
                    Toast.makeText(activity,result.getErrorMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    baofenAdapter.setData(result.result);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Both network and conversion errors reach this method; the retry view it shows
                // triggers loadData when clicked.
                showError();
            }
        });
    }
}
