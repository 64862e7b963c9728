/*
 * Fills a list of teacher cards from the result list of a MyGrapTeacherList, each card showing
 * avatar, name, specialty, phone, correction count, rating and a short introduction. A ViewHolder
 * caches a row's child views once per inflated view, and every getView call refills them from the
 * item at that position. A tap on a row's select view hands that row's position to the listener
 * given through setListener. stopLoad lets the hosting screen end a pull list's refresh and
 * load-more and stamp the refresh time.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MyGrapTeacherList;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.widgets.CustomImageView;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择老师适配器
 *
 */
public class SelectTeacherAdapter extends BaseAdapter {

    private static final String TAG = "SelectTeacherAdapter";

    /**
     * Shared by every getView call; it is reassigned to the current row's holder before any of its
     * views are touched, so nothing carries over between rows.
     */
    private ViewHolder holder;
    private Context context;
    private MyGrapTeacherList list;
    private CallBackInterfaceZdy callBackInterfaceZdy;
    private Intent intent;

    public SelectTeacherAdapter(Context context, MyGrapTeacherList list) {
        this.context = context;
        this.list = list;
    }

    public SelectTeacherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole data set and redraws; passing null, or a list whose result is null, makes
     * getCount report zero rows.
     */
    public void setData(MyGrapTeacherList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both the list and its result must be present; either one being null gives an empty list
        // instead of an exception.
        if (list != null&&list.getResult()!=null) {
            return list.getResult().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Until a listener is set, taps on select do nothing, because the click handler checks it for
     * null.
     */
    public void setListener(CallBackInterfaceZdy callBackInterfaceZdy) {
        this.callBackInterfaceZdy = callBackInterfaceZdy;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated and its children looked up only when there is nothing to recycle;
        // otherwise the holder kept in the view's tag is reused, which saves the findViewById
        // calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_selcet_teacher, null);
            holder = new ViewHolder();
            holder.tv_pg_num = (TextView) convertView.findViewById(R.id.tv_pg_num);// 批改数
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 姓名
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);// 擅长
            holder.tv_telnumber = (TextView) convertView.findViewById(R.id.tv_telnumber);// 电话号码
            holder.select = (TextView) convertView.findViewById(R.id.select);//选择
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);// 介绍
            holder.iv_header = (CustomImageView) convertView.findViewById(R.id.iv_header);// 头像
            holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);// 评分
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stroke color and visibility are applied on every bind, whether the view is new or
        // recycled.
        holder.iv_header.setColor(context.getResources().getColor(R.color.vertical_moulding));//设置外边框颜色
        holder.iv_header.setShowStroke(true);
        //头像,
        ImageLoader.getInstance().displayImage(list.getResult().get(position).getAvatar(), holder.iv_header, ImageLoaderUtil.getOptions());
        // 描述
        String des = "未填写";
        // A null or empty comment keeps the placeholder text.
        if(!TextUtils.isEmpty(list.getResult().get(position).getComment())){
            des = list.getResult().get(position).getComment();
        }
        holder.tv_name.setText(list.getResult().get(position).getNickName());

        // Type 1 shows speaking and type 2 writing; no other value writes to this view.
        switch (list.getResult().get(position).getType()) {
            case 1:// 口语
                holder.tv_type.setText("口语");
                break;
            case 2:// 写作
                holder.tv_type.setText("写作");
                break;
        }

        holder.tv_telnumber.setText("电话：" + list.getResult().get(position).getPhone());// 电话
        holder.tv_pg_num.setText("批改数量：" + list.getResult().get(position).getCorrectTotal());// 批改数

        holder.ratingbar.setRating(list.getResult().get(position).getScoreFinal());// 评分

        // The label and the description are wrapped in separate font tags, so one TextView shows
        // the label darker and the description in a lighter grey.
        holder.tv_des.setText(Html.fromHtml("<font  color='#232323'>" + "简介：" + "</font>" + "<font color='#767676'>" + des + "</font>"));// 内容
        //点击选择，返回被选择的老师的位置
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBackInterfaceZdy!=null){
                    callBackInterfaceZdy.callBack(position);
                }
            }
        });
        return convertView;
    }

    // 停止刷新，加载
    public void stopLoad(PullListView xm_pg_lv) {
        // Ends both the refresh and the load-more states of the given list, then sets its refresh
        // time to now.
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    /**
     * 获取当前时间
     */
    private String getCurrentDate() {
        // Pattern gives year-month-day and a 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    class ViewHolder {
        CustomImageView iv_header;
        TextView tv_name;
        TextView tv_type;
        TextView tv_pg_num;
        RatingBar ratingbar;
        TextView tv_telnumber;
        TextView tv_des;
        TextView select;
    }
}
