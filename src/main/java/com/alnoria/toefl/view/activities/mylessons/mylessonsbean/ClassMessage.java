/*
 * A response holder: a status code and message wrapping a list of course results. Each result
 * carries one teacher's product, count and date fields plus its own list of single lesson entries.
 * It has no logic; every field is public and is set or read directly by other code.
 */
package com.alnoria.toefl.view.activities.mylessons.mylessonsbean;

import java.util.List;

public class ClassMessage {

    public String             message;

    public List<ResultEntity> result;
    public int                status;

    public static class ResultEntity {
        public int    teacherId;
        public String nickName;
        public int    classType;
        public int    bigCategory;
        public int    subject;
        public String productName;
        public int    lessonCount;
        public String startDate;
        public String endDate;
        public int    alreadyCount;
        public int    notCount;
        public String phone;

        /**
         * Per-lesson entries for this result; it stays null unless a value is assigned.
         */
        public List<DetailListEntity> detailList;

        public static class DetailListEntity {
            public String comment;
            public String commentTwo;
            public int    classType;
            public int    status;
            public int    lessonId;
            public int    timeSpotId;
            public String lessonDate;
            public String classroom;
            public int    isFeedback;
            public int    dayOfWeek;
            public int    schoolId;
        }
    }
}
