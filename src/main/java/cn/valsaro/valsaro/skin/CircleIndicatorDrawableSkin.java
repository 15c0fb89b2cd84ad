/*
 * Gives a CircleIndicator a Drawable from f.d(b) as either its indicator background or its
 * unselected indicator background, chosen by a. Unlike the color skins in this package, it checks
 * a() rather than b() before reading the resource.
 */
package cn.valsaro.valsaro.skin;

import android.graphics.drawable.Drawable;
import android.view.View;

import cn.valsaro.libraries.widget.viewpageindicator.CircleIndicator;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class CircleIndicatorDrawableSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof CircleIndicator)) {
            return;
        }
        if (!a()) {
            return;
        }
        CircleIndicator circleIndicator=(CircleIndicator)view;
        Drawable drawable=f.d(b);
        // Any other value of a leaves the indicator as it was.
        switch (this.a) {
            case "ci_drawable":
                circleIndicator.setIndicatorBackgroundDrawable(drawable);
                break;
            case "ci_drawable_unselected":
                circleIndicator.setIndicatorUnselectedBackgroundDrawable(drawable);
                break;
            default:
                break;
        }
    }
}
