/*
 * Runtime-retained field annotation carrying a preference key, so reflection can find the field
 * and look up its preference.
 */
package com.alnoria.toefl.utils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 应用于PreferenceFragment类内字段上, 对应的值为PreferenceFragment的key</p>
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PreferenceInject {
    String value();
}
