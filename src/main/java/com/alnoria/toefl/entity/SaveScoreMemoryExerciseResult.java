/*
 * Holds one memory-exercise result from the server, with its passages and next-unit fields. Helper
 * methods turn the raw rate, the look-answer flag and the passage list into usable values.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import java.util.List;

public class SaveScoreMemoryExerciseResult {
    public int userPlanId;
    public String planTitle;
    public String url;
    public int startDate;
    public int completeStatus;             //	当天复述是否完成。
    public int unitId;					    //单元id
    public int unitNumber;                  //    第几次复述
    public String rate;						//本次正确率
    public String avgSpeed;				    //本次平均语速
    public int questionCount;				//完成次数
    public List<SaveScoreMemoryPassageInfo> resultMessages;
    public String content;
    public String contentCh;
    public String answer;
    public int isLookAnswer;//1  查看了答案 2  未查看答案
    public int nextModuleType;
    public int nextDateSeq; // 下个单元第几天
    public int nextUnitId;
    public int nextUnitSeq; // 下个单元第几次
    public int groupLevel;
    /**
     * A blank, null or literal "null" rate gives 0.0. Anything else goes to Double.parseDouble, so
     * "0.85" gives 0.85 and a non-numeric string throws NumberFormatException.
     */
    public double getCorrectRate() {
        if (TextUtils.isEmpty(rate) || "null".equalsIgnoreCase(rate)) {
            return 0d;
        }

        return Double.parseDouble(rate);
    }

    /**
     * Only the value 1 counts as looked; 2 and any other value give false.
     */
    public boolean isLookAnswer() {
        return isLookAnswer == 1;
    }

    /**
     * Joins each passage's content, adding a newline only once the builder already holds text, so
     * passages "A" and "B" give "A\nB". A null or empty list gives an empty string.
     */
    public String getOriginalContent() {
        StringBuilder builder = new StringBuilder();
        String content;
        if (null == resultMessages || 0 == resultMessages.size()) {
            content = "";
        } else {
            for (SaveScoreMemoryPassageInfo passage : resultMessages) {
                if (builder.length() > 0) {
                    builder.append("\n" + passage.content);
                } else {
                    builder.append(passage.content);
                }
            }
            content = builder.toString();
        }
        return content;
    }
}
