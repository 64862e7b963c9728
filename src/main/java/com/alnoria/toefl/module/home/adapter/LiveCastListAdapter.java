/*
 * Binds live broadcast items to the item_homepage_live layout. Each row gets a name, a plan name,
 * a time range and an action button. The time label combines a day word from judgeDateShowStyle
 * with start and end hours. The button's text and colour depend on the broadcast status and
 * booking flag. Every button shares the listener passed to the constructor and carries its row
 * position as a tag, so the listener can tell which item was tapped.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class LiveCastListAdapter extends CommonAdapter<LiveCastResp.ResultsBean> {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds; the long type keeps the doubled value used
     * later well within range.
     */
    private static final long TWENTY_FOUR_HOUR = 24 * 60 * 60 * 1000;

    private View.OnClickListener mOnClickListener;

    public LiveCastListAdapter(@NonNull Context context, @NonNull List<LiveCastResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        mOnClickListener = onClickListener;

        addDelegate(new AbsAdapterDelegate<LiveCastResp.ResultsBean>(R.layout.item_homepage_live));

    }

    @Override
    protected void convert(ViewHolder holder, final LiveCastResp.ResultsBean info, int pos) {
        holder.setText(R.id.tv_live_name, info.getName());
        holder.setText(R.id.tv_plan, info.getPlanName());

        //显示日期及时间 用毫秒数来判断显示 当天时间/明天时间

        long timestamp= info.getStartTime();
        long endtimestamp=info.getEndTime();
        // The item's own today-midnight timestamp is the reference for choosing the day word,
        // rather than the device clock.
        long currenttimestamp=info.getTodayZeroTime();

        // The label reads as the day word, a space, then the start and end hours joined by a dash.
        holder.setText(R.id.tv_live_time, judgeDateShowStyle(timestamp,currenttimestamp) + " " + Utils.timeStamp2Hour(timestamp) + "-" + Utils.timeStamp2Hour(endtimestamp));

        TextView homeLive = (TextView) holder.getView(R.id.btn_home_live);
        int status = info.getStatus();
        // Only status 2 and statuses 3–4 show the button. Any other status hides it.
        homeLive.setVisibility(View.VISIBLE);
        // Setting the button visible first undoes a GONE state left from an earlier binding of the
        // same view.
        if(status==2){
        //直播中
            homeLive.setText(mContext.getString(R.string.living));
            ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_FF8030), homeLive);
        }else if(status==3||status==4){
            //即将开始 进行中
            if(info.getIsBook()==1){
                homeLive.setText(mContext.getString(R.string.booked));

            }else{
                homeLive.setText(mContext.getString(R.string.book));

            }
            ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_A0A0A0), homeLive);

        }else{
            homeLive.setVisibility(View.GONE);
        }

        // Storing the position as the tag lets the single shared listener look up which row's
        // button was pressed.
        homeLive.setTag(pos);
        homeLive.setOnClickListener(mOnClickListener);

    }


    /**
     * 直播根据两个时间点的毫秒差 判断显示日期
     *
     * @param time
     * @param startTime
     * @return
     */
    private String judgeDateShowStyle(long time, long startTime) {
        // Uses the difference between the start time and midnight. For example, with midnight at
        // T, a start at T+10h gives 36,000,000 ms, which is within 86,400,000, so the result is
        // "今天". A start at T+30h gives 108,000,000 ms, within 172,800,000, so the result is "明天".
        // A start before T, or more than two days later, falls to Utils.timeStamp2Str. A start
        // exactly 24 hours after midnight still counts as "今天".
        String result = "";


        //同一天
        if ((time - startTime) >= 0 && (time - startTime) <= TWENTY_FOUR_HOUR) {
            result = "今天";
        } else if ((time - startTime) > TWENTY_FOUR_HOUR && (time - startTime) <= TWENTY_FOUR_HOUR * 2) {
            result = "明天";
        } else {
            result = Utils.timeStamp2Str(time);
        }

        return result;
    }
}
