/*
 * Presenter contract for one video course: loading its detail, joining it free or again, listing
 * its goods and deleting its tip.
 */
package com.alnoria.toefl.module.video.presenter;

import com.alnoria.toefl.module.video.view.VideoCourseView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface VideoCoursePresenter extends MvpPresenter<VideoCourseView> {
    void getVideoCourseDetail(String version, int id);
    void joinFree(int id, int status,int sourceType, int station);
    void joinAgain(int id);
    void getAllGoods(int courseId);
    void deleteVideoTip(int courseId);

}
