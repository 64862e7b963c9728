/*
 * Binds each BuyMemberInfo to a row showing its name, a price with two decimals and an open
 * button, and starts ChooseBuyActivity for the chosen product. Each row's button carries its row
 * position as a tag, so the adapter itself serves as the single click listener for all rows. The
 * list reference comes from the constructor or from setData and is read directly by getCount,
 * getItem and getView. Marked deprecated, like the activity that hosts it.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.BuyMemberInfo;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.pay.view.ChooseBuyActivity;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.view.global.Constant;

import java.text.DecimalFormat;
import java.util.ArrayList;

@Deprecated
public class BuyMemberAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<BuyMemberInfo> listData;
    /**
     * Holds the row being bound in the latest getView call; it is overwritten on each call, so it
     * only points at the right row inside that call.
     */
    private ViewHolder viewHolder;
    private Activity activity;
    private ProgressDialog progressDialog;
    private String TAG = "BuyMemberAdapter";
    private String message = "";
    private String productUrl;
    private String productDays;

    public BuyMemberAdapter(Activity context, ArrayList<BuyMemberInfo> listData) {
        this.activity = context;
        this.listData = listData;
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Swaps in a new list reference. After this, changes made to the list passed to the
     * constructor no longer reach the adapter.
     */
    public void setData(ArrayList<BuyMemberInfo> listData) {
        this.listData = listData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are reordered.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered. The holder stored as the tag
        // saves repeated findViewById calls, and the listener is attached once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_buymember, null);
            viewHolder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            viewHolder.btn_open_member = (Button) convertView.findViewById(R.id.btn_open_member);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.btn_open_member.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 把当前holder打个标签，当点击各个item上的btn时，获取这个标签，判断这个item的position
        viewHolder.btn_open_member.setTag(i);

        viewHolder.tv_member_name.setText(listData.get(i).getProductName());
        double money = listData.get(i).getProductMoney();
        // "######0.00" always prints two decimals and at least one integer digit, so 12.5 becomes
        // "¥12.50" and 0 becomes "¥0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        String moneyStr = df.format(money);
        viewHolder.tv_money.setText("¥" + moneyStr);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_member:
                // The tag set in getView is an Integer, unboxed here to find the tapped row's
                // item.
                int index = (int) view.getTag();
                // 跳转到选择支付方式
                Intent intent = new Intent(activity, ChooseBuyActivity.class);
                Bundle bundle = new Bundle();
                // BuyMemberInfo travels in the Bundle as the course info that ChooseBuyActivity reads.
                bundle.putSerializable(Constant.COURSEINFO, listData.get(index));
                // The product id is also passed on its own under Constant.GOODID.
                bundle.putInt(Constant.GOODID, listData.get(index).getProductId());
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
        }
    }

    private void openMember(String productDays) {
    }

    /**
     * Opens BuyWebViewActivity with productUrl under the "URL" extra.
     */
    private void gotoH5() {
        Intent intent = new Intent(activity, BuyWebViewActivity.class);
        intent.putExtra("URL", productUrl);
        activity.startActivity(intent);
    }

    /**
     * Shows a one-button message dialog. Its button dismisses the dialog, sets
     * BuyMemberActivity.lastActivity to "H5" and then calls openMember with productDays.
     */
    private void showPurchaseMessage(String message) {
        // 购买成功
        DialogHelper.showMessageDialog(activity, activity.getString(R.string.buy_need),
                message, new DialogButton[]{
                        new DialogButton(activity.getString(R.string.iknow), new
                                OnDialogButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        BuyMemberActivity.lastActivity = "H5";
                                        openMember(productDays);
                                    }
                                }),});
    }

    class ViewHolder {
        TextView tv_member_name;
        Button btn_open_member;
        TextView tv_money;
    }

}
