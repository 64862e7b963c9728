/*
 * Linearly interpolates two Numbers as floats; start 2, end 10 and fraction 0.25 give 4.0.
 */
package com.pritatix.dialog.animaion;

public class FloatEvaluator implements TypeEvaluator<Number> {

	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}

}
