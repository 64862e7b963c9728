/*
 * One module's test outcome: its type, name, pass flag, rate and average speed.
 */
package com.alnoria.toefl.entity;

/**
 * @desc 考试结果
 */
public class OnlineTestModuleResult {

    public int moduleType;
    public String moduleName;
    public int isPass; // 是否考试通过
    public String rate; //正确率
    public String avgSpeed; //平均速度


    /**
     * True only when isPass is 1; 0 or any other value gives false.
     */
    public boolean getIsPass() {
        boolean passed = false;
        if(isPass == 1){
            passed = true;
        }
        return passed;
    }
}
