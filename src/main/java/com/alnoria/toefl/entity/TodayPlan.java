/*
 * Models today's plan response: on top of ApiResponse it carries a Result with a membership flag,
 * a live-course list, a description, module entries and a packed summary string.
 * Result.getSummaryInfo is the only logic, and it unpacks questionContent into
 * TodayExercisePlanSummaryInfo key/value pairs on each call. DirectSeeding is a getter/setter bean
 * for one live course, and ModuleInfoList is a public-field entry with a name, type and url.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.viewmodel.TodayExercisePlanSummaryInfo;

import java.util.ArrayList;
import java.util.List;

public class TodayPlan extends ApiResponse {

    /**
     * Null until populated, so reading result.questionContent before then throws
     * NullPointerException.
     */
    public Result result;

    public class Result {
        /**
         * An int flag whose values are not interpreted anywhere in this class.
         */
        public int isMember;
        /**
         * 直播课程列表
         * */
        public List<DirectSeeding> directSeeding;

        public String description;
        /**
         * 以逗号分隔的 键:值 列表
         */
        public String questionContent;

        public List<ModuleInfoList> moduleInfoList;

        // 根据questionContent内容，返回每条对应的意思
        // 返回的是今日计划中左边summary的键值对
        public List<TodayExercisePlanSummaryInfo> getSummaryInfo() {

            // A fresh list is built on every call, so the result is never null and changes to it
            // do not affect this object.
            List<TodayExercisePlanSummaryInfo> result = new ArrayList<>();

            // TextUtils.isEmpty covers both null and "", and the literal text "null" is treated
            // the same way, so all three yield an empty list.
            if (TextUtils.isEmpty(questionContent) || "null".equals(questionContent)) {
                return result;
            }

            // Only outer whitespace is trimmed and spaces around each pair are kept; for example,
            // " a:1,b:2 ,c" gives "a:1", "b:2 " and "c".
            String[] keyValuePairs = questionContent.trim().split(",");
            for (String keyValuePair: keyValuePairs) {
                // Skips empty segments such as the middle one in "a:1,,b:2".
                if (TextUtils.isEmpty(keyValuePair)) {
                    continue;
                }
                // Splitting "a:1:2" gives three parts and only the first two are used, giving (a,
                // 1); "a:" splits to just "a" because split drops trailing empty strings.
                String[] array = keyValuePair.split(":");
                // Segments without a usable value, like "c" or "a:", are dropped instead of
                // producing a pair with a missing value.
                if(array.length < 2) {
                    continue;
                }
                // Pairs keep the input order, so "a:1,b:2" yields (a, 1) then (b, 2), and a
                // repeated key yields two entries.
                result.add(new TodayExercisePlanSummaryInfo(array[0], array[1]));
            }

            return result;
        }
    }

    /**
     * Static nested, so it can be created without an enclosing TodayPlan; its fields are public
     * and not validated.
     */
    public static class ModuleInfoList {
        public String moduleName;
        public int moduleType;
        public String url;

    }

    /**
     * 直播课程
     */
    public class DirectSeeding {
        /**
         * Bean for one live course; its fields are private and reached only through the getters
         * and setters below.
         */
        private int id;
        /**
         * 课程的名字
         */
        private String name;
        /**
         * 老师的简介
         */
        private String tearchDescribe;
        private int productId;
        /**
         * 商品类型
         */
        private int productTypeId;
        /**
         * 科目id
         */
        private int typeId;
        /**
         * 课程产品的兑换码id
         */
        private int systemId;
        /**
         * 用户从商品兑换里兑换并使用该商品的状态
         * wait_use 未使用
         * end_use 已使用
         */
        private String status;
        /**
         * 课程开始时间戳
         */
        private long startTime;
        /**
         * 课程结束时间戳
         */
        private long endTime;
        /**
         * 是否需要领取该课程
         */
        private int dayType;
        /**
         * 跳转页面类型
         */
        private int fromType;
        /**
         * 课程的封面图地址
         */
        private String coursesUrl;
        /**
         * 课程的简介
         */
        private String coursesDescribe;

        /**
         * Teacher id, kept next to tearchDescribe; like the other int fields it reads 0 until set.
         */
        private int tearchId;



        public String getCoursesDescribe() {
            return coursesDescribe;
        }

        public void setCoursesDescribe(String coursesDescribe) {
            this.coursesDescribe = coursesDescribe;
        }

        public int getFromType() {
            return fromType;
        }

        public void setFromType(int fromType) {
            this.fromType = fromType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSystemId() {
            return systemId;
        }

        public void setSystemId(int systemId) {
            this.systemId = systemId;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getCoursesUrl() {
            return coursesUrl;
        }

        public void setCoursesUrl(String coursesUrl) {
            this.coursesUrl = coursesUrl;
        }

        public int getDayType() {
            return dayType;
        }

        public void setDayType(int dayType) {
            this.dayType = dayType;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getProductTypeId() {
            return productTypeId;
        }

        public void setProductTypeId(int productTypeId) {
            this.productTypeId = productTypeId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getTearchDescribe() {
            return tearchDescribe;
        }

        public void setTearchDescribe(String tearchDescribe) {
            this.tearchDescribe = tearchDescribe;
        }

        public int getTearchId() {
            return tearchId;
        }

        public void setTearchId(int tearchId) {
            this.tearchId = tearchId;
        }
    }


}
