/*
 * Holds one course-detail response as a tree: results carries the course name, teacher, btnFlag, a
 * tips value, totals kept as strings and a start/end time pair, plus video groups that each hold a
 * list of parts. VideoCourseActivity reads btnFlag to pick its action button, uses the name as the
 * page title and hands the whole response to both tab fragments. Only parts can change after
 * construction, through their setters; every other field is read through getters only.
 */
package com.alnoria.toefl.module.video.model;

import java.util.List;

public class VideoCourseDetailResp {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        /**
         * VideoCourseActivity shows its action button only for 0 (join free), 2 (buy) and 3 (join
         * again), and hides it for any other value.
         */
        private int btnFlag;
        private String infoApp;
        private List<ResultsBean.ListVideoGroupsBean> listVideoGroups;
        private String name;
        private ResultsBean.TeacherBean teacher;
        private int tips;
        /**
         * Both totals are Strings, not numbers, so any arithmetic on them needs parsing first.
         */
        private String totalClass;
        private String totalView;
        private long videoEndTime;
        private long videoStartTime;

        public int getBtnFlag() {
            return btnFlag;
        }

        public String getInfoApp() {
            return infoApp;
        }

        public List<ResultsBean.ListVideoGroupsBean> getListVideoGroups() {
            return listVideoGroups;
        }

        public String getName() {
            return name;
        }

        public ResultsBean.TeacherBean getTeacher() {
            return teacher;
        }

        public int getTips() {
            return tips;
        }

        public String getTotalClass() {
            return totalClass;
        }

        public String getTotalView() {
            return totalView;
        }

        public long getVideoEndTime() {
            return videoEndTime;
        }

        public long getVideoStartTime() {
            return videoStartTime;
        }

        public static class ListVideoGroupsBean {
            private List<ResultsBean.ListVideoGroupsBean.ListPartsBean> listParts;
            private String name;

            public List<ResultsBean.ListVideoGroupsBean.ListPartsBean> getListParts() {
                return listParts;
            }

            public String getName() {
                return name;
            }

            /**
             * One entry in a group and the only bean here with setters (count, isHide, isTitle,
             * name), so a list of parts can be edited in place after it is read.
             */
            public static class ListPartsBean {
                private String canSee;
                private int count;
                private int id;
                private String imgUrl;
                private int isHide;
                private int isTitle;
                private String name;

                public String getCanSee() {
                    return canSee;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public int getId() {
                    return id;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public int getIsHide() {
                    return isHide;
                }

                public void setIsHide(int isHide) {
                    this.isHide = isHide;
                }

                public int getIsTitle() {
                    return isTitle;
                }

                public void setIsTitle(int isTitle) {
                    this.isTitle = isTitle;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        public static class TeacherBean {
            /**
             * Only the teacher's nameCn is kept.
             */
            private String nameCn;

            public String getNameCn() {
                return nameCn;
            }
        }
    }
}
