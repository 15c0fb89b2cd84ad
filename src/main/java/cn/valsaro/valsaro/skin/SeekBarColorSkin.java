/*
 * Sets one of four NbSeekBar colors (base, disable, point or upper) from f.a(b), choosing the
 * setter by a; other views, a false b(), or unmatched names change nothing.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.libraries.widget.NbSeekBar;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class SeekBarColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof NbSeekBar)) {
            return;
        }
        if (!b()) {
            return;
        }
        NbSeekBar seekBar=(NbSeekBar)view;
        int color= f.a(b);

        // Each name maps to exactly one setter, so a single call recolors one part of the bar.
        switch (this.a) {
            case "color_base":
                seekBar.setBaseColor(color);
            break;
            case "color_disable":
                seekBar.setDisableColor(color);
            break;
            case "color_point":
                seekBar.setPointColor(color);
            break;
            case "color_upper":
                seekBar.setUpperColor(color);
                break;
            default:
                break;
        }
    }
}
