/*
 * Declares the asynchronous Retrofit calls for an online test flow: reading a notice, starting a
 * test, reporting a download, cancelling or refunding, fetching a module result, and posting
 * per-module answer results. Every call sends the caller's token header and a fixed fromType
 * header, returns at once, and hands the converted reply or an error to the Callback passed last.
 * Order calls are keyed by cpType and orderDetailNum, and result submissions by userProgressId and
 * cpType. Nothing here enforces an order between calls.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.OnlineTestModuleResultResponse;
import com.alnoria.toefl.entity.OnlineTestStartResponse;
import com.alnoria.toefl.entity.OnlineTestSubmitResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface OnlineTestServiceContract {

    /**
     * The Callback receives the raw Response and the body is not converted, so the caller must
     * read and parse the notice itself. cpType goes into the query string.
     */
    @GET("/ceping/getNotice.action")
    @Headers("fromType:android")
    void getNotice(
            @Header("token") String token,
            @Query("cpType") int cpType,
            Callback<Response> callback);

    /**
     * Fields are sent form-encoded, so the int cpType is written as decimal text. The reply is
     * converted to OnlineTestModuleResultResponse.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/moduleResult.action")
    void moduleResult(
            @Header("token") String token,
            @Field("cpType") int cpType,
            @Field("orderDetailNum") String orderDetailNum,
            Callback<OnlineTestModuleResultResponse> callback);

    /**
     * refund, cancel and downloadSuccess take the same token, cpType and orderDetailNum and return
     * the same generic ApiResponse. Only the path differs, so calling the wrong one still compiles
     * and reaches the other endpoint.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/refund.action")
    void refund(
            @Header("token") String token,
            @Field("cpType") int cpType,
            @Field("orderDetailNum") String orderDetailNum,
            Callback<ApiResponse> callback);

    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/cancel.action")
    void cancel(
            @Header("token") String token,
            @Field("cpType") int cpType,
            @Field("orderDetailNum") String orderDetailNum,
            Callback<ApiResponse> callback);

    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/downloadSuccess.action")
    void downloadSuccess(
            @Header("token") String token,
            @Field("cpType") int cpType,
            @Field("orderDetailNum") String orderDetailNum,
            Callback<ApiResponse> callback);

    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/start.action")
    void start(
            @Header("token") String token,
            @FieldMap Map<String, String> params,
            Callback<OnlineTestStartResponse> callback);

    /**
     * rate and questionResult are sent as the caller's prebuilt strings, so any encoding of the
     * answers must happen before this call. wordAmount is extra to this submission.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addGrammarResult.action")
    void addGrammarResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("cpType") int cpType,
            @Field("rate") String rate,
            @Field("wordAmount") int wordAmount,
            @Field("spendTime") String spendTime,
            @Field("questionResult") String questionResult,
            Callback<OnlineTestSubmitResponse> callback);


    /**
     * This call takes the same parameters as addOralResult, with unitId and questionVersion in
     * place of the spendTime used by the grammar, listening and reading submissions.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addRepeatResult.action")
    void addRepeatResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("unitId") int unitId,
            @Field("cpType") int cpType,
            @Field("rate") String rate,
            @Field("questionVersion") String questionVersion,
            @Field("questionResult") String questionResult,
            Callback<OnlineTestSubmitResponse> callback);

    /**
     * Here spendTime is a long, while the other submissions pass it as a String. Both end up as
     * text under the same form field name.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addVocabularyResult.action")
    void addVocabularyResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("cpType") int cpType,
            @Field("rate") String rate,
            @Field("spendTime") long spendTime,
            @Field("questionResult") String questionResult,
            Callback<OnlineTestSubmitResponse> callback);

    /**
     * The method name differs from its path, addListenBrushResult.action. Search by path when
     * matching it to the server.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addListenBrushResult.action")
    void addTpoListenRepeatResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("cpType") int cpType,
            @Field("rate") String rate,
            @Field("spendTime") String spendTime,
            @Field("questionResult") String questionResult,
            Callback<OnlineTestSubmitResponse> callback);

    /**
     * The path here is addReadBrushResult.action, not the method name.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addReadBrushResult.action")
    void addTpoReadRepeatResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("cpType") int cpType,
            @Field("rate") String rate,
            @Field("spendTime") String spendTime,
            @Field("questionResult") String questionResult,
            Callback<OnlineTestSubmitResponse> callback);

    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addOralResult.action")
    void addOralResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("unitId") int unitId,
            @Field("cpType") int cpType,
            @Field("rate") String rate,
            @Field("questionVersion") String questionVersion,
            @Field("questionResult") String questionResult,
            Callback<OnlineTestSubmitResponse> callback);


    /**
     * Sends questionId, customExerciseId and an int isPass instead of rate and questionResult. The
     * reply is still parsed as OnlineTestSubmitResponse.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/ceping/addRecitationResult.action")
    void addRecitationResult(
            @Header("token") String token,
            @Field("userProgressId") int userProgressId,
            @Field("cpType") int cpType,
            @Field("questionId") int questionId,
            @Field("customExerciseId") int customExerciseId,
            @Field("isPass") int isPass,
            Callback<OnlineTestSubmitResponse> callback);
}
