/*
 * Edits one activity field, picked by the integer "code" extra, and hands the text back to the
 * caller as a result. initView sets the title, hint and input type for that code. It fills the
 * fields from the "value" extra, and from the "cost" extra for code 1002, then focuses the content
 * field and opens the keyboard. Touching the main layout or pausing the screen hides the keyboard.
 * Confirm returns "content" and "cost" extras with RESULT_OK, while cancel only finishes.
 */
package cn.valsaro.valsaro.business.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ClubActiveEditItemActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRight)
    TextView mTvRight;
    @BindView(R.id.edtContent)
    EditText mEdtContent;
    @BindView(R.id.llCost)
    LinearLayout mLlCost;
    @BindView(R.id.edtCost)
    EditText mEdtCost;
    @BindView(R.id.tvCancel)
    TextView mTvCancel;
    private Context context3;
    /**
     * The field that gets focus and the keyboard; initView always points it at mEdtContent.
     */
    private EditText inputEditText;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_nfans_publish_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Runs after edits in either field, but it touches the confirm button only while the cost row
     * is visible. initView hides that row on every path shown, so there this callback changes
     * nothing.
     */
    @OnTextChanged(value = {R.id.edtContent, R.id.edtCost},callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        if(mLlCost.getVisibility() == View.VISIBLE){
            String cost = mEdtCost.getText().toString();
            // Confirm is disabled only when the content is empty and the cost is a numeric value
            // other than "0". For example, cost "50" with empty content disables it, while cost
            // "0" or any typed content enables it.
            if (StringUtils.isEmpty(cost) || mEdtCost.length() == 0 || !StringUtils.isNumeric(cost)  || cost.equals("0") || mEdtContent.length() != 0){
                mTvRight.setEnabled(true);
            } else {
                mTvRight.setEnabled(false);
            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_club_active_edit_item;
    }

    @Override
    public void initView() {
        context3 = this;
        mTvRight.setText(R.string.window_sure);
        // Defaults to -1 when the extra is missing, which matches no case. The screen then keeps
        // the plain-text, hidden-cost defaults set next and gets no title from this method.
        int code = getIntent().getIntExtra("code", -1);
        // These defaults are reset before the switch so each case only overrides what differs.
        mEdtContent.setInputType(InputType.TYPE_CLASS_TEXT);
        mLlCost.setVisibility(View.GONE);
        inputEditText = mEdtContent;
        switch (code) {
            case 1001:
                mTvTitle.setText(R.string.club_active_location);
                break;
            case 1004:
                mTvTitle.setText(R.string.club_active_prize);
                mEdtContent.setHint(R.string.club_active_edit_prize_default);
                break;
            case 1003:
                mTvTitle.setText(R.string.club_active_edit_num);
                mEdtContent.setHint(R.string.club_active_edit_num_default);
                // Only code 1003 limits the keyboard to digits.
                mEdtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1002:
                String cost = getIntent().getStringExtra("cost");
                mTvTitle.setText(R.string.club_active_cost);
                mLlCost.setVisibility(View.GONE);
                // The passed cost goes into the hidden cost field, so confirm returns it unchanged
                // in the "cost" extra.
                mEdtCost.setText(cost);
                mEdtContent.setHint(R.string.club_active_edit_cost_default);
                break;
        }
        this.findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, ClubActiveEditItemActivity.this);
                // Returning true consumes the touch after hiding the keyboard.
                return true;
            }
        });
        String value = getIntent().getStringExtra("value");
        if (!StringUtils.isEmpty(value)) {
            mEdtContent.setText(value);
            // Puts the cursor at the end so typing appends to the prefilled text.
            mEdtContent.setSelection(value.length());
        }

        // The field is focused first because the keyboard is shown for inputEditText.
        inputEditText.setFocusable(true);
        inputEditText.requestFocus();
        // Open the keyboard shortly after the view is shown
        Observable.b(200L, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        BaseApplication.inputMethodManager.showSoftInput(inputEditText,  InputMethodManager.SHOW_FORCED);
                    }
                });

    }

    @OnClick({R.id.tvRight, R.id.tvCancel})
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: after the result is set, control falls through to finish().
            // For codes other than 1002, "cost" carries whatever mEdtCost holds.
            case R.id.tvRight:
                Intent intent = new Intent();
                intent.putExtra("content", mEdtContent.getText().toString());
                intent.putExtra("cost", mEdtCost.getText().toString());
                setResult(Activity.RESULT_OK, intent);
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing so it does not stay open over the next screen.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
        super.onPause();
    }
}
