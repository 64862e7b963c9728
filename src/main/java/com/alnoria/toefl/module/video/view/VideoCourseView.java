/*
 * Implemented by VideoCourseActivity: bindJoinFree and bindJoinAgain lead it to refetch the
 * detail, and bindGoodsInfo to open the payment screen when goods exist.
 */
package com.alnoria.toefl.module.video.view;

import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

/**
 * 视频课程详情页:详情、免费加入、重新加入和课程商品的结果
 */
public interface VideoCourseView extends MvpView {
    void bindVideoCourseDetail(VideoCourseDetailResp resp);

    void bindJoinFree(BaseInfo resp);

    void bindJoinAgain(BaseInfo resp);

    void bindGoodsInfo(GoodsInfo resp);
}
