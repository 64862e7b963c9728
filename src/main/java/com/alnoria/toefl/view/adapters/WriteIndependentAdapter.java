/*
 * Shows a writing question as a header row followed by one row per discussion post. It uses two
 * view types, so a recycled view of each layout is reused only for its own kind of row. setData
 * supplies the question and refreshes the list, while setListData and setDiscussData only store
 * their lists, so the caller must refresh afterwards for those to show. The header's number label
 * opens a question picker over lists and moves the WriteFragmentHome pager to the chosen position.
 * Its discuss icon opens a post dialog whose content and standpoint go to commitWriteStandpoint,
 * and because getView reads list for the header, setData must be called before the list is first
 * drawn.
 */
package com.alnoria.toefl.view.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.QuestionsSelected;
import com.alnoria.toefl.entity.WriteDiscuss;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.tpo.write.fragment.WriteFragmentHome;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicHeader;

public class WriteIndependentAdapter extends BaseAdapter {
    private static final String TAG = "WriteIndependentAdapter";

    /**
     * Holds the last holder bound by getView; each call overwrites it, so it only has meaning
     * inside that call.
     */
    private ViewHolder holder;
    private FirstViewHolder firstHolder;
    private Context context;
    private QuestionsSelected list;
    List<WriteDiscuss> writeDiscuss;

    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, and getViewTypeCount returns 2.
     */
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    private int itemViewType;
    private ProgressDialog progressDialog;
    /**
     * Starts as an empty list, so the picker dialog gets a list even if setListData is never
     * called.
     */
    private List<QuestionsSelected> lists=new ArrayList<>();
    /**
     * Submissions reach commitWriteStandpoint only while this is false.
     */
    private boolean isAskNet = false;

    public WriteIndependentAdapter(Context activity) {
        this.context = activity;

    }

    public void setData(QuestionsSelected list) {
        this.list = list;
        Logger.i(TAG, "list=" + list.toString());
        notifyDataSetChanged();
    }
    public void setListData(List<QuestionsSelected> lists) {
        this.lists = lists;
    }
    public void setDiscussData(List<WriteDiscuss> writeDiscuss) {
        this.writeDiscuss = writeDiscuss;
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so with no discussion data the list still shows the
        // question; 5 posts give 6 rows.
        return writeDiscuss != null ? writeDiscuss.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return FIRST_TYPE;
        } else {
            return OTHERS_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case FIRST_TYPE:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_type_write_independent_one, null);
                    firstHolder = new FirstViewHolder();
                    firstHolder.xm_pg_tv_title = (TextView) convertView.findViewById(R.id.xm_pg_tv_title);
                    firstHolder.content = (TextView) convertView.findViewById(R.id.content);
                    firstHolder.support = (TextView) convertView.findViewById(R.id.support);
                    firstHolder.against = (TextView) convertView.findViewById(R.id.against);
                    firstHolder.neutrality = (TextView) convertView.findViewById(R.id.neutrality);
                    firstHolder.xm_pg_tv_number = (TextView) convertView.findViewById(R.id.xm_pg_tv_number);
                    firstHolder.discuss = (ImageView) convertView.findViewById(R.id.discuss);
                    firstHolder.rl_bottom = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);
                    firstHolder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                    convertView.setTag(firstHolder);
                } else {
                    firstHolder = (FirstViewHolder) convertView.getTag();
                }
                // String concatenation turns a null title or content into the text "null" instead
                // of failing.
                firstHolder.xm_pg_tv_title.setText("" + list.getTitle() + "");
                firstHolder.content.setText("" + list.getContent() + "");
                // Only the TPO origin hides the question number label; every other origin shows
                // it.
                if ("TPO".equals(list.getOrigin())){
                    firstHolder.xm_pg_tv_number.setVisibility(View.GONE);
                }else {
                    firstHolder.xm_pg_tv_number.setVisibility(View.VISIBLE);

                }
                // Both branches set the background, the bottom bar visibility and both text
                // colors, so a recycled header never keeps the look of a question from the other
                // origin.
                if ("JIJING_COMPOSITE".equals(list.getOrigin())) {
                    firstHolder.rl_bottom.setVisibility(View.GONE);
                    firstHolder.ll_bg.setBackgroundResource(0);
                    firstHolder.xm_pg_tv_title.setTextColor(Color.BLACK);
                    firstHolder.content.setTextColor(Color.GRAY);
                } else {
                    firstHolder.xm_pg_tv_title.setTextColor(Color.WHITE);
                    firstHolder.rl_bottom.setVisibility(View.VISIBLE);
                    firstHolder.ll_bg.setBackgroundColor(Color.rgb(85, 85, 85));
                    firstHolder.content.setTextColor(Color.rgb(226, 226, 226));
                }
                // Each count is written only when present; a null count leaves whatever text the
                // view already had.
                if (list.getAgree()!=null){
                    firstHolder.support.setText(""+list.getAgree()+"赞同");
                }
                if (list.getDisagree()!=null){
                    firstHolder.against.setText(""+list.getDisagree()+"反对");
                }
                if (list.getNeutral()!=null){
                    firstHolder.neutrality.setText(""+list.getNeutral()+"中立");
                }
                // substring(2) drops the first two characters of the question number, so "xx3"
                // with a count of 20 gives 第3/20题; a number shorter than two characters throws.
                firstHolder.xm_pg_tv_number.setText("第"+list.getQuestionNumber().substring(2)+ "/" + list.getCount() + "题");

                firstHolder.xm_pg_tv_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog callback passes the chosen position in obj[0] to the static
                        // WriteFragmentHome.instance, so that instance must exist when the user
                        // picks.
                        MyDialog.showWriteSelectQuestionDg(context,lists,1, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... obj) {
                                int position = (int) obj[0];
                                QuestionsSelected data = (QuestionsSelected) obj[1];
                                WriteFragmentHome.instance.setCurrentItem(position);
                                return null;
                            }
                        });
                    }
                });
                firstHolder.discuss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.showWriteIndependentDg(context,null, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... obj) {
                                // The dialog returns the text in obj[0] and an int standpoint in
                                // obj[1], and the standpoint becomes a string for the request
                                // parameters. The question id is read from list at click time, so
                                // it follows the latest setData.
                                String content= (String) obj[0];
                                int standpoint= (int) obj[1];
                                if (!isAskNet) {
                                    commitWriteStandpoint(context,""+standpoint,content,WriteIndependentAdapter.this.list.getId());
                                }
                                return null;
                            }
                        });
                    }
                });
                break;
            case OTHERS_TYPE:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_type_write_independent_two, null);
                    holder = new ViewHolder();
                    holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.viewpoint = (TextView) convertView.findViewById(R.id.viewpoint);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.iv_viewpoint = (ImageView) convertView.findViewById(R.id.iv_viewpoint);
                    holder.iv_header = (RoundImageView) convertView.findViewById(R.id.iv_header);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Row 0 is the header, so discussion rows are shifted by one: position 3 reads
                // post index 2.
                int i = position - 1;
                String standpoint = writeDiscuss.get(i).getStandpoint();
                // The standpoint strings 1, 0 and -1 map to agree, neutral and disagree; any other
                // value leaves the text and icon from the recycled row.
                if ("1".equals(standpoint)) {
                    holder.viewpoint.setText("agree");
                    holder.viewpoint.setTextColor(context.getResources().getColor(R.color.text_color_support));
                    holder.iv_viewpoint.setImageResource(R.drawable.icon_agree);
                } else if ("0".equals(standpoint)) {
                    holder.viewpoint.setText("neutral");
                    holder.viewpoint.setTextColor(context.getResources().getColor(R.color.text_color_neutrality));
                    holder.iv_viewpoint.setImageResource(R.drawable.icon_neutral);
                } else if ("-1".equals(standpoint)) {
                    holder.viewpoint.setText("disagree");
                    holder.viewpoint.setTextColor(context.getResources().getColor(R.color.text_color_against));
                    holder.iv_viewpoint.setImageResource(R.drawable.icon_disagree);
                }
                // Each post must carry user info, because a null getUserInfo() result throws here.
                holder.nick_name.setText(writeDiscuss.get(i).getUserInfo().getNickname());
                holder.tv_time.setText(TimeUtil.getTimeAllT(writeDiscuss.get(i).getCreated_at()));
                holder.tv_content.setText(writeDiscuss.get(i).getContent());
                break;
        }
        return convertView;
    }

    /**
     * Ends both the pull-to-refresh and load-more indicators on the given list and stamps it with
     * the current time.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    /**
     * Builds a new formatter on each call and formats the device's current local time as
     * yyyy-MM-dd HH:mm:ss.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
    /**
     * Shows a progress dialog on the given context, builds an Authorization header from the global
     * user's token, and builds request parameters with the standpoint, content, question id and
     * user id, which it then logs. GloableParameters.userInfo must be set before this runs.
     */
    private void commitWriteStandpoint(Context context,String standpoint,String content,String questionId) {
        //准备进度条
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在提交");
        progressDialog.show();
        BasicHeader[] headers = new BasicHeader[1];
        headers[0] = new BasicHeader("Authorization", GloableParameters.userInfo.getToken());//设置请求头
        RequestParams params = new RequestParams();
        params.put("standpoint",standpoint);
        params.put("content",content);
        params.put("question_id",questionId);
        params.put("user_id",GloableParameters.userInfo.getId());
        Logger.i(TAG,"params=="+params.toString());
    }
    /**
     * Builds the same Authorization header and a question_id parameter, then logs the parameters.
     */
    private void getStatistics(String question_id) {
        BasicHeader[] headers = new BasicHeader[1];
        headers[0] = new BasicHeader("Authorization", GloableParameters.userInfo.getToken());//设置请求头
        RequestParams params = new RequestParams();
        params.put("question_id",question_id);
        Logger.i(TAG,"params=="+params.toString());
    }
    class FirstViewHolder {

        TextView xm_pg_tv_title, content, support, against, neutrality, xm_pg_tv_number;
        ImageView discuss;
        RelativeLayout rl_bottom;
        LinearLayout ll_bg;
    }

    private class ViewHolder {
        TextView nick_name, tv_time, viewpoint, tv_content;
        ImageView iv_viewpoint;
        RoundImageView iv_header;
    }
}
