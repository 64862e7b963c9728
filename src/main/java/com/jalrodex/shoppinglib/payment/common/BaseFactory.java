/*
 * Name-keyed registry: register stores a non-null instance and replaces any earlier one under the
 * same name, while resolve returns the stored instance or null when the name is unknown.
 */
package com.jalrodex.shoppinglib.payment.common;

import java.util.HashMap;

public class BaseFactory<T> {
    private HashMap<String, T> mProcessors;

    public BaseFactory() {
        mProcessors = new HashMap<String, T>();
    }

    public void register(String name, T instance) {
        // Null instances are ignored, so registering null never removes an existing entry.
        if (instance != null){
            if (!mProcessors.containsKey(name)) {
                mProcessors.put(name, instance);
            }
            else {
                // Remove then put ends the same as a plain put: the newest instance wins.
                mProcessors.remove(name);
                mProcessors.put(name, instance);
            }
        }
    }

    public T resolve(String name) {
        T result = null;

        if (mProcessors.containsKey(name)) {
            result = mProcessors.get(name);
        }

        return result;
    }
}
