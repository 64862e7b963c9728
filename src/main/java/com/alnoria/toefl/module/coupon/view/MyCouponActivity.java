/*
 * Coupon picker whose rows come from one flat list: index 0 is a placeholder with id -1, followed
 * by the usable coupons and then the unusable ones. init builds that list from the Intent extras
 * and records mUsableCount. onItemClick accepts only rows 0 to mUsableCount, marks the tapped row,
 * returns it shifted down by one and finishes.
 */
package com.alnoria.toefl.module.coupon.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.coupon.adapter.AllCouponAdapter;
import com.alnoria.toefl.module.coupon.model.Coupon;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券: 第一行是"不使用优惠券", 之后是可用的 (leftArray) 和不可用的 (rightArray) 优惠券。
 * 传入的 position 是当前所选优惠券下标加一 (0 即不使用); 返回的 position 是所选可用优惠券在
 * leftArray 中的下标, 不使用时为 -1。
 */
public class MyCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private AllCouponAdapter mAdapter;
    private List<Coupon> mCoupons = new ArrayList<>();
    /**
     * Size of leftArray, so rows 1 to mUsableCount hold the usable coupons. It stays 0 when the
     * extra is missing, which leaves only the placeholder selectable.
     */
    private int mUsableCount;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_coupon);
        setTitle(R.string.choose_coupon);
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_coupons);
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        ArrayList<Coupon> leftArray = intent.getParcelableArrayListExtra("leftArray");
        ArrayList<Coupon> rightArray = intent.getParcelableArrayListExtra("rightArray");
        int position = intent.getIntExtra("position", 0);
        // 第一行: 不使用优惠券 (id 为 -1)
        Coupon none = new Coupon();
        none.setId(-1);
        mCoupons.add(none);
        if (leftArray != null) {
            mCoupons.addAll(leftArray);
            mUsableCount = leftArray.size();
        }
        if (rightArray != null) {
            mCoupons.addAll(rightArray);
        }
        // position already includes the placeholder offset, so it indexes mCoupons directly: 0
        // marks the placeholder and 1 marks the first usable coupon.
        mAdapter = new AllCouponAdapter(this, mCoupons, position);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 不可用的优惠券不能选
        if (position > mUsableCount) {
            return;
        }
        mAdapter.notifiyItemSelected(position);
        Intent data = new Intent();
        // Removes the placeholder offset: row 2 returns 1, the second usable coupon's index in
        // leftArray, and row 0 returns -1.
        data.putExtra("position", position - 1);
        setResult(RESULT_OK, data);
        finish();
    }
}
