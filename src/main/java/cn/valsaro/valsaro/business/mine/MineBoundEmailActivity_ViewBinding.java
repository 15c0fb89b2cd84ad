/*
 * Connects the email-binding screen's layout to its activity in one constructor pass on the UI
 * thread. The email and code fields both pass their edits to target.afterTextChanged. The get-code
 * text, sure text and back image send debounced clicks to target.OnClick, whose capital O is the
 * name this activity declares. The title view is stored last and has no listener. The base binding
 * is built first from target and the layout's context.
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

public class MineBoundEmailActivity_ViewBinding<T extends MineBoundEmailActivity> extends BaseActivity_ViewBinding<T> {
    private View edtEmailView;
    /**
     * Each edit field keeps its own watcher instance here, paired with the stored view, so the two
     * registrations stay distinct.
     */
    private TextWatcher edtEmailTextWatcher;
    private View tvGetCodeView;
    private View edtCodeView;
    private TextWatcher edtCodeTextWatcher;
    private View tvSureView;
    private View imgLeftView;

    @UiThread
    public MineBoundEmailActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view;
        // The email and code fields both call the same target.afterTextChanged and pass only the
        // Editable, so that is all the activity gets to work out which field changed.
        view = Utils.a(source, R.id.edtEmail, "field 'mEdtEmail' and method 'afterTextChanged'");
        target.mEdtEmail = Utils.b(view, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
        edtEmailView = view;
        // beforeTextChanged and onTextChanged are left empty, so the activity is told only once
        // each edit has been applied.
        edtEmailTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        };
        ((TextView) view).addTextChangedListener(edtEmailTextWatcher);
        view = Utils.a(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'OnClick'");
        target.mTvGetCode = Utils.b(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
        tvGetCodeView = view;
        // Rapid repeat clicks are suppressed before doClick. The three clickable views all reach
        // OnClick, which must dispatch on the view it is given.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        view = Utils.a(source, R.id.edtCode, "field 'mEdtCode' and method 'afterTextChanged'");
        target.mEdtCode = Utils.b(view, R.id.edtCode, "field 'mEdtCode'", EditText.class);
        edtCodeView = view;
        // This is a second, separate watcher with the same forwarding as the email field's.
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
        view = Utils.a(source, R.id.tvSure, "field 'mTvSure' and method 'OnClick'");
        target.mTvSure = Utils.b(view, R.id.tvSure, "field 'mTvSure'", TextView.class);
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        // The back image is bound here, after the content views, so it joins the same shared
        // OnClick handler.
        view = Utils.a(source, R.id.imgLeft, "field 'mImgLeft' and method 'OnClick'");
        target.mImgLeft = Utils.b(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        // mTvTitle is assigned without a listener and is only stored for the activity to set.
        target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    }

}
