/*
 * Callback that receives a File once it has been obtained.
 */
package com.alnoria.toefl.utils;

import java.io.File;

/**
 * 文件下载完成的回调
 */
public interface GetFileInterFace {
    void getFile(File file);
}
