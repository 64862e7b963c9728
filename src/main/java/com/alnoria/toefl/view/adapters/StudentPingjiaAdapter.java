/*
 * Backs a pull-to-refresh list of student ratings for a teacher. setData takes the result list out
 * of a FeedbackList and refreshes at once; a null FeedbackList empties the list. getView fills
 * name, score, comment, module, date and avatar for one entry. The avatar is loaded asynchronously
 * through the shared ImageLoader. stopLoad ends the list view's refresh and load-more indicators
 * and stamps the current time.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.FeedBackDetail;
import com.alnoria.toefl.entity.FeedbackList;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 学生对老师的评价列表: one row per evaluation, with the student's avatar and name, the final
 * score, the comment, the module and the date.
 */
public class StudentPingjiaAdapter extends BaseAdapter {

    private Context context;
    private List<FeedBackDetail.ResultEntity> data;

    public StudentPingjiaAdapter(Context context) {
        this.context = context;
    }

    public void setData(FeedbackList list) {
        // Unlike the other list adapters here, this one calls notifyDataSetChanged itself, so
        // callers need not.
        this.data = list == null ? null : list.getResult();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero while data is null, which keeps getView from indexing a missing list.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // All six row views are looked up once per inflated row and then read from the tag.
            convertView = View.inflate(context, R.layout.item_student_pingjia, null);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_module = (TextView) convertView.findViewById(R.id.tv_module);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedBackDetail.ResultEntity item = data.get(position);
        // A null nickname is shown as "匿名".
        holder.tv_name.setText(item.getStudentNickName() == null ? "匿名" : item.getStudentNickName());
        holder.tv_score.setText(String.valueOf(item.getScoreFinal()));
        holder.tv_comment.setText(item.getComment());
        holder.tv_module.setText(item.getModuleName());
        // Date treats the created time as milliseconds since the epoch, and the date is shown in
        // the device's default time zone. A new SimpleDateFormat is built for each row.
        holder.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getCreatedTime())));
        // Called on every bind, so a recycled row's ImageView is pointed at the current student's
        // avatar, with the shared display options from ImageLoaderUtil.
        ImageLoader.getInstance().displayImage(item.getStudentAvatar(), holder.iv_avatar, ImageLoaderUtil.getOptions());
        return convertView;
    }

    /**
     * 停止刷新和加载更多
     */
    public void stopLoad(PullListView listView) {
        // Both indicators are stopped whichever one is running, and the refresh-time label is set
        // to the moment this method runs.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name, tv_score, tv_comment, tv_module, tv_time;
    }
}
