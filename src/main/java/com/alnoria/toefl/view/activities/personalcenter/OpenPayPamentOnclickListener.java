/*
 * Single-method callback that hands one String message to its implementer.
 */
package com.alnoria.toefl.view.activities.personalcenter;

/**
 * 开通支付功能回调借口
 *
 */
public interface OpenPayPamentOnclickListener {
	void OnClickListener(String msg);
}
