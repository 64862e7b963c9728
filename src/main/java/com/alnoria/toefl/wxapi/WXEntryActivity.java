/*
 * All WeChat callback handling comes from the inherited Umeng activity; nothing is added here.
 */
package com.alnoria.toefl.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	
}
