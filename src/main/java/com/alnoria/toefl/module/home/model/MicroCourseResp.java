/*
 * A list of micro courses. Each has an int course id, title, list image, base introduction,
 * last-update date string, learner count string, publish flag, and nested beans for price, teacher
 * name, recommended article title and the user's status. Each nested bean holds a single value.
 * UserStatusBean alone is Parcelable, so the status can be put into a Parcel by itself. Every
 * field is read-only.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class MicroCourseResp {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private int courseId;
        /**
         * Price comes nested rather than as a field of the course, so read it through
         * getGoodInfo().getLocalPrice(), which needs a non-null goodInfo.
         */
        private ResultsBean.GoodInfoBean goodInfo;
        private String imageList;
        private String introductionBase;
        private String lastUpdateDateStr;
        /**
         * A String, not a number, so it is shown as delivered.
         */
        private String learnPersonCount;
        /**
         * An int flag read by its numeric value.
         */
        private int publishFlag;
        /**
         * Carries only the article's title.
         */
        private ResultsBean.RecommendArticleBean recommendArticle;
        private ResultsBean.TeacherBean teacher;
        private String title;
        /**
         * The only part of a course that can be written to a Parcel.
         */
        private ResultsBean.UserStatusBean userStatus;

        public int getCourseId() {
            return courseId;
        }

        public ResultsBean.GoodInfoBean getGoodInfo() {
            return goodInfo;
        }

        public String getImageList() {
            return imageList;
        }

        public String getIntroductionBase() {
            return introductionBase;
        }

        public String getLastUpdateDateStr() {
            return lastUpdateDateStr;
        }

        public String getLearnPersonCount() {
            return learnPersonCount;
        }

        public int getPublishFlag() {
            return publishFlag;
        }

        public ResultsBean.RecommendArticleBean getRecommendArticle() {
            return recommendArticle;
        }

        public ResultsBean.TeacherBean getTeacher() {
            return teacher;
        }

        public String getTitle() {
            return title;
        }

        public ResultsBean.UserStatusBean getUserStatus() {
            return userStatus;
        }

        public static class GoodInfoBean {
            /**
             * A double, like the starting price in AllPlanResp.
             */
            private double localPrice;

            public double getLocalPrice() {
                return localPrice;
            }
        }

        public static class RecommendArticleBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class TeacherBean {
            private String nameCn;

            public String getNameCn() {
                return nameCn;
            }
        }

        /**
         * The Parcel layout is a single int; the Parcel constructor and writeToParcel must change
         * together if fields are added.
         */
        public static class UserStatusBean implements android.os.Parcelable {
            private int status;

            public int getStatus() {
                return status;
            }

            /**
             * No-argument constructor; status starts at 0.
             */
            public UserStatusBean() {
            }

            protected UserStatusBean(android.os.Parcel in) {
                status = in.readInt();
            }

            @Override
            public int describeContents() {
                // 0 means the Parcel contains no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel dest, int flags) {
                dest.writeInt(status);
            }

            /**
             * Android looks up this static CREATOR field to rebuild the bean from a Parcel.
             */
            public static final Creator<UserStatusBean> CREATOR = new Creator<UserStatusBean>() {
                @Override
                public UserStatusBean createFromParcel(android.os.Parcel in) {
                    return new UserStatusBean(in);
                }

                @Override
                public UserStatusBean[] newArray(int size) {
                    return new UserStatusBean[size];
                }
            };
        }
    }
}
