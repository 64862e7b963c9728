/*
 * Holds an ImageView and an untyped object in public fields, with no behavior.
 */
package com.alnoria.toefl.widgets;

import android.widget.ImageView;

public class ItemInfo {
    public ImageView dragImgView;
    public Object obj;
}
