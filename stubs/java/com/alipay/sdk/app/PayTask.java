/*
 * Stand-in for the Alipay SDK's PayTask (old API, com.alipay.sdk.app), which no registry serves
 * with pay(String). There is no Alipay client here: every payment comes back as cancelled by the
 * user (resultStatus 6001), so the order stays unpaid. Only a test may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer of the Alipay client: the user cancelled. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String answer = CANCELLED;

    /** For tests only: the result string that the next payments return. */
    public static void setAnswerForTest(String result) {
        answer = result == null ? CANCELLED : result;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call and returns the Alipay result string for the signed order. */
    public String pay(String orderInfo) {
        return answer;
    }
}
