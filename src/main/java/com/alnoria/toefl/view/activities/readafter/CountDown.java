/*
 * Shows a three-second countdown in a TextView and then fires a callback. A java.util.Timer ticks
 * once a second on its own thread, and each tick hops to the UI thread through the Activity. There
 * it lowers the shared counter and shows it. At zero it cancels the timer, hides the view and
 * calls back with 0.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.http.CallBackInterfaceZdy;

import java.util.Timer;
import java.util.TimerTask;

public class CountDown {

    private Activity c;
    private TextView tv;
    private int recLen = 3;


    public CountDown(Activity c, TextView tv) {
        this.tv = tv;
        this.c = c;


    }

    public void countDown(final CallBackInterfaceZdy cb) {

        tv.setVisibility(View.VISIBLE);
        tv.setText("3");
        // Reset here so a repeated call counts from 3 again instead of carrying on from 0 into
        // negative numbers.
        recLen = 3;
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                c.runOnUiThread(new Runnable() {    /*方法 Activity.runOnUiThread(Runnable)
                                                       把更新ui的代码创建在Runnable中，然后在需要更新ui时，把这个Runnable对象传给Activity。
                                                       适合用于当前在非ui线程，需要更新ui时使用。*/

                    @Override
                    public void run() {
                        recLen--;
                        tv.setText(recLen + "");
                        if (recLen == 0) {
                            timer.cancel();
                            tv.setVisibility(View.GONE);
                            cb.callBack(0);
                        }
                    }
                });
            }
        };

        // The first tick comes after one second, so "3" stays up a full second; 3 → 2 → 1 → 0
        // means the callback runs about three seconds after the call.
        timer.schedule(task, 1000, 1000);// timeTask ,delay, period

    }
}
