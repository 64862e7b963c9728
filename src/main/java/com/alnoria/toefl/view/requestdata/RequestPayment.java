/*
 * Sends payment-related HTTP requests through one AsyncHttpClient per instance and delivers each
 * result to the caller's AsyncHttpResponseHandler. The headers field is shared state. The
 * constructor sets it to a single Accept header. getPayResult, judgePrice and openPlan each
 * replace it with four headers that carry fromType, systemId and the global token. gotoPay sends
 * whatever headers are current, so whether its POST carries the token depends on which other
 * method last ran on the same instance.
 */
package com.alnoria.toefl.view.requestdata;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 支付相关的接口
 */
public class RequestPayment {

    private String TAG = "RequestPayment";

    private Context context;

    private Header[] headers;

    private String contentType;

    /**
     * Every request from this instance goes through this client.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    public RequestPayment(Context context){
        this.context = context;
        // init runs in the constructor, so headers is never null, even if gotoPay is the first
        // call.
        init();
    }

    /**
     * 初始化参数
     */
    private void init(){
        headers = new BasicHeader[1];
        headers[0] = new BasicHeader("Accept", "application/json");
        contentType = "application/json";
    }

    /**
     * 获取支付的结果
     */
    public void getPayResult(String sn,AsyncHttpResponseHandler asyncHttpResponseHandler){
        // The order number is appended to the query string as given, without encoding.
        String path = Constant.JAVA_PATH + "/new/app/succesOrNot.action?localOrderSn=" + sn;
        headers = new BasicHeader[4];
        headers[0] = new BasicHeader("Accept", "application/json");
        headers[1] = new BasicHeader("fromType", "android");
        headers[2] = new BasicHeader("systemId", "1");
        // The token is read at call time, so a token changed after construction is still picked
        // up.
        headers[3] = new BasicHeader("token", GlobalParameters.token);
        Logger.v(TAG,"getPayResult url = " + path);
        client.get(context, path, headers, null, asyncHttpResponseHandler);
    }

    /**
     * 购买限时放价产品
     * @param attrValue
     * @param attrid
     * @param goodid
     * @param learnStartTime
     * @param planId
     * @param recommendPerson
     * @param totalPrice
     * @param type
     * @param updateTime
     * @param asyncHttpResponseHandler
     */
    public void gotoPay(String attrValue,int attrid,int goodid,String learnStartTime,int planId,String recommendPerson,
                        String totalPrice,String type,String updateTime,AsyncHttpResponseHandler asyncHttpResponseHandler){
        // GloableParameters.userInfo must be set before this call, because its id is sent as
        // "userid".
        String userId = GloableParameters.userInfo.getId();
        String url = Constant.JAVA_PATH + "/new/app/pay.action";

        RequestParams requestParams = new RequestParams();

        // Optional strings are left out when null, empty or the literal text "null", so the server
        // gets no key at all instead of a blank one.
        if (attrValue != null && !attrValue.equals("null") && !attrValue.isEmpty())
            requestParams.put("attrValue", attrValue);
        // -1 marks "no attribute id", so attrid is sent only for other values.
        if (attrid != -1)
            requestParams.put("attrid", attrid);
        requestParams.put("goodid", goodid);
        if (learnStartTime != null && !learnStartTime.equals("null") && !learnStartTime.isEmpty())
            requestParams.put("learnStartTime", learnStartTime);
        requestParams.put("planId", planId);
        if (recommendPerson != null && !recommendPerson.equals("null") && !recommendPerson.isEmpty())
            requestParams.put("recommendPerson", recommendPerson);
        requestParams.put("totalPrice", totalPrice);
        requestParams.put("type", type);
        requestParams.put("updateTime", updateTime);
        requestParams.put("userid", userId);

        Logger.v(TAG,"gotoPay params = " + requestParams.toString());
        // This POST uses the current headers field, which holds only the Accept header unless
        // another method on this instance replaced it earlier.
        client.post(context, url, headers, requestParams, null, asyncHttpResponseHandler);
    }

    /**
     * 判断限时放价是否有效
     * @param goodId
     * @param updateTime
     * @param asyncHttpResponseHandler
     */
    public void judgePrice(int goodId,long updateTime,AsyncHttpResponseHandler asyncHttpResponseHandler){
        // goodId and updateTime go in as query parameters, e.g. goodId 5 and updateTime 100 give
        // "...validate.action?goodid=5&updateTime=100".
        String url = Constant.JAVA_PATH + "/new/app/validate.action?goodid=" + goodId + "&updateTime=" + updateTime;
        Logger.v(TAG,"judgePrice url = "+ url);
        headers = new BasicHeader[4];
        headers[0] = new BasicHeader("Accept", "application/json");
        headers[1] = new BasicHeader("fromType", "android");
        headers[2] = new BasicHeader("systemId", "1");
        headers[3] = new BasicHeader("token", GlobalParameters.token);
        client.get(context, url, headers, null, asyncHttpResponseHandler);
    }

    /**
     * 开启个人定制规划
     * @param id
     * @param asyncHttpResponseHandler
     */
    public void openPlan(int id,AsyncHttpResponseHandler asyncHttpResponseHandler){
        String url = Constant.JAVA_PATH + "/new/app/freePlan/open.action?planId=" + id;
        contentType = "application/json";
        headers = new BasicHeader[4];
        headers[0] = new BasicHeader("Accept", "application/json");
        headers[1] = new BasicHeader("fromType", "android");
        headers[2] = new BasicHeader("systemId", "1");
        // The token is taken from GlobalParameters at call time, as in the other GET methods.
        headers[3] = new BasicHeader("token", GlobalParameters.token);

        Logger.v(TAG,"token = "+ GlobalParameters.token);
        client.get(context, url, headers, null, asyncHttpResponseHandler);
    }

}
