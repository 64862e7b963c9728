/*
 * Holds one Android Context in a public field that callers may reassign.
 */
package com.alnoria.toefl.common;

import android.content.Context;

/**
 * 定义一个 Context 包含类
 */
public class ContextReference {
    public Context context;

    public ContextReference(Context context) {
        this.context = context;
    }
}
