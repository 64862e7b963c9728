/*
 * Progress codes for a plan, plus a static lookup from each code to a Chinese label.
 */
package com.alnoria.toefl.entity;

import java.util.HashMap;

public class SaveScorePlanProgressStatus {

    public static final int NONE = 0;
    public static final int NORMAL = 1;         // 计划正常
    public static final int BEYOND = 2;         // 计划超前
    public static final int BEHIND = 3;         // 计划落后

    /**
     * Filled once in the static block; NONE (0) has no entry.
     */
    private static HashMap<Integer, String> mNames = new HashMap<Integer, String>();

    static {
        mNames.put(NORMAL, "进度正常");
        mNames.put(BEYOND, "进度超前");
        mNames.put(BEHIND, "进度落后");
    }

    /**
     * Unknown codes, including NONE, give an empty string; 3 gives the behind label.
     */
    public static String getStatusName(int status) {
        return (mNames.containsKey(status)) ? mNames.get(status) : "";
    }
}
