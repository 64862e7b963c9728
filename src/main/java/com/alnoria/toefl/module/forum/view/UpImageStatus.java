/*
 * Integer codes 0 to 3 naming an image upload's state.
 */
package com.alnoria.toefl.module.forum.view;

interface UpImageStatus {
    //正在上传
    int uploading = 0;
    //上传成功
    int uploadSuccess = 1;
    //上传失败
    int uploadFailure = 2;
    //图片上传超过限制
    int uploadImgOverMax =3;
}
