/*
 * Binds the views of an email registration screen to fields of the target activity and sends user
 * events back to it. The constructor passes the root view's context to the base binding. It then
 * looks up each view id in the given root and assigns the view to a target field. Clickable views
 * get a debouncing listener that forwards to target.onClick, and the four text fields each get
 * their own TextWatcher that calls target.afterTextChanged. Last, it loads two drawables from the
 * context's resources and theme into the target.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * The type parameter lets the binding write straight into the fields and handlers of
 * RegisterEmailActivity or a subclass of it.
 */
public class RegisterEmailActivity_ViewBinding<T extends RegisterEmailActivity>
        extends BaseActivity_ViewBinding<T> {

    /**
     * Each View field keeps a reference to a view that had a listener attached in the constructor.
     * Views bound only through Utils.a are not kept here.
     */
    private View imgLeftView;

    private View edtEmailView;

    /**
     * The watcher is stored separately because TextView.removeTextChangedListener only matches the
     * exact instance that was added.
     */
    private TextWatcher edtEmailWatcher;

    private View edtSetPwdView;

    private TextWatcher edtSetPwdWatcher;

    private View imgHide1View;

    private View imgHide2View;

    private View edtConfirmPwdView;

    private TextWatcher edtConfirmPwdWatcher;

    private View edtCodeView;

    private TextWatcher edtCodeWatcher;

    private View tvGetCodeView;

    private View tvRegisterView;

    private View tvGoPhoneView;

    private View llSelectCountryView;

    private View llHide1View;

    private View llHide2View;

    private View tvTipsView;

    /**
     * Must run on the UI thread. ButterKnife's findRequiredView throws if an id is absent from the
     * root, so a layout without any of these ids fails here rather than later.
     */
    @UiThread
    public RegisterEmailActivity_ViewBinding(final T target, View view) {
        // The base binding receives the context, not the view, so any binding it does is separate
        // from the view lookups below.
        super(target, view.getContext());

        View view2;
        // The assignment inside the argument runs findRequiredView first and keeps its result in
        // view2, so the same view is both stored on the target and reused for the listener. The
        // description string ends up in the exception message when the view is missing.
        target.mImgLeft = Utils.b(view2 = Utils.findRequiredView(view, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'"), R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view2;
        // DebouncingOnClickListener drops clicks that arrive straight after one it has just
        // handled, so double taps do not reach onClick twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                // Every clickable view here forwards to this one handler, passing the clicked view
                // so the handler can tell which one fired.
                target.onClick(view);
            }
        });
        // Bound without a listener and not kept in this binding; only the target field refers to
        // it.
        target.mTvTitle = Utils.a(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mImgRight = Utils.a(view, R.id.imgRight, "field 'mImgRight'", ImageView.class);

        target.mEdtEmail = Utils.b(view2 = Utils.findRequiredView(view, R.id.edtEmail, "field 'mEdtEmail' and method 'afterTextChanged'"), R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
        edtEmailView = view2;
        // The watcher ignores beforeTextChanged and onTextChanged and forwards only the final
        // Editable. The handler does not receive the source view, so all four fields share one
        // callback without knowing which field changed.
        edtEmailWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        ((TextView) view2).addTextChangedListener(edtEmailWatcher);

        // This follows the same pattern as the email field: the password view is stored, then
        // given its own watcher instance that calls the same target method.
        target.mEdtSetPwd = Utils.b(view2 = Utils.findRequiredView(view, R.id.edtSetPwd, "field 'mEdtSetPwd' and method 'afterTextChanged'"), R.id.edtSetPwd, "field 'mEdtSetPwd'", EditText.class);
        edtSetPwdView = view2;
        edtSetPwdWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        ((TextView) view2).addTextChangedListener(edtSetPwdWatcher);

        // The two hide icons and their surrounding layouts (llHide1, llHide2) all forward to
        // onClick, so a tap on either the icon or its container reaches the same handler.
        target.mImgHide1 = Utils.b(view2 = Utils.findRequiredView(view, R.id.imgHide1, "field 'mImgHide1' and method 'onClick'"), R.id.imgHide1, "field 'mImgHide1'", ImageView.class);
        imgHide1View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mImgHide2 = Utils.b(view2 = Utils.findRequiredView(view, R.id.imgHide2, "field 'mImgHide2' and method 'onClick'"), R.id.imgHide2, "field 'mImgHide2'", ImageView.class);
        imgHide2View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The confirmation field gets a fourth watcher. Its edits arrive at afterTextChanged just
        // like the email and password edits.
        target.mEdtConfirmPwd = Utils.b(view2 = Utils.findRequiredView(view, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd' and method 'afterTextChanged'"), R.id.edtConfirmPwd, "field 'mEdtConfirmPwd'", EditText.class);
        edtConfirmPwdView = view2;

        edtConfirmPwdWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        ((TextView) view2).addTextChangedListener(edtConfirmPwdWatcher);

        // The code field completes the set of watched fields. Any edit to any of the four calls
        // target.afterTextChanged once per change.
        target.mEdtCode = Utils.b(view2 = Utils.findRequiredView(view, R.id.edtCode, "field 'mEdtCode' and method 'afterTextChanged'"), R.id.edtCode, "field 'mEdtCode'", EditText.class);
        edtCodeView = view2;

        edtCodeWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        ((TextView) view2).addTextChangedListener(edtCodeWatcher);

        // The get-code, register and go-phone text views all share the same debounced onClick
        // forwarding.
        target.mTvGetCode = Utils.b(view2 = Utils.findRequiredView(view, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'"), R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
        tvGetCodeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mTvRegister = Utils.b(view2 = Utils.findRequiredView(view, R.id.tvRegister, "field 'mTvRegister' and method 'onClick'"), R.id.tvRegister, "field 'mTvRegister'", TextView.class);
        tvRegisterView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mTvGoPhone = Utils.b(view2 = Utils.findRequiredView(view, R.id.tvGoPhone, "field 'mTvGoPhone' and method 'onClick'"), R.id.tvGoPhone, "field 'mTvGoPhone'", TextView.class);
        tvGoPhoneView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The area label is bound without a click listener; taps are handled by the
        // llSelectCountry container below.
        target.mTvArea = Utils.a(view, R.id.tvArea, "field 'mTvArea'", TextView.class);

        target.mLlSelectCountry = Utils.b(view2 = Utils.findRequiredView(view, R.id.llSelectCountry, "field 'mLlSelectCountry' and method 'onClick'"), R.id.llSelectCountry, "field 'mLlSelectCountry'", LinearLayout.class);
        llSelectCountryView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These three views are only bound to target fields, with no listeners attached here.
        target.mLlSelect = Utils.a(view, R.id.llSelect, "field 'mLlSelect'", LinearLayout.class);
        target.mTvRegisterInfo = Utils.a(view, R.id.tvRegisterInfo, "field 'mTvRegisterInfo'", TextView.class);
        target.mCbAccept = Utils.a(view, R.id.cbAccept, "field 'mCbAccept'", CheckBox.class);

        // This view has no target field, only a click listener, so the description string names
        // only the method.
        view2 = Utils.findRequiredView(view, R.id.llHide1, "method 'onClick'");
        llHide1View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view2 = Utils.findRequiredView(view, R.id.llHide2, "method 'onClick'");
        llHide2View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The tips view follows the same listener-only pattern, so the target reaches it only
        // through the view passed to onClick.
        view2 = Utils.findRequiredView(view, R.id.tvTips, "method 'onClick'");
        tvTipsView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The resources and theme come from the root view's context, the same context passed to
        // super.
        Context context = view.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // The drawables are loaded after all views are bound, so once the constructor returns the
        // target holds both its views and these two icons.
        target.mResInvisible = Utils.getDrawable(res, theme, R.drawable.nb_password_invisible_icon);
        target.mResVisible = Utils.getDrawable(res, theme, R.drawable.nb_password_visible_icon);
    }

}
