/*
 * Declares the Retrofit endpoints for daily vocabulary plans: listing a plan day's content,
 * posting results, and reading back per-group reports for three exercise kinds. Every method sends
 * the static fromType:android header plus the caller's token as a header named token. Each
 * identifies the day by the dateSeq and userPlanId strings. Calls are asynchronous and complete
 * through their Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.BFVocabularyResultEntity;
import com.alnoria.toefl.entity.ResultEntity;
import com.alnoria.toefl.entity.VocabularyResult;
import com.alnoria.toefl.entity.VocabularyResultEntity;
import com.alnoria.toefl.entity.YYHBResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface VocabularyServiceContract {
    @GET("/bfResult/getVocabularyResult.action")
    @Headers("fromType:android")
    void getVocabularyReport(@Header("token")String token,
                     @Query("dateSeq")String dateSeq,
                     @Query("userPlanId")String userPlanId,
                     @Query("groupId")String groupId,
                     Callback<VocabularyResult> cb);

    /**
     * Unlike the report calls, this one takes no groupId, only the plan and the day.
     */
    @GET("/baofen/v2/getUserPlanDay.action")
    @Headers("fromType:android")
    void getVocabularyList(@Header("token")String token,
                     @Query("dateSeq")String dateSeq,
                     @Query("userPlanId")String userPlanId,
                     Callback<ResultEntity> cb);



    /**
     * getLianJuReport and getLianCiReport share the same parameters and the same YYHBResult type
     * and differ only in the path they hit. Swapping one for the other would fetch the other
     * exercise's report with no type error to catch it.
     */
    @GET("/bfResult/getListenVocabularySentenceResult.action")
    @Headers("fromType:android")
    void getLianJuReport(@Header("token")String token,
                         @Query("dateSeq")String dateSeq,
                         @Query("userPlanId")String userPlanId,
                         @Query("groupId")String groupId,
                         Callback<YYHBResult> cb);



    @GET("/bfResult/getListenVocabularyWordResult.action")
    @Headers("fromType:android")
    void getLianCiReport(@Header("token")String token,
                         @Query("dateSeq")String dateSeq,
                         @Query("userPlanId")String userPlanId,
                         @Query("groupId")String groupId,
                         Callback<YYHBResult> cb);


    /**
     * Both posts send the same VocabularyResultEntity body and receive BFVocabularyResultEntity,
     * so only the path decides where the result is recorded. This list form replaces the
     * single-header form used on the GETs, so fromType must stay in it beside the JSON content
     * type.
     */
    @Headers({"fromType:android", "Content-Type:application/json"})
    @POST("/bfResult/addVocabularyResult.action")
    void postResult(@Header("token")String token,@Body VocabularyResultEntity result,
                    Callback<BFVocabularyResultEntity> cb);

    @Headers({"fromType:android", "Content-Type:application/json"})
    @POST("/bfResult/addListenVocabularyWordResult.action")
    void postResultLianCi(@Header("token")String token,@Body VocabularyResultEntity result,
                          Callback<BFVocabularyResultEntity> cb);

}
