/*
 * Colors the nbcircleprogress CircleView family from f.a(b), choosing the setter by a.
 * color_normal applies to every CircleView, while each of the other three names belongs to one
 * subclass and is checked with instanceof, so a name sent to the wrong subclass is skipped rather
 * than failing a cast.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleBackground;
import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleBattery;
import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleProgress;
import cn.valsaro.valsaro.common.widget.nbcircleprogress.CircleView;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class CircleWidgetColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        // Other views and a false b() stop here, before any color is read.
        if (!(view instanceof CircleView)) {
            return;
        }
        if (!b()) {
            return;
        }
        CircleView circleView =(CircleView)view;
        int color= f.a(b);

        switch (this.a) {
            case "color_normal":
                circleView.setColorNormal(color);
                break;
            case "color_progress":
                // For example, color_progress on a CircleBattery fails this check and changes
                // nothing.
                if(view instanceof CircleProgress){
                    ((CircleProgress)circleView).setColorProgressNormal(color);
                }
                break;
            case "color_front":
                if(view instanceof CircleBackground){
                    ((CircleBackground)circleView).setColorFront(color);
                }
                break;
            case "progress_text_color":
                if(view instanceof CircleBattery){
                    ((CircleBattery)circleView).setTextColor(color);
                }
                break;
            default:
                break;
        }
    }
}
