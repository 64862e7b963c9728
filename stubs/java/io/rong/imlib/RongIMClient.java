/*
 * Stand-in for the RongCloud IM library 2.x (io.rong.imlib.RongIMClient), which no registry serves.
 * There is no chat connection here; the status listener is kept, and hears of a change only
 * when a connection reports one (never, in this stand-in).
 */
package io.rong.imlib;

public class RongIMClient {

    private static ConnectionStatusListener connectionStatusListener;

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public enum ErrorCode {
        NOT_AVAILABLE
    }

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
