/*
 * Stand-in for the colour picker library's listener (not served by any registry here).
 */
package com.dingmouren.colorpicker;

public interface OnColorPickerListener {
    void onColorChange(ColorPickerDialog dialog, int color);

    void onColorConfirm(ColorPickerDialog dialog, int color);

    void onColorCancel(ColorPickerDialog dialog);
}
