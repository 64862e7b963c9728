/*
 * Holds a reply as a three-level object tree: a top-level message and integer status, one
 * ResultEntity with plan progress, links and scores for a question group, and a list of
 * ResultMessagesEntity records, one per question. Each class only stores values through setters
 * and hands them back through getters, with no checks or conversion. Unset ints therefore read as
 * 0 and unset references as null. All three classes implement Serializable, so the tree can be
 * written out as a whole, as long as every value placed in its Object and List fields is
 * serializable too.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import java.io.Serializable;
import java.util.List;

/**
 * Silences the missing serialVersionUID warning; the JVM then derives the id from the class shape,
 * so adding, removing or retyping a field makes copies serialized before the change fail to read
 * back with InvalidClassException.
 */
@SuppressWarnings("serial")
public class DictationBaoResult implements Serializable {

    private String message;

    /**
     * Stays null until setResult is called, so a reader must check it before going into the nested
     * fields.
     */
    private ResultEntity result;
    /**
     * A primitive int, so a reply where it was never set reports 0, which cannot be told apart
     * from an explicit 0.
     */
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the given reference, not a copy, so later changes to that ResultEntity show through
     * getResult.
     */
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
     * Static nested, so it needs no enclosing DictationBaoResult instance; it must implement
     * Serializable itself, because writing the outer object fails if any field value is not
     * serializable.
     */
    public static class ResultEntity implements Serializable{
        private int nextDateSeq;//当前计划中下一组的groupId（因为每个模块的题组ID，而不是任务安排表中的题组ID）
        private int nextUnitId;//当前计划中当前模块中下一组的题组ID
        private int nextUnitSeq;//当前计划中当前模块中下一组的题组顺序
        private int nextModuleType;//当前计划中下一组的模块ID 如果=0没有断定是刷春雨词汇语法数积还是推荐语法数积
        private int completeStatus;//当前组的完成状态，
        private String url;//组的链接
        private int userPlanId;//当前计划安排表的ID
        /**
         * Kept as a String like rate, so any arithmetic or comparison needs parsing by the caller,
         * and null must be handled when it was never set.
         */
        private String avgSpeed;
        private int groupLevel;//当前组的级别高低
        /**
         * A bare int with no unit or format applied anywhere in this class.
         */
        private int startDate;
        private String planTitle;//当前模块的名称
        private String rate;//做题的正确率
        private int unitId;//做过的题组ID
        private int unitNumber;//做过是第几组
        /**
         * Typed as Object, like answer, contentCh and isLookAnswer, so the getter returns whatever
         * was set and the caller must cast; a wrong cast fails with ClassCastException where it is
         * read, not here.
         */
        private Object questionCount;
        private Object answer;
        private String content;
        private Object contentCh;
        private int isRewardCoupon;//是否红包
        /**
         * Stored independently of url; nothing in this class keeps the two in step.
         */
        private String currentUlr;//当前的url
        private Object isLookAnswer;//是否查看答案的情况程度


        /**
         * resultMessages {@link ResultMessagesEntity}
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

        public void setAvgSpeed(String avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public void setGroupLevel(int groupLevel) {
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

        public void setQuestionCount(Object questionCount) {
            this.questionCount = questionCount;
        }

        public void setAnswer(Object answer) {
            this.answer = answer;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentCh(Object contentCh) {
            this.contentCh = contentCh;
        }

        public void setIsRewardCoupon(int isRewardCoupon) {
            this.isRewardCoupon = isRewardCoupon;
        }

        public void setCurrentUlr(String currentUlr) {
            this.currentUlr = currentUlr;
        }

        public void setIsLookAnswer(Object isLookAnswer) {
            this.isLookAnswer = isLookAnswer;
        }

        /**
         * Keeps the caller's list instance, so adds or removes on that list afterwards appear
         * through getResultMessages; null is accepted and returned as null.
         */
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

        public String getAvgSpeed() {
            return avgSpeed;
        }

        public int getGroupLevel() {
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

        public Object getQuestionCount() {
            return questionCount;
        }

        public Object getAnswer() {
            return answer;
        }

        public String getContent() {
            return content;
        }

        public Object getContentCh() {
            return contentCh;
        }

        public int getIsRewardCoupon() {
            return isRewardCoupon;
        }

        public String getCurrentUlr() {
            return currentUlr;
        }

        public Object getIsLookAnswer() {
            return isLookAnswer;
        }

        public List<ResultMessagesEntity> getResultMessages() {
            return resultMessages;
        }

        /**
         * One record per question in resultMessages; its fields are declared after the accessors,
         * which Java allows because member order does not affect access.
         */
        public static class ResultMessagesEntity implements Serializable{


            public void setQuestionNumber(int questionNumber) {
                this.questionNumber = questionNumber;
            }

            public void setContent(Object content) {
                this.content = content;
            }

            public void setContentCh(Object contentCh) {
                this.contentCh = contentCh;
            }

            public void setIsCorrect(int isCorrect) {
                this.isCorrect = isCorrect;
            }

            public void setQuestionId(int questionId) {
                this.questionId = questionId;
            }

            public int getQuestionNumber() {
                return questionNumber;
            }

            public Object getContent() {
                return content;
            }

            public Object getContentCh() {
                return contentCh;
            }

            public int getIsCorrect() {
                return isCorrect;
            }

            public int getQuestionId() {
                return questionId;
            }

            private int questionId;//对应的题目id
            private int questionNumber;//对应后台给出的题目id顺序
            /**
             * Object here, while the outer ResultEntity.content is a String, so code moving values
             * between the two levels has to convert.
             */
            private Object content;
            private int isCorrect;//第placeNum问的正确与否
            private Object contentCh;


        }
    }
}
