/*
 * Lists membership products fetched from the server and links to the membership agreement page;
 * the class is marked deprecated. init builds the list and BuyMemberAdapter around one shared
 * ArrayList. getProductList then shows a spinner, requests the product list through the app-wide
 * Volley queue and refills that same list on success. On failure, loadFailed shows a retry control
 * that hides itself and repeats the request.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.BuyMemberInfo;
import com.alnoria.toefl.module.chat.utils.RongCloudHelper;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.PrincipalsActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.jsonparse.JsonParsePay;

import java.util.ArrayList;

@Deprecated
public class BuyMemberActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BuyMemberActivity";
    private ArrayList<BuyMemberInfo> listData;
    private BuyMemberAdapter adapter;
    private ListView listView;
    private ProgressDialog progressDialog;
    private TextView tv_principals;
    /**
     * Public and static, so the adapter's purchase dialog can write "H5" into it; the value
     * outlives any single instance of the activity.
     */
    public static String lastActivity = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_buymember);
        setName("BuyMemberActivity");
        setTitle(R.string.open_memeber);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.buy_listView);
        tv_principals = (TextView) findViewById(R.id.tv_principals);
        // The click listener is attached here because setListener is left empty.
        tv_principals.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        listData = new ArrayList<>();
        // The adapter keeps this exact list, which is why responses later clear and refill it in
        // place instead of assigning a new list.
        adapter = new BuyMemberAdapter(BuyMemberActivity.this, listData);
        listView.setAdapter(adapter);
        progressDialog = new ProgressDialog(BuyMemberActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Style 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner.
        progressDialog.setProgressStyle(0);
        // 获取商品列表
        getProductList();
    }

    @Override
    public void setContentView(int view) {
        super.setContentView(view);
        // Set after super.setContentView, so the toolbar navigation icon finishes this screen.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, not only the chat entry added below, goes through
        // RongCloudHelper.changeTeacher before the base handling.
        RongCloudHelper.changeTeacher(this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add("chat").setIcon(R.drawable.ic_chat_normal_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_principals:
                // 跳转H5
                Intent webIntent = new Intent(BuyMemberActivity.this, PrincipalsActivity.class);
                webIntent.putExtra(PrincipalsActivity.PRINCIPALSTITLE, getString(R.string.member_agreement));
                webIntent.putExtra(PrincipalsActivity.PRINCIPALSURL,
                        Constant.JAVA_PATH + "/app/agreement/2.action");
                startActivity(webIntent);
                break;
        }
    }

    private void getProductList() {
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.show();
        // This StringRequest constructor takes no method, so Volley sends a GET. Volley calls both
        // listeners on the main thread, so the dialog and adapter can be touched there.
        StringRequest request = new StringRequest(Constant.JAVA_PATH + "/android/memberList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        progressDialog.dismiss();
                        // Clearing before addAll makes a repeated load replace the products rather
                        // than append to them.
                        listData.clear();
                        listData.addAll(JsonParsePay.parseMemberInfo(content));
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        getProductListFailed();
                    }
                });
        GlobalApplication.getInstance().getRequestQueue().add(request);
    }

    private void getProductListFailed() {
        loadFailed(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the clicked retry view before reloading, so it is not shown while the new
                // request runs.
                v.setVisibility(View.INVISIBLE);
                getProductList();
            }
        });
    }
}
