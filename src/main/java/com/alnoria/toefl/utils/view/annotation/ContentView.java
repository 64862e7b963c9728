/*
 * Runtime-retained class annotation, so reflection can read the layout id from an Activity class
 * while the app runs.
 */
package com.alnoria.toefl.utils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 应用于Activity类上, 对应的值为ContentView的布局id</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContentView {
    int value();
}
