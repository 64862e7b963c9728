// Stands in for QuadFlask colorpicker's ColorPickerView (com.github.QuadFlask:colorpicker, not served
// by Maven Central): only the wheel type enum is used by the app.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
