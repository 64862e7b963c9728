/*
 * Binds ProductInfo items to the item_product row layout, showing the name, description, formatted
 * price and a check box for each item's checked flag, and collects the ticked items on request.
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

public class FullTimeCourseListAdapter extends GenericListAdapter<ProductInfo, ProductListItemViewHolder> {

    public FullTimeCourseListAdapter(Context context, List<ProductInfo> items) {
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
        viewHolder.textViewName.setText(viewModel.getDisplayName());
        viewHolder.textViewDescription.setText(viewModel.description);
        viewHolder.textViewPrice.setText(CurrencyUtils.formatCurrency(viewModel.price, true));
        // The box is set from the model on every bind, so the model's checked flag is what decides
        // the selection, not the widget.
        viewHolder.checkBoxChoose.setChecked(viewModel.checked);
    }

    /**
     * Builds a new list on each call, in adapter order; with nothing ticked it returns an empty
     * list rather than null.
     */
    public List<ProductInfo> getCheckItems() {
        ArrayList<ProductInfo> result = new ArrayList<>();
        for (ProductInfo item : mItems) {
            if (item.checked) {
                result.add(item);
            }
        }
        return result;
    }
}
