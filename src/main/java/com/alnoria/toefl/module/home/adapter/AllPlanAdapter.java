/*
 * Binds study plan rows to the item_homepage_allplan layout. Each row shows learner count, teacher
 * name, plan name, a free or paid price label, a joined badge and a background image. Only the
 * context is kept, for string and colour lookups. The single delegate registered in the
 * constructor ties every item to that one layout.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.utils.NumberUtil;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

/**
 * 首页全部学习计划适配器
 */

public class AllPlanAdapter extends CommonAdapter<AllPlanResp.RowsBean> {

    private Context mContext;

    public AllPlanAdapter(@NonNull Context context, @NonNull List<AllPlanResp.RowsBean> list) {
        super(context, list);
        mContext = context;
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_homepage_allplan));
    }

    @Override
    protected void convert(ViewHolder holder, final AllPlanResp.RowsBean info, int pos) {

        // The plan's learner number is inserted into the study_num format string.
        holder.setText(R.id.tv_studynum, String.format(mContext.getString(R.string.study_num), info.getLearnNumber()));

        AllPlanResp.RowsBean.TeacherBean teacher = info.getTeacher();
        //任课老师
        if (null!=teacher){
            // As in the other home adapters, both a missing teacher and an empty Chinese name fall
            // back to the "暂无" placeholder.
            String NameCn = teacher.getNameCn();
            if (TextUtils.isEmpty(NameCn)){
                holder.setText(R.id.teacher_name,String.format(mContext.getString(R.string.teacher_name),"暂无"));
            }else{
                holder.setText(R.id.teacher_name,String.format(mContext.getString(R.string.teacher_name),NameCn));
            }
        }else{
            holder.setText(R.id.teacher_name,String.format(mContext.getString(R.string.teacher_name),"暂无"));
        }

        holder.setText(R.id.tv_plan_name,info.getName());
        TextView planPrice=(TextView) holder.getView(R.id.plan_price);
        // isPay 0 shows a green "free" label and 1 shows the start price in orange-red. Any other
        // value sets neither text nor colour, so the view keeps what it already held.
        if(info.getIsPay()==0){
        //免费
            planPrice.setText(mContext.getString(R.string.free));
            planPrice.setTextColor(mContext.getResources().getColor(R.color.tv_green));
        }else if(info.getIsPay()==1){
        //收费
            double startPrice = info.getStartPrice();
            // The start price passes through NumberUtil.myBigDecimal before being formatted with
            // the price resource.
            double v = NumberUtil.myBigDecimal(startPrice);
            planPrice.setText(String.format(mContext.getString(R.string.price), v));
            planPrice.setTextColor(mContext.getResources().getColor(R.color.C_FF5425));
        }

        // Only isAdd 0 hides the joined badge; every other value shows it.
        if(info.getIsAdd()==0){
            //未加入
            holder.setViewVisibility(R.id.btn_added,View.GONE);
        }else{
            //已加入
            holder.setViewVisibility(R.id.btn_added, View.VISIBLE);
        }

        String backgroudPic = info.getImageAppDetail();
        ImageView imageView=(ImageView) holder.getView(R.id.img_plan);
        // The default plan image is the placeholder while the background picture loads.
        ImageLoader.getInstance().displayImage(backgroudPic,imageView, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_plan_default));


    }
}
