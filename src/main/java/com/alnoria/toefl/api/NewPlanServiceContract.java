/*
 * Study plan and video endpoints: load a plan description and one day of a plan, report page
 * closing and day visits, hide a video tip, fetch player data for a lesson video, and open a plan.
 * All of them are GETs, and the ids go into path segments or query parameters.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

public interface NewPlanServiceContract {
    @Headers({"Content-Type:application/json"})
    @GET("/learning/app/plan/{planId}")
    void getPlanDescription(@Path("planId") int planId, Callback<PlanDescription> callback);

    /**
     * Apart from the JSON content type, only this call sends a fixed version:250 header. istip
     * goes as a query parameter next to the two path ids.
     */
    @Headers({"Content-Type:application/json", "version:250"})
    @GET("/learning/app/plan/{planId}/{dayId}")
    void getTodayHyPlan(@Path("planId") int planId, @Path("dayId") int dayId,
                        @Query("istip") int istip, Callback<PlanData> callback);

    @GET("/learning/app/shut/page")
    void updateShowPageStatus(@Query("planId") int planId, @Query("planDayId") int planDayId, Callback<ApiResponse> callback);

    @GET("/learning/app/default/visit")
    void updatePlanDay(@Query("planId") int planId, @Query("planDayId") int planDayId, Callback<ApiResponse> callback);

    @GET("/videos/courses/closebtn/{id}")
    void deleteVideoTip(@Path("id") int lessionId, Callback<BaseInfo> callback);

    /**
     * vid fills the path segment and lessionId goes to the query, so vid 3 with lesson 7 gives
     * /videos/videos/genseecc/3?lessionId=7.
     */
    @GET("/videos/videos/genseecc/{id}")
    void getCCPlayerId(@Path("id") int vid, @Query("lessionId") int lessionId, Callback<PlayBackDetailResp> callback);

    @GET("/learning/app/open/plan")
    void openPlan(@Query("planId") int planId, Callback<ApiResponse> callback);

}
