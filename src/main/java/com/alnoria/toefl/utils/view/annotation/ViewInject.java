/*
 * Runtime-retained field annotation naming a view id and an optional parent view id, so reflection
 * can read both from a field.
 */
package com.alnoria.toefl.utils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 应用于Activity、View和View.Holder类内字段上, value的值为注入的View的id, parentId为父View的id, 对Activity
 * 而言则应为0(为默认值).</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewInject {
    int value();

    int parentId() default 0;
}
