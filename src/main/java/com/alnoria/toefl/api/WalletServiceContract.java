/*
 * Declares the Retrofit endpoints behind the user's wallet: opening it, binding a phone, managing
 * the wallet password, topping up through Alipay or WeChat, paying an order from the balance and
 * listing transactions. Most calls are form-encoded POSTs that carry the user token as a form
 * field rather than a header. The two GETs at the end take no token argument. Several steps are
 * split into a call that sends an SMS code and a later call that submits that code, as with
 * sendMsgPwd before openWallet or getBindCode before checkCodeAndBindPhone. Each method is
 * asynchronous and answers through its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.UseWalletApiResponse;
import com.alnoria.toefl.entity.UserWalletPhone;
import com.alnoria.toefl.entity.WalletAuthResponse;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.entity.WalletRechargeAlipayInfo;
import com.alnoria.toefl.entity.WalletRechargeWechatResponse;
import com.alnoria.toefl.entity.WalletTradeDetail;
import com.alnoria.toefl.module.wallet.model.ChargeHistoryResp;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Money amounts are passed as Strings, not numbers, and every POST here carries the token as a
 * form field, so moving it to a header would mean changing each method. getTradeDetail pages with
 * currentPage and pageRecorders, while getChargeHistory uses page, pageSize and an order string.
 */
public interface WalletServiceContract {
    //获取我的钱包信息
    @FormUrlEncoded
    @POST("/wallet/getMyWallet.action")
    void getMyWallet(@Field("token")String token, Callback<WalletInfoResponse>cb);


    // 绑定手机号
    @FormUrlEncoded
    @POST("/wallet/bindPhone.action")
    void checkCodeAndBindPhone(@Field("token") String token,
                               @Field("phone")String phone,
                               @Field("code")String code,
                               Callback<WalletInfoResponse> cb);
    // 验证原密码
    @FormUrlEncoded
    @POST("/wallet/checkPassword.action")
    void checkOriginPsw(@Field("token") String token,
                        @Field("oldPassword") String oldPassword,
                        Callback<WalletInfoResponse> cb);
    // 更改密码
    @FormUrlEncoded
    @POST("/wallet/updatePassword.action")
    void updatePassword(@Field("token") String token,
                        @Field("oldPassword") String oldPassword,
                        @Field("password") String password,
                        Callback<WalletInfoResponse> cb);

    // 获取交易明细
    @FormUrlEncoded
    @POST("/wallet/getTradeDetail.action")
    void getTradeDetail(@Field("token") String token,
                        @Field("currentPage") int currentPage,
                        @Field("pageRecorders") int pageRecorders,
                        Callback<WalletTradeDetail> cb);

    // 根据手机获取验证码
    @FormUrlEncoded
    @POST("/wallet/sendMsg.action")
    void getBindCode(@Field("token") String token,
                     @Field("phone") String phone,
                     Callback<WalletInfoResponse> cb);

    // 验证验证码是否正确
    @FormUrlEncoded
    @POST("/wallet/checkPhoneCode.action")
    void checkPhoneCode(@Field("token") String token,
                        @Field("code") String code,
                        Callback<WalletInfoResponse> cb);
        // 设置密码
    @FormUrlEncoded
    @POST("/wallet/updatePwd.action")
    void updatePwd(@Field("token") String token,
                   @Field("code") String code,
                   @Field("password") String password,
                   Callback<WalletInfoResponse> cb);

    // 查询是否实名认证
    @FormUrlEncoded
    @POST("/android/checkAuthName.action")
    void checkAuthName(@Field("token") String token,
                       Callback<WalletAuthResponse> cb);

    // 充值 支付宝
    @FormUrlEncoded
    @POST("/android/addTradeAlipay.action")
    void addTradeAlipay(@Field("token") String token,
                        @Field("amount") String amount,
                        Callback<WalletRechargeAlipayInfo> cb);
    // 充值 微信
    @FormUrlEncoded
    @POST("/android/addTradeWx.action")
    void addTradeWx(@Field("token") String token,
                    @Field("amount") String amount,
                    Callback<WalletRechargeWechatResponse> cb);

    // 查询订单
    @FormUrlEncoded
    @POST("/order/v2/orderDetail.action")
    void orderDetail(@Field("token")String token,@Field("id")String id,Callback<OrderDetailResult> cb);
    // 判断是否需要开通钱包
    @FormUrlEncoded
    @POST("/web/getUserWalletPhone.action")
    void getUserWalletPhone(@Field("token")String token, Callback<UserWalletPhone> cb);

    //开通钱包，发送验证码
    @FormUrlEncoded
    @POST("/wallet/sendMsgPwd.action")
    void sendMsgPwd(@Field("token")String token, Callback<WalletInfoResponse> cb);

    //开通钱包，验证password 判断验证码是否正确
    @FormUrlEncoded
    @POST("/wallet/openWallet.action")
    void openWallet(@Field("token")String token,@Field("password")String password,@Field("phone")String phone,@Field("code")String code, Callback<ApiResponse> cb);

    //检测钱包安全密码是否可用
    @FormUrlEncoded
    @POST("/wallet/checkUserWallet.action")
    void checkUserWallet(@Field("token")String token,@Field("password")String password, Callback<ApiResponse> cb);

    /**
     * Sends the wallet password together with the amount as a String, an int authNameTypeId, the
     * payAccount and authName strings and an orderNum, all as form fields. The leading-comma
     * layout puts one field per line, so a new field is a new line that starts with a comma.
     */
    @FormUrlEncoded
    @POST("/android/takeOfUserWallet.action")
    void takeOfUserWallet(@Field("token")String token
            ,@Field("password")String password
            ,@Field("amount")String amount
            ,@Field("authNameTypeId")int authNameTypeId
            ,@Field("payAccount") String payAccount
            ,@Field("authName")String authName
            ,@Field("orderNum")String orderNum, Callback<ApiResponse> cb);


    //直接使用钱包余额结算
    @FormUrlEncoded
    @POST("/android/useWallet.action")
    void useWallet(@Field("token")String token,@Field("password")String password,@Field("orderNum")String orderNum, Callback<UseWalletApiResponse> cb);

    // 查询钱包明细
    @GET("/mall/wallet/details")
    void getChargeHistory(@Query("page") int page, @Query("pageSize") int pageSize,@Query("order") String order, Callback<ChargeHistoryResp> cb);

    /**
     * Like getChargeHistory, this is a plain GET under /mall with no token argument, and it reuses
     * WalletInfoResponse as its reply type.
     */
    @GET("/mall/goods/wallet")
    void openMyWallet(Callback<WalletInfoResponse> cb);

}
