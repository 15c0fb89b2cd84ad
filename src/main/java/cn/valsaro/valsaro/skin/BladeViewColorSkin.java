/*
 * Sets a BladeView's default or selected letter color from the int that f.a(b) returns, choosing
 * the setter by the string a; other views, a false b(), or any other value of a leave the view
 * unchanged.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.libraries.widget.pinnedheader.BladeView;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class BladeViewColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof BladeView)) {
            return;
        }
        if (!b()) {
            return;
        }
        BladeView bladeView=(BladeView)view;
        int color=f.a(b);

        switch (this.a) {
            case "color_letter_default":
                bladeView.setColorLetterDefault(color);
                break;
            case "color_letter_select":
                bladeView.setColorLetterSelect(color);
                break;
            default:
                break;
        }
    }
}
