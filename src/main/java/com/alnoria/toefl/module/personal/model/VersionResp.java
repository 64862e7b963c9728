/*
 * Holds a list of app version entries, each with an integer build number, a download URL, remark
 * text and a tag; there are only getters.
 */
package com.alnoria.toefl.module.personal.model;

import java.util.List;

public class VersionResp {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One version entry; buildVersion is an int, so entries can be compared numerically.
     */
    public static class ResultsBean {
        private int buildVersion;
        private String downloadUrl;
        private String remark;
        private String tag;

        public int getBuildVersion() {
            return buildVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getRemark() {
            return remark;
        }

        public String getTag() {
            return tag;
        }
    }
}
