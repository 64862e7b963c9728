/*
 * Lists the feedback entries for one teacher in a PullListView that supports pull-to-refresh and
 * load-more. init reads TEACHER_ID and calls netService for page 1. Its Retrofit callback switches
 * among four view states (loading, failure with retry, list, no-data message) and fills the
 * StudentPingjiaAdapter. myPage and myCorrectList carry paging state between calls, and isAsknet
 * stops refresh and load-more from starting while a request is pending. Tapping a row opens
 * PingjiaInfoActivity for that answer.
 */
package com.alnoria.toefl.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.FeedBackDetail;
import com.alnoria.toefl.entity.FeedbackList;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.correct.PingjiaInfoActivity;
import com.alnoria.toefl.view.adapters.StudentPingjiaAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeacherPingJiaFragment extends Fragment implements AdapterView.OnItemClickListener, PullListView.IXListViewListener {
    /**
     * The list, plus a warning panel holding a progress view (rl_pb) and a tappable retry area
     * (have_no_wifi).
     */
    @ViewInject(R.id.xm_pg_lv)
    private PullListView xm_pg_lv;
    @ViewInject(R.id.no_wifi_warning)
    View no_wifi_warning;
    @ViewInject(parentId = R.id.no_wifi_warning, value = R.id.rl_pb)
    RelativeLayout rl_pb;
    @ViewInject(parentId = R.id.no_wifi_warning, value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    private StudentPingjiaAdapter mAdapter;
    /**
     * True from the start of netService until either callback runs. onRefresh and onLoadMore check
     * it; the first load and the retry tap do not.
     */
    private boolean isAsknet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher_pingjia, container, false);
        ViewUtils.inject(this, rootView);
        findView(rootView);
        setListener();
        init();
        return rootView;
    }

    FragmentActivity activity;
    private int teacherId;

    private void init() {
        // Falls back to -1 when the argument is absent, and that value is sent to the server as
        // is.
        teacherId = getArguments().getInt("TEACHER_ID", -1);
        netService(1, 1, teacherId);
    }


    private void setListener() {
    }

    @OnClick(R.id.have_no_wifi)
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.have_no_wifi:
                // A retry repeats the first load (code 1, page 1), so the spinner shows again.
                netService(1, 1, teacherId);
                break;
            default:
                break;
        }

    }

    /**
     * Each show method sets all five views, so exactly one of the four states is on screen
     * whatever the previous one was.
     */
    private void showPb() {
        no_wifi_warning.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);
    }

    private void showFail() {
        no_wifi_warning.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.GONE);
    }

    private void showSuccessHasData() {
        no_wifi_warning.setVisibility(View.GONE);
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the failure state, the list stays visible under the message.
     */
    private void showSuccessNoData() {
        no_wifi_warning.setVisibility(View.GONE);
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.VISIBLE);
        xm_pg_lv.setVisibility(View.VISIBLE);
    }

    private void findView(View rootView) {
        activity = getActivity();
        // Load-more starts off and is only switched on once a first load or refresh returns more
        // than 9 rows.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(true);
        xm_pg_lv.setOnItemClickListener(this);
        xm_pg_lv.setXListViewListener(this);
        mAdapter = new StudentPingjiaAdapter(activity);
        xm_pg_lv.setAdapter(mAdapter);
    }

    /**
     * Next page to request on load-more. Page 1 comes from init or a refresh, which both reset
     * this to 2, and a load-more only advances it when the page had rows.
     */
    private int myPage = 2;
    /**
     * Holds every row loaded so far. Codes 1 and 2 replace its result list, and code 3 appends to
     * it before handing it to the adapter.
     */
    private FeedbackList myCorrectList = new FeedbackList();

    // code: 1 = first load, 2 = pull to refresh, 3 = load more
    private void netService(final int code, int page, int teacherId) {
        // Cleared in both callbacks, so a refresh or load-more is refused until this reply
        // arrives.
        isAsknet = true;
        switch (code) {
            case 1:
                showPb();
                break;
            default:
                break;
        }
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class).getFeedbackList(token, teacherId, page, new Callback<FeedbackList>() {
            @Override
            public void success(FeedbackList result, Response response) {
                isAsknet = false;
                // Called on every reply so the list's pull header or footer stops its loading
                // state.
                mAdapter.stopLoad(xm_pg_lv);
                // A non-zero status shows the server message in the no-data state whatever the
                // code, and the adapter is left unchanged.
                if (result.getStatus() != 0) {
                    tv_nodata.setText("" + result.getMessage());
                    showSuccessNoData();
                } else {
                    switch (code) {
                        case 1:
                            myPage = 2;
                            showSuccessHasData();
                            // The threshold is more than 9 rows: 10 rows turn load-more on, and an
                            // empty or null result shows the message instead. A result of 1 to 9
                            // rows leaves the load-more setting as it was.
                            if (result.getResult() != null && result.getResult().size() > 9) {
                                xm_pg_lv.setPullLoadEnable(true);
                            } else if (result.getResult() == null || result.getResult().size() == 0) {
                                tv_nodata.setText("" + result.getMessage());
                                showSuccessNoData();
                            }
                            // The same list object goes into myCorrectList, so later load-more
                            // pages append to it. The adapter gets the whole result.
                            myCorrectList.setResult(result.getResult());
                            mAdapter.setData(result);
                            break;
                        case 2:
                            myPage = 2;
                            showSuccessHasData();
                            if (result.getResult() != null && result.getResult().size() > 9) {
                                xm_pg_lv.setPullLoadEnable(true);
                            } else if (result.getResult() == null || result.getResult().size() == 0) {
                                tv_nodata.setText("" + result.getMessage());
                                showSuccessNoData();
                            }
                            myCorrectList.setResult(result.getResult());
                            mAdapter.setData(result);
                            break;
                        case 3:
                            showSuccessHasData();
                            // An empty page turns load-more off and leaves myPage alone. Otherwise
                            // the rows are appended and myPage advances; for example, after page 2
                            // returns rows, the next load-more asks for page 3.
                            if (result.getResult() == null || result.getResult().size() == 0) {
                                xm_pg_lv.setPullLoadEnable(false);
                            } else {
                                myPage++;
                                myCorrectList.getResult().addAll(result.getResult());
                            }
                            mAdapter.setData(myCorrectList);
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                isAsknet = false;
                mAdapter.stopLoad(xm_pg_lv);
                // Only a failed first load switches to the retry view. A failed refresh or
                // load-more keeps the current list on screen.
                switch (code) {
                    case 1:
                        showFail();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is cast to FeedBackDetail.ResultEntity, and a null item, as getItemAtPosition
        // can return for non-data rows, is ignored.
        FeedBackDetail.ResultEntity myData = (FeedBackDetail.ResultEntity) xm_pg_lv.getItemAtPosition(position);
        if (myData != null) {
            Intent intent = new Intent(activity, PingjiaInfoActivity.class);
            // The detail page gets the entry's module name and answer id.
            intent.putExtra("ModuleName", myData.getModuleName());
            intent.putExtra("answerId", myData.getAnswerId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 with code 2, which also resets myPage.
        if (!isAsknet) {
            netService(2, 1, teacherId);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            // Requests the page after the last one loaded.
            netService(3, myPage, teacherId);
        }
    }

}
