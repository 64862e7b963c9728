/*
 * Shows each product type Result as an image and a name. The image comes from a fixed map keyed by
 * the type id, and unknown ids fall back to a white fill.
 */
package com.alnoria.toefl.view.activities.savescores.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.entity.Result;
import com.alnoria.toefl.view.adapters.GenericListAdapter;
import com.alnoria.toefl.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class ProductTypeListAdapter extends GenericListAdapter<Result, ProductTypeListAdapter.ViewHolder> {

    /**
     * Shared by every instance and filled once when the class loads; keys are ProductTypeId
     * constants and values are drawable resource ids.
     */
    private static HashMap<Integer, Integer> mImages = new HashMap<>();

    static {
        mImages.put(ProductTypeId.BEFORE_EXAM, R.drawable.product_type_before_exam);
        mImages.put(ProductTypeId.SAVE_SCORE, R.drawable.product_type_save_score);
        mImages.put(ProductTypeId.ONE_TO_ONE_COURSE, R.drawable.product_type_one_to_one);
        mImages.put(ProductTypeId.FULL_TIME_COURSE, R.drawable.product_type_full_time);
    }

    public ProductTypeListAdapter(Context context, List<Result> items) {
        super(context, items);
    }

    /**
     * Returns -1 for ids not in the map. containsKey is checked first because get would return
     * null there, and unboxing that null to int in the conditional would throw.
     */
    private int getBackgroundImageResourceId(int productId) {
        return mImages.containsKey(productId) ? mImages.get(productId) : -1;
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.fm_savescores_product_type_list_item;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindData(ViewHolder viewHolder, Result viewModel) {
        final int backgroundResourceId = getBackgroundImageResourceId(viewModel.id);
        // Only values above zero are used as images; for example, an id missing from the map gives
        // -1 and the row shows plain white.
        if (backgroundResourceId > 0) {
            viewHolder.imageViewProductType.setImageResource(backgroundResourceId);
        } else {
            // Setting white explicitly also replaces any image left from an earlier binding if the
            // row view is reused.
            viewHolder.imageViewProductType.setImageResource(android.R.color.white);
        }
        viewHolder.textViewProductTypeName.setText(viewModel.name);
    }

    public class ViewHolder extends BaseViewHolder {
        public ImageView imageViewProductType;
        public TextView textViewProductTypeName;

        public ViewHolder(View view) {
            imageViewProductType = (ImageView)view.findViewById(R.id.imageViewProductType);
            textViewProductTypeName = (TextView) view.findViewById(R.id.textViewProductTypeName);
        }
    }
}
