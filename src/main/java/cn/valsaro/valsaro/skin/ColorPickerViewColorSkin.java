/*
 * Sets a ColorPickerView's outer ring color from f.a(b) when a is outer_ring_color; other views, a
 * false b(), or other names leave the view unchanged.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.valsaro.common.widget.colorpicker.ColorPickerView;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class ColorPickerViewColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof ColorPickerView)) {
            return;
        }
        if (!b()) {
            return;
        }
        ColorPickerView colorPickerView=(ColorPickerView)view;
        int color=f.a(b);

        switch (this.a) {
            case "outer_ring_color":
                colorPickerView.setOuterRingColor(color);
            break;
            default:
                break;
        }
    }
}
