/*
 * Integer codes for how a plan is opened: start, repeat or restart.
 */
package com.alnoria.toefl.entity;

public class SaveScorePlanOpenType {
    public static final int START = 1;      //开启扩分计划
    public static final int REPEAT = 2;     //重修
    public static final int RESTART = 3;    //重新开始
}
