// Stand-in for the Bokecc (CC video) SDK (com.bokecc.sdk.mobile.exception.ErrorCode): why a download failed.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    NETWORK_ERROR(300), PROCESS_FAIL(400), INVALID_REQUEST(100);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
