/*
 * Stores the activity given at construction and defines no other behavior.
 */
package com.alnoria.toefl.base;

import android.app.Activity;

class Transition {
    private Activity mActivity;
    public Transition(Activity activity) {
        mActivity = activity;
    }
}
