/*
 * Binds a list of micro-course summaries to RecyclerView rows. Each row shows the title,
 * introduction, update date, latest recommended article, cover image, and a price or order-state
 * label chosen from the user's purchase status and the course's publish flag. Tapping a row
 * fetches the course detail from the server by course id. The user status in that reply decides
 * which of two course screens opens, and the Course is passed as the "course" extra. Label text,
 * divider, image and clickability are reassigned on every bind because RecyclerView reuses row
 * views.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.module.weicourse.view.WeiCourseActivity;
import com.alnoria.toefl.module.weicourse.view.WeiCourseDetailActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive as the base type and onBindViewHolder
 * casts them back to the inner ViewHolder built in onCreateViewHolder.
 */
public class MicroCourseAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, resolve strings and colors, and start the course activities, so it
     * must be able to start activities.
     */
    private Context mContext;
    /**
     * Held by reference and read on every bind and count, so it must be non-null while the adapter
     * is attached.
     */
    private List<MicroCourseResp.ResultsBean> results;

    public MicroCourseAdapter(Context mContext,
                              List<MicroCourseResp.ResultsBean> results) {
        super();
        this.mContext = mContext;
        this.results = results;
    }

    /**
     * Only swaps the reference; the RecyclerView is not notified here, so callers need a notify
     * call for the new data to show.
     */
    public void setData(List<MicroCourseResp.ResultsBean> results) {
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row's layout params resolve for
        // the RecyclerView, which adds the view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_micro_course_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // Every field of a row is read from the same list entry at this position.
        viewHolder.microCourseTitle.setText(results.get(position).getTitle());
        viewHolder.microCourseIntro.setText(results.get(position).getIntroductionBase());
        viewHolder.microCourseUpdateTime.setText(results.get(position).getLastUpdateDateStr());
        MicroCourseResp.ResultsBean.RecommendArticleBean recommendArticle = results.get(position).getRecommendArticle();
        // A missing article clears the text so a recycled row does not keep the previous course's
        // article title.
        if (recommendArticle != null) {
            viewHolder.microCourseUpdateCourseTitle.setText(recommendArticle.getTitle());
        } else {
            viewHolder.microCourseUpdateCourseTitle.setText("");
        }
        // Read once here because both the status branches and the final clickability check depend
        // on it.
        int publishFlag = results.get(position).getPublishFlag();

        //根据用户状态，显示不同的信息
        MicroCourseResp.ResultsBean.UserStatusBean userStatus = results.get(position).getUserStatus();
        // Cleared before branching so that statuses which set no label leave the row empty rather
        // than showing a recycled row's label.
        viewHolder.microCoursePrice.setText("");
        if (userStatus != null) {
            int status = userStatus.getStatus();

            // Statuses are compared with the UserStatus constants. orderAndNotBegin and values
            // outside 0 to 3 leave the price text empty and clickability as it was.
            if (status == UserStatus.notOrder) {
                //用户未下单
                viewHolder.microListBody.setClickable(true);
                // Without goods info the price stays empty, but the row is still clickable.
                MicroCourseResp.ResultsBean.GoodInfoBean goodInfo = results.get(position).getGoodInfo();
                if (goodInfo != null) {
                    double localPrice = goodInfo.getLocalPrice();
                    // The double price is inserted into the format_price string resource.
                    viewHolder.microCoursePrice.setText(String.format(mContext.getString(R.string.format_price), localPrice));
                    viewHolder.microCoursePrice.setTextColor(mContext.getResources().getColorStateList(R.color.C_FC6D13));

                }
            } else if (status == UserStatus.orderAndNotOverdue) {
                //用户已下单，未过期
                viewHolder.microListBody.setClickable(true);

                viewHolder.microCoursePrice.setText(mContext.getString(R.string.has_order));
                viewHolder.microCoursePrice.setTextColor(mContext.getResources().getColorStateList(R.color.C_FC6D13));


            } else if (status == UserStatus.orderAndNotBegin) {
                //用户已下单，课还没开

            } else if (status == UserStatus.orderAndOverdue) {
                //用户已下单，过期
                if (publishFlag == 1) {
                    //可售卖
                    viewHolder.microListBody.setClickable(true);

                    viewHolder.microCoursePrice.setText(mContext.getString(R.string.order_again));
                    viewHolder.microCoursePrice.setTextColor(mContext.getResources().getColorStateList(R.color.C_FC6D13));


                } else if (publishFlag == 0) {
                    //已下架
                    viewHolder.microListBody.setClickable(false);
                    viewHolder.microCoursePrice.setText(mContext.getString(R.string.has_sold_out));
                    viewHolder.microCoursePrice.setTextColor(mContext.getResources().getColorStateList(R.color.C_B1B1B1));

                }
            }
        }


        // The image field is used as a single URI. Null or empty shows the default drawable.
        String imageList = results.get(position).getImageList();

        // isEmpty treats both null and an empty string as no image.
        if (!TextUtils.isEmpty(imageList)) {
            //加载图片
            ImageLoader.getInstance().displayImage(imageList,
                    viewHolder.microCourseImg, ImageLoaderUtil.getOptions(R.drawable.ic_micro_course_default));
        } else {
            // Cancelling any pending load stops an image requested for this view's previous item
            // from replacing the default drawable after it is set.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.microCourseImg);
            viewHolder.microCourseImg.setImageResource(R.drawable.ic_micro_course_default);
        }

        // Hides the divider only under the last row; with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == results.size() - 1) {
            //最后一个
            viewHolder.divider.setVisibility(View.GONE);

        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }


        // Replaced on every bind, so the handler uses the position and item of the current
        // binding.
        viewHolder.microListBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asynchronous request for the course detail by course id, passing 0 as the second
                // argument; the result arrives in the callback below.
                ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class).getCourseDetail(results.get(position).getCourseId(), 0, new Callback<Course>() {
                    @Override
                    public void success(Course versionResp, Response response) {
                        // Navigation happens only when a body was returned.
                        if (versionResp != null) {

                            int status = versionResp.getUserStatus().getStatus();
                            // Status 1 equals UserStatus.orderAndNotOverdue, so only an ordered,
                            // unexpired course opens the detail screen, and every other status
                            // opens WeiCourseActivity.
                            if (1 == status) {
                                //跳转到课程详情页
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeiCourseDetailActivity.class);
                                // Both target screens receive the course under the same "course"
                                // key.
                                intent.putExtra("course", versionResp);
                                mContext.startActivity(intent);
                            } else {
                                //跳转到购买页
                                Intent intent = new Intent();
                                intent.setClass(mContext, WeiCourseActivity.class);
                                intent.putExtra("course", versionResp);
                                mContext.startActivity(intent);
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        //TODO 提示访问服务器失败，请重试
                    }
                });

            }
        });

        // setOnClickListener makes the view clickable again, so sold-out items are disabled here
        if (userStatus != null && userStatus.getStatus() == UserStatus.orderAndOverdue && publishFlag == 0) {
            viewHolder.microListBody.setClickable(false);
        }


    }

    @Override
    public int getItemCount() {
        // Count follows the current list, so a setData without notification can leave it out of
        // step with what is shown.
        return results.size();
    }


    /**
     * Looks up each row's views once when the row is created, so binds only reassign their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView microCourseImg;
        public final TextView microCourseTitle;
        public final TextView microCoursePrice;
        public final TextView microCourseIntro;
        public final TextView microCourseUpdateTime;
        public final TextView microCourseUpdateCourseTitle;
        public final RelativeLayout microListBody;
        public final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            //控件初始化
            microCourseImg = (ImageView) itemView.findViewById(R.id.micro_course_img);
            microCourseTitle = (TextView) itemView.findViewById(R.id.micro_course_title);
            microCoursePrice = (TextView) itemView.findViewById(R.id.micro_course_price);
            microCourseIntro = (TextView) itemView.findViewById(R.id.micro_course_intro);
            microCourseUpdateTime = (TextView) itemView.findViewById(R.id.micro_course_update_time);
            microCourseUpdateCourseTitle = (TextView) itemView.findViewById(R.id.micro_course_update_course_title);
            microListBody = (RelativeLayout) itemView.findViewById(R.id.micro_list_body);
            divider = itemView.findViewById(R.id.divider);
        }
    }


    /**
     * 用户购买微课状态定义
     */

    public interface UserStatus {
        /**
         * 未下单
         */
        int notOrder = 0;
        /**
         * 已下单，未过期
         */
        int orderAndNotOverdue = 1;
        /**
         * 已下单，课还没开
         */
        int orderAndNotBegin = 2;
        /**
         * 已下单，过期
         */
        int orderAndOverdue = 3;
    }


}
