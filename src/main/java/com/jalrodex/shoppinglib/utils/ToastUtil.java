/*
 * Shows a message as a short Toast.
 */
package com.jalrodex.shoppinglib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
