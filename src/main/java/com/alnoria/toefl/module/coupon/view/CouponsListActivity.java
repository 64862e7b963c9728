/*
 * Lists every coupon of the stored user. init attaches the adapter to mCoupons, subscribes to
 * EventBus and then queues a coupon request tagged with REQUEST_COUPONS and TAG. The reply reaches
 * onEventMainThread on the main thread, which refills mCoupons and shows or hides the empty view.
 * Because the subscription happens before the request is queued, the activity is already listening
 * when the reply is posted.
 */
package com.alnoria.toefl.module.coupon.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.coupon.adapter.AllCouponAdapter;
import com.alnoria.toefl.module.coupon.model.Coupon;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券: 列出用户所有的优惠券 (可用、已失效、已使用)。
 */
public class CouponsListActivity extends BaseActivity {

    private static final String TAG = "CouponsListActivity";
    /** 与支付页的优惠券请求同一个接口; goodId 为 0 表示不限商品 */
    private static final int REQUEST_COUPONS = 306;

    private ListView mListView;
    private TextView mEmptyView;
    private List<Coupon> mCoupons = new ArrayList<>();
    private AllCouponAdapter mAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_coupons_list);
        setTitle(R.string.my_coupons);
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_coupons);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        // The third argument is the selected row, as in MyCouponActivity; this screen passes -1,
        // which is not a row index.
        mAdapter = new AllCouponAdapter(this, mCoupons, -1);
        mListView.setAdapter(mAdapter);
        EventBus.getDefault().register(this);
        HttpNetConnection connection = HttpNetConnection.getInstance();
        // Falls back to 0 when no id has been stored.
        int userId = ToolsPreferences.getPreferences("id", 0);
        // A goodId of 0 asks for coupons of any product. The event created here carries
        // REQUEST_COUPONS and TAG, and onEventMainThread uses them to recognise the reply.
        connection.enqueue(connection.create(NetService.class).requestCoupon(0, userId),
                Event.createRequestEvent(REQUEST_COUPONS, TAG));
    }

    public void onEventMainThread(Event event) {
        // Every Event posted on the default bus arrives here, so both type and name must match. A
        // reply of type 306 that carries another screen's name is ignored.
        if (event.getType() != REQUEST_COUPONS || !TAG.equals(event.getName())) {
            return;
        }
        CouponInfo info = (CouponInfo) event.data;
        // The list is cleared before the success check, so a failed or empty reply leaves no stale
        // coupons and ends with the empty view shown.
        mCoupons.clear();
        if (event.isSuccess() && info != null && info.getCouponList() != null) {
            mCoupons.addAll(info.getCouponList());
        }
        // Needed because mCoupons was changed in place; without it the ListView keeps drawing the
        // old rows.
        mAdapter.notifyDataSetChanged();
        // Example: a reply with three coupons hides the empty view, while a failure or a null list
        // shows it.
        mEmptyView.setVisibility(mCoupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from calling onEventMainThread on an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
