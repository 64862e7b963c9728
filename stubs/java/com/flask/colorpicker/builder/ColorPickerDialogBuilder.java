// Stands in for QuadFlask colorpicker's ColorPickerDialogBuilder: an AlertDialog with a row grid of
// colour swatches (density hues x 4 lightness steps, plus white/grey/black) in place of the wheel.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private OnColorSelectedListener onColorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /**
     * The type is ignored and a swatch grid is always shown, where the library draws a flower or
     * circle wheel.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        // Here density is the number of hues per row, at least 2; for example, 10 gives hues 0,
        // 36, …, 324 degrees, where the library uses it for the wheel's density.
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // allColors holds only the one chosen colour here; the library passes one entry
                // per colour slot of its picker.
                listener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        float[] lightness = {0.35f, 0.6f, 0.85f, 1f};
        for (float v : lightness) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                addSwatch(row, Color.HSVToColor(new float[]{360f * i / density, v == 1f ? 0.3f : 1f, v}));
            }
            rows.addView(row);
        }
        LinearLayout grey = new LinearLayout(context);
        for (int c : new int[]{Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK}) {
            addSwatch(grey, c);
        }
        rows.addView(grey);
        builder.setView(rows);
        return builder.create();
    }

    private void addSwatch(LinearLayout row, final int color) {
        View swatch = new View(context);
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = color;
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(color);
                }
            }
        });
        row.addView(swatch, new LinearLayout.LayoutParams(0, 72, 1f));
    }
}
