/*
 * Runtime-retained field annotation pairing a ResType kind with a resource id, the same two inputs
 * ResLoader.loadRes takes.
 */
package com.alnoria.toefl.utils.view.annotation;

import com.alnoria.toefl.utils.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 应用于Activity类内字段上, type对应的值为ResType枚举中相应的的类型, id则为该相应的类型资源id.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ResInject {
    ResType type();

    int id();
}
