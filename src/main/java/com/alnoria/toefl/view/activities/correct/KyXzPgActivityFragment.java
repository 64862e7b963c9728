/*
 * Shows one tab of the user's correction list for one answer status and question type, loading
 * pages from PigaiService.myCorrectList into a pull-to-refresh list and opening a detail or
 * completed-correction screen when a row is tapped. onCreateView injects the annotated views, and
 * init then reads the arguments, wires the list and starts the first load. Every request goes
 * through netService, whose code argument (initial, refresh or load more) decides how the response
 * changes myPage, the load-more switch and the adapter. The hosting KyXzPgActivity's flag is
 * compared with answerStatus, so only the matching tab writes server messages or edits rows.
 */
package com.alnoria.toefl.view.activities.correct;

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
import com.alnoria.toefl.baofen.pigai.CorrectedSpeakInfosBfActivity;
import com.alnoria.toefl.entity.MyCorrectList;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.adapters.KyXzpgAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KyXzPgActivityFragment extends Fragment implements AdapterView.OnItemClickListener, PullListView.IXListViewListener {
    /**
     * Both values come from the fragment arguments and default to 1. They are sent with every
     * request, and questionType picks the branch in onItemClick.
     */
    int answerStatus;
    int questionType;
    @ViewInject(R.id.xm_pg_lv)
    private PullListView xm_pg_lv;
    @ViewInject(R.id.xm_pg_pb)
    private RelativeLayout xm_pg_pb;
    @ViewInject(R.id.have_no_wifi)
    private LinearLayout have_no_wifi;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    /**
     * True from the start of a request until its callback runs, so refresh and load-more gestures
     * are dropped while a request is in flight.
     */
    private boolean isAsknet = false;
    /**
     * The page that the next load-more will request. It starts at 2 because the initial load and
     * refresh always fetch page 1, and both reset it to 2.
     */
    private int myPage = 2;
    KyXzpgAdapter kyXzpgAdapter;
    /**
     * Holds the rows accumulated across pages: the initial load and refresh replace its list, and
     * load-more appends to it.
     */
    private MyCorrectList myCorrectList = new MyCorrectList();

    FragmentActivity activity;

    public KyXzPgActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ky_xz_pg, container, false);
        // Injection must come before init, because init and netService use the injected views
        // straight away.
        ViewUtils.inject(this, view);
        activity = getActivity();
        init();
        return view;
    }

    private void init() {
        // getArguments() must be non-null, so the fragment has to be created with an argument
        // bundle.
        answerStatus = getArguments().getInt("answerStatus", 1);
        questionType = getArguments().getInt("questionType", 1);
        // Load-more starts off and is switched on only after a page-1 response with more than 9
        // rows.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(true);
        xm_pg_lv.setOnItemClickListener(KyXzPgActivityFragment.this);
        xm_pg_lv.setXListViewListener(KyXzPgActivityFragment.this);
        kyXzpgAdapter = new KyXzpgAdapter(activity);
        xm_pg_lv.setAdapter(kyXzpgAdapter);
        initNetData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyCorrectList.ResultEntity myData = (MyCorrectList.ResultEntity) xm_pg_lv.getItemAtPosition(position);
        if (myData != null) {
            switch (questionType) {
                case 1:
                    // map the list's correct type to the answer type used by the detail screens
                    int mType = 1;
                    // A correctType with no case keeps mType 1. For example, correctType 3 is sent
                    // the same way as correctType 2.
                    switch (myData.getCorrectType()) {
                        case 1:
                            mType = 2;
                            break;
                        case 2:
                            mType = 1;
                            break;
                        case 4:
                            mType = 3;
                            break;
                        case 6:
                            mType = 6;
                            break;
                        case 8:
                            mType = 8;
                            break;
                    }
                    // Statuses 2 and 4 open the answer detail, and status 5 opens the completed
                    // correction. Any other status makes the tap do nothing.
                    switch (myData.getStatus()) {
                        case 2:
                        case 4:
                            // Types 6 and 8 go to the Bf detail screen, with moduleType 25 for 6
                            // and 22 for 8. answerId is passed as a number here, not as a string.
                            if (mType == 6 || mType == 8) {
                                intent = new Intent(activity, CorrectedSpeakInfosBfActivity.class);
                                intent.putExtra("isAlone", true);
                                if (mType == 6) {
                                    intent.putExtra("moduleType", 25);
                                } else if (mType == 8) {
                                    intent.putExtra("moduleType", 22);
                                }
                                intent.putExtra("answerId", myData.getAnswerId());
                                startActivity(intent);
                            } else {
                                // The other types wrap the answer id, as a string, together with
                                // the mapped mType in a SpeakingQuestions passed as a serializable
                                // extra.
                                SpeakingQuestions questions = new SpeakingQuestions();
                                questions.setAnswer_id("" + myData.getAnswerId());
                                questions.setAnswer_type(mType);
                                intent = new Intent(activity, CorrectedSpeakInfosActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("parseSpeakingQuestions", questions);
                                intent.putExtras(bundle);
                                intent.putExtra("TITLE_TYPE", 7);
                                startActivity(intent);
                            }
                            break;
                        case 5:
                            if (mType == 6 || mType == 8) {
                                //跳转到已批改界面
                                intent = new Intent(activity, PiGaiCompletedActivity.class);

                                intent.putExtra("myAllType", mType);
                                intent.putExtra("ANSWER_ID", "" + myData.getAnswerId());
                                activity.startActivity(intent);
                            } else {
                                SpeakingQuestions questions = new SpeakingQuestions();
                                questions.setAnswer_id("" + myData.getAnswerId());
                                // This path sends the raw correctType, not mType. For example,
                                // correctType 1 gives myAllType 1 here, while the status 2/4 path
                                // would use 2.
                                questions.setAnswer_type(myData.getCorrectType());
                                //跳转到已批改界面
                                intent = new Intent(activity, PiGaiCompletedActivity.class);

                                intent.putExtra("myAllType", questions.getAnswer_type());
                                intent.putExtra("ANSWER_ID", questions.getAnswer_id());
                                activity.startActivity(intent);
                            }

                            break;
                    }
                    break;

                // Rows for questionType 2 open Composition while in status 2 or 4, and
                // PiGaiCompletedActivity in status 5.
                case 2:
                    switch (myData.getStatus()) {
                        case 2:
                        case 4:
                            intent = new Intent(activity, Composition.class);
                            bundle = new Bundle();
                            // Types 7 and 9 send the row's real sequence number plus isbf. Other
                            // types send NUMBER "0", TYPE 0 and the status as typePg.
                            if (7 == myData.getCorrectType() || 9 == myData.getCorrectType()) {
                                intent.putExtra("NUMBER", "" + myData.getSequenceNumber());
                                intent.putExtra("isbf", true);
                            } else {
                                intent.putExtra("NUMBER", "0");
                                intent.putExtra("TYPE", 0);
                                intent.putExtra("typePg", "" + myData.getStatus());
                            }
                            // Types 5 and 9 add the ZHXZ marker, so type 9 gets both this marker
                            // and the sequence number.
                            if (5 == myData.getCorrectType() || 9 == myData.getCorrectType()) {
                                intent.putExtra("ZHXZ", "ZHXZ");
                            }

                            // The completed-answer id reaches Composition only inside this
                            // PiGaiData, under the key PIGAIDATA_HAS_DONE.
                            PiGaiData pigaiData = new PiGaiData();
                            pigaiData.setAnswer_id("" + myData.getAnswerId());
                            bundle.putSerializable("PIGAIDATA_HAS_DONE", pigaiData);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(activity, PiGaiCompletedActivity.class);
                            if (5 == myData.getCorrectType() || 9 == myData.getCorrectType()) {
                                intent.putExtra("ZHXZ", "ZHXZ");
                            }
                            if (7 == myData.getCorrectType() || 9 == myData.getCorrectType()) {
                                intent.putExtra("ANSWER_ID", "" + myData.getAnswerId())
                                        .putExtra("myAllType", myData.getCorrectType())
                                        .putExtra("NUMBER", "" + myData.getSequenceNumber());
                            } else {
                                intent.putExtra("ANSWER_ID", "" + myData.getAnswerId())
                                        .putExtra("myAllType", myData.getCorrectType())
                                        .putExtra("NUMBER", "0");
                            }
                            startActivity(intent);
                            break;
                    }
                    break;
            }

        }
    }

    /**
     * Shared by every branch of onItemClick, so each tap overwrites what the previous tap built.
     */
    private Intent intent;
    private Bundle bundle;


    /**
     * Tapping the no-network view repeats the full initial load.
     */
    @OnClick({R.id.have_no_wifi})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.have_no_wifi:
                //点击重试
                initNetData();
                break;

        }
    }

    /**
     * Shows the progress view and hides the retry view and the list before requesting page 1 with
     * code 1. The callback then restores whichever view fits the result.
     */
    public void initNetData() {
        xm_pg_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.GONE);
        netService(1, 1, answerStatus, questionType);
    }

    /**
     * Acts only when this tab's answerStatus equals the activity's flag. When myCorrectList then
     * holds no rows, page 1 is requested again.
     */
    public void removeData(int postion) {
        if (activity != null && ((KyXzPgActivity) activity).flag == answerStatus) {
            kyXzpgAdapter.removeData(postion);
            if (myCorrectList.getResult() == null || myCorrectList.getResult().size() == 0) {
                //删除完成
                netService(1, 1, answerStatus, questionType);
            }
        }
    }

    /**
     * Passes the position to the adapter's setAllData, guarded by the same tab check as
     * removeData.
     */
    public void setAllData(int postion) {
        if (activity != null && ((KyXzPgActivity) activity).flag == answerStatus) {
            kyXzpgAdapter.setAllData(postion);
        }
    }

    @Override
    public void onRefresh() {
        if (!isAsknet) {
            netService(2, 1, answerStatus, questionType);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            netService(3, myPage, answerStatus, questionType);
        }
    }

    // code: 1 = initial load, 2 = refresh, 3 = load more
    private void netService(final int code, final int page, final int answerStatus, int questionType) {
        isAsknet = true;
        tv_nodata.setVisibility(View.GONE);
        // The token is read from GloableParameters.userInfo on every call, so a user must be
        // signed in before any load.
        String token = GloableParameters.userInfo.getToken();

        ServiceApi.getInstance().getServiceContract(PigaiService.class).myCorrectList(token, answerStatus, questionType, page, new Callback<MyCorrectList>() {
            @Override
            public void success(MyCorrectList result, Response response) {
                isAsknet = false;
                kyXzpgAdapter.stopLoad(xm_pg_lv);
                xm_pg_pb.setVisibility(View.GONE);
                have_no_wifi.setVisibility(View.GONE);
                xm_pg_lv.setVisibility(View.VISIBLE);
                // A nonzero status is shown as the server's message in place of the list. The
                // message text is only set when this tab matches the activity's flag.
                if (result.getStatus() != 0) {
                    if (activity != null && ((KyXzPgActivity) activity).flag == answerStatus) {
                        tv_nodata.setText("" + result.getMessage());
                    }
                    xm_pg_lv.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    switch (code) {
                        case 1:
                        case 2:
                            //刷新
                            myPage = 2;
                            // For example, a first page of 10 rows turns load-more on, a page of 9
                            // leaves it as it was, and a page of 0 shows the server message
                            // instead of the list.
                            if (result.getResult().size() > 9) {
                                //设置能加载更多
                                xm_pg_lv.setPullLoadEnable(true);
                            } else if (result.getResult().size() == 0) {
                                if (activity != null && ((KyXzPgActivity) activity).flag == answerStatus) {
                                    tv_nodata.setText("" + result.getMessage());
                                }
                                xm_pg_lv.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }
                            // Replacing the list means a refresh discards any pages that load-more
                            // appended earlier.
                            myCorrectList.setResult(result.getResult());
                            kyXzpgAdapter.setData(result);
                            break;
                        case 3:
                            // An empty page turns load-more off and leaves myPage unchanged. For
                            // example, requesting page 2 and getting 4 rows appends them and moves
                            // myPage to 3.
                            if (result.getResult() == null || result.getResult().size() == 0) {
                                xm_pg_lv.setPullLoadEnable(false);
                            } else {
                                myPage++;
                                myCorrectList.getResult().addAll(result.getResult());
                            }
                            // The adapter always receives the whole accumulated list, not just the
                            // new page.
                            kyXzpgAdapter.setData(myCorrectList);
                            break;
                    }
                    isAsknet = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                isAsknet = false;
                kyXzpgAdapter.stopLoad(xm_pg_lv);
                // Only a failed initial load switches to the retry view. A failed refresh or
                // load-more just stops the indicator and keeps the current rows.
                switch (code) {
                    case 1:
                        xm_pg_pb.setVisibility(View.GONE);
                        have_no_wifi.setVisibility(View.VISIBLE);
                        xm_pg_lv.setVisibility(View.GONE);
                        break;
                }

            }


        });
    }
}
