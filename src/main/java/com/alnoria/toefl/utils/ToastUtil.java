/*
 * Wraps Android Toast for the app's messages: plain short text toasts, toasts using the app's own
 * layouts at fixed screen offsets, and toasts kept on screen longer by re-showing them from a
 * background thread. Each method does nothing when given a null context. The static field is
 * shared by show(context, title, duration) and showRegeister, and cancelToast() dismisses whatever
 * toast that field holds at the time. The other methods build local toasts that cancelToast()
 * cannot reach.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.global.Constant;

public class ToastUtil {
    /**
     * Created by the first call to show(context, title, duration) with that call's context and
     * reused by later calls. showRegeister replaces it with a new toast, and cancelToast() cancels
     * whichever one it holds.
     */
    static Toast toast;

    /**
     * Shows a fixed text message; it does not check network state itself.
     */
    public static void showTimeOut(Context context) {
        if (context != null) {
            Toast.makeText(context, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showSuccessRefresh(Context context) {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.success_refresh), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showServerError(Context context) {
        if (context != null) {
            Toast.makeText(context, Constant.SERVER_WRONG, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The id must be a string resource; getString resolves it before the toast is built.
     */
    public static void showToast(Context context, int id) {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String content) {
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty title produces no toast, whereas the three-argument overload below shows an
     * empty toast.
     */
    public static void show(Context context, String title) {
        if (context != null && !TextUtils.isEmpty(title)) {
            show(context, title, Toast.LENGTH_SHORT);
        }
    }

    public static void show(Context context, String title, int duration) {
        if (context != null) {
            try {
                // Inflating, the TextView lookup and show() all sit inside the try, so any failure
                // is logged as a warning and never reaches the caller.
                View layout = View.inflate(context, R.layout.toast, null);
                TextView t = (TextView) layout.findViewById(R.id.text);
                t.setText(title);
                // Because the toast object is reused, a new call replaces the view of the toast
                // already shown instead of adding a second toast.
                if (toast == null) toast = new Toast(context);
                // Places the toast 120 dp above the bottom edge, converted to pixels by
                // SmartScale.dipTOPx.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, SmartScale.dipTOPx(context, 120));
                toast.setView(layout);
                toast.setDuration(duration);
                toast.show();
            } catch (Exception e) {
                Logger.w("Toast", "" + e);
            }
        }
    }

    /**
     * The context is cast to Activity to get its inflater, so it must be an Activity. height is
     * the y offset in pixels and is passed through unconverted, while the x offset is 10 dp.
     */
    public static void showRetellColor(final Context context, String title, final int second, int height) {
        if (context != null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View layout = inflater.inflate(R.layout.retell_color_toast, null);
            TextView t = (TextView) layout.findViewById(R.id.text);
            t.setText(title);
            final Toast toast = new Toast(context);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, SmartScale.dipTOPx(context, 10), height);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            // Re-show the toast once per second to keep it visible for the given number of seconds
            new Thread(new Runnable() {
                // Counts loop passes; each pass is one show() followed by roughly one second of
                // sleep.
                int tempSecond = 0;

                @Override
                public void run() {
                    // With second = 3, show() runs at about 0, 1 and 2 seconds, and cancel runs at
                    // about 3 seconds. With second <= 0 the loop is skipped and the toast is
                    // cancelled without being shown.
                    while (tempSecond < second) {
                        toast.show();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        // An interrupt is swallowed, so the counter still advances and an
                        // interruption only cuts one wait short.
                        tempSecond++;
                    }
                    toast.cancel();
                }
            }).start();

        }


    }


    /**
     * Also needs an Activity context. dpnumber is the y offset in dp and is converted to pixels,
     * and x is fixed at 50 dp from the left.
     */
    public static void showRegeister(Context context, int dpnumber) {
        if (context != null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View layout = inflater.inflate(R.layout.retell_color_toast, null);
            TextView t = (TextView) layout.findViewById(R.id.text);
            t.setText("注册可获得60个积分\n用于口语和写作批改");
            t.setTextSize(16);
            t.setBackgroundResource(R.drawable.box);
            // Overwrites the shared field, so cancelToast() can dismiss this toast and the next
            // show(context, title, duration) call reuses it.
            toast = new Toast(context);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, SmartScale.dipTOPx(context, 50), SmartScale.dipTOPx(context, dpnumber));
            Logger.i("Toast", "" + SmartScale.dipTOPx(context, dpnumber));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


    /**
     * Behaves the same as showToast(Context, String).
     */
    public static void showPg(Context context, String title) {
        if (context != null) {
            Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showExitToast(Context context, String content) {
        if (context != null) {
            View layout = View.inflate(context, R.layout.toast, null);
            TextView t = (TextView) layout.findViewById(R.id.text);
            t.setText(content);
            // makeText only supplies a toast object; its text view is replaced by the custom
            // layout on the next lines. The toast is local, so cancelToast() does not affect it.
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            toast.show();
        }
    }


    public static void showRt(Context c, String title) {
        if (c != null) {
            try {
                View layout = View.inflate(c, R.layout.toast, null);
                TextView t = (TextView) layout.findViewById(R.id.text);
                t.setText(title);
                final Toast toast = new Toast(c);
                // Sits 180 dp above the bottom edge, higher than the 120 dp used by show().
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, SmartScale.dipTOPx(c, 180));
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
                // The thread shows the toast again at once and then once a second for five passes,
                // then cancels it. Exceptions thrown inside the thread are not covered by the
                // surrounding catch.
                new Thread(new Runnable() {
                    int tempSecond = 0;

                    @Override
                    public void run() {
                        while (tempSecond < 5) {
                            toast.show();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                            }
                            tempSecond++;
                        }
                        toast.cancel();
                    }
                }).start();
            } catch (Exception e) {
                Logger.w("Toast", "" + e);
            }
        }
    }

    /**
     * Shows a centered short toast using the toast1 layout.
     *
     * @param context
     * @param s
     */
    public static void showToastShort(Context context, String s) {
        if (context != null) {
            View layout = View.inflate(context, R.layout.toast1, null);
            TextView t = (TextView) layout.findViewById(R.id.text);
            t.setText(s);
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            toast.show();
        }
    }
}
