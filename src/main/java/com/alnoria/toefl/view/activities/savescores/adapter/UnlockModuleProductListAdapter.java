/*
 * Binds a list of ProductInfo items to the item_product layout through ProductListItemViewHolder,
 * supplying the layout, holder factory and binding that GenericListAdapter uses. Unlocked products
 * get the disabled border and the second flipper child, and each checkbox mirrors the item's
 * checked flag. getCheckItems reads that flag from mItems to collect the current selection.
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
 * 解锁板块产品列表Adapter
 * 
 */
public class UnlockModuleProductListAdapter extends
		GenericListAdapter<ProductInfo, ProductListItemViewHolder> {

	public UnlockModuleProductListAdapter(Context context,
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
		// variant for unlocked products.
		updateBackgroundResourceWithRetainedPadding(viewHolder.relativeLayoutUnlockPlan,
				viewModel.hasUnlocked() ? R.drawable.layer_around_line_disabled
						: R.drawable.layer_around_line);
		
		// Flipper child 1 is shown for unlocked products and child 0 otherwise.
		int displayedChild = viewModel.hasUnlocked() ? 1 : 0;
		
		viewHolder.viewFlipperState.setDisplayedChild(displayedChild);
		viewHolder.textViewName.setText(viewModel.name);
		viewHolder.textViewDescription.setText(viewModel.description);
		
		//价格
		viewHolder.textViewPrice.setText(CurrencyUtils.formatCurrency(viewModel.price, true));
		
		// The checkbox is only set from the model here, and getCheckItems reads the model's
		// checked field rather than the checkbox.
		viewHolder.checkBoxChoose.setChecked(viewModel.checked);
	}

	/**
	 * 获取当前所有勾选的产品列表
	 * @return 当前所有勾选的产品列表
	 */
	public List<ProductInfo> getCheckItems(){
		// Returns a new list in mItems order; it is empty when no item is checked.
		List<ProductInfo> result = new ArrayList<ProductInfo>();
		for(ProductInfo item : mItems){
			if(item.checked){
				result.add(item);
			}
		}
		
		return result;
	}
}
