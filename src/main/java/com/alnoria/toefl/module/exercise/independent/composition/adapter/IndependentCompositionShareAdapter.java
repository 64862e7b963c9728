/*
 * Binds each share record to a row of the item_computer_composition_share layout: nickname,
 * content, praise and comment counts, avatar, and the selected state of the praise icon. The
 * constructor's single click listener is attached to the praise icon, the share icon and the whole
 * row. That listener therefore has to tell the three views apart and read their tags to find which
 * record was clicked.
 */
package com.alnoria.toefl.module.exercise.independent.composition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;
import com.alnoria.toefl.widgets.CircularImage;

import java.util.List;

public class IndependentCompositionShareAdapter extends CommonAdapter<ShareRecordResp.ResultsBean> {

    /**
     * Shared by all rows. The praise and share icons carry the row position as their tag; the row
     * layout carries the record itself.
     */
    private View.OnClickListener mOnClickListener;

    public IndependentCompositionShareAdapter(@NonNull Context context, @NonNull List<ShareRecordResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        mOnClickListener = onClickListener;
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_computer_composition_share));

    }

    @Override
    protected void convert(ViewHolder holder, ShareRecordResp.ResultsBean info, int pos) {
        holder.setText(R.id.tv_name, info.getNickname());
        holder.setText(R.id.tv_content, info.getContent());
        // Counts are turned into text by string concatenation; for example, a praise_amount of 12
        // shows as "12".
        holder.setText(R.id.tv_awesome, info.getPraise_amount() + "");
        holder.setText(R.id.tv_comment, info.getComment_count() + "");

        ImageView imageView = (ImageView) holder.getView(R.id.iv_awesome);
        // Only 0 and 1 are handled. Any other value leaves the icon's current selected state
        // unchanged.
        if (info.getIs_praise() == 0) {
            imageView.setSelected(false);
        } else if (info.getIs_praise() == 1) {
            imageView.setSelected(true);
        }
        imageView.setTag(pos);
        imageView.setOnClickListener(mOnClickListener);
        CircularImage image = (CircularImage) holder.getView(R.id.iv_header);
        // The avatar URL is loaded into the circular image with options built around the head_160
        // drawable.
        ImageLoader.getInstance().displayImage(info.getAvatar(), image, ImageLoaderUtil.getOptions(R.drawable.head_160));
        ImageView shareImg = (ImageView) holder.getView(R.id.iv_share);
        shareImg.setTag(pos);
        shareImg.setOnClickListener(mOnClickListener);

        RelativeLayout rlShareItem = (RelativeLayout) holder.getView(R.id.rl_share_item);
        // Uses the keyed tag form with the layout's own id as key, so a listener reads the bean
        // with getTag(R.id.rl_share_item) rather than getTag().
        rlShareItem.setTag(R.id.rl_share_item, info);
        rlShareItem.setOnClickListener(mOnClickListener);
    }
}
