/*
 * Shows each ProductTypeInfo as a row with an image taken directly from its backgroundResourceId
 * and an optional text label. Unlike ProductTypeListAdapter it does no id lookup and has no
 * fallback image, so the caller must supply a valid drawable.
 */
package com.alnoria.toefl.view.activities.savescores.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.adapters.GenericListAdapter;
import com.alnoria.toefl.viewmodel.BaseViewHolder;
import com.alnoria.toefl.viewmodel.ProductTypeInfo;

import java.util.List;

public class SaveScoreProductTypeListAdapter extends GenericListAdapter<ProductTypeInfo, SaveScoreProductTypeListAdapter.ViewModel> {
    public SaveScoreProductTypeListAdapter(Context context, List<ProductTypeInfo> items) {
        super(context, items);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_save_score_product_type;
    }

    @Override
    public ViewModel createViewHolder(View view) {
        return new ViewModel(view);
    }

    @Override
    public void bindData(ViewModel viewHolder, ProductTypeInfo viewModel) {
        viewHolder.imageViewProductType.setImageResource(viewModel.backgroundResourceId);
        // Both null and empty text hide the label with GONE, so the row takes no space for it;
        // visibility is set in both branches so a reused row view does not keep the previous
        // item's state.
        if (!TextUtils.isEmpty(viewModel.text)) {
            viewHolder.textViewDisplayText.setVisibility(View.VISIBLE);
            viewHolder.textViewDisplayText.setText(viewModel.text);
        } else {
            viewHolder.textViewDisplayText.setVisibility(View.GONE);
        }

    }

    public class ViewModel extends BaseViewHolder {
        public ImageView imageViewProductType;
        public TextView textViewDisplayText;

        public ViewModel(View view) {
            imageViewProductType = (ImageView) view.findViewById(R.id.imageViewProductType);
            textViewDisplayText = (TextView) view.findViewById(R.id.textViewDisplayText);
        }
    }

}
