/*
 * Shows the whole numbers from 0 to maxValue, one per index, optionally passed through
 * String.format.
 */
package com.weibo.e.letsgo.common.widget.wheel.adapter;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public final class NumericWheelAdapter extends AbstractTextWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * Constructor
	 * @param context the current context
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(Context context, int maxValue, String format) {
		super(context);
		
		
		this.minValue = 0;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	@Override
	public final int getItemsCount() {
		// minValue is always 0, so maxValue 59 gives 60 items; a negative maxValue gives zero or
		// fewer.
		return maxValue - minValue + 1;
	}

	@Override
	public final CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// For example, format "%02d" turns index 5 into "05", while a null format gives "5".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
}
