package com.alnoria.toefl.module.home.view.dragview;

import android.graphics.drawable.Drawable;

/**
 * One button of a row's slide menu, made with its Builder.
 */
public class MenuItem {
    /** The button sits on the right of the row, shown by sliding the row to the left. */
    public static final int DIRECTION_RIGHT = -1;
    /** The button sits on the left of the row, shown by sliding the row to the right. */
    public static final int DIRECTION_LEFT = 1;

    final int width;
    final Drawable background;
    final String text;
    final int textColor;
    final int textSize;
    final int direction;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
        direction = builder.direction;
    }

    public static class Builder {
        private int width = 120;
        private Drawable background;
        private String text = "";
        private int textColor = 0xff000000;
        private int textSize = 14;
        private int direction = DIRECTION_RIGHT;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
