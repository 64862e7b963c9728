/*
 * Receives WeChat SDK callbacks, turns a pay response into a PaymentCompletedEvent on the default
 * EventBus, then closes. onCreate and onNewIntent both pass the incoming intent to the IWXAPI,
 * which calls back onReq or onResp on this activity. onResp stores a marker in
 * PayHelper.lastActivity and maps the error code to a status. It posts the event only for type-5
 * responses, then finishes.
 */
package com.alnoria.toefl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.common.PaymentType;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.pay.PayHelper;
import com.alnoria.toefl.utils.Logger;

import de.greenrobot.event.EventBus;

/**
 *点击微信支付后支付结果页面处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    
    private IWXAPI mWxApi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_entry);
        
        // 生成对象
        this.mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // If handleIntent throws, the error is only logged; onResp is then never called, so
        // finish() is not reached from this path.
        try {
	        // 注意此句不要忘记了，否则收不到微信响应回来的数据
            this.mWxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// first launched the activity.
		setIntent(intent);
		try {
			this.mWxApi.handleIntent(intent, this);
		} catch (Exception e) {
			Log.e(TAG, "Error", e);
		}
	}
    
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WeChat - onReq");
     }
 
    @Override
    public void onResp(BaseResp resp) {
        Logger.v(TAG, "WeChat - onResp, errCode = " + resp.errCode);
        
        // "PayWeChat" is stored for every code except comm error and user cancel, so success and
        // any other error code both set it.
        if (resp.errCode != BaseResp.ErrCode.ERR_COMM && resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            PayHelper.lastActivity = "PayWeChat";
        } else {
            PayHelper.lastActivity = "";
        }
        
		// 5: WeChat pay command type
		if (resp.getType() == 5) {
			Logger.v(TAG, String.format("Wechat - errCode: %d, errStr: %s, openId: %s, transactionId: %s",
					resp.errCode, resp.errStr, resp.openId, resp.transaction));
			
            // Codes not matched below, such as an auth denial, fall through default and keep this
            // CANCELLED value.
            PaymentResultStatus status = PaymentResultStatus.CANCELLED;
            
        	switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				status = PaymentResultStatus.CANCELLED;
				break;

			case BaseResp.ErrCode.ERR_COMM:
				status = PaymentResultStatus.FAILED;
				break;

			case BaseResp.ErrCode.ERR_OK:
				status = PaymentResultStatus.SUCCESS;
				break;

			default:
				break;
			}
        	
            // Subscribers registered on the default EventBus receive the result.
            PaymentCompletedEvent event = new PaymentCompletedEvent(PaymentType.Wechat, status);
            EventBus.getDefault().post(event);
		}
        
        // Every response closes the activity, whatever its type.
        finish();
    }
}
