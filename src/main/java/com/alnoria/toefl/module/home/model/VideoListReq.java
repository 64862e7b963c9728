/*
 * Holds a list of video entries, each with a cover, id, name, purchase flag and nested teacher.
 * Unlike the other holders, the top-level list has a setter, so callers can swap it in place.
 */
package com.alnoria.toefl.module.home.model;

import java.util.List;

public class VideoListReq {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Stores the reference as is; the list passed in is not copied.
     */
    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean {
        private String coverPhoto;
        /**
         * The purchase flag is a String, not a boolean, so it can only be compared as text.
         */
        private String hasBuy;
        private String id;
        private String name;
        /**
         * Can be null; only nameCn is exposed from it.
         */
        private ResultsBean.TeacherBean teacher;

        public String getCoverPhoto() {
            return coverPhoto;
        }

        public String getHasBuy() {
            return hasBuy;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ResultsBean.TeacherBean getTeacher() {
            return teacher;
        }

        public static class TeacherBean {
            private String nameCn;

            public String getNameCn() {
                return nameCn;
            }
        }
    }
}
