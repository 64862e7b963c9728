/*
 * Read at runtime by ViewUtils; the method may also take no arguments, parentId works as in
 * OnClick, and non-RadioGroup views are ignored.
 */
package com.alnoria.toefl.utils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 应用于方法上, value为RadioGroup的id, 方法参数为(RadioGroup, int checkedId).</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnRadioGroupCheckedChange {
    int[] value();

    int[] parentId() default 0;
}
