/*
 * Callback that receives a WheelView together with its old and new values.
 */
package com.alnoria.toefl.widgets;

/**
 * 滚动listener
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
