/*
 * Plain data holder for a response made of a message, an integer status and a nested result. The
 * result carries plan, unit and next-step integers, a few strings and a list of per-group entries.
 * The only method that does more than store or return a field is the per-group getter: it keeps
 * error sequence numbers as one comma-separated string and parses that string into integers on
 * every read.
 */
package com.alnoria.toefl.baofen.read.readrepeat;

import java.util.ArrayList;
import java.util.List;

public class ReadRepeatResult {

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

    /**
     * Payload of the response. Its setters take the values as given, with no range or null checks,
     * so a field that was never set reads as 0 or null.
     */
    public static class ResultEntity {

        private int nextDateSeq;
        private int nextUnitId;
        private int nextUnitSeq;
        private int nextModuleType;
        private int completeStatus;
        private String url;
        private int userPlanId;
        /**
         * Typed as Object, so the getter returns whatever object was set, with no numeric
         * conversion; a caller must check the runtime type before using it as a number.
         */
        private Object avgSpeed;
        /**
         * Also typed as Object, with the same caveat as avgSpeed.
         */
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
         * May be null if never set; the getter returns this reference itself, so changes a caller
         * makes to the returned list are seen here.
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
         * One group's entry: the group number and the raw comma-separated error sequence numbers
         * for that group.
         */
        public static class ResultMessagesEntity {
            private int groupNumber;
            /**
             * Stored exactly as set; it is only split and parsed when getErrorSequenceNumbers is
             * called.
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

            // parses the comma-separated sequence numbers
            public List<Integer> getErrorSequenceNumbers() {
                // A fresh list is built on every call, so editing the returned list never changes
                // the stored string.
                List<Integer> list = new ArrayList<>();
                String s = this.errorSequenceNumbers;
                // A null string throws NullPointerException here. String.split drops trailing
                // empty pieces, so "3,7," gives two numbers, but ",3" keeps a leading empty piece.
                String[] split = s.split(",");
                for (int i = 0; i < split.length; i++) {
                    // parseInt does not trim, so the whole string must be digits: "3,7,12" gives
                    // [3, 7, 12], while "3, 7" or an empty string throws NumberFormatException and
                    // no list is returned.
                    list.add(Integer.parseInt(split[i]));
                }
                return list;
            }
        }
    }
}
