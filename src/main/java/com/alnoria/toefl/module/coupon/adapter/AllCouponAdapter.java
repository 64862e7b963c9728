/*
 * Coupon list adapter with single selection. Row 0 may be a placeholder with id -1 meaning no
 * coupon. Other rows are styled by their result status: "0" available, "1" expired, "2" used, or
 * anything else, which shows a not-applicable message. notifiyItemSelected updates selectedPostion
 * and triggers a redraw, and getView reads it to mark the chosen row. Every row view is inflated
 * fresh, and convertView is never reused.
 */
package com.alnoria.toefl.module.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.coupon.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllCouponAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is stored by reference, so changes to it appear after
     * notifyDataSetChanged; it must not be null.
     */
    private List<Coupon> mCoupons;
    private LayoutInflater mInflater;


    public AllCouponAdapter(@NonNull Context context, @NonNull List<Coupon> coupons, int dafaultSelected) {
        mContext = context;
        // Field initializers run before the constructor body, so this value replaces the -1 from
        // the declaration below; pass -1 for no selection.
        selectedPostion = dafaultSelected;
        mCoupons = coupons;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * -1 means no row is selected.
     */
    private int selectedPostion = -1;

    /**
     * Selecting the current position returns early with no redraw. No range check is made, so a
     * position past the end just leaves no row marked.
     */
    public void notifiyItemSelected(int position) {
        if (position == this.selectedPostion) {
            return;
        }

        this.selectedPostion = position;

        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPostion;
    }

    @Override
    public int getCount() {
        return mCoupons.size();
    }

    @Override
    public Object getItem(int position) {
        return mCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //默认唯一的第一个无优惠券的id是-1
        Coupon info = mCoupons.get(position);
        View v;
        // The placeholder is recognised only at position 0; a coupon with id -1 anywhere else is
        // drawn as a normal coupon from its status.
        if (position == 0 && info.getId() == -1) {
            // Inflating with a null parent drops the root layout parameters from the XML.
            RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.item_coupon_empty, null, false);

            // The selected background appears only when selectedPostion is 0, because position is
            // 0 here.
            if (this.selectedPostion == -1 || this.selectedPostion != position) {
                layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.image_youhuiquan_empty));
            } else {
                layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.image_youhuiquan_empty_selected));
            }
            v = layout;
        } else {
            String preconditionType = info.getResultStatus();// 0 可用, 1 已失效, 2 已使用

            if ("0".equals(preconditionType)) {
                v = mInflater.inflate(R.layout.item_coupon, null, false);

                LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.layout_youhuiquan);
                TextView priceView = (TextView) v.findViewById(R.id.plan_price);
                TextView nameView = (TextView) v.findViewById(R.id.tv_coupon_name);
                TextView timeView = (TextView) v.findViewById(R.id.tv_coupon_time);
                ImageView selectedView = (ImageView)v.findViewById(R.id.iv_selected);

                TextView tv_coupon_message = (TextView)v.findViewById(R.id.tv_coupon_message);
                tv_coupon_message.setVisibility(View.GONE);

                mainLayout.setBackgroundResource(R.drawable.image_youhuiquan);

                // Only available rows show the tick; e.g. with selectedPostion 2, only row 2 shows
                // it, and only if its status is "0".
                if (this.selectedPostion == -1 || this.selectedPostion != position) {
                    selectedView.setVisibility(View.GONE);
                } else {
                    selectedView.setVisibility(View.VISIBLE);
                }

                priceView.setTextColor(mContext.getResources().getColor(R.color.white));
                nameView.setTextColor(mContext.getResources().getColor(R.color.white));
                timeView.setTextColor(mContext.getResources().getColor(R.color.white));


                priceView.setText("¥ " + info.getFacePrice());
                nameView.setText(info.getCouponName());
                // Begin and end times are read as epoch milliseconds and formatted in the device's
                // default time zone, e.g. "2020-01-01 - 2020-02-01".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                timeView.setText(sdf.format(new Date(info.getBeginTime())) + " - " + sdf.format(new Date(info.getEndTime())));

            } else {
                // Rows that are not available never show a selection tick, even when selected,
                // because iv_selected is reused here as the status stamp.
                v = mInflater.inflate(R.layout.item_coupon_white, null, false);
                LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.layout_youhuiquan);
                TextView priceView = (TextView) v.findViewById(R.id.plan_price);
                TextView nameView = (TextView) v.findViewById(R.id.tv_coupon_name);
                TextView timeView = (TextView) v.findViewById(R.id.tv_coupon_time);
                ImageView pastDueView = (ImageView)v.findViewById(R.id.iv_selected);
                TextView tv_coupon_message = (TextView)v.findViewById(R.id.tv_coupon_message);
                tv_coupon_message.setVisibility(View.GONE);
                mainLayout.setBackgroundResource(R.drawable.image_youhuiquan);

                // The stamp stays hidden unless the status is "1" or "2".
                pastDueView.setVisibility(View.GONE);

                String auditStatus = info.getResultStatus();
                if ( "1".equals(auditStatus)) {//已失效
                    pastDueView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.image_shixiao));
                    pastDueView.setVisibility(View.VISIBLE);
                    priceView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    nameView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    timeView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                } else if ("2".equals(auditStatus)){//已使用
                    pastDueView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.image_yishiyong));
                    pastDueView.setVisibility(View.VISIBLE);
                    priceView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    nameView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    timeView.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }else{
                    // Any other status, including null, keeps the layout's text colors and shows
                    // this message instead of a stamp.
                    tv_coupon_message.setVisibility(View.VISIBLE);
                    tv_coupon_message.setText("所结算的商品不能使用该优惠券");
                }

                priceView.setText("¥ "+info.getFacePrice());
                nameView.setText(info.getCouponName());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                timeView.setText( sdf.format(new Date(info.getBeginTime())) + " - " + sdf.format(new Date(info.getEndTime())) );
            }
        }
        return v;
    }
}
