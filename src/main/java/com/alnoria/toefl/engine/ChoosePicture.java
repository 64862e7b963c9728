/*
 * Contract for getting a picture: a popup offers camera or gallery, the chosen image goes to a
 * crop screen, the cropped result is loaded for display, and a saved file is uploaded with the
 * outcome reported through CallBackInterfaceZdy.
 */
package com.alnoria.toefl.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alnoria.toefl.http.CallBackInterfaceZdy;

/**
 * 选取图片的接口
 */
public interface ChoosePicture {


    static final String TAG = "ChoosePicture";

    void choosePhotograph(Activity context, Intent intent);// 获得本地图片

    void takePhotograph(Activity photograph);// 获得摄像头图片

    void setStatus();

    void cancel(); // 取消弹出框

    /**
     * 显示popupWindow
     */
    void showPopu(Activity context, View v, ImageView square_ll_add_photos, int tag);

    /**
     * 上传图片
     */
    String uploadFile(String imagePath);

    void uploadFile(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position);

    void readCropImage(Activity context, Intent data);
}
