package com.alnoria.toefl.view.adapters;

/**
 *The simpliest adapter interface
 */
public interface WheelAdapter {

	/**
	 * Gets items quantity
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获取位置的Item
	 * 
	 * @param index
	 *            the item position
	 * @return the wheel item text
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * 
	 * @return max item length
	 */
	public int getMaximumLength();
}
