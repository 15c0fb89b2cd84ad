/*
 * Sets the circle color of the misearchview CircleView, which is not the nbcircleprogress one,
 * from f.a(b) whenever b() holds; unlike the other skins here it ignores a, so any name applies
 * the color.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.valsaro.common.widget.misearchview.CircleView;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class MiCircleViewColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof CircleView)) {
            return;
        }
        if (!b()) {
            return;
        }
        CircleView circleView=(CircleView)view;
        int color=f.a(b);

        circleView.setCircleColor(color);
    }
}
