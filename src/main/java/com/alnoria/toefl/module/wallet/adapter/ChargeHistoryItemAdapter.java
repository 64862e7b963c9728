/*
 * Binds each ChargeHistory record to one row of the list, which uses a single row layout. A row
 * shows the payment type text, the amount with two decimals after a yuan sign, and the creation
 * time as a local date and time string.
 */
package com.alnoria.toefl.module.wallet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.wallet.model.ChargeHistory;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChargeHistoryItemAdapter extends CommonAdapter<ChargeHistory> {

    private Context mContext;
    public ChargeHistoryItemAdapter(@NonNull Context context, @NonNull List<ChargeHistory> list) {
        super(context, list);
        mContext = context;
        addDelegate(new AbsAdapterDelegate<ChargeHistory>(R.layout.item_chargehistory));
    }

    @Override
    protected void convert(ViewHolder holder, ChargeHistory info, int pos) {
        holder.setText(R.id.payment_type, info.getPaymentTypeStr());
        // The pattern always prints at least one integer digit and exactly two decimals, so 0.5
        // shows as "0.50" and 12 as "12.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        String d = df.format(info.getAmount());
        holder.setText(R.id.money, "¥"  + d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The create date is passed to Date as milliseconds since the epoch, and SimpleDateFormat
        // renders it in the device's default time zone.
        java.util.Date date = new java.util.Date(info.getCreateDate());
        holder.setText(R.id.payment_time, sdf.format(date));
    }
}
