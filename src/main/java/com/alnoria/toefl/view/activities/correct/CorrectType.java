/*
 * Holds integer codes for correction types; CorrectedList passes CORRECTTYPE_3 or CORRECTTYPE_5 as
 * the myAllType extra when opening a result.
 */
package com.alnoria.toefl.view.activities.correct;

/**
 * 批改类型常量
 */
public class CorrectType {
    public static final int CORRECTTYPE_1 = 1;
    public static final int CORRECTTYPE_2 = 2;
    public static final int CORRECTTYPE_3 = 3;
    public static final int CORRECTTYPE_4 = 4;
    public static final int CORRECTTYPE_5 = 5;
    public static final int CORRECTTYPE_6 = 6;
    public static final int CORRECTTYPE_7 = 7;
    public static final int CORRECTTYPE_8 = 8;
    public static final int CORRECTTYPE_9 = 9;
}
