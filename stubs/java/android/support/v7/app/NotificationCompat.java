/*
 * Stand-in for android.support.v7.app.NotificationCompat, which appcompat-v7 dropped after 26.x
 * (the 28.0.0 line that the build uses has only the v4 class). It is the v4 class under the v7
 * name, as the audio service imports it.
 */
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
