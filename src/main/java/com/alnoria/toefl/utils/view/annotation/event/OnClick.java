/*
 * Kept at runtime so ViewUtils can read it by reflection; ids with no matching view are skipped,
 * and a single parentId applies to all ids.
 */
package com.alnoria.toefl.utils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 应用于方法上, value为要响应点击的View的id(可多个), parentId为对应的父View的id(与value一一对应,
 * 缺省为0). 方法参数为(View)或为空.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();

    int[] parentId() default 0;
}
