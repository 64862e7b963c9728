package com.pritatix.dialog.animaion;

import android.animation.ValueAnimator;

import com.pritatix.dialog.util.NoSuchPropertyException;

import java.lang.reflect.Method;

/**
 * 按属性名驱动目标对象的动画：每一帧把插值结果交给目标的 set+属性名(float) 方法，
 * 如 "translationX" 调 setTranslationX。
 */
public class ObjectAnimator extends ValueAnimator {

    private Object mTarget;
    private String mPropertyName;
    private Method mSetter;

    private ObjectAnimator(Object target, String propertyName) {
        mTarget = target;
        mPropertyName = propertyName;
        mSetter = findSetter(target, propertyName);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                try {
                    mSetter.invoke(mTarget, ((Number) value).floatValue());
                } catch (Exception e) {
                    throw new NoSuchPropertyException(mPropertyName + ": " + e.getMessage());
                }
            }
        });
    }

    private static Method findSetter(Object target, String propertyName) {
        String name = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        try {
            return target.getClass().getMethod(name, float.class);
        } catch (NoSuchMethodException e) {
            throw new NoSuchPropertyException("No property " + propertyName + " on " + target.getClass().getName());
        }
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        ObjectAnimator anim = new ObjectAnimator(target, propertyName);
        anim.setFloatValues(values);
        return anim;
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

}
