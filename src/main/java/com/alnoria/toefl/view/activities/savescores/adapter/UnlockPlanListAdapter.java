/*
 * Binds unlock-plan ProductInfo items to the item_product layout through
 * ProductListItemViewHolder, supplying the layout, holder factory and binding that
 * GenericListAdapter uses. Each name is shown with a fixed prefix, unlocked plans get the disabled
 * border and the second flipper child, and each checkbox mirrors the item's checked flag.
 * getCheckItems gathers the checked items from mItems.
 */
package com.alnoria.toefl.view.activities.savescores.adapter;

import android.content.Context;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ProductInfo;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.view.adapters.GenericListAdapter;
import com.alnoria.toefl.viewmodel.ProductListItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 解锁计划产品列表Adapter
 *
 */
public class UnlockPlanListAdapter extends
		GenericListAdapter<ProductInfo, ProductListItemViewHolder> {

	public UnlockPlanListAdapter(Context context,
			List<ProductInfo> items) {
		super(context, items);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.item_product;
	}

	@Override
	public ProductListItemViewHolder createViewHolder(View view) {
		ProductListItemViewHolder result = new ProductListItemViewHolder(view);
		
		return result;
	}

	@Override
	public void bindData(ProductListItemViewHolder viewHolder, ProductInfo viewModel) {
		// The border drawable is swapped while keeping the view's padding, with the disabled
		// variant for unlocked plans.
		updateBackgroundResourceWithRetainedPadding(viewHolder.relativeLayoutUnlockPlan,
				viewModel.hasUnlocked() ? R.drawable.layer_around_line_disabled
						: R.drawable.layer_around_line);
		
		// Flipper child 1 is shown for unlocked plans and child 0 otherwise.
		int displayedChild = viewModel.hasUnlocked() ? 1 : 0;
		
		viewHolder.viewFlipperState.setDisplayedChild(displayedChild);
		// The fixed prefix is added here rather than stored in the model, so name holds only the
		// bare plan name.
		viewHolder.textViewName.setText("解锁" + viewModel.name);
		viewHolder.textViewDescription.setText(viewModel.description);
		
		//价格
		viewHolder.textViewPrice.setText(CurrencyUtils.formatCurrency(viewModel.price, true));
		
		// The checkbox is set from the model only, and getCheckItems reads the model's flag rather
		// than the view.
		viewHolder.checkBoxChoose.setChecked(viewModel.checked);
	}

	/**
	 * 获取当前所有勾选的产品列表
	 * @return 当前所有勾选的产品列表
	 */
	public List<ProductInfo> getCheckItems(){
		// Returns a new list in mItems order; it is empty when nothing is checked.
		List<ProductInfo> result = new ArrayList<ProductInfo>();
		for(ProductInfo item : mItems){
			if(item.checked){
				result.add(item);
			}
		}
		
		return result;
	}
}
