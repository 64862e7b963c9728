/*
 * Logs Retrofit failures and maps them to messages for users. handleError prints the stack trace
 * and returns the same error unchanged. The message helpers return a fixed network notice for
 * NETWORK failures and otherwise the caller's default, falling back to Constant.SERVER_WRONG when
 * that default is empty.
 */
package com.jalrodex.shoppinglib.api;

import android.text.TextUtils;

import com.jalrodex.shoppinglib.global.Constant;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 *
 * ServiceApi错误异常处理器
 */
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

    public static String getUserFriendlyErrorMessage(RetrofitError error, String defaultMessage) {
        String message = defaultMessage;
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            message = "当前无网络或者网络不给力，请检查网络或稍候再试";
        } else {
            if (TextUtils.isEmpty(defaultMessage))
                message = Constant.SERVER_WRONG;
        }
        return message;
    }
}
