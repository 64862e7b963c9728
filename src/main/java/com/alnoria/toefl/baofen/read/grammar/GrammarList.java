/*
 * Holds a grammar unit list result: a message, a status code, and a result with plan details and a
 * list of unit entries. Each unit entry carries its sequence, level, name, id, two amounts, a url
 * and content. Every accessor except those for message is synchronized on its own object, so each
 * field is read and written under that object's lock. Int fields that are never set stay 0.
 */
package com.alnoria.toefl.baofen.read.grammar;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 宝分语法单元集合
 */
public class GrammarList implements Serializable{

    /**
     * The message accessors are not synchronized, unlike those for result and status.
     */
    private String message;
    private ResultEntity result;
    private int status;

    public synchronized void setResult(ResultEntity result) {
        this.result = result;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized ResultEntity getResult() {
        return result;
    }

    public synchronized int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Plan details for one module and day (userPlanId, dateSeq, moduleType and the module and plan
     * names), along with that module's unit entries.
     */
    public static class ResultEntity {

        private int userPlanId;
        private int moduleType;
        private int dateSeq;
        private String moduleName;
        private List<DetailListEntity> detailList;
        private String planName;

        public synchronized void setUserPlanId(int userPlanId) {
            this.userPlanId = userPlanId;
        }

        public synchronized void setModuleType(int moduleType) {
            this.moduleType = moduleType;
        }

        public synchronized void setDateSeq(int dateSeq) {
            this.dateSeq = dateSeq;
        }

        public synchronized void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public synchronized void setDetailList(List<DetailListEntity> detailList) {
            this.detailList = detailList;
        }

        public synchronized void setPlanName(String planName) {
            this.planName = planName;
        }

        public synchronized int getUserPlanId() {
            return userPlanId;
        }

        public synchronized int getModuleType() {
            return moduleType;
        }

        public synchronized int getDateSeq() {
            return dateSeq;
        }

        public synchronized String getModuleName() {
            return moduleName;
        }

        /**
         * Returns the stored list itself; the lock covers only reading the reference, not later
         * changes to the list's contents.
         */
        public synchronized List<DetailListEntity> getDetailList() {
            return detailList;
        }

        public synchronized String getPlanName() {
            return planName;
        }

        /**
         * One unit in the list; unitId and unitName identify it, and unitSeq and pointLevel are
         * plain ints with no range check.
         */
        public static class DetailListEntity {

            private int unitSeq;
            private int pointLevel;
            private String unitName;
            private int unitId;
            /**
             * exerciseAmount and needAmount are stored independently; nothing in this class
             * relates one to the other.
             */
            private int exerciseAmount;
            private int needAmount;
            private String url;
            private String content;

            public synchronized void setUnitSeq(int unitSeq) {
                this.unitSeq = unitSeq;
            }

            public synchronized void setPointLevel(int pointLevel) {
                this.pointLevel = pointLevel;
            }

            public synchronized void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public synchronized void setUnitId(int unitId) {
                this.unitId = unitId;
            }

            public synchronized void setExerciseAmount(int exerciseAmount) {
                this.exerciseAmount = exerciseAmount;
            }

            public synchronized void setNeedAmount(int needAmount) {
                this.needAmount = needAmount;
            }

            public synchronized void setUrl(String url) {
                this.url = url;
            }

            public synchronized void setContent(String content) {
                this.content = content;
            }

            public synchronized int getUnitSeq() {
                return unitSeq;
            }

            public synchronized int getPointLevel() {
                return pointLevel;
            }

            public synchronized String getUnitName() {
                return unitName;
            }

            public synchronized int getUnitId() {
                return unitId;
            }

            public synchronized int getExerciseAmount() {
                return exerciseAmount;
            }

            public synchronized int getNeedAmount() {
                return needAmount;
            }

            public synchronized String getUrl() {
                return url;
            }

            public synchronized String getContent() {
                return content;
            }
        }
    }
}
