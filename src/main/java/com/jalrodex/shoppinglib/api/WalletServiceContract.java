/*
 * Declares the wallet, payment and order endpoints that ServiceApi turns into a Retrofit proxy
 * against Constant.JAVA_PATH. Each method is asynchronous: it returns void and delivers the parsed
 * body or a RetrofitError to its Callback. Most calls post a form-encoded body whose first field
 * is the session token. The two trade calls instead send token, systemId and fromType as HTTP
 * headers and only orderNum in the form, and getQuestionList is a GET with no body.
 */
package com.jalrodex.shoppinglib.api;

import com.jalrodex.shoppinglib.entity.OrderDetailResult;
import com.jalrodex.shoppinglib.entity.UseWalletApiResponse;
import com.jalrodex.shoppinglib.entity.UserWalletPhone;
import com.jalrodex.shoppinglib.entity.WalletInfoResponse;
import com.jalrodex.shoppinglib.entity.WalletQuestionList;
import com.jalrodex.shoppinglib.entity.WalletRechargeAlipayInfo;
import com.jalrodex.shoppinglib.entity.WalletRechargeWechatResponse;
import com.jalrodex.shoppinglib.entity.WalletTradeDetail;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface WalletServiceContract {

    /**
     * Shares its path with openMyWallet but also sends phone and code, and it parses the reply as
     * a plain ApiResponse.
     */
    @FormUrlEncoded
    @POST("/wallet/openWallet.action")
    void openWallet(@Field("token") String token, @Field("password") String password, @Field("phone") String phone, @Field("code") String code, Callback<ApiResponse> responseCallback);

    @FormUrlEncoded
    @POST("/wallet/getMyWallet.action")
    void getMyWallet(@Field("token") String token, Callback<WalletInfoResponse> responseCallback);

    @FormUrlEncoded
    @POST("/wallet/sendMsgPwd.action")
    void sendMsgPwd( @Field("token") String token,Callback<WalletInfoResponse> responseCallback);

    /**
     * Changes the password given the old one; updatePwd posts to a different path and sends a code
     * instead of the old password.
     */
    @FormUrlEncoded
    @POST("/wallet/updatePassword.action")
    void updatePassword(@Field("token") String token, @Field("oldPassword") String oldPassword,  @Field("password") String password, Callback<WalletInfoResponse> responseCallback);

    /**
     * The method name differs from its endpoint: it posts to checkPassword.action with only the
     * old password.
     */
    @FormUrlEncoded
    @POST("/wallet/checkPassword.action")
    void checkOriginPsw(@Field("token") String token, @Field("oldPassword") String oldPassword, Callback<WalletInfoResponse> responseCallback);

    /**
     * The parameters page and size are sent as the form fields currentPage and pageRecorders, so
     * the Java names differ from the names on the wire.
     */
    @FormUrlEncoded
    @POST("/wallet/getTradeDetail.action")
    void getTradeDetail(@Field("token") String token, @Field("currentPage") int page, @Field("pageRecorders") int size, Callback<WalletTradeDetail> responseCallback);

    @GET("/android/questionList.action")
    void getQuestionList(Callback<WalletQuestionList> questionListCallback);

    @FormUrlEncoded
    @POST("/wallet/updatePwd.action")
    void updatePwd(@Field("token") String token, @Field("code") String code, @Field("password") String password,Callback<WalletInfoResponse> responseCallback);

    @FormUrlEncoded
    @POST("/wallet/checkPhoneCode.action")
    void checkPhoneCode(@Field("token") String token,  @Field("code") String code,Callback<WalletInfoResponse> responseCallback);

    /**
     * Posts to sendMsg.action with the phone; checkCodeAndBindPhone then sends the same phone
     * together with a code.
     */
    @FormUrlEncoded
    @POST("/wallet/sendMsg.action")
    void getBindCode(@Field("token") String token,  @Field("phone") String phone,Callback<WalletInfoResponse> responseCallback);

    @FormUrlEncoded
    @POST("/wallet/bindPhone.action")
    void checkCodeAndBindPhone(@Field("token") String token,  @Field("phone") String phone,@Field("code") String code,Callback<WalletInfoResponse> responseCallback);

    @FormUrlEncoded
    @POST("/wallet/openWallet.action")
    void openMyWallet(@Field("token") String token, @Field("password") String password,Callback<WalletInfoResponse> responseCallback);

    /**
     * The token, systemId and fromType values are sent as request headers, not in the form body.
     * orderNum is the only form field, and FormUrlEncoded needs at least one Field.
     */
    @FormUrlEncoded
    @POST("/m_wallet/addTradeAlipay.action")
    void addTradeAlipay(@Header("token") String token, @Header("systemId") String systemId, @Header("fromType") String fromType, @Field("orderNum") String orderNum,Callback<WalletRechargeAlipayInfo> responseCallback);

    @FormUrlEncoded
    @POST("/m_wallet/addTradeWx.action")
    void addTradeWx(@Header("token") String token,@Header("systemId") String systemId,@Header("fromType") String fromType,@Field("orderNum") String orderNum, Callback<WalletRechargeWechatResponse> responseCallback);

    @FormUrlEncoded
    @POST("/android/useWallet.action")
    void useWallet(@Field("token") String token,@Field("password") String password,@Field("orderNum") String orderNum, Callback<UseWalletApiResponse> responseCallback);

    /**
     * amount is sent as a String, so any number formatting is the caller's job.
     */
    @FormUrlEncoded
    @POST("/android/takeOfUserWallet.action")
    void takeOfUserWallet(@Field("token") String token,@Field("password") String password,@Field("amount") String amount, Callback<ApiResponse> responseCallback);

    @FormUrlEncoded
    @POST("/wallet/checkUserWallet.action")
    void checkUserWallet(@Field("token") String token,@Field("password") String password, Callback<ApiResponse> responseCallback);



    /**
     * Uses the order path and returns OrderDetailResult, yet it still resolves against the same
     * endpoint as the wallet calls.
     */
    @FormUrlEncoded
    @POST("/order/v2/orderDetail.action")
    void orderDetail( @Field("token") String token, @Field("id") String id, Callback<OrderDetailResult> callback);

    @FormUrlEncoded
    @POST("/web/getUserWalletPhone.action")
    void getUserWalletPhone(@Field("token") String token,  Callback<UserWalletPhone> responseCallback);
}
