/*
 * Shows one question, chosen by the FMPOSITION argument, and its discussion thread inside the
 * WriteFragmentHome pager. The question list is not owned here: setDataList pulls the shared list
 * from WriteFragmentHome.instance, and getStatistics writes agree, disagree and neutral counts
 * back into that shared item. Unless the origin is JIJING_COMPOSITE, init loads discussion page 1
 * and the counts. Pull-to-refresh then reloads page 1 and load-more requests mPage, with isAksNet
 * skipping pulls while a list request is in flight.
 */
package com.alnoria.toefl.view.activities.tpo.write.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.QuestionsSelected;
import com.alnoria.toefl.entity.WriteDiscuss;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.adapters.WriteIndependentAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;

/**
 * 独立写作主页面Fragment
 */
public class WriteFragmentPage extends Fragment implements PullListView.IXListViewListener {
    private static final String TAG = "WriteFragmentPage";
    private FragmentActivity activity;
    private List<QuestionsSelected> datas;
    private PullListView lv;
    private int mPage = 1;
    private boolean isAksNet = false;
    private Bundle arguments;
    /**
     * Index into the shared list. It must be below the list's size, or every datas.get(myPos)
     * throws.
     */
    private int myPos;

    private WriteIndependentAdapter writeIndependentAdapter;

    List<WriteDiscuss> writeDiscuss;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        arguments = getArguments();//获取Bundle
        // Bundle.getInt returns 0 when the key is missing, so such a page shows the first
        // question.
        myPos = arguments.getInt("FMPOSITION");
        Logger.i(TAG, "myPos==" + myPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.write_fragment_page,
                container, false);
        findView(rootView);
        setListener();
        init();
        return rootView;
    }

    public void init() {
        // The adapter must exist before setDataList, which calls setListData on it.
        writeIndependentAdapter = new WriteIndependentAdapter(activity);
        setDataList();
        lv.setAdapter(writeIndependentAdapter);
        writeIndependentAdapter.setData(datas.get(myPos));
        // Every item carries the same origin, set by WriteFragmentHome, so item 0 stands for the
        // whole list.
        if ("JIJING_COMPOSITE".equals(datas.get(0).getOrigin()) == false) {
            getWriteDiscussList(datas.get(myPos).getId(), 1, 1);
            getStatistics(datas.get(myPos).getId());
        }
        if ("JIJING_COMPOSITE".equals(datas.get(0).getOrigin()) == true) {
            // Overrides the true set in setListener, which runs before init, so composite pages
            // cannot be pulled to refresh.
            lv.setPullRefreshEnable(false);
        }
    }

    public void setDataList() {
        // Also called by WriteFragmentHome when this page is selected, to refresh the selection
        // flags. It needs the adapter made in init.
        datas = WriteFragmentHome.instance.getDatas();
        writeIndependentAdapter.setListData(datas);
    }

    private void setListener() {
        lv.setXListViewListener(this);
        lv.setPullRefreshEnable(true);
        // Load-more stays off until the first discussion response decides it.
        lv.setPullLoadEnable(false);

    }

    private void findView(View rootView) {
        lv = (PullListView) rootView.findViewById(R.id.lv);
    }

    @Override
    public void onRefresh() {
        if (isAksNet == false) {
            // Refresh asks for page 1 with code 2, which replaces the list.
            getWriteDiscussList(datas.get(myPos).getId(), 1, 2);
        }

    }

    @Override
    public void onLoadMore() {
        if (isAksNet == false) {
            // For example, after page 1 loads mPage is 2, so this asks for page 2 and appends it.
            getWriteDiscussList(datas.get(myPos).getId(), mPage, 3);
        }
    }

    // 获取讨论列表
    private void getWriteDiscussList(String question_id, final int page, final int code) {
        // Set before sending and cleared in both callbacks, so a failed request does not block
        // later pulls.
        isAksNet = true;
        Header[] headers = {new BasicHeader("Authorization", GloableParameters.userInfo.getToken())};
        new AsyncHttpClient().get(activity, Constant.WRITE_DISCUSS + "?question_id=" + question_id + "&page=" + page, headers, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                isAksNet = false;
                List<WriteDiscuss> list = new Gson().fromJson(new String(responseBody),
                        new TypeToken<List<WriteDiscuss>>() {
                        }.getType());
                // 1 首次加载、2 刷新：替换；3 加载更多：追加
                if (code == 3 && writeDiscuss != null) {
                    writeDiscuss.addAll(list);
                } else {
                    writeDiscuss = list;
                }
                mPage = page + 1;
                writeIndependentAdapter.setDiscussData(writeDiscuss);
                writeIndependentAdapter.notifyDataSetChanged();
                writeIndependentAdapter.stopLoad(lv);
                // An empty page turns load-more off: if page 3 returns no items, the list stops
                // offering more.
                lv.setPullLoadEnable(list.size() > 0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isAksNet = false;
                writeIndependentAdapter.stopLoad(lv);
                Logger.e(TAG, "getWriteDiscussList " + statusCode);
            }
        });
    }

    // 获取统计信息
    private void getStatistics(final String question_id) {
        // Not guarded by isAksNet, so it can overlap a list request.
        Header[] headers = {new BasicHeader("Authorization", GloableParameters.userInfo.getToken())};
        new AsyncHttpClient().get(activity, Constant.WRITE_STATISTICS + "?question_id=" + question_id, headers, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 赞同、反对、中立人数写回本题
                QuestionsSelected counts = new Gson().fromJson(new String(responseBody), QuestionsSelected.class);
                // datas is the same list object that WriteFragmentHome holds, so these counts are
                // visible to every reader of that item. The notify call redraws them.
                QuestionsSelected question = datas.get(myPos);
                question.setAgree(counts.getAgree());
                question.setDisagree(counts.getDisagree());
                question.setNeutral(counts.getNeutral());
                writeIndependentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "getStatistics " + statusCode);
            }
        });
    }
}
