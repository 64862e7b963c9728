/*
 * Declares the failure callback that every MVP view must implement.
 */
package com.alnoria.toefl.mvp;

import com.alnoria.toefl.net.response.BaseInfo;

public interface MvpView {
    void isFailure(int requestType, int errorType, BaseInfo res);
}
