/*
 * Converts two server responses into view models: the detail of a live-broadcast trial lesson, and
 * the study summary shown on the home page. Neither method checks a status field. Both read
 * straight from the result object, or from result.detail for the broadcast, and fill a fresh model
 * with optX calls that substitute defaults for missing keys. Exceptions are printed and swallowed,
 * so each method returns a non-null model that may be only partly filled.
 */
package com.alnoria.toefl.view.jsonparse;

import com.alnoria.toefl.entity.LiveBroadDetailsInfo;
import com.alnoria.toefl.module.home.model.HomePageDetailsInfo;
import com.alnoria.toefl.utils.Logger;

import org.json.JSONObject;

public class JsonParseUnivesal {

    private static String TAG = "JsonParseUnivesal";

    /**
     * 获取直播间试听课详情
     *
     * @param content
     * @return
     */
    public static LiveBroadDetailsInfo parseLiveBroadDetail(String content) {
        LiveBroadDetailsInfo liveBroadDetailsInfo = new LiveBroadDetailsInfo();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // getJSONObject throws when "result" or its "detail" is absent, so the model is
            // returned with none of these fields set.
            JSONObject resultObject = jsonObject.getJSONObject("result");
            JSONObject detailObject = resultObject.getJSONObject("detail");
            liveBroadDetailsInfo.setBroadcastId(detailObject.optString("broadcastId"));
            // optInt returns 0 for a missing broadcastStatue and also converts numeric strings, so
            // "2" and 2 both give 2.
            liveBroadDetailsInfo.setBroadcastStatue(detailObject.optInt("broadcastStatue"));
            liveBroadDetailsInfo.setCourseId(detailObject.optInt("courseId"));
            liveBroadDetailsInfo.setCourseName(detailObject.optString("courseName"));
            liveBroadDetailsInfo.setCourseStartTime(detailObject.optString("courseStartTime"));
            liveBroadDetailsInfo.setCourseEndTime(detailObject.optString("courseEndTime"));

            liveBroadDetailsInfo.setHost(detailObject.optString("host"));
            liveBroadDetailsInfo.setPassword(detailObject.optString("password"));
            liveBroadDetailsInfo.setPic(detailObject.optString("pic"));
            liveBroadDetailsInfo.setRoomNum(detailObject.optString("roomNum"));
            liveBroadDetailsInfo.setServiceType(detailObject.optString("serviceType"));

            liveBroadDetailsInfo.setTeacherId(detailObject.optString("teacherId"));
            liveBroadDetailsInfo.setTeacherName(detailObject.optString("teacherName"));
            liveBroadDetailsInfo.setVideoTime(detailObject.optInt("videoTime"));
            liveBroadDetailsInfo.setViewNum(detailObject.optInt("viewNum"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveBroadDetailsInfo;
    }

    /**
     * 获得首页的学习数据
     * @param content
     * @return
     */
    public static HomePageDetailsInfo parseHomePageDetail(String content){
        HomePageDetailsInfo homePageDetailsInfo = new HomePageDetailsInfo();
        try {
            JSONObject object = new JSONObject(content);
            // A missing "result" throws here and returns the model untouched.
            JSONObject resultObject = object.getJSONObject("result");
            homePageDetailsInfo.setCustomPlanId(resultObject.optInt("customPlanId"));
            homePageDetailsInfo.setCustomPlanName(resultObject.optString("customPlanName"));
            // optBoolean gives false when isDone is missing, and also accepts the strings "true"
            // and "false".
            homePageDetailsInfo.setIsDone(resultObject.optBoolean("isDone"));
            homePageDetailsInfo.setLeaveDay(resultObject.optInt("leaveDay"));
            homePageDetailsInfo.setHasDone(resultObject.optInt("hasDone"));
            homePageDetailsInfo.setIsMember(resultObject.optInt("isMember"));
            homePageDetailsInfo.setMemberLimitDate(resultObject.optString("memberLimitDate"));
            // These three fields are set only when the key exists and is not JSON null. An
            // explicit null therefore leaves the model's current value in place instead of
            // overwriting it with optInt's default of 0.
            if (resultObject.has("memberRemainDays") && !resultObject.isNull("memberRemainDays"))
                homePageDetailsInfo.setMemberRemainDays(resultObject.optInt("memberRemainDays"));
            if (resultObject.has("insistDays") && !resultObject.isNull("insistDays"))
                homePageDetailsInfo.setInsistDays(resultObject.optInt("insistDays"));
            // Hours are read with optLong, so values beyond the int range still fit.
            if (resultObject.has("totalExerciseHours") && !resultObject.isNull("totalExerciseHours"))
                homePageDetailsInfo.setTotalExerciseHours(resultObject.optLong("totalExerciseHours"));
            // surpassRate is kept as the raw string the server sent and logged for tracing.
            homePageDetailsInfo.setSurpassRate(resultObject.optString("surpassRate"));
            Logger.v(TAG,"surpassRate = " + homePageDetailsInfo.getSurpassRate());
            homePageDetailsInfo.setTotalCount(resultObject.optInt("totalCount"));
            homePageDetailsInfo.setTotalExercise(resultObject.optInt("totalExercise"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homePageDetailsInfo;
    }
}
