/*
 * Exposes one method to page JavaScript that opens a share board limited to WeChat Moments and
 * WeChat. Picking a platform first reports the share to the ranking service, then shares the
 * page's title, text and link with a fixed app image to that platform; cancelling the share sends
 * a matching cancel call. The Activity given at construction backs the board, the toasts and the
 * share actions, and a flag shared across clicks stops a second report while one is still pending.
 */
package com.alnoria.toefl.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.PaiHangServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 分享的反向调用
 */

public class ShareImp {

    private Activity mActivity;
    /**
     * True from when a report is sent until its response or failure arrives; while it is true, a
     * new pick still shares but sends no report.
     */
    private boolean isShareTopList = false;

    public ShareImp(Activity gActivity) {
        this.mActivity = gActivity;
    }

    /**
     * Callable from JavaScript once this object is added to a WebView; every argument arrives as a
     * string, and moduleId, topType and timeNum are passed unchanged to both ranking calls.
     */
    @JavascriptInterface
    public void share(final String title, final String content, final String targetUrl, final String moduleId, final String topType, final String timeNum) {
        // This action only drives the board; the share itself is built afresh for each pick below.
        final ShareAction shareAction = new ShareAction(mActivity);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                ToastUtil.show(mActivity, "分享开始");
                if (!isShareTopList) {
                    isShareTopList = true;
                    // The report goes out as soon as a platform is picked, before the user
                    // finishes sharing, and it reads the token at click time, so
                    // GloableParameters.userInfo must be set by then.
                    ServiceApi.getInstance().getServiceContract(PaiHangServiceContract.class)
                            .shareTopList(GloableParameters.userInfo.getToken(),
                                    "android",
                                    moduleId,
                                    topType,
                                    timeNum,
                                    new Callback<ApiResponse>() {
                                        @Override
                                        public void success(ApiResponse apiResponse, Response response) {
                                            // Reset on both outcomes so that the next pick can
                                            // report again.
                                            isShareTopList = false;
                                        }

                                        @Override
                                        public void failure(RetrofitError retrofitError) {
                                            isShareTopList = false;
                                        }
                                    });
                }
                ShareAction shareAction = new ShareAction(mActivity);
                shareAction.setPlatform(share_media);
                shareAction.withTitle(title);
                shareAction.withText(content);
                shareAction.withTargetUrl(targetUrl);
                // The image is always the bundled ic_share drawable, whatever the page sent.
                shareAction.withMedia(new UMImage(mActivity, R.drawable.ic_share));
                shareAction.setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.show(mActivity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.show(mActivity, "分享失败");
                    }

                    // Only a cancel sends cancelShareTopList; onResult and onError just show a
                    // toast.
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ServiceApi.getInstance().getServiceContract(PaiHangServiceContract.class)
                                .cancelShareTopList(GloableParameters.userInfo.getToken(),
                                        "android",
                                        moduleId,
                                        topType,
                                        timeNum,
                                        new Callback<ApiResponse>() {
                                            @Override
                                            public void success(ApiResponse apiResponse, Response response) {
                                                // Shows the server's message from the cancel
                                                // response; a failed cancel shows nothing.
                                                ToastUtil.show(mActivity, apiResponse.getMessage());
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                // do nothing
                                            }
                                        });
                    }
                });
                shareAction.share();
            }
        });
        // This only shows the board. Nothing is reported or shared until a platform is picked.
        // The bridge calls in on its own thread, so the board is shown on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareAction.open();
            }
        });
    }
}
