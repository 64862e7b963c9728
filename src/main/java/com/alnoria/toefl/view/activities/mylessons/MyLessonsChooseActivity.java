/*
 * Shows a list of lesson categories fetched from a remote product service, and sends a tapped row
 * either to an order-list screen or to an in-app web page. The overridden hooks set the layout,
 * look up the views, attach listeners and, in init, start the first fetch; init relies on findView
 * having already assigned the views. getListData switches between the progress bar, the list and a
 * retry banner, and its callback stores the response in listData, which the click handler reads.
 * Row position 3 is special in both the click handler and the adapter: it shows a fixed "课程" entry
 * and opens a course web page no matter what its data holds.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.FullTimeProductServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.ChooseData;
import com.alnoria.toefl.entity.Result;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.WebActivity;
import com.alnoria.toefl.view.activities.savescores.SaveScoresOrderListActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的课程页面
 */
public class MyLessonsChooseActivity extends BaseActivity {

    private RelativeLayout title;
    private ImageView back;
    private TextView title_content;
    private ListView listView;
    private RequestQueue requestQueue;
    private ProgressBar pb;
    private LinearLayout no_wifi_warning;
    /**
     * Last response from prodListV2, null until the first callback; the list only becomes visible
     * after a successful load, so item clicks always find it set.
     */
    private ChooseData listData;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_lessons);
    }

    @Override
    protected void findView() {
        title = (RelativeLayout) findViewById(R.id.title);
        back = (ImageView) title.findViewById(R.id.back);
        title_content = (TextView) title.findViewById(R.id.title_content);
        listView = (ListView) findViewById(R.id.listView);
        pb = (ProgressBar) findViewById(R.id.pb);
        no_wifi_warning = (LinearLayout) findViewById(R.id.no_wifi_warning);
    }

    @Override
    protected void setListener() {
        // Tapping the warning banner retries the same request that init sends.
        no_wifi_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 3 is tied to the adapter's hard-coded row and always opens the course
                // page; every other row is routed by the id of its result entry.
                if (position != 3) {
                    // Ids 1 and 31 pass their own id as TYPEID, id 2 is sent as TYPEID 22, id 3
                    // opens the personal course web page, and any other id does nothing on tap.
                    switch (listData.result[position].id){
                        case 1:
                            Intent intent = new Intent(MyLessonsChooseActivity.this,SaveScoresOrderListActivity.class);
                            intent.putExtra("TYPEID",listData.result[position].id);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent intent1 = new Intent(MyLessonsChooseActivity.this,SaveScoresOrderListActivity.class);
                            intent1.putExtra("TYPEID",22);
                            startActivity(intent1);
                            break;
                        case 3:
                            // The URL carries the current user's token and the system id as query
                            // parameters, plus a fragment choosing the H5 route, so
                            // GloableParameters.userInfo must be set before a row is tapped.
                            startActivity(new Intent(MyLessonsChooseActivity.this, WebActivity.class).putExtra
                                    ("URL", Constant
                                            .H5_PATH+"/html/mycourse.html?token="+GloableParameters.userInfo.getToken()+"&systemId="+GlobalParameters.systemId+"&fromType=android#/all_list/0"));
                            break;
                        case 31:
                            Intent intent3 = new Intent(MyLessonsChooseActivity.this, SaveScoresOrderListActivity.class);
                            intent3.putExtra("TYPEID", 31);
                            startActivity(intent3);
                            break;
                    }
                } else {
                    startActivity(new Intent(MyLessonsChooseActivity.this, WebActivity.class).putExtra
                            ("URL", Constant
                                    .H5_PATH+"/html/course.html?token="+GloableParameters.userInfo.getToken()+"&systemId="+GlobalParameters.systemId+"&fromType=android#/course_list"));
                }

            }
        });
    }

    @Override
    protected void init() {
        title_content.setText("我的课程");
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        getListData();
    }

    /**
     * Shows only the progress bar while the request is pending and leaves the choice between the
     * list and the banner to the callback; a retry from the banner resets the same three views
     * first.
     */
    private void getListData() {
        pb.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        no_wifi_warning.setVisibility(View.GONE);

        FullTimeProductServiceContract fullTimeProductServiceContract=ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class);
        fullTimeProductServiceContract.prodListV2(0, new Callback<ChooseData>() {
            @Override
            public void success(ChooseData chooseData, Response response) {
                pb.setVisibility(View.GONE);
                listData = chooseData;
                // A status of 1 is handled as a server-side failure: the retry banner is shown and
                // the server's message is toasted. Any other status builds the list from result.
                if (listData.status == 1) {
                    no_wifi_warning.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ToastUtil.show(MyLessonsChooseActivity.this,listData.message);
                } else {
                    no_wifi_warning.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is made on every successful load, so a retry replaces the old
                    // rows instead of adding to them.
                    ChooseAdapter chooseAdapter = new ChooseAdapter(listData.result);
                    listView.setAdapter(chooseAdapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("choos", "网络请求失败!");
                pb.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_wifi_warning.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapts the response's result array, one row per entry, reusing recycled rows through a
     * ViewHolder kept in the view's tag.
     */
    class ChooseAdapter extends BaseAdapter {

        private Result[] result = new Result[0];

        public ChooseAdapter(Result[] result) {
            this.result = result;
        }

        @Override
        public int getCount() {
            return result.length;
        }

        @Override
        public Object getItem(int position) {
            return result[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the activity's click handler works from the position
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflation and child lookups happen only for a fresh row; a recycled row brings back
            // its holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MyLessonsChooseActivity.this, R.layout.fm_savescores_list_item, null);
                holder.item = convertView;
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
                holder.chooseTitle = (TextView) convertView.findViewById(R.id.itemTitle);
                holder.description = (TextView) convertView.findViewById(R.id.itemContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // For every row except index 3, ids 1, 2 and 3 each pick an icon, and any other id
            // clears it so a recycled row does not keep an old icon.
            if (position != 3) {
                switch (result[position].id) {

                    case 1:
                        holder.chooseIcon.setImageResource(R.drawable.icon_3);
                        break;
                    case 2:
                        holder.chooseIcon.setImageResource(R.drawable.icon_1);
                        break;
                    case 3:
                        holder.chooseIcon.setImageResource(R.drawable.icon_2);
                        break;
                    default:
                        holder.chooseIcon.setImageDrawable(null);
                        break;
                }
                holder.chooseTitle.setText(result[position].name);
            } else {
                holder.chooseIcon.setImageResource(R.drawable.icon_kecheng);
                holder.chooseTitle.setText("课程");
            }

            // The content text of the shared list item layout is always hidden on this screen.
            holder.description.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Holds a row's child views so findViewById runs once for each inflated row.
         */
        class ViewHolder {

            View item;
            ImageView chooseIcon;
            TextView chooseTitle;
            TextView description;
        }
    }
}
