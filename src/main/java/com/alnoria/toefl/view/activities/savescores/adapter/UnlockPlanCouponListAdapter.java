/*
 * Binds each Coupon to a single text line in item_unlock_plan_coupon, with a small ViewHolder that
 * finds that text view once. The line combines the coupon's total value, its count, a unit and its
 * name.
 */
package com.alnoria.toefl.view.activities.savescores.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Coupon;
import com.alnoria.toefl.view.adapters.GenericListAdapter;
import com.alnoria.toefl.viewmodel.BaseViewHolder;

import java.util.List;

/**
 * 解锁计划优惠券列表Adapter
 *
 */
public class UnlockPlanCouponListAdapter extends
		GenericListAdapter<Coupon, UnlockPlanCouponListAdapter.ViewHolder> {

	public UnlockPlanCouponListAdapter(Context context,
			List<Coupon> items) {
		super(context, items);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.item_unlock_plan_coupon;
	}

	@Override
	public ViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	public void bindData(ViewHolder viewHolder, Coupon viewModel) {
		// The total is price times couponCount, e.g. 100 for price 50 and count 2. The unit is the
		// sheet counter only when "券" appears after the first character of the name, because
		// indexOf must be greater than 0; otherwise the hour unit is used.
		String productName = "总价值" + viewModel.price * viewModel.couponCount + "元的" +
				viewModel.couponCount + (viewModel.name.indexOf("券") > 0 ? "张" : "小时") + viewModel.name;
		
		viewHolder.textViewProductName.setText(productName);
	}

	/**
	 * Holds the coupon's name view, found once when the holder is created.
	 */
	public class ViewHolder extends BaseViewHolder {
		public TextView textViewProductName;

		public ViewHolder(View view) {
			textViewProductName = (TextView)view.findViewById(R.id.textViewProductName);
		}
	}
}
