/*
 * ViewUtils passes the constant chosen on a field, with its resource id, to ResLoader.loadRes to
 * pick the loading call.
 */
package com.alnoria.toefl.utils.view;

/**
 * @ResInject 能注入的资源类型，由 ResLoader 按类型加载
 */
public enum ResType {
    Animation,
    Boolean,
    Color,
    ColorStateList,
    Dimension,
    DimensionPixelOffset,
    DimensionPixelSize,
    Drawable,
    Integer,
    IntArray,
    Movie,
    String,
    StringArray,
    Text,
    TextArray,
    Xml
}
