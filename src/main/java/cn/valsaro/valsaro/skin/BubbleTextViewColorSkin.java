/*
 * Sets a BubbleTextView's bubble color from f.a(b) when a is bubbleColor; other views, a false
 * b(), or any other value of a change nothing.
 */
package cn.valsaro.valsaro.skin;

import android.view.View;

import cn.valsaro.libraries.widget.bubbleview.BubbleTextView;
import solid.ren.skinlibrary.a.a.b_2;
import solid.ren.skinlibrary.d.f;

public class BubbleTextViewColorSkin extends b_2 {
    @Override
    protected void a(View view) {
        if (!(view instanceof BubbleTextView)) {
            return;
        }
        if (!b()) {
            return;
        }
        BubbleTextView bubbleTextView=(BubbleTextView)view;
        int color=f.a(b);

        switch (this.a) {
            case "bubbleColor":
                bubbleTextView.setBubbleColor(color);
            break;
            default:
                break;
        }
    }
}
