/*
 * Renders Course.Article items in a RecyclerView, using one row layout and a single view type.
 * Each bind fills the text fields and tags the two clickable views with the row position for the
 * shared click listener. It then shows either the experience tip or a read or unread marker,
 * depending on the flag fixed at construction. Finally it starts an asynchronous cover image load
 * through Universal Image Loader. A fresh token stored on the image view lets late results for a
 * recycled holder be dropped. The article list is held by reference, so the item count follows
 * whatever the caller puts in it.
 */
package com.alnoria.toefl.module.weicourse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.weicourse.model.Course;

import java.util.List;

public class WeiCourseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<Course.Article> data;
    /**
     * One listener serves every row. The row's position is stored as the clicked view's tag so the
     * listener can tell which article was tapped.
     */
    private View.OnClickListener mClickListener;
    private final String TAG = getClass().getSimpleName();

   /**
    * When true, every row shows the experience tip and hides the read marker. When false, the
    * marker and title color reflect the user's progress.
    */
   private boolean isExperience;


    public WeiCourseAdapter(Context context, List<Course.Article> data, View.OnClickListener clickListener , boolean isExperience) {

        this.mContext = context;
        this.data = data;
        this.mClickListener = clickListener;
        this.isExperience = isExperience;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_article, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        Course.Article article = data.get(position);
        final ItemViewHolder holderInstance = (ItemViewHolder) holder;

        holderInstance.mArticleName.setText(article.getTitle());
        holderInstance.mUpdateTimeStr.setText(article.getUpdateTimeStr());
        holderInstance.learnPersonCount.setText(article.getLearnPersonCount() + "人在学");
        holderInstance.mArticleIntroduction.setText(article.getIntroductionBase());

        // The tag holds the position as an Integer at bind time. It becomes stale if items shift
        // without a rebind.
        holderInstance.llItem.setTag(position);
        holderInstance.llItem.setOnClickListener(mClickListener);
        holderInstance.mClickToAll.setTag(position);
        holderInstance.mClickToAll.setOnClickListener(mClickListener);

        if(isExperience) {

            holderInstance.mExperienceView.setVisibility(View.VISIBLE);

            holderInstance.mHasRead.setVisibility(View.GONE);

        } else {

            holderInstance.mExperienceView.setVisibility(View.GONE);

            holderInstance.mHasRead.setVisibility(View.VISIBLE);

            // An article counts as read when the user's learn count is positive. For example, a
            // count of 0 gives the unread icon and a black title, while 2 gives the read icon and
            // the muted title color.
            boolean hasRead = article.getUserlearnCount() > 0;

            if(hasRead) {

                holderInstance.mHasRead.setBackgroundDrawable(null);

                holderInstance.mHasRead.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_yidu));

                holderInstance.mArticleName.setTextColor(mContext.getResources().getColor(R.color.memory_chinese_content_text_color));

            } else {

                holderInstance.mHasRead.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_weidu));
                holderInstance.mArticleName.setTextColor(mContext.getResources().getColor(R.color.black));


            }


        }

        // Each bind creates a new token, and both callbacks compare it by identity. Suppose a
        // holder binds row 3, is scrolled away, and is rebound to row 9. When row 3's image
        // arrives later, the callback finds row 9's token and returns without touching the view.
        final Object loadToken = new Object();
        holderInstance.mImageDetail.setTag(R.id.imageDetail, loadToken);
        // loadImage is not tied to a view, so the result is applied by hand as the background. The
        // image list value is passed as the image URI.
        ImageLoader.getInstance().loadImage(article.getImageList(), ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (holderInstance.mImageDetail.getTag(R.id.imageDetail) != loadToken) {
                    return;
                }
                // A failed load shows the default placeholder image as the background.
                holderInstance.mImageDetail.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_homepage_image_plan_default));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (holderInstance.mImageDetail.getTag(R.id.imageDetail) != loadToken) {
                    return;
                }

                // The bitmap is wrapped in a drawable and set as the view's background, not as its
                // image content.
                Drawable drawable = new BitmapDrawable(loadedImage);

                holderInstance.mImageDetail.setBackgroundDrawable(drawable);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    @Override
    public int getItemCount() {

        // The count reads the shared list live, so a caller that changes the list must notify the
        // adapter.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Looks up every child view once, when the holder is created, so binds reuse the stored
     * references.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final LinearLayout llItem;
        public final ImageView mHasRead;

        public final TextView mArticleName;

        public final TextView mUpdateTimeStr;

        public final TextView learnPersonCount;
        public final ImageView mImageDetail;

        public final TextView mArticleIntroduction;
        public final TextView mClickToAll;
        public final TextView  mExperienceView;



        public ItemViewHolder(View view) {
            super(view);
            mView = view;

            llItem = (LinearLayout)  mView.findViewById(R.id.ll_item);
            mArticleName = (TextView) mView.findViewById(R.id.article_name);

            mUpdateTimeStr =  (TextView) mView.findViewById(R.id.updateTimeStr);
            learnPersonCount =  (TextView) mView.findViewById(R.id.learnPersonCount);

            mImageDetail = (ImageView) mView.findViewById(R.id.imageDetail);

            mArticleIntroduction = (TextView) mView.findViewById(R.id.article_introduction);
            mClickToAll = (TextView) mView.findViewById(R.id.click_to_all);
            // The experience tip is the view with id item_plan_video_tips.
            mExperienceView = (TextView) mView.findViewById(R.id.item_plan_video_tips);
            mHasRead = (ImageView) mView.findViewById(R.id.has_read);

        }

    }


}
