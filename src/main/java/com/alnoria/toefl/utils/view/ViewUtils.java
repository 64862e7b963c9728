/*
 * Binds annotated fields and methods of an activity, or of any object over a view, to views and
 * resources by reflection. Each class is scanned from the handler's own class up to the first
 * framework class. Fields receive a found view or a loaded resource, and methods become click or
 * checked-change listeners that call back into the handler. When a view or resource is not found,
 * nothing is injected and the field keeps its previous value.
 */
package com.alnoria.toefl.utils.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.alnoria.toefl.utils.view.annotation.ContentView;
import com.alnoria.toefl.utils.view.annotation.ResInject;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.utils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：@ContentView 设布局，@ViewInject 注入 View（parentId 非 0 时先找父 View 再在其中找），
 * @ResInject 注入资源，@OnClick / @OnRadioGroupCheckedChange 把方法接到对应 View 的监听上。
 * 字段和方法沿类继承链向上查找，直到 android 的框架类为止。
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            // The layout is set before injectObject runs, so the lookups below can find its views.
            activity.setContentView(contentView.value());
        }
        // Because the activity is passed, Finder searches and takes its Context through the
        // activity; the decor view is stored as root but not read for lookups here.
        injectObject(activity, new Finder(activity.getWindow().getDecorView(), activity));
    }

    public static void inject(Object handler, View view) {
        // With no activity, views are searched under the given view and resources are loaded with
        // that view's Context.
        injectObject(handler, new Finder(view, null));
    }

    private static void injectObject(Object handler, Finder finder) {
        // Subclasses are scanned before superclasses, and the scan stops at the first class whose
        // name starts with android., java. or javax.
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    View v = finder.findViewById(viewInject.value(), viewInject.parentId());
                    if (v != null) {
                        set(field, handler, v);
                    }
                    // A field that has @ViewInject is never also checked for @ResInject.
                    continue;
                }
                ResInject resInject = field.getAnnotation(ResInject.class);
                if (resInject != null) {
                    Object res = ResLoader.loadRes(resInject.type(), finder.getContext(), resInject.id());
                    // A null from ResLoader leaves the field untouched.
                    if (res != null) {
                        set(field, handler, res);
                    }
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    int[] ids = onClick.value();
                    int[] parentIds = onClick.parentId();
                    // Each id gets its own listener calling the same method, and ids that are not
                    // found are skipped; superclasses are scanned later, so a superclass method
                    // bound to the same view replaces a subclass's listener.
                    for (int i = 0; i < ids.length; i++) {
                        View v = finder.findViewById(ids[i], parentId(parentIds, i));
                        if (v != null) {
                            v.setOnClickListener(new ClickInvoker(handler, method));
                        }
                    }
                }
                OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
                if (onChecked != null) {
                    int[] ids = onChecked.value();
                    int[] parentIds = onChecked.parentId();
                    for (int i = 0; i < ids.length; i++) {
                        View v = finder.findViewById(ids[i], parentId(parentIds, i));
                        // Views that are not RadioGroups are skipped without a message.
                        if (v instanceof RadioGroup) {
                            ((RadioGroup) v).setOnCheckedChangeListener(new CheckedInvoker(handler, method));
                        }
                    }
                }
            }
        }
    }

    /** parentId 与 value 按位置对应；只写了一个时用于全部 */
    private static int parentId(int[] parentIds, int i) {
        if (parentIds == null || parentIds.length == 0) {
            return 0;
        }
        // Example: with value {1,2,3} and parentId {7}, every id uses 7; with {7,8}, the third id
        // falls back to 7; the default {0} searches from the root.
        return i < parentIds.length ? parentIds[i] : parentIds[0];
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void set(Field field, Object handler, Object value) {
        try {
            // setAccessible lets private fields be written; if the write fails, the field keeps
            // its value and only a log line is written.
            field.setAccessible(true);
            field.set(handler, value);
        } catch (IllegalAccessException e) {
            Log.e(TAG, field.getName() + ": " + e.getMessage());
        }
    }

    private static void invoke(Object handler, Method method, Object... args) {
        try {
            method.setAccessible(true);
            // A method with no parameters is called without arguments; otherwise all listener
            // arguments are passed, and a mismatch in count or type throws
            // IllegalArgumentException, which propagates to the caller.
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, args);
            }
        } catch (InvocationTargetException e) {
            // The handler's own exception is unwrapped: runtime exceptions are rethrown as they
            // are, and anything else is wrapped in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static class ClickInvoker implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        ClickInvoker(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            invoke(handler, method, v);
        }
    }

    private static class CheckedInvoker implements RadioGroup.OnCheckedChangeListener {
        private final Object handler;
        private final Method method;

        CheckedInvoker(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            invoke(handler, method, group, checkedId);
        }
    }

    /** 在根 View（Activity 为 DecorView）中按 id 找 View；parentId 非 0 时在该父 View 之内找 */
    private static class Finder {
        private final View root;
        private final Activity activity;

        Finder(View root, Activity activity) {
            this.root = root;
            this.activity = activity;
        }

        View findViewById(int id, int parentId) {
            if (parentId != 0) {
                // The parent is looked up with parentId 0, so only one level of nesting is
                // supported, and a missing parent gives null.
                View parent = findViewById(parentId, 0);
                return parent == null ? null : parent.findViewById(id);
            }
            return activity != null ? activity.findViewById(id) : root.findViewById(id);
        }

        android.content.Context getContext() {
            return activity != null ? activity : root.getContext();
        }
    }
}
