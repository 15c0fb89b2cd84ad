/*
 * Connects RegisterPhoneActivity's layout to the activity instance passed in as target. The
 * constructor looks up each required view in source, stores it in the matching target field, and
 * wires its events. Every clickable view forwards to target.onClick(View), and each of the four
 * input fields gets a TextWatcher whose afterTextChanged forwards to
 * target.afterTextChanged(Editable). The private fields keep each wired view and watcher on this
 * binding. Finally, the constructor loads the two password-visibility drawables into target,
 * resolved against the source context's theme.
 */
package cn.valsaro.valsaro.business.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * The RegisterPhoneActivity bound on T guarantees that the target fields and the onClick and
 * afterTextChanged methods used below exist at compile time.
 */
public class RegisterPhoneActivity_ViewBinding<T extends RegisterPhoneActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Holds only the views that received a listener or watcher; views that are merely assigned to
     * target fields are not kept here.
     */
    private View imgLeftView;
    private View edtPhoneView;
    private View edtCodeView;
    private View tvGetCodeView;
    private View edtSetPwdView;
    private View imgHide1View;
    private View imgHide2View;
    private View edtConfirmPwdView;
    private View tvRegisterView;
    private View tvGoEmailView;
    private View llCCView;
    private View llHide1View;
    private View llHide2View;
    private View tvTipsView;

    /**
     * Keeps each attached watcher referenced by this binding alongside its view.
     */
    private TextWatcher edtPhoneWatcher;
    private TextWatcher edtCodeWatcher;
    private TextWatcher edtSetPwdWatcher;
    private TextWatcher edtConfirmPwdWatcher;

    /**
     * Must run on the main thread, since it touches views and attaches listeners.
     */
    @UiThread
    public RegisterPhoneActivity_ViewBinding(T target, View source) {
        super(target, source.getContext());

        View view;
        // findRequiredView throws an IllegalStateException quoting the description string when the
        // id is absent. A layout missing any of these ids therefore fails here rather than later
        // with a null field.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        // castView throws if the found view is not an ImageView, and the description again feeds
        // the error message.
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // DebouncingOnClickListener drops a further click that arrives before the main thread has
        // re-enabled clicks after the previous one, and only then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType does the lookup and the type check in one step, for views that
        // get no listener.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mImgRight = Utils.findRequiredViewAsType(source, R.id.imgRight, "field 'mImgRight'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.edtPhone, "field 'mEdtPhone' and method 'afterTextChanged'");
        target.mEdtPhone = Utils.castView(view, R.id.edtPhone, "field 'mEdtPhone'", EditText.class);
        edtPhoneView = view;
        // Only afterTextChanged does any work; the other two callbacks are empty. The same target
        // method receives the text of all four inputs, so it gets the Editable but not which field
        // changed.
        edtPhoneWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(edtPhoneWatcher);
        view = Utils.findRequiredView(source, R.id.edtCode, "field 'mEdtCode' and method 'afterTextChanged'");
        target.mEdtCode = Utils.castView(view, R.id.edtCode, "field 'mEdtCode'", EditText.class);
        edtCodeView = view;
        edtCodeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(edtCodeWatcher);
        // The get-code button, both hide toggles, register, the email switch and the layout views
        // further down all share target.onClick. That method receives the clicked view, which is
        // its only way to tell them apart.
        view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
        tvGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edtSetPwd, "field 'mEdtSetPwd' and method 'afterTextChanged'");
        target.mEdtSetPwd = Utils.castView(view, R.id.edtSetPwd, "field 'mEdtSetPwd'", EditText.class);
        edtSetPwdView = view;
        edtSetPwdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(edtSetPwdWatcher);
        // imgHide1 and its container llHide1 both forward to onClick, so a tap on either reaches
        // the same handler with a different view.
        view = Utils.findRequiredView(source, R.id.imgHide1, "field 'mImgHide1' and method 'onClick'");
        target.mImgHide1 = Utils.castView(view, R.id.imgHide1, "field 'mImgHide1'", ImageView.class);
        imgHide1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgHide2, "field 'mImgHide2' and method 'onClick'");
        target.mImgHide2 = Utils.castView(view, R.id.imgHide2, "field 'mImgHide2'", ImageView.class);
        imgHide2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd' and method 'afterTextChanged'");
        target.mEdtConfirmPwd = Utils.castView(view, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd'", EditText.class);
        edtConfirmPwdView = view;
        edtConfirmPwdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(edtConfirmPwdWatcher);
        view = Utils.findRequiredView(source, R.id.tvRegister, "field 'mTvRegister' and method 'onClick'");
        target.mTvRegister = Utils.castView(view, R.id.tvRegister, "field 'mTvRegister'", TextView.class);
        tvRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGoEmail, "field 'mTvGoEmail' and method 'onClick'");
        target.mTvGoEmail = Utils.castView(view, R.id.tvGoEmail, "field 'mTvGoEmail'", TextView.class);
        tvGoEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These three views are looked up only to fill target fields; nothing attaches a listener
        // to them here.
        target.mTvRegisterInfo = Utils.findRequiredViewAsType(source, R.id.tvRegisterInfo, "field 'mTvRegisterInfo'", TextView.class);
        target.mCbAccept = Utils.findRequiredViewAsType(source, R.id.cbAccept, "field 'mCbAccept'", CheckBox.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spSpinner, "field 'mSpinner'", Spinner.class);
        // Bound for clicks only. No target field receives this view, so the activity sees it only
        // as the View argument of onClick.
        view = Utils.findRequiredView(source, R.id.llCC, "method 'onClick'");
        llCCView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llHide1, "method 'onClick'");
        llHide1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llHide2, "method 'onClick'");
        llHide2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tvTips follows the same click-only pattern as llCC, llHide1 and llHide2.
        view = Utils.findRequiredView(source, R.id.tvTips, "method 'onClick'");
        tvTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Context and theme come from source, so any theme attributes the drawables reference
        // resolve against this screen's theme.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();

        // Assigned last, after every view lookup has succeeded. A missing id earlier in the
        // constructor throws before these fields are set.
        target.mResInvisible = Utils.getDrawable(res, theme, R.drawable.nb_password_invisible_icon);
        target.mResVisible = Utils.getDrawable(res, theme, R.drawable.nb_password_visible_icon);
    }
}
