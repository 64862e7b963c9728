/*
 * Builds a screen of five tiles, styles each tile's icon, label, colors and background in init,
 * and on a tile click logs an analytics event and opens that tile's activity. Every tile is an
 * included layout with the same child ids, so views are bound by pairing the include id with the
 * child id. onCreateView must inject views before init runs, because init uses the injected
 * fields. The class also keeps two static TPOInfo lists, exposed through static getters, and a
 * static reference to the most recently created instance. Analytics page tracking is opened in
 * onResume and closed in onPause.
 */
package com.alnoria.toefl.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TPOInfo;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhkyLianxiListActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzlistActivity;
import com.alnoria.toefl.view.activities.mary.MaryHome;
import com.alnoria.toefl.view.activities.tpo.MyTPOActivity;
import com.alnoria.toefl.widgets.RecordView;

import java.util.ArrayList;
import java.util.List;

public class AdvancedExerciseFragment extends Fragment{
    private FragmentActivity context;
    /**
     * Static and shared by every instance; it is overwritten in each onCreateView, so it refers to
     * the last fragment whose view was created.
     */
    public static AdvancedExerciseFragment instance;
    /**
     * Static, so one list is shared across all instances, and getTPOList hands out this same
     * object rather than a copy.
     */
    private static List<TPOInfo> list = new ArrayList<TPOInfo>();
    /**
     * Filled only by updateList(), which copies the entries of list into it; getUpdateTPOList
     * returns this object itself.
     */
    private static List<TPOInfo> updateList = new ArrayList<TPOInfo>();
    /**
     * Used only by the fifth tile's click.
     */
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advamced_exercise, container, false);
        // Injection has to happen before init, which dereferences the annotated fields; if the
        // order were swapped those fields would still be null.
        ViewUtils.inject(this,rootView);
        context = getActivity();
        instance = this;
        findView(rootView);
        setListener();
        init();
        return rootView;
    }
    /**
     * parentId picks which include the child id is searched in, so R.id.iv resolves to a different
     * ImageView under il_basis_1 than under il_basis_3.
     */
    @ViewInject(parentId = R.id.il_basis_1,value = R.id.iv)
    ImageView iv1;
    @ViewInject(parentId = R.id.il_basis_1,value = R.id.tv_des)
    TextView tv_des1;
    @ViewInject(parentId = R.id.il_basis_1,value = R.id.tv)
    TextView tv1;
    @ViewInject(parentId = R.id.il_basis_1,value = R.id.iv_red)
    ImageView iv_red1;
    @ViewInject(parentId = R.id.il_basis_1,value = R.id.my_view)
    RecordView my_view1;
    @ViewInject(parentId = R.id.il_basis_1,value = R.id.my_shape_view)
    RelativeLayout my_shape_view1;

    @ViewInject(parentId = R.id.il_basis_2,value = R.id.iv)
    ImageView iv2;
    @ViewInject(parentId = R.id.il_basis_2,value = R.id.tv_des)
    TextView tv_des2;
    @ViewInject(parentId = R.id.il_basis_2,value = R.id.tv)
    TextView tv2;
    @ViewInject(parentId = R.id.il_basis_2,value = R.id.my_view)
    RecordView my_view2;
    @ViewInject(parentId = R.id.il_basis_2,value = R.id.my_shape_view)
    RelativeLayout my_shape_view2;


    @ViewInject(parentId = R.id.il_basis_3,value = R.id.iv)
    ImageView iv_read;
    @ViewInject(parentId = R.id.il_basis_3,value = R.id.tv_des)
    TextView tv_read;
    @ViewInject(parentId = R.id.il_basis_3,value = R.id.tv)
    TextView tv_read_pb;
    @ViewInject(parentId = R.id.il_basis_3,value = R.id.my_view)
    RecordView my_view_read;
    @ViewInject(parentId = R.id.il_basis_3,value = R.id.my_shape_view)
    RelativeLayout my_shape_view_read;


    @ViewInject(parentId = R.id.il_basis_4,value = R.id.iv)
    ImageView iv_listen;
    @ViewInject(parentId = R.id.il_basis_4,value = R.id.tv_des)
    TextView tv_listen;
    @ViewInject(parentId = R.id.il_basis_4,value = R.id.tv)
    TextView tv_listen_pb;
    @ViewInject(parentId = R.id.il_basis_4,value = R.id.my_view)
    RecordView my_view_listen;
    @ViewInject(parentId = R.id.il_basis_4,value = R.id.my_shape_view)
    RelativeLayout my_shape_view_listen;

    @ViewInject(parentId = R.id.il_basis_5,value = R.id.iv)
    ImageView iv5;
    @ViewInject(parentId = R.id.il_basis_5,value = R.id.tv_des)
    TextView tv_des5;
    @ViewInject(parentId = R.id.il_basis_5,value = R.id.tv)
    TextView tv5;
    @ViewInject(parentId = R.id.il_basis_5,value = R.id.my_view)
    RecordView my_view5;
    @ViewInject(parentId = R.id.il_basis_5,value = R.id.my_shape_view)
    RelativeLayout my_shape_view5;


    /**
     * The include roots are bound by their own ids, and these same ids are the ones onClicked
     * listens to, so the whole tile acts as the click target.
     */
    @ViewInject(R.id.il_basis_1)
    View il_basis_1;
    @ViewInject(R.id.il_basis_2)
    View il_basis_2;
    @ViewInject(R.id.il_basis_3)
    View il_basis_3;
    @ViewInject(R.id.il_basis_4)
    View il_basis_4;
    @ViewInject(R.id.il_basis_5)
    View il_basis_5;
    /**
     * Passed as the event id to every MobclickAgent.onEvent call in onClicked; the third argument
     * is what tells the tiles apart.
     */
    private String eventName = "进阶练习";
    /**
     * Styles the five tiles. Every tile hides its tv view, so only the icon and the tv_des label
     * show. Tiles 1, 2 and 5 set a text color on both tv and tv_des, while tiles 3 and 4 set it
     * only on tv_des. Tile 5 uses a single color resource for both its text and its RecordView.
     */
    private void init(){
        // Each RecordView gets the transparent drawable, so the tile's visible background comes
        // from the selector set on its shape view on the next line.
        my_view_read.setBackGroudId(R.drawable.transparent);
        my_shape_view_read.setBackgroundResource(R.drawable.selector_home2_basis3);
        tv_read.setTextColor(getResources().getColor(R.color.home2_basis_text_color3));
        my_view_read.setColor(getResources().getColor(R.color.home2_basis_out_color3));
        tv_read_pb.setVisibility(View.GONE);
        iv_read.setImageResource(R.drawable.home_icon_tpoyuedu);
        tv_read.setText("阅读");


        my_view2.setBackGroudId(R.drawable.transparent);
        my_shape_view2.setBackgroundResource(R.drawable.selector_home2_basis2);
        iv2.setImageResource(R.drawable.home_icon_jijing_1);
        tv_des2.setText("机经");
        tv2.setTextColor(getResources().getColor(R.color.home2_basis_text_color2));
        tv_des2.setTextColor(getResources().getColor(R.color.home2_basis_text_color2));
        my_view2.setColor(getResources().getColor(R.color.home2_basis_outer_color2));
        tv2.setVisibility(View.GONE);


        my_view1.setBackGroudId(R.drawable.transparent);
        my_shape_view1.setBackgroundResource(R.drawable.selector_home2_basis1);
        iv1.setImageResource(R.drawable.home_icon_zhkouyu_lianxi);
        tv_des1.setText("综合口语");
        tv1.setTextColor(getResources().getColor(R.color.home2_basis_text_color1));
        tv_des1.setTextColor(getResources().getColor(R.color.home2_basis_text_color1));
        my_view1.setColor(getResources().getColor(R.color.home2_basis_outer_color1));
        tv1.setVisibility(View.GONE);


        my_view5.setBackGroudId(R.drawable.transparent);
        my_shape_view5.setBackgroundResource(R.drawable.selector_home2_basis5);
        iv5.setImageResource(R.drawable.home_icon_zhxiezuo_lx);
        tv_des5.setText("综合写作");
        tv5.setTextColor(getResources().getColor(R.color.home2_basis_color5));
        tv_des5.setTextColor(getResources().getColor(R.color.home2_basis_color5));
        my_view5.setColor(getResources().getColor(R.color.home2_basis_color5));
        tv5.setVisibility(View.GONE);


        my_view_listen.setBackGroudId(R.drawable.transparent);
        my_shape_view_listen.setBackgroundResource(R.drawable.selector_home2_basis4);
        iv_listen.setImageResource(R.drawable.home_icon_tpotingli);
        tv_listen.setText("听力");
        tv_listen.setTextColor(getResources().getColor(R.color.home2_basis_text_color4));
        my_view_listen.setColor(getResources().getColor(R.color.home2_basis_out_color4));
        tv_listen_pb.setVisibility(View.GONE);

    }

    /**
     * Dispatches on the id of the clicked include root. Each case first logs the analytics event
     * with a tile-specific label and then starts the target activity.
     */
    @OnClick({R.id.il_basis_1,R.id.il_basis_2,R.id.il_basis_3,R.id.il_basis_4,R.id.il_basis_5})
    public void onClicked(View v){
        switch (v.getId()){
            case R.id.il_basis_1:
                MobclickAgent.onEvent(context,eventName,"综合口语练习");
                startActivity(new Intent(context, ZhkyLianxiListActivity.class));
                break;
            case R.id.il_basis_2:
                MobclickAgent.onEvent(context,eventName,"机经");
                startActivity(new Intent(context, MaryHome.class));
                break;
            case R.id.il_basis_3:
                MobclickAgent.onEvent(context,eventName,"TPO阅读");
                // Tiles 3 and 4 open the same activity and differ only in this extra: type 1 here
                // and type 2 for tile 4.
                startActivity(new Intent(context, MyTPOActivity.class).putExtra("type",1));
                break;
            case R.id.il_basis_4:
                MobclickAgent.onEvent(context,eventName,"TPO听力");
                startActivity(new Intent(context, MyTPOActivity.class).putExtra("type",2));
                break;
            case R.id.il_basis_5:
                MobclickAgent.onEvent(context,eventName,"综合写作练习");
                // Only this tile adds a boolean extra keyed by the fragment's class name, set to
                // true, which the opened activity can check.
                intent = new Intent(context, ZhxzlistActivity.class);
                intent.putExtra("AdvancedExerciseFragment",true);
                startActivity(intent);
                break;
        }
    }

    private void setListener() {
    }


    private void findView(View rootView) {
    }

    /**
     * Returns the shared static list itself, so callers' changes affect every user of it.
     */
    public static List<TPOInfo> getTPOList() {
        return list;
    }
    public static List<TPOInfo> getUpdateTPOList(){
        return updateList;
    }
    /**
     * Clears updateList and then appends each entry of list in index order; the bound i<=size-1 is
     * the same as i<size. If list is empty, updateList ends up empty. The copy is shallow, so both
     * lists hold the same TPOInfo objects.
     */
    private void updateList(){
        updateList.clear();
        for(int i=0;i<=list.size()-1;i++){
            updateList.add(list.get(i));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page key is the hosting activity's class name, and onPause passes the same name, so
        // the start and end calls match.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }

}
