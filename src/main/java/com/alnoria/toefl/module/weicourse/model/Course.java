package com.alnoria.toefl.module.weicourse.model;

import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import java.util.List;

public class Course {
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

    public static class Article {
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
