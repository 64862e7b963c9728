/*
 * Draws the image as a circle. onDraw turns the drawable into a bitmap, then a bitmap shader,
 * scaled to cover the view, fills the largest centred circle. The static helpers take the paint
 * and matrix as arguments; this view passes its own fields, which are reused on every draw.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁切后画成圆
 */
public class RoundImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = bitmapOf(getDrawable());
        // With no image, or before the view has a size, ImageView's normal drawing is used
        // instead.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        drawCircle(canvas, bitmap, getWidth(), getHeight(), mPaint, mMatrix);
    }

    static Bitmap bitmapOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Bitmap drawables supply their bitmap directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered into a new bitmap at their intrinsic size; a size of −1, as
        // color drawables report, becomes 1 px.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return bitmap;
    }

    /** 把 bitmap 居中裁切缩放到 w×h 内最大的圆 */
    static void drawCircle(Canvas canvas, Bitmap bitmap, int w, int h, Paint paint, Matrix matrix) {
        int size = Math.min(w, h);
        // Scales the shorter bitmap side to the diameter so the image covers the circle; a 200×100
        // bitmap in a 50 px view scales by 0.5 to 100×50.
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap and crops the overflow; in that example x shifts by (50 −
        // 100)/2 = −25 and y by 0.
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The circle uses the smaller view side as its diameter and is centred in the view.
        canvas.drawCircle(w / 2f, h / 2f, size / 2f, paint);
    }
}
