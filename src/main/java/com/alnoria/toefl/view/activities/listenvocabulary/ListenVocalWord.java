/*
 * Hosts a two-tab pager for the sound–meaning drill. With type 1 the pages are the two word-unit
 * lists, given list types 1 and 2. With type 2 they are the two sentence-unit lists, given list
 * types 3 and 4. findView reads type and moduleType from the arguments, then init builds the pager
 * and picks the opening tab from moduleType through showCurrentTab. A tab click and a page swipe
 * run the same steps: restyle both labels, record the choice in GloableParameters, send an
 * analytics event, load the child list while its GloableParameters flag is still false, and call
 * ListenVocaMain.share with the set and tab.
 */
package com.alnoria.toefl.view.activities.listenvocabulary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;

public class ListenVocalWord extends BaseFragement implements View.OnClickListener {

    /**
     * Left label, tied to pager page 0; the right label below is tied to page 1, and init sets
     * both texts from type.
     */
    private TextView HearSoundDistinguishWord;
    private TextView LookWordDistinguishSound;
    public ViewPager vp;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Only home1 and home2 are created for type 1, and only home3 and home4 for type 2. The other
     * pair stays null, so each use sits behind a type check or a null check.
     */
    ListenVocalWordListTybc home1;
    ListenVocalWordListKcby home2;
    ListenVocalSetenceListTybj home3;
    ListenVocalSetenceListKjby home4;
    /**
     * Any other value leaves the pager empty and the labels unchanged.
     */
    private int type;//1代表单词2代表句子
    private Bundle bundle;

    /**
     * Opening-tab selector from the arguments. For type 1, values 2 and 3 pick the left and right
     * word tabs; for type 2, values 4 and 5 pick the sentence tabs. Other values keep page 0 and
     * the layout's default styling.
     */
    private int moduleType = 0;

    @Override
    protected int loadViewLayout() {
        setName("ListenVocalWord");
        return R.layout.listenvocal_type_lv_topic;
    }

    @Override
    protected void findView(View root) {
        vp = (ViewPager) root.findViewById(R.id.viewPagerlisten);
        HearSoundDistinguishWord = (TextView) root.findViewById(R.id.HearSoundDistinguishWord);
        LookWordDistinguishSound = (TextView) root.findViewById(R.id.LookWordDistinguishSound);
        // The creator must supply arguments: without a Bundle getArguments() is null and this
        // throws NullPointerException, while a missing key reads as 0.
        type = getArguments().getInt("type");
        moduleType = getArguments().getInt("moduleType");
    }

    @Override
    protected void setListener() {
        HearSoundDistinguishWord.setOnClickListener(this);
        LookWordDistinguishSound.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // InitViewPager needs vp and type from findView, so init has to run after findView.
        InitViewPager();
        if (type == 1) {
            HearSoundDistinguishWord.setText("听音辨词");
            LookWordDistinguishSound.setText("看词辨音");
        } else if (type == 2) {
            HearSoundDistinguishWord.setText("听音辨句");
            LookWordDistinguishSound.setText("看句辨音");
        }
    }

    private void InitViewPager() {
        fragmentsList = new ArrayList<>();
        // Each child gets its own Bundle. setArguments keeps the Bundle object itself, so reusing
        // one would leave both pages reading the last type written.
        if (type == 1) {
            home1 = new ListenVocalWordListTybc();
            home2 = new ListenVocalWordListKcby();
            bundle = new Bundle();
            bundle.putInt("type", 1);
            home1.setArguments(bundle);
            bundle = new Bundle();
            bundle.putInt("type", 2);
            home2.setArguments(bundle);
            fragmentsList.add(home1);
            fragmentsList.add(home2);

        } else if (type == 2) {
            home3 = new ListenVocalSetenceListTybj();
            home4 = new ListenVocalSetenceListKjby();
            bundle = new Bundle();
            bundle.putInt("type", 3);
            home3.setArguments(bundle);
            bundle = new Bundle();
            bundle.putInt("type", 4);
            home4.setArguments(bundle);
            fragmentsList.add(home3);
            fragmentsList.add(home4);
        }

        // getChildFragmentManager nests the pages under this fragment. The adapter keeps
        // fragmentsList itself, so the pages are the same objects as home1 to home4 that the click
        // and swipe code loads.
        vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        vp.setOnPageChangeListener(new MyOnPageChangeListener());

        // Traced cases: type 2 with moduleType 5 shows page 1 and calls showCurrentTab(5); type 2
        // with 4 shows page 0 and calls showCurrentTab(4). Type 1 with 3 shows page 1 and calls
        // showCurrentTab(3); type 1 with 5 falls to page 0 and calls showCurrentTab(0), which does
        // nothing.
        switch (type){
            case 2:
                vp.setCurrentItem(moduleType==5?1:0);
                showCurrentTab(moduleType>3?moduleType:0);
                break;
            default:
                vp.setCurrentItem(moduleType==3?1:0);
                showCurrentTab(moduleType<=3?moduleType:0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch repeats what onPageSelected does for the same page. When setCurrentItem
        // changes the page, that listener may also run, and the flags then keep the list from
        // loading a second time.
        switch (v.getId()) {
            case R.id.HearSoundDistinguishWord:
                vp.setCurrentItem(0);
                HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.white));
                LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_1);
                LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_2);
                if (type == 1) {
                    GloableParameters. yinYiHuBianLianCi=1;
                    MobclickAgent.onEvent(getActivity(), "音义互辨","听音辨词");
                    GloableParameters.LisVocalChoosePositionWord = 0;
                    // TYBC, TYBJ, KCBY and KJBY are static fields of GloableParameters. Each list
                    // therefore loads on its first selection and not again while its flag stays
                    // true, even in a new instance of this fragment.
                    if (!GloableParameters. TYBC) {
                        home1. loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
                        GloableParameters. TYBC=true;
                    }
                    // share gets 1 for words or 2 for sentences, then 1 for the left tab or 2 for
                    // the right.
                    ListenVocaMain.getInstance().share(1,1);
                } else if (type == 2) {
                    GloableParameters. yinYiHuBianLianJu=1;
                    MobclickAgent.onEvent(getActivity(), "音义互辨","听音辨句");
                    GloableParameters.LisVocalChoosePositionSetence = 0;
                    if (!GloableParameters. TYBJ) {
                        home3. loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
                        GloableParameters. TYBJ=true;
                    }
                    ListenVocaMain.getInstance().share(2,1);
                }
                break;
            case R.id.LookWordDistinguishSound:
                HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.white));
                HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_2);
                LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_1);
                vp.setCurrentItem(1);
                if (type == 1){
                    GloableParameters.yinYiHuBianLianCi = 2;
                    MobclickAgent.onEvent(getActivity(), "音义互辨","看词辨音");
                    GloableParameters.LisVocalChoosePositionWord = 1;
                    if (!GloableParameters.KCBY) {
                        home2.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
                        GloableParameters.KCBY=true;
                    }
                    ListenVocaMain.getInstance().share(1,2);
                }else if(type == 2){
                    GloableParameters.yinYiHuBianLianJu = 2;
                    MobclickAgent.onEvent(getActivity(), "音义互辨","看句辨音");
                    GloableParameters.LisVocalChoosePositionSetence = 1;
                    if (!GloableParameters.KJBY) {
                        home4.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
                        GloableParameters.KJBY=true;
                    }
                    ListenVocaMain.getInstance().share(2,2);
                }
                break;
        }
    }

    /**
     * Only onPageSelected does work, handling positions 0 and 1 exactly as the matching tab click
     * does; the scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.white));
                    LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                    HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_1);
                    LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_2);
                    if (type == 1){
                        GloableParameters. yinYiHuBianLianCi=1;
                        MobclickAgent.onEvent(getActivity(), "音义互辨","听音辨词");
                        GloableParameters.LisVocalChoosePositionWord = 0;
                        if (!GloableParameters. TYBC) {
                            home1. loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
                            GloableParameters. TYBC=true;
                        }
                        ListenVocaMain.getInstance().share(1,1);
                    }else if(type == 2){
                        GloableParameters. yinYiHuBianLianJu=1;
                        MobclickAgent.onEvent(getActivity(), "音义互辨","听音辨句");
                        GloableParameters.LisVocalChoosePositionSetence = 0;
                        if (!GloableParameters. TYBJ) {
                            home3. loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
                            GloableParameters. TYBJ=true;
                        }
                        ListenVocaMain.getInstance().share(2,1);
                    }

                    break;

                case 1:
                    HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                    LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.white));
                    HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_2);
                    LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_1);
                    if (type == 1){
                        GloableParameters.yinYiHuBianLianCi = 2;
                        MobclickAgent.onEvent(getActivity(), "音义互辨","看词辨音");
                        GloableParameters.LisVocalChoosePositionWord = 1;
                        if (!GloableParameters.KCBY) {
                            home2.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
                            GloableParameters.KCBY=true;
                        }
                        ListenVocaMain.getInstance().share(1,2);
                    }else if (type == 2){
                        GloableParameters.yinYiHuBianLianJu = 2;
                        MobclickAgent.onEvent(getActivity(), "音义互辨","看句辨音");
                        GloableParameters.LisVocalChoosePositionSetence = 1;
                        if (!GloableParameters.KJBY) {
                            home4.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
                            GloableParameters.KJBY=true;
                        }
                        ListenVocaMain.getInstance().share(2,2);
                    }
                    break;

            }
        }
    }

    /**
     * Serves pages straight from the list it is given. The one-argument constructor leaves
     * fragmentsList null, and getCount would then throw NullPointerException.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        /**
         * Keeps the PagerAdapter default, so existing pages stay in place rather than being
         * rebuilt when the adapter is notified of a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this fragment. It ignores the message and reads the moduleType field: 3 loads home2's word
     * list, 5 loads home4's sentence list, and any other value, including 4, does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (moduleType == 3 && home2!=null){
                home2.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
            }else if(moduleType == 5 && home4!=null){
                home4.loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
            }
        }
    };

    /**
     * The argument shadows the moduleType field, and InitViewPager passes either the field or 0; 0
     * and 1 fall to default with no change. Cases 2 and 4 set the flag to true without calling
     * loadLockMessageAsync, so a later selection of that tab skips the load as well. Case 4 leaves
     * the labels as the layout draws them.
     */
    public void showCurrentTab(int moduleType) {
        switch (moduleType){
            case 2:
                HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.white));
                LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_1);
                LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_2);
                GloableParameters. yinYiHuBianLianCi=1;
                MobclickAgent.onEvent(getActivity(), "音义互辨","听音辨词");
                GloableParameters.LisVocalChoosePositionWord = 0;
                GloableParameters. TYBC=true;
                ListenVocaMain.getInstance().share(1,1);
                break;
            case 3:
                HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.white));
                HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_2);
                LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_1);
                GloableParameters.yinYiHuBianLianCi = 2;
                MobclickAgent.onEvent(getActivity(), "音义互辨","看词辨音");
                GloableParameters.LisVocalChoosePositionWord = 1;
                GloableParameters.LisVocalChoosePositionSetence = 0;
                GloableParameters.KCBY=true;
                ListenVocaMain.getInstance().share(1,2);
                // loadLockMessageAsync does nothing while the child has no activity. So the load
                // waits 1000 ms, then goes through the handler, which also checks home2 for null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1000);
                break;
            case 4:
                GloableParameters. yinYiHuBianLianJu=1;
                MobclickAgent.onEvent(getActivity(), "音义互辨","听音辨句");
                GloableParameters.LisVocalChoosePositionSetence = 0;
                GloableParameters.TYBJ=true;
                // The message reaches the handler, but moduleType 4 matches neither branch there,
                // so no list is loaded from here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1000);
                ListenVocaMain.getInstance().share(2,1);
                break;
            case 5:
                HearSoundDistinguishWord.setTextColor(getResources().getColor(R.color.yinyihubian_text));
                LookWordDistinguishSound.setTextColor(getResources().getColor(R.color.white));
                HearSoundDistinguishWord.setBackgroundResource(R.drawable.tab_btn_lianci_2);
                LookWordDistinguishSound.setBackgroundResource(R.drawable.tab_btn_lianju_1);
                GloableParameters. yinYiHuBianLianJu=2;
                MobclickAgent.onEvent(getActivity(), "音义互辨","看句辨音");
                GloableParameters.LisVocalChoosePositionSetence = 1;
                GloableParameters.LisVocalChoosePositionWord = 0;
                GloableParameters.KJBY=true;
                ListenVocaMain.getInstance().share(2,2);
                // Same deferred path as case 3, ending in home4's sentence-list load.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }
}
