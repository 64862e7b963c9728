/*
 * Renders recommended practice items through CommonAdapter, using one delegate for the
 * item_homepage_practice layout. Each item shows a module name with an icon and a name line built
 * from the module id and category. It also shows content text, a practised-people count, and up to
 * four circular user avatars. The avatar row is cleared and rebuilt on every bind with
 * CircularImage views loaded through getHeadOption.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;
import com.alnoria.toefl.widgets.CircularImage;

import java.util.List;

/**
 * 推荐Adapter
 */
public class RecommendListAdapter extends CommonAdapter<RecommendResp.ResultBean> {


    public RecommendListAdapter(@NonNull Context context, @NonNull List<RecommendResp.ResultBean> data) {
        super(context, data);
        // A single delegate means every item uses the same practice layout.
        addDelegate(new AbsAdapterDelegate<RecommendResp.ResultBean>(R.layout.item_homepage_practice));
    }

    @Override
    protected void convert(ViewHolder holder, RecommendResp.ResultBean info, int pos) {
        // Looked up directly because it receives both the module name and a drawable.
        TextView practise = holder.getView(R.id.tv_pracitce);
        if (info != null) {
            practise.setText(info.getModuleName());
            // Ids 8 and 14 show group and sequence, e.g. group "A" with sequence 3 gives "A-3".
            if (info.getModuleId() == 8 || info.getModuleId() == 14) {
                holder.setText(R.id.tv_parcite_name, info.getGroupName() + "-" + info.getSequenceNumber());

            } else if (info.getModuleId() == 17 || info.getModuleId() == 18) {
                // Category 1 adds small_area and category 2 adds large_area; group "A", category 1
                // and sequence 3 give "A  " + small_area + "-3", and other ids or categories leave
                // this text as set elsewhere.
                if (info.getCategory() == 1) {
                    holder.setText(R.id.tv_parcite_name, info.getGroupName() + "  " + mContext.getString(R.string.small_area) + "-" + info.getSequenceNumber());
                } else if (info.getCategory() == 2) {
                    holder.setText(R.id.tv_parcite_name, info.getGroupName() + "  " + mContext.getString(R.string.large_area) + "-" + info.getSequenceNumber());
                }
            }
            // The icon follows the same id pairs: 8 and 17 share icon_dlky, 14 and 18 share
            // icon_dlxz, and other ids set no icon here.
            if (info.getModuleId() == 8 || info.getModuleId() == 17) {
                ViewUtils.setTextDrawable(mContext, practise, R.drawable.icon_dlky);
            } else if (info.getModuleId() == 14 || info.getModuleId() == 18) {
                ViewUtils.setTextDrawable(mContext, practise, R.drawable.icon_dlxz);
            }
            holder.setText(R.id.tv_pracitce_content, info.getContent());
            // The practised-people count is inserted into the parctice_num format string.
            holder.setText(R.id.tv_parctice_num, String.format(mContext.getString(R.string.parctice_num), info.getPracticedPeople()));
            LinearLayout head = holder.getView(R.id.layout_head);
            // Clearing first is needed because rows are reused; without it, avatars from earlier
            // binds would pile up.
            head.removeAllViews();
            List<RecommendResp.ResultBean.UserVOBean> userVO = info.getUserVO();
            if (userVO != null && userVO.size() > 0) {
                for (int i = 0; i < userVO.size(); i++) {
                    // Only indices 0 to 3 become views, so a list of six users shows four avatars.
                    if (i < 4) {
                        String headPicture = userVO.get(i).getHeadPicture();
                        CircularImage circularImageView = getCircularImageView(headPicture);
                        head.addView(circularImageView);

                    }
                }
            }

        }
    }


    /**
     * Shows head_160 while loading or when the URI is empty, caches on disk but not in memory, and
     * ignores EXIF orientation.
     */
    public static DisplayImageOptions getHeadOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_160)
                .showImageForEmptyUri(R.drawable.head_160).cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
                .build();
        return options;
    }

    private CircularImage getCircularImageView(String uri) {
        CircularImage img = new CircularImage(mContext);
        // Sizes and margins are raw pixels, so on screen they vary with display density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(54, 54);
        params.setMargins(10, 10, 10, 0);
        img.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(uri, img, getHeadOption());
        return img;
    }

}
