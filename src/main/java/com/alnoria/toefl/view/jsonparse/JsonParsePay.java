/*
 * Parses the membership product list from the payment service into BuyMemberInfo entries.
 * parseMemberInfo accepts a status of 0, or no status at all since optInt defaults to 0. It walks
 * the result array in order and adds one entry per element. A failure is printed and logged, and
 * entries added before it are still returned, so the list may be partial or empty but is never
 * null.
 */
package com.alnoria.toefl.view.jsonparse;

import com.alnoria.toefl.entity.BuyMemberInfo;
import com.alnoria.toefl.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParsePay {

    private static String TAG = "JsonParsePay";

    /**
     * 解析会员信息
     *
     * @param content
     * @return
     */
    public static ArrayList<BuyMemberInfo> parseMemberInfo(String content) {
        ArrayList<BuyMemberInfo> memberInfoArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            int status = jsonObject.optInt("status");
            if (status == 0) {
                // getJSONArray throws when "result" is missing or not an array, so the caller then
                // receives an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws on a non-object element, which ends the loop early and
                    // keeps only the entries before it.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    BuyMemberInfo buyMemberInfo = new BuyMemberInfo();
                    buyMemberInfo.setProductId(jsonObject1.optInt("productId"));
                    buyMemberInfo.setPruduceDays(jsonObject1.optInt("productDays"));
                    buyMemberInfo.setProductDetail(jsonObject1.optString("productDetail"));
                    buyMemberInfo.setProductName(jsonObject1.optString("productName"));
                    // optDouble returns NaN, not 0, when productPrice is missing or not numeric,
                    // so the stored price can be NaN.
                    buyMemberInfo.setProductMoney(jsonObject1.optDouble("productPrice"));
                    buyMemberInfo.setProduceUrl(jsonObject1.optString("productUrl"));
                    memberInfoArrayList.add(buyMemberInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.v(TAG, "parseMemberInfo Exception e = " + e.toString());
        }
        return memberInfoArrayList;
    }
}
