package com.alnoria.toefl.module.video.model;

import java.util.List;

public class VideoCourseDetailResp {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<ResultsBean.ListVideoGroupsBean> listVideoGroups;
        private int tips;
        private long videoEndTime;
        private long videoStartTime;

        public List<ResultsBean.ListVideoGroupsBean> getListVideoGroups() {
            return listVideoGroups;
        }

        public int getTips() {
            return tips;
        }

        public long getVideoEndTime() {
            return videoEndTime;
        }

        public long getVideoStartTime() {
            return videoStartTime;
        }

        public static class ListVideoGroupsBean {

            public static class ListPartsBean {
                private int isTitle;

                public void setIsTitle(int isTitle) {
                    this.isTitle = isTitle;
                }
            }
        }

        public static class TeacherBean {
            private String nameCn;

            public String getNameCn() {
                return nameCn;
            }
        }
    }
}
