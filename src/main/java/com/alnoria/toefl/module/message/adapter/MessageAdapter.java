package com.alnoria.toefl.module.message.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.message.model.MessageRespone;
import com.alnoria.toefl.module.message.view.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter for the message list. Each row is a SwipeLayout, and at most one row stays swiped open.
 */
public class MessageAdapter extends BaseAdapter{
    private Context mContext;
    private List<MessageRespone.ResultsBean> messageList;
    private HashSet<SwipeLayout> openedItems;
    private final View.OnClickListener onClickListener;

    public MessageAdapter(Context context, View.OnClickListener onClickListener, List<MessageRespone.ResultsBean> messageList) {
        mContext = context;
        this.onClickListener = onClickListener;
        // A null list becomes empty so that getCount and setData need no null checks. A list
        // passed in is kept, not copied.
        if (messageList==null){
            messageList=new ArrayList<>();
        }
        openedItems = new HashSet<>();
        this.messageList = messageList;

    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 加载并初始化列表项视图，复用已回收的视图
     * @param position 列表项的位置索引
     * @param convertView 可复用的列表项视图
     * @param parent 当前视图组件所在的父组件
     * @return 列表中的视图组件
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder缓存子视图，避免每次都findViewById
        ViewHolder viewHolder;
        if (convertView==null){
            convertView = View.inflate(mContext, R.layout.item_message, null);
            viewHolder = new ViewHolder();
            viewHolder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.rl_message);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivIsRead = (ImageView) convertView.findViewById(R.id.iv_is_read);
            //为convertView设置标签{viewHolder}
            convertView.setTag(viewHolder);
        }else {
            //复用convertView，直接取出缓存的ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageRespone.ResultsBean bean = messageList.get(position);

        StringBuffer sbTitle = new StringBuffer();
        List<String> titleList = bean.getContentInfo().getTitleList();
        //已读消息使用灰色
        String colorRead = "#ff9c00";
        // Read messages are gray and unread messages orange.
        if (bean.getIsRead() ==1){
            colorRead = "#c1c1c1";
        }
        String format = "<font color='%s'>%s</font>";//颜色代码，字符串
        // Only the second title part is colored. Every part is followed by a full-width space.
        for (int i = 0; i < titleList.size(); i++) {
            String s = titleList.get(i);
            // For example, a 15-character second part becomes its first 10 characters plus "...",
            // which is 13 characters.
            if (i==1&&s.length()>10){//第二项截取前10个字符并加省略号
                String title = s.substring(0, 10) + "...";
                sbTitle.append(String.format(format,colorRead,title)+"　");
            }else if (i==1){
                sbTitle.append(String.format(format,colorRead,s)+"　");
            }else {
                sbTitle.append(s+"　");
            }

        }

        viewHolder.tvFrom.setText("来自 "+getFromName(bean));
        // Html.fromHtml turns the font tags into colored spans.
        viewHolder.tvTitle.setText(Html.fromHtml(sbTitle.toString()));
        viewHolder.tvTime.setText(bean.getCreateTimeStr());//获取时间
        // Both branches set every state because a recycled row keeps the previous item's state.
        if (bean.getIsRead()==1){
            viewHolder.ivIsRead.setVisibility(View.GONE);//已读则隐藏未读标记
            viewHolder.tvFrom.setEnabled(false);
            viewHolder.tvTime.setEnabled(false);
            viewHolder.tvTitle.setEnabled(false);
        }else {
            viewHolder.ivIsRead.setVisibility(View.VISIBLE);//未读则显示未读标记
            viewHolder.tvFrom.setEnabled(true);
            viewHolder.tvTime.setEnabled(true);
            viewHolder.tvTitle.setEnabled(true);
        }

        // This cast requires the root of item_message to be a SwipeLayout.
        SwipeLayout mSwipeLayout = (SwipeLayout) convertView;
        mSwipeLayout.setDragChangeListener(dragChangeListener);

        // The click listener reads the message bean from this tag.
        viewHolder.rlMessage.setTag(bean);
        viewHolder.rlMessage.setOnClickListener(onClickListener);//RelativeLayout设置标签，该标签是JavaBean
        // The delete button carries the position as its plain tag and the message id under the key
        // R.id.tv_delete.
        viewHolder.tvDelete.setTag(position);
        viewHolder.tvDelete.setTag(R.id.tv_delete,bean.getId());//以tv_delete为键保存消息id
        viewHolder.tvDelete.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * 获取来源名
     * @param bean 消息实体
     * @return 根据不同类型返回不同字符串
     */
    private String getFromName(MessageRespone.ResultsBean bean) {
        String from = "";
        // For origin type 5 the label comes from the extra data type. Unknown types give an empty
        // label.
        if (bean.getOriginType()!=5){
            from = bean.getOriginName();
        }else {
            switch (bean.getContentInfo().getExtraData().getType()) {
                case 1:
                    from = "机经口语";
                    break;
                case 2:
                    from = "机经写作";
                    break;
                case 3:
                    from = "独立口语";
                    break;
                case 4:
                    from = "独立写作";
                    break;
                default:
                    break;
            }
        }
        return from;

    }

    /**
     * 缓存重要的视图组件列表项
     */
    static class ViewHolder {
        RelativeLayout rlMessage;
        TextView tvDelete;

        TextView tvFrom;
        ImageView ivIsRead;
        TextView tvTime;
        TextView tvTitle;
    }

    /**
     * Copies into the held list rather than replacing it, so a list shared with the caller changes
     * too.
     */
    public void setData(List<MessageRespone.ResultsBean> messageList) {
        this.messageList.clear();
        this.messageList.addAll(messageList);
        notifyDataSetChanged();
    }

    /**
     * Returns the removed message to the caller. The position must be in range.
     */
    public MessageRespone.ResultsBean deleteItem(int position) {
        MessageRespone.ResultsBean removeItem = messageList.remove(position);
        notifyDataSetChanged();
        return removeItem;
    }

    /**
     * Changes only the in-memory items and redraws the list.
     */
    public void setAllMessageHaveRead(){
        for (int i=0;i<messageList.size();i++){
            messageList.get(i).setIsRead(1);
        }
        notifyDataSetChanged();
    }
    /**
     * Starting to open a row closes every row that is open. openedItems holds the rows that are
     * fully open.
     */
    SwipeLayout.OnDragChangeListener dragChangeListener = new SwipeLayout.OnDragChangeListener() {

        @Override
        public void onStartOpen(SwipeLayout mSwipeLayout) {
            for (SwipeLayout layout : openedItems) {
                layout.close();
            }
            openedItems.clear();
        }

        @Override
        public void onOpen(SwipeLayout mSwipeLayout) {
            // A row counts as open only after it has fully opened.
            openedItems.add(mSwipeLayout);
        }

        @Override
        public void onStartClose(SwipeLayout mSwipeLayout) {
        }

        @Override
        public void onDraging(SwipeLayout mSwipeLayout) {
        }

        @Override
        public void onClose(SwipeLayout mSwipeLayout) {
            // A row that has closed stops counting as open.
            openedItems.remove(mSwipeLayout);
        }
    };
}
