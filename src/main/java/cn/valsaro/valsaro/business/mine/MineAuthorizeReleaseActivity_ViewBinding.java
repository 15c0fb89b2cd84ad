/*
 * Connects the authorize-release screen's layout to its activity in a single constructor pass on
 * the UI thread. Each needed view is stored in a field of target. The back image, get-code text
 * and submit text send debounced clicks to target.onClick, and the code field passes its edits to
 * target.afterTextChanged. The base binding is built first from target and the layout's context.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * T is bounded to the activity so the constructor can write its m-prefixed fields and call its
 * handlers directly.
 */
public class MineAuthorizeReleaseActivity_ViewBinding<T extends MineAuthorizeReleaseActivity> extends BaseActivity_ViewBinding<T> {
    private View imgLeftView;
    private View edtCodeView;
    /**
     * Keeps the exact watcher instance that was added to the code field, next to edtCodeView.
     */
    private TextWatcher edtCodeTextWatcher;
    private View tvGetCodeView;
    private View tvSubmitView;

    @UiThread
    public MineAuthorizeReleaseActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        View view;
        view = Utils.a(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.b(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // The debouncing listener suppresses rapid repeat clicks. All three clickable views share
        // target.onClick, so that handler must tell them apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mEdtType = Utils.a(source, R.id.edtType, "field 'mEdtType'", EditText.class);
        target.mEdtSn = Utils.a(source, R.id.edtSn, "field 'mEdtSn'", EditText.class);
        target.mEdtPhone = Utils.a(source, R.id.edtPhone, "field 'mEdtPhone'", EditText.class);
        target.mEdtEmail = Utils.a(source, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
        view = Utils.a(source, R.id.edtCode, "field 'mEdtCode' and method 'afterTextChanged'");
        target.mEdtCode = Utils.b(view, R.id.edtCode, "field 'mEdtCode'", EditText.class);
        edtCodeView = view;
        // Only afterTextChanged forwards, so target sees the code text after each change and never
        // the changed range.
        edtCodeTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        };
        ((TextView) view).addTextChangedListener(edtCodeTextWatcher);
        view = Utils.a(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.b(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
        tvGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // mTvTip gets no listener and is only stored for target to update.
        target.mTvTip = Utils.a(source, R.id.tvTip, "field 'mTvTip'", TextView.class);
        view = Utils.a(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
        target.mTvSubmit = Utils.b(view, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

}
