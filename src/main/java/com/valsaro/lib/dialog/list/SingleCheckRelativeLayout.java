/*
 * A list row that implements Checkable, so a single-choice ListView can mark it. Checking a row
 * selects its text view and shows the check image, and unchecking hides the image with GONE. The
 * checked state is held only in the text view's selected flag, which isChecked reads back. Both
 * children are looked up after inflation, so setChecked works only on rows inflated from XML that
 * contains them.
 */
package com.valsaro.lib.dialog.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.lib.dialog.R;

public class SingleCheckRelativeLayout extends RelativeLayout implements Checkable {


    TextView mTextView;
    ImageView mImgChecked;

    public SingleCheckRelativeLayout(Context context) {
        super(context);

    }

    public SingleCheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = findViewById(R.id.text);
        mImgChecked = findViewById(R.id.imgChecked);
    }
    @Override
    public void setChecked(boolean checked) {
        mTextView.setSelected(checked);
        // GONE takes the image out of the layout instead of leaving an empty gap.
        mImgChecked.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public boolean isChecked() {
        return mTextView.isSelected();
    }

    @Override
    public void toggle() {

    }
}
