/*
 * Response envelope listing purchased courses, each with schedule dates, lesson counters and a
 * nested list of individual lesson records.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class ClassMessage
{
    public int status;
    public String message;
    public List<ResultEntity> result;



    /**
     * One course entry; the three lesson counters are stored as received, and nothing here keeps
     * them consistent with each other.
     */
    public static class ResultEntity
    {
        public String productName;
        public int bigCategory;
        public int subject;
        public int classType;
        public String nickName;
        public String phone;
        public String startDate;
        public String endDate;
        public int lessonCount;
        public int alreadyCount;
        public int notCount;
        public int teacherId;
        public List<DetailListEntity> detailList;

        /**
         * A single scheduled lesson inside a course's detailList.
         */
        public static class DetailListEntity
        {
            public int lessonId;
            public String lessonDate;
            public int dayOfWeek;
            public int status;
            public String classroom;
            public String comment;
            public String commentTwo;
            public int timeSpotId;
            public int schoolId;
            public int classType;
        }
    }
}
