/*
 * Drives a seconds display on a TextView from CountDownTimer ticks, with the behaviour chosen by
 * code. Code 1 counts down and runs the optional callback when time runs out; code 2 counts up.
 * Every tick stores the elapsed seconds in currentTime, and the stop methods later use that value
 * to show the final time and to derive the recorded audio length in milliseconds.
 */
package com.alnoria.toefl.view.activities.correct;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;

public class TimeCount extends CountDownTimer {
    private static final String TAG = "TimeCount";
    private TextView tvTime;
    private long audioTimeLength;
    /**
     * Elapsed whole seconds, recomputed in every onTick as countTime minus the seconds left.
     */
    private int currentTime;

    public void setOnFinishedListener(CallBackInterfaceZdy callBackInterfaceZdy) {
        this.callback = callBackInterfaceZdy;
        Logger.i( TAG, "obj==" + callback );
    }

    private CallBackInterfaceZdy callback;
    private int code, countTime;
    /**
     * Set by onFinish and cleared by onTick, so a second onFinish with no tick in between neither
     * redraws nor calls the callback again.
     */
    private boolean isFinished = false;

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    /**
     * This constructor leaves tvTime null and code 0, so neither switch matches, and countTime
     * stays 0 unless setCountTime is called.
     */
    public TimeCount(long millisInFuture, long countDownInterval) {
        super( millisInFuture, countDownInterval );
    }

    public TimeCount(long millisInFuture, long countDownInterval, TextView tv, int code) {
        super( millisInFuture, countDownInterval );
        tvTime = tv;
        this.code = code;
        // The total is truncated to whole seconds: 60000 gives 60, and 1500 gives 1.
        countTime = (int) (millisInFuture / 1000);
    }

    @Override
    public void onFinish() {//计时完毕时触发
        switch (code) {
            case 1:
                Logger.i( TAG, "onFinish" );
                if (!isFinished) {
                    tvTime.setText( String.format( "%02d", currentTime ) + "s" );
                    Logger.i( TAG, "onFinishobj==" + callback );
                    if (callback != null) {
                        callback.callBack();
                        Logger.i( TAG, "onFinishcallBack" );
                    }

                }
                break;
            case 2:

                if (!isFinished) {
                    tvTime.setText( String.format( "%02d", currentTime ) + "s" );
                }

                break;
        }
        // Set after either case, so the flag also goes up for codes that no case handles.
        isFinished = true;
    }

    public void stopRecorderView(TextView tv, ImageView iv) {
        iv.setVisibility( View.INVISIBLE );
        tv.setText( "" + currentTime + "s" );
        // One second is added to the elapsed count: if currentTime is 5, the stored length is 6000
        // ms.
        audioTimeLength = (currentTime + 1) * 1000;//录制的声音的时长
    }

    public long getAudioTimeLength() {
        return audioTimeLength;
    }

    public void stopPlayAudioView(TextView tv) {
        // Shows one less than the total: a 60-second timer displays "59s".
        tv.setText( "" + (countTime - 1) + "s" );
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        isFinished = false;
        int lastTime = (int) ((millisUntilFinished - 1) / 1000);
        currentTime = countTime - lastTime;
        Logger.i( TAG, "millisUntilFinished" + millisUntilFinished );
        Logger.i( TAG, "onTickcurrentTime" + currentTime );
        Logger.i( TAG, "onTicklastTime" + lastTime );
        Logger.i( TAG, "onTickcountTime" + countTime );
        switch (code) {
            case 1:
                // Code 1 counts down and code 2 counts up. At 59990 ms, code 1 shows "60s" and
                // code 2 shows "01s"; %02d pads to two digits.
                tvTime.setText( String.format( "%02d", lastTime + 1 ) + "s" );
                break;
            case 2:
                tvTime.setText( String.format( "%02d", currentTime ) + "s" );
                break;
        }
    }

    public void stopRecorderView(TextView tv) {
        tv.setText( "" + currentTime + "s" );
        audioTimeLength = (currentTime + 1) * 1000;//录制的声音的时长
    }


}
