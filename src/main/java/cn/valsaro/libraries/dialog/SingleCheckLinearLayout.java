/*
 * Provides a list row that implements Checkable, so a ListView in single-choice mode can mark it.
 * The checked state is shown by the icon's visibility and stored as the text view's selected flag.
 * Both children are looked up once inflation finishes, so the row must come from XML containing
 * them before any check calls.
 */
package cn.valsaro.libraries.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.libraries.R;

public class SingleCheckLinearLayout extends LinearLayout implements Checkable {
	View selectIcon;
	TextView textView;
	
	public SingleCheckLinearLayout(Context context) {
		super(context);
	}

	public SingleCheckLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return textView.isSelected();
	}

	@Override
	public void setChecked(boolean checked) {
		// INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when the
		// check changes.
		selectIcon.setVisibility(checked ? VISIBLE : INVISIBLE);
		textView.setSelected(checked);
	}

	@Override
	public void toggle() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		selectIcon = findViewById(R.id.select_icon);
		textView = findViewById(R.id.text1);
	}

}
