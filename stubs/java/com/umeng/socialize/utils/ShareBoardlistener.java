/*
 * Stand-in for the Umeng social SDK 5.x (com.umeng.socialize.utils.ShareBoardlistener), which no
 * registry serves.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    void onclick(SnsPlatform platform, SHARE_MEDIA media);
}
