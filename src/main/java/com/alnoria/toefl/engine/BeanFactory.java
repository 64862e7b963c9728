/*
 * Loads the implementation by reflection, so the Impl class needs an accessible no-argument
 * constructor. A failure to find or create it becomes an IllegalArgumentException that names both
 * classes.
 */
package com.alnoria.toefl.engine;

/**
 * 按接口取得实现：接口 engine.X 的实现是 engine.impl.XImpl，每次返回一个新实例。
 */
public class BeanFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getImpl(Class<T> clazz) {
        String implName = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Impl";
        try {
            // The cast is unchecked, so an Impl that does not implement clazz fails only where the
            // caller uses the result.
            return (T) Class.forName(implName).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("No implementation " + implName + " for " + clazz.getName(), e);
        }
    }
}
