/*
 * Opens the Umeng share board and, when the user picks a platform, builds a second ShareAction
 * aimed at that platform and sends the content. The board action only decides which platforms are
 * offered. The click callback fills in title, text, target URL and a drawable image and calls
 * share(). The overloads differ in which platforms appear, whether query parameters are added to
 * the URL, and whether a result listener is attached.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;

public class UmShare {
    /**
     * These four credentials are not read by any method in this class.
     */
    public static String appWxID = "YOUR_WEIXIN_APP_ID";
    public static String appWxSecret = "YOUR_WEIXIN_APP_SECRET";
    public static String appQQID = "YOUR_QQ_APP_ID";
    public static String appQQSecret = "YOUR_QQ_APP_SECRET";

    public static void initShare1(Activity activity, String shareTitle, String shareDescription, String shareUrl) {

    }

    /**
     * params is changed in place: each board click adds a "medium" entry for the chosen platform
     * before the URL is built.
     */
    public static void share(final Activity mContext,final String shareUrl,final RequestParams params,final String title,final String content,final Integer resId){
        ShareAction shareAction = new ShareAction(mContext);
        // This overload offers only the two WeChat targets; the listener overload and the
        // content-only overload below also offer QZONE.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // The platform enum name is lowercased, so WEIXIN_CIRCLE is sent as
                // "weixin_circle".
                params.add("medium",share_media.toString().toLowerCase());
                // shareUrl and the parameter string are joined directly, with no separator added
                // here, so shareUrl must already end where the parameters can follow.
                String url = shareUrl + params.toString();
                try {
                    byte[] utf8Bytes = url.getBytes("UTF-8");
                    url = new String(utf8Bytes,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ShareAction share = new ShareAction(mContext);
                share.setPlatform(share_media);
                share.withTitle(title);
                share.withText(content);
                share.withTargetUrl(url);
                // resId is unboxed for UMImage, so a null resId throws NullPointerException only
                // when a platform is clicked, not when the board opens.
                share.withMedia(new UMImage(mContext, resId));
                share.share();
            }
        });
        shareAction.open();
    }

    public static void share(final Activity mContext,final String shareUrl,final String title,final String content,final Integer resId){
        ShareAction shareAction = new ShareAction(mContext);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                ShareAction share = new ShareAction(mContext);
                share.setPlatform(share_media);
                share.withTitle(title);
                share.withText(content);
                share.withTargetUrl(shareUrl);
                share.withMedia(new UMImage(mContext, resId));
                share.share();
            }
        });
        shareAction.open();
    }

    /**
     * Same as the previous overload plus QZONE; umShareListener receives the share result
     * callbacks from the library.
     */
    public static void share(final Activity mContext,final String shareUrl,final String title,final String content,final Integer resId,final UMShareListener umShareListener){
        ShareAction shareAction = new ShareAction(mContext);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                ShareAction share = new ShareAction(mContext);
                share.setPlatform(share_media);
                share.withTitle(title);
                share.withText(content);
                share.withTargetUrl(shareUrl);
                share.withMedia(new UMImage(mContext, resId));
                share.setCallback(umShareListener);
                share.share();
            }
        });
        shareAction.open();
    }

    /**
     * Sends only text and an image, with no title or target URL.
     */
    public static void share(final Activity mContext,final String content,final Integer resId){
        ShareAction shareAction = new ShareAction(mContext);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                ShareAction share = new ShareAction(mContext);
                share.setPlatform(share_media);
                share.withText(content);
                share.withMedia(new UMImage(mContext, resId));
                share.share();
            }
        });
        shareAction.open();
    }

}
