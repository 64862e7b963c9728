package com.alnoria.toefl.module.video.model;

import java.util.List;

public class VideoListDetailResp {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        private String courseName;
        private String coverPhoto;
        private List<ResultsBean.ListVideoSectionsBean> listVideoSections;

        public String getCourseName() {
            return courseName;
        }

        public String getCoverPhoto() {
            return coverPhoto;
        }

        public List<ResultsBean.ListVideoSectionsBean> getListVideoSections() {
            return listVideoSections;
        }

        public static class ListVideoSectionsBean {
            private List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForApp;
            private String name;

            public List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> getLessionsDetailForApp() {
                return lessionsDetailForApp;
            }

            public String getName() {
                return name;
            }

            public static class LessionsDetailForAppBean {
                private boolean cache;
                private String canSee;
                private String ccVideoId;
                private String courseImg;
                private String courseName;
                private List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition;
                private int id;
                private String name;
                private boolean select;
                private int type;
                private int videoId;
                private int videoType;

                public boolean isCache() {
                    return cache;
                }

                public void setCache(boolean cache) {
                    this.cache = cache;
                }

                public String getCanSee() {
                    return canSee;
                }

                public void setCanSee(String canSee) {
                    this.canSee = canSee;
                }

                public String getCcVideoId() {
                    return ccVideoId;
                }

                public String getCourseImg() {
                    return courseImg;
                }

                public void setCourseImg(String courseImg) {
                    this.courseImg = courseImg;
                }

                public String getCourseName() {
                    return courseName;
                }

                public void setCourseName(String courseName) {
                    this.courseName = courseName;
                }

                public List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> getDefinition() {
                    return definition;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getVideoId() {
                    return videoId;
                }

                public int getVideoType() {
                    return videoType;
                }

                public static class Definition {
                }
            }
        }
    }
}
