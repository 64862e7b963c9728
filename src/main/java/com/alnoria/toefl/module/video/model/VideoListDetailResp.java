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
        private String name;

        public String getCourseName() {
            return courseName;
        }

        public String getCoverPhoto() {
            return coverPhoto;
        }

        public List<ResultsBean.ListVideoSectionsBean> getListVideoSections() {
            return listVideoSections;
        }

        public String getName() {
            return name;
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
                private String duration;
                private String hasSee;
                private int id;
                private int isPlaying;
                private String name;
                private int position;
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

                public String getDuration() {
                    return duration;
                }

                public String getHasSee() {
                    return hasSee;
                }

                public void setHasSee(String hasSee) {
                    this.hasSee = hasSee;
                }

                public int getId() {
                    return id;
                }

                public int getIsPlaying() {
                    return isPlaying;
                }

                public void setIsPlaying(int isPlaying) {
                    this.isPlaying = isPlaying;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public int getType() {
                    return type;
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
                    private int definitionlevel;
                    private long filesize;

                    public int getDefinitionlevel() {
                        return definitionlevel;
                    }

                    public long getFilesize() {
                        return filesize;
                    }
                }
            }
        }
    }
}
