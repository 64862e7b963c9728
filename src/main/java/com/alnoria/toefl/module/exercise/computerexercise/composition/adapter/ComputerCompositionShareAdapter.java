/*
 * Binds one shared composition record per row: nickname, content, praise and comment counts,
 * avatar, and the praise icon's selected state. The click listener given at construction is
 * attached to the praise icon, the share icon and the whole row. That listener must tell the three
 * apart by view id and read the tag each one carries. The adapter keeps no state beyond that
 * listener, and its rows come from the list handed to CommonAdapter.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.adapter;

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

public class ComputerCompositionShareAdapter extends CommonAdapter<ShareRecordResp.ResultsBean> {

    private View.OnClickListener mOnClickListener;

    public ComputerCompositionShareAdapter(@NonNull Context context, @NonNull List<ShareRecordResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        mOnClickListener = onClickListener;
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_computer_composition_share));
    }

    @Override
    protected void convert(ViewHolder holder, ShareRecordResp.ResultsBean info, int pos) {
        holder.setText(R.id.tv_name, info.getNickname());
        holder.setText(R.id.tv_content, info.getContent());
        // Counts become text by concatenating with an empty string, so a praise amount of 12 shows
        // as "12".
        holder.setText(R.id.tv_awesome, info.getPraise_amount() + "");
        holder.setText(R.id.tv_comment, info.getComment_count() + "");
        ImageView imageView = holder.getView(R.id.iv_awesome);
        // is_praise 0 clears the selected state and 1 sets it; any other value leaves whatever
        // state the reused view already had.
        if (info.getIs_praise() == 0) {
            imageView.setSelected(false);
        } else if (info.getIs_praise() == 1) {
            imageView.setSelected(true);
        }
        // Both icons are tagged with the adapter position, so the listener receives an index
        // rather than the record.
        imageView.setTag(pos);
        imageView.setOnClickListener(mOnClickListener);
        CircularImage image = holder.getView(R.id.iv_header);
        ImageLoader.getInstance().displayImage(info.getAvatar(), image, ImageLoaderUtil.getOptions(R.drawable.head_160));
        ImageView shareImg = holder.getView(R.id.iv_share);
        shareImg.setTag(pos);
        shareImg.setOnClickListener(mOnClickListener);
        RelativeLayout rlShareItem = holder.getView(R.id.rl_share_item);
        // The row uses a keyed tag that holds the record itself, unlike the icons' positional
        // tags, so getTag(R.id.rl_share_item) yields a ResultsBean.
        rlShareItem.setTag(R.id.rl_share_item, info);
        rlShareItem.setOnClickListener(mOnClickListener);
    }
}
