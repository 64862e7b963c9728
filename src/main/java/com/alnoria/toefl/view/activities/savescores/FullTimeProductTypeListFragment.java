/*
 * Shows a fixed menu of three full-time product kinds and opens the matching screen on tap.
 * fillData builds the three ProductTypeInfo entries, and the item click routes them by id.
 * Signed-out users are sent to the login screen instead. The next fragment is shown by posting it
 * on the default EventBus.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.savescores.adapter.SaveScoreProductTypeListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.ProductTypeInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全日制产品二级类型列表
 */
public class FullTimeProductTypeListFragment extends SaveScoresFragment {

    /**
     * These ids are both the menu item ids and, for the two course kinds, the type id passed to
     * FullTimeCourseListFragment.
     */
    public static final int TYPE_ID_ONLINE_COURSE = 1;
    public static final int TYPE_ID_FACE_TO_FACE_COURSE = 2;
    public static final int TYPE_ID_UNLOCK_MODULE = 3;

    private ViewHolder mViewHolder;
    private SaveScoreProductTypeListAdapter mAdapter;

    public static FullTimeProductTypeListFragment newInstance() {
        FullTimeProductTypeListFragment result = new FullTimeProductTypeListFragment();
        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {

        final View view = inflater.inflate(R.layout.fragment_full_time_course_type_list, container, false);
        mViewHolder = new ViewHolder(view);

        return view;
    }

    @Override
    public void initViewListener() {
        mViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A token equal to DEFAULT_TOKEN means no sign-in; the user is sent to login and
                // no list opens.
                boolean notSignIn = GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN);
                if (notSignIn) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    ProductTypeInfo item = (ProductTypeInfo) mAdapter.getItem(position);
                    switch (item.id) {
                        case TYPE_ID_ONLINE_COURSE:
                        case TYPE_ID_FACE_TO_FACE_COURSE: {
                            // item.id becomes the type id that the course list sends to
                            // ftProdList, for example 2 for face-to-face courses.
                            FullTimeCourseListFragment fragment = FullTimeCourseListFragment.newInstance(item.name, item.id);
                            EventBus.getDefault().post(fragment);
                            break;
                        }
                        case TYPE_ID_UNLOCK_MODULE: {
                            UnlockModuleListFragment fragment = UnlockModuleListFragment.newInstance();
                            EventBus.getDefault().post(fragment);
                            break;
                        }
                        // Ids outside the three constants are ignored.
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void fillData() {
        // The three kinds that the item click routes: online and face-to-face courses, module unlocks.
        List<ProductTypeInfo> productTypeList = new ArrayList<>();
        productTypeList.add(new ProductTypeInfo(TYPE_ID_ONLINE_COURSE, "在线辅课", "全日制在线辅课", R.drawable.ft_online_course));
        productTypeList.add(new ProductTypeInfo(TYPE_ID_FACE_TO_FACE_COURSE, "面授辅课", "全日制面授辅课", R.drawable.ft_face_to_face_course));
        productTypeList.add(new ProductTypeInfo(TYPE_ID_UNLOCK_MODULE, "解锁练习模块", "全日制解锁练习模块", R.drawable.ft_unlock_module));
        // A new adapter replaces the list contents each time fillData runs.
        mAdapter = new SaveScoreProductTypeListAdapter(getActivity(), productTypeList);
        mViewHolder.listView.setAdapter(mAdapter);
    }


    @Override
    public String getTitle() {
        return "全日制";
    }


    private class ViewHolder {

        public ListView listView;

        public ViewHolder(View view) {

            listView = (ListView) view.findViewById(R.id.listView);

        }
    }
}
