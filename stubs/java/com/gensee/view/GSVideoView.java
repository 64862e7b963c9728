// Stand-in for the Gensee SDK (com.gensee.view.GSVideoView): the video surface; here a plain View (no renderer).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
    public GSVideoView(Context context) { super(context); }
    public GSVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
}
