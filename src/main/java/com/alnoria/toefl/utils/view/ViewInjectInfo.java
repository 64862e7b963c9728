/*
 * Key that pairs an injected value with its parent view id; equals compares both fields, and
 * hashCode folds them as 31 * value hash + parentId.
 */
package com.alnoria.toefl.utils.view;

public class ViewInjectInfo {
    public Object value;
    public int parentId;


    @Override
    public int hashCode() {
        int result = value.hashCode();
        result = 31 * result + parentId;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return this == o ||
                o instanceof ViewInjectInfo &&
                        ((ViewInjectInfo) o).parentId == parentId &&
                        (value == null ? ((ViewInjectInfo) o).value == null : value.equals(((ViewInjectInfo) o).value));
    }
}
