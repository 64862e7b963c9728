/*
 * Shows a ranking web page for one module inside a WebView, loaded from a fixed base path with the
 * current user's token, id and the module id as query parameters. The page gets a JavaScript
 * bridge named JavaShareInterface backed by ShareImp. The on-screen back icon and the system back
 * key share one path: step back through the WebView history, and close the activity only when no
 * history remains. The views looked up in findView are used by setListener and init, so those must
 * run after it.
 */
package com.alnoria.toefl.view.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.jsapi.ShareImp;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

public class PaihangbanActivity extends BaseActivity implements
		View.OnClickListener {
	public static String MODULEID = "moduleId";

	private String TAG = PaihangbanActivity.class.getSimpleName();
	private ImageView iv_back;
	private WebView wv_p;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_paihangbang);
	}

	@Override
	protected void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_p = (WebView) findViewById(R.id.wv_p);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A missing extra gives module id 0, which is still sent to the page.
		int moduleId = getIntent().getIntExtra(MODULEID, 0);
		Logger.i(TAG, "moduleId=" + moduleId);

		wv_p.getSettings().setJavaScriptEnabled(true);
		wv_p.addJavascriptInterface(new ShareImp(this), "JavaShareInterface");
		Logger.i(TAG,
				"===" + Constant.PAIHANGBANG_PATH
						+ "/html/toplist/toplist_item.html?"
						+ "fromType=android&moduleId=" + moduleId + "&userId="
						+ GloableParameters.userInfo.getId());
		wv_p.loadUrl(Constant.PAIHANGBANG_PATH
				+ "/html/toplist/toplist_item.html?token="
				+ GloableParameters.userInfo.getToken()
				+ "&fromType=android&moduleId=" + moduleId + "&userId="
				+ GloableParameters.userInfo.getId());

		// Links clicked inside the page are loaded into this same WebView; returning true tells
		// the WebView the load has been handled here.
		wv_p.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// ------>重新请求
				return true;
			}
		});

		wv_p.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The back icon is made visible only once a page reports 100 percent progress, and
				// nothing here hides it again.
				if (newProgress == 100) {
					iv_back.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Used by both the icon and the back key, so history navigation behaves the same for each.
	 */
	private void back() {
		if (wv_p.canGoBack()) {
			wv_p.goBack();
		} else {
			finish();
		}
	}
}
