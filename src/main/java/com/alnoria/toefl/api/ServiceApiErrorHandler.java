/*
 * Handles Retrofit failures and builds user-facing error text. handleError prints the error's
 * stack trace and returns the same error to the callback unchanged. For the message, NETWORK
 * failures always get a fixed connectivity message, and other failures get the caller's text, or
 * Constant.SERVER_WRONG if that text is empty.
 */
package com.alnoria.toefl.api;

import android.text.TextUtils;

import com.alnoria.toefl.view.global.Constant;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ServiceApiErrorHandler implements ErrorHandler {

    public static final String TAG = ServiceApiErrorHandler.class.getSimpleName();

    @Override
    public Throwable handleError(RetrofitError cause) {
        cause.printStackTrace();
        return cause;
    }

    public static String getUserFriendlyErrorMessage(RetrofitError error) {
        return getUserFriendlyErrorMessage(error, Constant.SERVER_WRONG);
    }

    public static String getUserFriendlyErrorMessage(RetrofitError error,
                                                     String defaultErrorMessage) {
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            defaultErrorMessage = "当前无网络或者网络不给力，请检查网络或稍候再试";
        } else {
            if (TextUtils.isEmpty(defaultErrorMessage)) {
                defaultErrorMessage = Constant.SERVER_WRONG;
            }
        }

        return defaultErrorMessage;
    }
}
