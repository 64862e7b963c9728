/*
 * Integer codes for three kinds: free is 0, and the two purchased kinds are 1 and 2.
 */
package com.alnoria.toefl.entity;

public class SaveScoreBfType {
    public static final int FREE = 0;
    public static final int PURCHASED_TYPE_A = 1;
    public static final int PURCHASED_TYPE_B = 2;
}
