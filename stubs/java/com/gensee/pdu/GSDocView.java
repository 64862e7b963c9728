// Stand-in for the Gensee SDK (com.gensee.pdu.GSDocView): the document (slides) view; here a plain View showing its default image.
package com.gensee.pdu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class GSDocView extends View {
    public interface OnDocViewEventListener {
        boolean onDoubleClicked(GSDocView docView);
        boolean onSingleClicked(GSDocView docView);
        boolean onEndHDirection(GSDocView docView, int direction, int distance);
    }

    private OnDocViewEventListener listener;

    public GSDocView(Context context) { super(context); init(); }
    public GSDocView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSingleClicked(GSDocView.this);
                }
            }
        });
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, so nothing is scaled or laid out, since this view draws no document
     * pages.
     */
    public void showAdaptViewWidth() {
    }

    public void setDefImg(Bitmap bitmap, boolean show) {
        if (show && bitmap != null) {
            setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }
}
