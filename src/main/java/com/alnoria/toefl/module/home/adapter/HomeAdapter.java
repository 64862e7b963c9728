/*
 * Shows home page plan labels as a multi-type list built on BaseMultiItemQuickAdapter. Type 0
 * items use home_item_label and are bound through the library's normal path into convert. Type 1
 * items are headers: onCreateDefViewHolder inflates home_item_header_text for them, and
 * onBindViewHolder binds them itself through convertHead. Each item's type decides which path it
 * takes. isFixedViewType also lists type 1, so the base class handles it alongside its own fixed
 * types.
 */
package com.alnoria.toefl.module.home.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.HomePageData;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomePageData.ResultsBean.PlanLabelsBean,BaseViewHolder>{


    public HomeAdapter(@Nullable List<HomePageData.ResultsBean.PlanLabelsBean> data) {
        super(data);
        // Only type 0 is registered with addItemType; type 1 gets its layout in
        // onCreateDefViewHolder instead.
        addItemType(0, R.layout.home_item_label);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return createBaseViewHolder(getItemView(R.layout.home_item_header_text, parent));
        } else {
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        switch (holder.getItemViewType()) {

            case 1:
                // A full span lets a header row stretch across all columns when the list uses a
                // grid or staggered layout.
                setFullSpan(holder);
                // Layout positions include any header views added to the adapter, so the header
                // count is subtracted to index mData. For example, with one header view, layout
                // position 3 maps to mData index 2.
                HomePageData.ResultsBean.PlanLabelsBean item = mData.get(holder.getLayoutPosition() -
                        getHeaderLayoutCount());
                convertHead(holder,item);
                break;

            default:
                super.onBindViewHolder(holder, positions);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageData.ResultsBean.PlanLabelsBean item) {
        helper.setText(R.id.tv_label,item.getName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // imageWebColor must be a valid colour such as "#RRGGBB".
        helper.setTextColor(R.id.tv_label, Color.parseColor(item.getImageWebColor()));
        ImageView iv=(ImageView) helper.getView(R.id.iv1);
        ImageLoader.getInstance().displayImage(item.getImageAppList(),iv, ImageLoaderUtil.getOptions(R.drawable.ic_launcher));
    }

    private void convertHead(BaseViewHolder helper, HomePageData.ResultsBean.PlanLabelsBean item) {
        helper.setText(R.id.tv_header,item.getName());
        // Sequence numbers outside 1 to 5 keep this initial colour, which is the same as case 1.
        String pos="#FF27C3DE";
        switch (item.getSequenceNumber()){
            case 1:
                pos="#FF27C3DE";
                break;
            case 2:
                pos="#FF2CCAA2";
                break;
            case 3:
                pos="#FFEAA214";
                break;
            case 4:
                pos="#FFF8704E";
                break;
            case 5:
                // This value has six hex digits, which parseColor reads as a fully opaque colour.
                pos="#EB60A4";
                break;
            default:
                break;
        }
        helper.setBackgroundColor(R.id.v1,Color.parseColor(pos));
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Marking type 1 as fixed makes the base class treat header rows like its own special rows
        // rather than ordinary data items.
        return super.isFixedViewType(type)||type==1;
    }
}
