/*
 * Sets an NbProgressBar's frame color from f.a(b) when a is cp_frame_color; other views, a false
 * b(), or other names leave it unchanged.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.valsaro.common.widget.nbprogressbar.NbProgressBar;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

/**
 * 用于更改ProgressBar的边框颜色
 */
public class ProgressBarFrameColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof NbProgressBar)) {
            return;
        }
        if (!b()) {
            return;
        }
        NbProgressBar progressBar=(NbProgressBar)view;
        int color=f.a(b);

        switch (this.a) {
            case "cp_frame_color":
                progressBar.setFrameColor(color);
                break;
            default:
                break;
        }
    }
}
