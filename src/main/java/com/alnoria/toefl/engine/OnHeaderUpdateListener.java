package com.alnoria.toefl.engine;

import android.view.View;

/**
 * Supplies the pinned header view of a ListView and refreshes it for the item at position.
 */
public interface OnHeaderUpdateListener {
	
	/**
	 * ListView锁定头更新接口
	 * @param position  位置
	 */
	void updatePinnedHeader(int position);

	/***
	 * 获取ListView锁定头控件View
	 * @return  锁定头控件view
	 */
	View getPinnedHeader();


}
