/*
 * Holds a decoded listen-and-repeat response: a status code and message at the top level, and a
 * ResultEntity payload with plan, unit and next-step fields. The payload's resultMessages list
 * holds ResultMessagesEntity entries. Each entry pairs a group number with error positions that
 * are stored as comma-separated text and turned into integers only when read.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

import java.util.ArrayList;
import java.util.List;

public class ListenRepeatResult {

    private String message;

    private ResultEntity result;
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultEntity {
        private int nextDateSeq;
        private int nextUnitId;
        private int nextUnitSeq;
        private int nextModuleType;
        private int completeStatus;
        private String url;
        private int userPlanId;

        /**
         * Typed as Object, so whatever value is assigned is kept as it is, and callers must check
         * its runtime type before using it.
         */
        private Object avgSpeed;
        private Object groupLevel;
        private int startDate;
        private String planTitle;
        private String rate;
        private int unitId;
        private int unitNumber;
        private int groupAmount;
        private int spendTime;
        private int isRewardCoupon;
        /**
         * Null until setResultMessages is called. The getter returns the stored reference, so
         * callers should check it for null before iterating.
         */
        private List<ResultMessagesEntity> resultMessages;

        public void setNextDateSeq(int nextDateSeq) {
            this.nextDateSeq = nextDateSeq;
        }

        public void setNextUnitId(int nextUnitId) {
            this.nextUnitId = nextUnitId;
        }

        public void setNextUnitSeq(int nextUnitSeq) {
            this.nextUnitSeq = nextUnitSeq;
        }

        public void setNextModuleType(int nextModuleType) {
            this.nextModuleType = nextModuleType;
        }

        public void setCompleteStatus(int completeStatus) {
            this.completeStatus = completeStatus;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserPlanId(int userPlanId) {
            this.userPlanId = userPlanId;
        }

        public void setAvgSpeed(Object avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public void setGroupLevel(Object groupLevel) {
            this.groupLevel = groupLevel;
        }

        public void setStartDate(int startDate) {
            this.startDate = startDate;
        }

        public void setPlanTitle(String planTitle) {
            this.planTitle = planTitle;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        public void setUnitNumber(int unitNumber) {
            this.unitNumber = unitNumber;
        }

        public void setGroupAmount(int groupAmount) {
            this.groupAmount = groupAmount;
        }

        public void setSpendTime(int spendTime) {
            this.spendTime = spendTime;
        }

        public void setIsRewardCoupon(int isRewardCoupon) {
            this.isRewardCoupon = isRewardCoupon;
        }

        public void setResultMessages(List<ResultMessagesEntity> resultMessages) {
            this.resultMessages = resultMessages;
        }

        public int getNextDateSeq() {
            return nextDateSeq;
        }

        public int getNextUnitId() {
            return nextUnitId;
        }

        public int getNextUnitSeq() {
            return nextUnitSeq;
        }

        public int getNextModuleType() {
            return nextModuleType;
        }

        public int getCompleteStatus() {
            return completeStatus;
        }

        public String getUrl() {
            return url;
        }

        public int getUserPlanId() {
            return userPlanId;
        }

        public Object getAvgSpeed() {
            return avgSpeed;
        }

        public Object getGroupLevel() {
            return groupLevel;
        }

        public int getStartDate() {
            return startDate;
        }

        public String getPlanTitle() {
            return planTitle;
        }

        public String getRate() {
            return rate;
        }

        public int getUnitId() {
            return unitId;
        }

        public int getUnitNumber() {
            return unitNumber;
        }

        public int getGroupAmount() {
            return groupAmount;
        }

        public int getSpendTime() {
            return spendTime;
        }

        public int getIsRewardCoupon() {
            return isRewardCoupon;
        }

        public List<ResultMessagesEntity> getResultMessages() {
            return resultMessages;
        }

        /**
         * Pairs a group number with the positions recorded as errors for that group.
         */
        public static class ResultMessagesEntity {

            private int groupNumber;
            /**
             * Raw comma-separated text. Its getter does not return this string but a freshly
             * parsed list of integers.
             */
            private String errorSequenceNumbers;

            public void setGroupNumber(int groupNumber) {
                this.groupNumber = groupNumber;
            }

            public void setErrorSequenceNumbers(String errorSequenceNumbers) {
                this.errorSequenceNumbers = errorSequenceNumbers;
            }

            public int getGroupNumber() {
                return groupNumber;
            }

            /**
             * Builds a new list on each call, so changing the returned list never alters the
             * stored text. For "3,,7," split yields "3", an empty piece and "7", the empty piece
             * is skipped, and the result is [3, 7].
             */
            public List<Integer> getErrorSequenceNumbers() {
                List<Integer> list = new ArrayList<Integer>();
                // The field must be set before this call, since split is called on it directly.
                // String.split drops trailing empty pieces but keeps leading and inner ones, which
                // the length check below then skips.
                String[] split = errorSequenceNumbers.split(",");
                for (int i=0;i<split.length;i++){
                    if (split[i].length() > 0) {
                        // Pieces are parsed without trimming, so each non-empty piece must be a
                        // bare integer such as "12". A piece like " 12" or "a" makes parseInt
                        // throw NumberFormatException.
                        list.add(Integer.parseInt(split[i]));
                    }
                }

                return list;
            }
        }
    }
}
