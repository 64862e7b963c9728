/*
 * Builds the question set for the writing screen and shows one WriteFragmentPage per question in a
 * ViewPager, keeping mLists (pages) and lists (questions) index-aligned. The ORIGIN argument picks
 * the branch: TPO downloads one question and builds the pager in the download callback, while the
 * two JIJING origins fill 14 fixed items and build it at once. The fragment publishes itself
 * through the static instance, which the pages and WriteIndependent use to read lists. getDatas
 * flags the item at currentPagerPosition as selected and clears the rest.
 */
package com.alnoria.toefl.view.activities.tpo.write.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.QuestionsSelected;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadXmlUtil;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.adapters.MaryAdapter;
import com.alnoria.toefl.view.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class WriteFragmentHome extends Fragment {
    private static final String TAG = "WriteFragmentHome";
    private List<Fragment> mLists = new ArrayList<Fragment>();
    private ViewPager viewpager_btn;
    /**
     * Overwritten by each onCreateView, so readers see the most recently created home fragment.
     */
    public static WriteFragmentHome instance;
    private FragmentActivity activity;
    /**
     * Index of the shown page in both lists. It starts at 0 and is updated by onPageSelected and
     * setCurrentItem.
     */
    private int currentPagerPosition = 0;
    private RelativeLayout rl_pb;
    private MaryAdapter exerciseBtnAdapter;
    protected Intent intent;
    protected SpeakingQuestions parseSpeakingQuestions;
    private String origin;
    private Bundle arguments;
    public List<QuestionsSelected> lists = new ArrayList<QuestionsSelected>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        arguments = getArguments();// 获取Bundle
        // getArguments is null unless the host called setArguments, as WriteIndependent does;
        // without it this line throws.
        origin = arguments.getString("ORIGIN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mary_fragment_home, container,
                false);
        // Must come before init, because the pages created once setAdapter runs read their data
        // through instance.
        instance = this;
        activity = getActivity();
        findView(rootView);
        setListener();
        init();
        return rootView;
    }

    private void init() {
        // 初始化数据
        initData();
    }

    private void initData() {
        // Both lists are cleared first, so a re-created view does not stack a second set of pages
        // and questions onto the old ones.
        mLists.clear();
        lists.clear();
        // An origin that matches none of the three, such as null, builds no adapter and leaves the
        // pager empty.
        if ("TPO".equals(origin)) {
            initTpoData();
        } else if ("JIJING_DULI".equals(origin)) {
            initJiJingData(1);//传1为独立写作
            setAdapter();
        } else if ("JIJING_COMPOSITE".equals(origin)) {
            initJiJingData(2);//传2为综合写作
            setAdapter();
        }
    }

    private void setAdapter() {
        exerciseBtnAdapter = new MaryAdapter(activity.getSupportFragmentManager(), viewpager_btn, mLists);
        viewpager_btn.setAdapter(exerciseBtnAdapter);
        viewpager_btn.setPageMargin(30);//设置两个页面之间的间隙
    }

    private void initTpoData() {
        // One page, matching the single question the download produces.
        for (int i = 0; i < 1; i++) {
            mLists.add(new WriteFragmentPage());
        }
        new DownLoadXmlUtil().downLoadXml(activity, Constant.TPO_QUESTION + "10", 0, rl_pb, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // Runs when the download finishes. Until then lists is empty, and getData would
                // throw.
                parseSpeakingQuestions = (SpeakingQuestions) ob[0];
                QuestionsSelected qs = new QuestionsSelected();
                qs.setCount(1);
                qs.setId(parseSpeakingQuestions.getId());
                qs.setTitle("task" + 1);
                qs.setContent(parseSpeakingQuestions.getContent());
                qs.setQuestionNumber("题目" + 1);
                qs.setSelected(true);
                qs.setOrigin(origin);
                qs.setParadigm(parseSpeakingQuestions.getRead() + "");
                lists.add(qs);
                // The adapter is built only here, after lists holds the question, so pages created
                // by it find their item.
                setAdapter();
                return null;
            }
        });
    }

    private void initJiJingData(int code) {
        for (int i = 0; i < 14; i++) {
            mLists.add(new WriteFragmentPage());
        }
        for (int i = 0; i < 14; i++) {
            QuestionsSelected qs = new QuestionsSelected();
            qs.setId("10");
            qs.setCount(14);
            qs.setTitle("task" + i);
            qs.setParadigm("teststeststeststeststeststeststeststeststestst");
            qs.setContent("teststeststeststeststeststeststeststeststeststeststeststeststeststeststests");
            qs.setQuestionNumber("题目" + (i + 1));
            // Only item 0 starts selected, matching currentPagerPosition 0.
            if (i == 0) {
                qs.setSelected(true);
            } else {
                qs.setSelected(false);
            }
            qs.setOrigin(origin);
            lists.add(qs);
        }
    }

    /**
     * Throws if lists is empty or the position is out of range, for example before the TPO
     * download returns.
     */
    public QuestionsSelected getData() {
        return lists.get(currentPagerPosition);
    }

    /**
     * Resets the flags so that only the current item is selected, and returns the live list
     * itself, so callers share and change the same objects.
     */
    public List<QuestionsSelected> getDatas() {
        for (int i = 0; i < lists.size(); i++) {
            if (i == currentPagerPosition) {
                lists.get(i).setSelected(true);
            } else {
                lists.get(i).setSelected(false);
            }
        }

        return lists;
    }

    public int getPosition() {
        return currentPagerPosition;
    }

    private void setListener() {
        viewpager_btn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                WriteFragmentPage fragment = (WriteFragmentPage) mLists.get(position);
                Logger.i(TAG, "position==" + position);
                // The position is stored before setDataList so that the page's getDatas call flags
                // the newly shown item. Swiping from page 0 to page 2 leaves only item 2 selected.
                currentPagerPosition = position;
                fragment.setDataList();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    public void setCurrentItem(int position) {
        viewpager_btn.setCurrentItem(position, false);
        currentPagerPosition = position;
    }

    private void findView(View rootView) {
        viewpager_btn = (ViewPager) rootView.findViewById(R.id.viewpager_btn);
        rl_pb = (RelativeLayout) rootView.findViewById(R.id.rl_pb);
    }

}
