package com.alnoria.toefl.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class PigaiEvent {

    private static final String TAG = "PigaiEvent";
    private static PigaiEvent instance = null;

    private PigaiEvent() {

    }

    /**
     * Creates the single instance on the first call. The second null check inside the lock keeps
     * two racing callers from both creating one.
     */
    public static PigaiEvent getInstance() {
        if (instance == null) {
            synchronized (PigaiEvent.class) {
                if (instance == null) {
                    instance = new PigaiEvent();
                }
            }
        }
        return instance;
    }


    public void getMyCoupon(Context context, String token, String id, final ProgressDialog dialog) {

    }

    public void addCorrectOrder(Context context, String token, String userId, String articleId, String couponSn) {

    }
}
