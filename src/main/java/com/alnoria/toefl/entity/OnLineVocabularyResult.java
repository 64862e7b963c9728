/*
 * Describes a submission result as a completion status plus per-module outcomes, each with a name,
 * pass flag, integer rate and average speed.
 */
package com.alnoria.toefl.entity;

import java.util.List;

/**
 * @desc 提交结果
 */
public class OnLineVocabularyResult {
    /**
     * This is an inner (non-static) class, so Java code can create it only through an enclosing
     * OnLineVocabularyResult instance; ModuleResult works the same way.
     */
    public class result{
        int completeStatus;
        private List<ModuleResult> moduleResult;

        public int getCompleteStatus() {
            return completeStatus;
        }

        public void setCompleteStatus(int completeStatus) {
            this.completeStatus = completeStatus;
        }

        public List<ModuleResult> getModuleResult() {
            return moduleResult;
        }

        public void setModuleResult(List<ModuleResult> moduleResult) {
            this.moduleResult = moduleResult;
        }
    }
    public class ModuleResult{
        private String moduleNam; //模块名字
        private int isPass; // 是否通过
        private int rate;   // 正确率
        private String avgSpeed; //平均速度
    }
}
