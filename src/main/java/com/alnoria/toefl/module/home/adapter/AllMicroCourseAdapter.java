/*
 * Binds micro course items to rows of the item_micro_course layout. It fills in the title,
 * introduction, learner count, teacher name, cover image and a price label chosen from the user's
 * purchase status. The constructor registers one delegate for that layout with the CommonAdapter
 * base, and convert fills a row from its item. Most rows depend on nested beans that may be null,
 * so every nested read is guarded and has a fallback.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class AllMicroCourseAdapter extends CommonAdapter<MicroCourseResp.ResultsBean> {
    private Context mContext;
    private List<MicroCourseResp.ResultsBean> results;

    public AllMicroCourseAdapter(@NonNull Context context, @NonNull List<MicroCourseResp.ResultsBean> data) {
        super(context, data);

        mContext = context;
        this.results = data;
        addDelegate(new AbsAdapterDelegate<MicroCourseResp.ResultsBean>(R.layout.item_micro_course));

    }

    @Override
    protected void convert(ViewHolder holder, final MicroCourseResp.ResultsBean info, int pos) {
        // When userStatus is null, the price text is left empty for this row.
        final MicroCourseResp.ResultsBean.UserStatusBean userStatus = info.getUserStatus();
        TextView price=(TextView) holder.getView(R.id.micro_course_price);
        // Clearing first means any branch below that sets no text leaves an empty label instead of
        // whatever the view held before.
        price.setText("");
        //发布标识
        int publishFlag = info.getPublishFlag();
        MicroCourseResp.ResultsBean.TeacherBean teacher = info.getTeacher();
        //任课老师
        if (null!=teacher){
            String NameCn = teacher.getNameCn();
            if (TextUtils.isEmpty(NameCn)){
                holder.setText(R.id.teacher_name,String.format(mContext.getString(R.string.teacher_name),"暂无"));
            }else{
                holder.setText(R.id.teacher_name,String.format(mContext.getString(R.string.teacher_name),NameCn));
            }
        }else{
            holder.setText(R.id.teacher_name,String.format(mContext.getString(R.string.teacher_name),"暂无"));
        }
        if (null!=userStatus) {
            // 0未购买,1待支付,2需补充信息，3已购买
            int status = userStatus.getStatus();
            // Only statuses 0, 1 and 3 set the price view. Status 0 with a null goodInfo, status
            // 2, and status 3 with a publishFlag other than 0 or 1 leave it empty.
            if (status == 0) {
                MicroCourseResp.ResultsBean.GoodInfoBean goodInfo = info.getGoodInfo();
                if (null != goodInfo) {
                    //未购买，显示本地价
                    double localPrice = goodInfo.getLocalPrice();
                    // The double local price is passed to the format_price pattern, so its decimal
                    // places come from that resource string.
                    price.setText(String.format(mContext.getString(R.string.format_price), localPrice));
                    price.setTextColor(mContext.getResources().getColorStateList(R.color.C_FC6D13));
                }
            } else if (status == 1) {
                //待支付 已预约
                price.setText(mContext.getString(R.string.has_order));
                price.setTextColor(mContext.getResources().getColorStateList(R.color.C_FC6D13));

            } else if (status == 2) {
                //需补充信息

            } else if (status == 3) {
                //已购买 再次预约||已售完
                        if(publishFlag == 1){
                            //可发布
                            price.setText(mContext.getString(R.string.order_again));
                            // Only publishFlag 1 and 0 are handled here; a purchased course shows
                            // "order again" in orange while it can be published, and sold out in
                            // grey when it cannot.
                            price.setTextColor(mContext.getResources().getColorStateList(R.color.C_FC6D13));
                        }else if(publishFlag == 0){
                            //已售完
                            price.setText(mContext.getString(R.string.has_sold_out));
                            price.setTextColor(mContext.getResources().getColorStateList(R.color.C_B1B1B1));

                        }
            }
        }

        holder.setText(R.id.micro_course_title,info.getTitle());
        holder.setText(R.id.micro_course_intro,info.getIntroductionBase());
        // The learner count is inserted into the micro_course_order_num format string.
        holder.setText(R.id.micro_course_order_num,String.format(mContext.getString(R.string.micro_course_order_num),info.getLearnPersonCount()));

        info.getGoodInfo();
        String imageList = info.getImageList();

        ImageView microCourseImg=(ImageView) holder.getView(R.id.micro_course_img);
        // An empty image URL starts no load, so the ImageView shows the default drawable.
        if(!TextUtils.isEmpty(imageList)){
            // The default drawable in the options is the placeholder shown while the URL loads.
            ImageLoader.getInstance().displayImage(imageList,microCourseImg, ImageLoaderUtil.getOptions(R.drawable.ic_micro_course_default));
        }else{
            // Cancelling any pending load on this ImageView stops an earlier request from
            // replacing the default image after it is set.
            ImageLoader.getInstance().cancelDisplayTask(microCourseImg);
            microCourseImg.setImageResource(R.drawable.ic_micro_course_default);
        }

    }


}
