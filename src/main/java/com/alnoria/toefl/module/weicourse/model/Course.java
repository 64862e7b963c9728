package com.alnoria.toefl.module.weicourse.model;

import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import java.util.List;

public class Course implements android.os.Parcelable {
    private List<Article> articleList;
    private int courseId;
    private GoodsInfo.GoodsBean goodInfo;
    private int goodid;
    private String imageDetail;
    private String introductionBase;
    private String introductionDetail;
    private String learnPersonCount;
    private List<Article> newArticleList;
    private String title;
    private MicroCourseResp.ResultsBean.UserStatusBean userStatus;

    public List<Article> getArticleList() {
        return articleList;
    }

    public int getCourseId() {
        return courseId;
    }

    public GoodsInfo.GoodsBean getGoodInfo() {
        return goodInfo;
    }

    public int getGoodid() {
        return goodid;
    }

    public String getImageDetail() {
        return imageDetail;
    }

    public String getIntroductionBase() {
        return introductionBase;
    }

    public String getIntroductionDetail() {
        return introductionDetail;
    }

    public String getLearnPersonCount() {
        return learnPersonCount;
    }

    public List<Article> getNewArticleList() {
        return newArticleList;
    }

    public String getTitle() {
        return title;
    }

    public MicroCourseResp.ResultsBean.UserStatusBean getUserStatus() {
        return userStatus;
    }

    public Course() {
    }

    protected Course(android.os.Parcel in) {
        articleList = in.createTypedArrayList(Article.CREATOR);
        courseId = in.readInt();
        goodInfo = in.readParcelable(GoodsInfo.GoodsBean.class.getClassLoader());
        goodid = in.readInt();
        imageDetail = in.readString();
        introductionBase = in.readString();
        introductionDetail = in.readString();
        learnPersonCount = in.readString();
        newArticleList = in.createTypedArrayList(Article.CREATOR);
        title = in.readString();
        userStatus = in.readParcelable(MicroCourseResp.ResultsBean.UserStatusBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(articleList);
        dest.writeInt(courseId);
        dest.writeParcelable(goodInfo, flags);
        dest.writeInt(goodid);
        dest.writeString(imageDetail);
        dest.writeString(introductionBase);
        dest.writeString(introductionDetail);
        dest.writeString(learnPersonCount);
        dest.writeTypedList(newArticleList);
        dest.writeString(title);
        dest.writeParcelable(userStatus, flags);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(android.os.Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public static class Article implements android.os.Parcelable {
        private String id;
        private String imageList;
        private String introductionBase;
        private int learnPersonCount;
        private String title;
        private String updateTimeStr;
        private int userlearnCount;

        public String getId() {
            return id;
        }

        public String getImageList() {
            return imageList;
        }

        public String getIntroductionBase() {
            return introductionBase;
        }

        public int getLearnPersonCount() {
            return learnPersonCount;
        }

        public void setLearnPersonCount(int learnPersonCount) {
            this.learnPersonCount = learnPersonCount;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdateTimeStr() {
            return updateTimeStr;
        }

        public int getUserlearnCount() {
            return userlearnCount;
        }

        public void setUserlearnCount(int userlearnCount) {
            this.userlearnCount = userlearnCount;
        }

        public Article() {
        }

        protected Article(android.os.Parcel in) {
            id = in.readString();
            imageList = in.readString();
            introductionBase = in.readString();
            learnPersonCount = in.readInt();
            title = in.readString();
            updateTimeStr = in.readString();
            userlearnCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(imageList);
            dest.writeString(introductionBase);
            dest.writeInt(learnPersonCount);
            dest.writeString(title);
            dest.writeString(updateTimeStr);
            dest.writeInt(userlearnCount);
        }

        public static final Creator<Article> CREATOR = new Creator<Article>() {
            @Override
            public Article createFromParcel(android.os.Parcel in) {
                return new Article(in);
            }

            @Override
            public Article[] newArray(int size) {
                return new Article[size];
            }
        };
    }

    public static class Audio {
        private int id;
        private String image;
        private String playUrl;
        private String title;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
