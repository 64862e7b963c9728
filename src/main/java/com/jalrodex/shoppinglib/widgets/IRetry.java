/*
 * Contract for a view that shows a retry control, takes a listener for retry clicks, and can be
 * told a retry has finished.
 */
package com.jalrodex.shoppinglib.widgets;

import android.view.View;

public interface IRetry {

    void setOnRetryListener(View.OnClickListener listener);

    void setRetryCompleted();
}
