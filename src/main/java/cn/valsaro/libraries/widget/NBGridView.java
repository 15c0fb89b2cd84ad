/*
 * A GridView that reports a height tall enough for all its rows, whatever height its parent
 * offers, so it never scrolls by itself.
 */
package cn.valsaro.libraries.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NBGridView extends GridView {

    public NBGridView(Context context) {
        super(context);
    }

    public NBGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NBGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure with a very large AT_MOST height so all rows are laid out
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, newHeightSpec);

    }
}
