package com.alnoria.toefl.widgets;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时器：按绝对时间点调度每次回调，避免消息延迟累积导致计时不准。
 */
public abstract class AccurateCountDownTimer {

    /**
     * Duration of the countdown in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    protected final long mCountdownInterval;

    /**
     * Absolute uptime of the next scheduled tick.
     */
    protected long mNextTime;

    /**
     * Absolute uptime at which onFinish is due.
     */
    protected long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    protected boolean mCancelled = false;

    private static final int MSG = 1;

    /**
     * Binds to the Looper of the thread that constructs the timer, so construct it on a thread
     * with a Looper; all callbacks run there.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            // Same monitor as start() and cancel(), so a tick never overlaps them.
            synchronized (AccurateCountDownTimer.this) {
                final long millisLeft = mStopTimeInFuture
                        - SystemClock.uptimeMillis();

                // Once the stop time has passed, onFinish runs and no further message is sent.
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    onTick(millisLeft);
                    if (mCancelled) {
                        return;
                    }
                    long currentTime = SystemClock.uptimeMillis();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    do {
                        // Steps from the scheduled time, not the current one, so delays do not
                        // pile up. With interval 1000, a tick due at 1000 and onTick ending at
                        // 3500, this yields 4000. The interval must be positive or this loop never
                        // ends while behind.
                        mNextTime = mNextTime + mCountdownInterval;
                    } while (currentTime > mNextTime);

                    if (mNextTime < mStopTimeInFuture) {
                        sendMessageAtTime(obtainMessage(MSG), mNextTime);
                    } else {
                        // The last wait is clamped to the stop time, so onFinish is not a full
                        // interval late.
                        sendMessageAtTime(obtainMessage(MSG), mStopTimeInFuture);
                    }
                }
            }
        }
    };

    /**
     * @param millisInFuture    The number of millis in the future from the call to
     *                          {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public AccurateCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        // Removing the pending message, together with mCancelled, stops further callbacks.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final AccurateCountDownTimer start() {
        mCancelled = false;
        // A non-positive duration calls onFinish synchronously inside start(), with no ticks.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }

        mNextTime = SystemClock.uptimeMillis();
        mStopTimeInFuture = mNextTime + mMillisInFuture;
        // The first tick comes one interval after start. Started at uptime 10000 with duration
        // 5000 and interval 1000: stop at 15000, first tick at 11000.
        mNextTime = mNextTime + mCountdownInterval;

        mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG), mNextTime);


        return this;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);
}
