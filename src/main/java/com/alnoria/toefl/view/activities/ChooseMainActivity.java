/*
 * Fragment that lists product lines and opens the screen matching the one tapped. onCreateView
 * inflates the layout and runs four setup steps in order: store the activity, find views, attach
 * listeners, then init, which starts the first fetch. The fetch goes through a Retrofit callback
 * that drops unknown product types and binds the rest to ProductTypeListAdapter. It also
 * overwrites listData.result so positions in the list and in that array match. A failed fetch or
 * an error status shows a no-network panel, and tapping the panel fetches again.
 */
package com.alnoria.toefl.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalrodex.shoppinglib.global.Constant;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.FullTimeProductServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.ChooseData;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.entity.Result;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.savescores.SaveScoresActivity;
import com.alnoria.toefl.view.activities.savescores.adapter.ProductTypeListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 全职产品线列表页
 */
public class ChooseMainActivity extends Fragment {


    private  RequestQueue requestQueue;
   private  RelativeLayout title;
   private  ImageView back;
   private TextView title_content;
   private  ListView listView;
    private JalrodexProgressBar pb;
   private ChooseData listData;
    /**
     * Static, set from getActivity() each time the view is created; the click handlers and toast
     * use it as their context.
     */
    public static Activity instance;
    private LinearLayout no_wifi_warning;





  @Override
  public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View view =inflater.inflate(R.layout.activity_choose_main, container, false);
      loadViewLayout();
      findView(view);
      setListener();
      init();
      return view;
  }


  protected void loadViewLayout() {
        instance=getActivity();
    }


    protected void findView(View v) {
        title = (RelativeLayout) v.findViewById(R.id.title);
        // The title bar is hidden, but its children are still looked up so setListener and init
        // can use them without null checks.
        title.setVisibility(View.GONE);
        back = (ImageView) title.findViewById(R.id.back);
        title_content = (TextView) title.findViewById(R.id.title_content);
        listView = (ListView) v.findViewById(R.id.listView);
        pb = (JalrodexProgressBar) v.findViewById(R.id.pb);
        no_wifi_warning = (LinearLayout) v.findViewById(R.id.no_wifi_warning);
    }


    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 Intent intent;
                // Indexing listData.result by position is valid only because the success callback
                // replaced it with the filtered array in adapter order. Ids other than 1, 2, 31
                // and 3 do nothing.
                switch (listData.result[position].id) {
                    case 1:
                        intent = new Intent(instance, SaveScoresActivity.class);
                        intent.putExtra("id", listData.result[position].id);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(instance, SaveScoresActivity.class);
                        intent.putExtra("id", listData.result[position].id);
                        startActivity(intent);
                        break;
                    case 31:
                        intent = new Intent(instance, SaveScoresActivity.class);
                        intent.putExtra("id", listData.result[position].id);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(instance, WebActivity.class);
                        // Builds the web page URL from the user's token, so
                        // GloableParameters.userInfo must be set before a tap on id 3.
                        intent.putExtra("URL", Constant.H5_PATH + "/html/home.html?token=" + GloableParameters.userInfo.getToken() + "&systemId=1&fromType=android#/home_index");
                        startActivity(intent);
                        break;

                }
            }
        });
        no_wifi_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same fetch; getListData resets visibility before the request starts.
                getListData();
            }
        });
    }


    protected void init() {
        title_content.setText("选课");
       requestQueue = GlobalApplication.getInstance().getRequestQueue();
        getListData();
    }

    private void getListData(){
        // Only the progress bar is visible while the request is pending; each callback hides it
        // and shows either the list or the panel.
        pb.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        no_wifi_warning.setVisibility(View.GONE);

        ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class)
                .prodListV3(0,new Callback<ChooseData>() {
                    @Override
                    public void success(ChooseData chooseData, Response response) {
                        pb.setVisibility(View.GONE);
                       listData = chooseData;
                        // A status of 1 is treated as failure: the panel is shown and the server's
                        // message appears as a toast.
                        if (listData.status == 1) {
                            no_wifi_warning.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            ToastUtil.show(instance, listData.message);
                        } else {
                            no_wifi_warning.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            // 过滤掉未知的产品类型
                            List<Result> items = new ArrayList<>();
                            // Drops ids that ProductTypeId reports as unknown, keeping order; for
                            // ids [1, 99, 3] with 99 unknown, the list becomes [1, 3] and position
                            // 1 maps to id 3.
                            for (Result result: listData.result) {
                                if (!ProductTypeId.isUnknownProduct(result.id)) {
                                    items.add(result);
                                }
                            }
                            // Keeps listData.result aligned with the adapter items so the click
                            // handler reads the right id for each position.
                            listData.result = items.toArray(new Result[items.size()]);
                            ProductTypeListAdapter chooseAdapter = new ProductTypeListAdapter( getActivity(),items);
                            listView.setAdapter(chooseAdapter);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Network errors show the same panel as an error status, so one tap path
                        // covers both retries.
                        Log.d("choos", "网络请求失败!");
                        pb.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        no_wifi_warning.setVisibility(View.VISIBLE);
                    }
                });



    }
    /**
     * Returns null until this fragment has created its view at least once.
     */
    public static Activity getInstance() {
        return instance;
    }


}
