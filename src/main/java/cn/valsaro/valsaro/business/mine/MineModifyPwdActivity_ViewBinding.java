/*
 * Binds the change-password screen's views into a MineModifyPwdActivity and wires their events.
 * Clicks on the back image, the three hide images, the three llHide rows and the confirm text all
 * go to the target's onClick(View). Edits in the old, new and confirm password fields all go to
 * one afterTextChanged(Editable). Binding happens once in the constructor, on the UI thread, after
 * the base binding is built from the source's context. Each watched field keeps both its view and
 * its TextWatcher in this binding, and at the end two drawables for the visible and invisible
 * password states are loaded with the current theme.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.res.Resources;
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

public class MineModifyPwdActivity_ViewBinding<T extends MineModifyPwdActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * A missing id, or a view of the wrong class, throws during construction. The quoted strings
     * become part of that error and name what the target expects.
     */
    @UiThread
    public MineModifyPwdActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);

        this.imgLeftView = view;
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);

        // The old-password field is cast to EditText for the target but registered through a
        // TextView cast, because addTextChangedListener is declared on TextView.
        view = Utils.findRequiredView(source, R.id.edtOldPwd, "field 'mEdtOldPwd' and method 'afterTextChanged'");
        target.mEdtOldPwd = Utils.castView(view, R.id.edtOldPwd, "field 'mEdtOldPwd'", EditText.class);

        this.edtOldPwdView = view;
        // Only afterTextChanged is forwarded; the other two callbacks are empty, so the target
        // sees the text after each edit but not the changed range. All three fields call the same
        // target method, and the Editable argument carries no view id, so the target cannot learn
        // from the argument alone which field changed.
        edtOldPwdWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
        };
        ((TextView) edtOldPwdView).addTextChangedListener(edtOldPwdWatcher);
        // Each hide image is looked up, cast and given its own debounced listener. The three
        // lookups are independent, so their order does not matter.
        view = Utils.findRequiredView(source, R.id.imgHide1, "field 'mImgHide1' and method 'onClick'");
        target.mImgHide1 = Utils.castView(view, R.id.imgHide1, "field 'mImgHide1'", ImageView.class);

        this.imgHide1View = view;
        imgHide1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgHide2, "field 'mImgHide2' and method 'onClick'");
        target.mImgHide2 = Utils.castView(view, R.id.imgHide2, "field 'mImgHide2'", ImageView.class);

        this.imgHide2View = view;
        imgHide2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgHide, "field 'mImgHide' and method 'onClick'");
        target.mImgHide = Utils.castView(view, R.id.imgHide, "field 'mImgHide'", ImageView.class);

        this.imgHideView = view;
        imgHideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The new-password field follows the same pattern as the old one: it gets a separate
        // watcher instance that forwards to the same target method.
        view = Utils.findRequiredView(source, R.id.edtNewPwd, "field 'mEdtNewPwd' and method 'afterTextChanged'");
        target.mEdtNewPwd = Utils.castView(view, R.id.edtNewPwd, "field 'mEdtNewPwd'", EditText.class);

        this.edtNewPwdView = view;
        edtNewPwdWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
        };
        ((TextView) edtNewPwdView).addTextChangedListener(edtNewPwdWatcher);
        // The confirm field gets a third watcher, also forwarding to afterTextChanged, so after
        // any edit the target can re-check all three fields together.
        view = Utils.findRequiredView(source, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd' and method 'afterTextChanged'");
        target.mEdtConfirmPwd = Utils.castView(view, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd'", EditText.class);

        this.edtConfirmPwdView = view;
        edtConfirmPwdWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
        };
        ((TextView) edtConfirmPwdView).addTextChangedListener(edtConfirmPwdWatcher);
        // tvSure is both stored on the target as a TextView and sent to onClick, so the target can
        // change its state and also react to taps on it.
        view = Utils.findRequiredView(source, R.id.tvSure, "field 'mTvSure' and method 'onClick'");
        target.mTvSure = Utils.castView(view, R.id.tvSure, "field 'mTvSure'", TextView.class);

        this.tvSureView = view;
        tvSureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // llHide, llHide1 and llHide2 get only a click handler and are not stored on the target,
        // so the target reaches them only through the View passed to onClick. A separate
        // viewSource variable keeps these apart from the field-backed lookups above.
        View viewSource = Utils.findRequiredView(source, R.id.llHide, "method 'onClick'");
        this.llHideView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.llHide1, "method 'onClick'");
        this.llHide1View = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.llHide2, "method 'onClick'");
        this.llHide2View = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Resources are read after every view is bound. Utils.getDrawable takes the theme so that
        // themed attributes inside the drawables resolve against this screen's context.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // mResInvisible and mResVisible are loaded once here and handed to the target. Drawable
        // ids missing from resources fail at bind time, not on first use.
        target.mResInvisible = Utils.getDrawable(res, theme, R.drawable.nb_password_invisible_icon);
        target.mResVisible = Utils.getDrawable(res, theme, R.drawable.nb_password_visible_icon);
    }
    /**
     * These fields cache every view that was given a listener, plus each TextWatcher instance.
     * This binding therefore keeps hold of the exact watcher object added to each EditText.
     */
    private View imgLeftView;
    private View edtOldPwdView;
    private TextWatcher edtOldPwdWatcher;
    private View imgHide1View;
    private View imgHide2View;
    private View imgHideView;
    private View edtNewPwdView;
    private TextWatcher edtNewPwdWatcher;
    private View edtConfirmPwdView;
    private TextWatcher edtConfirmPwdWatcher;
    private View tvSureView;
    private View llHideView;
    private View llHide1View;
    private View llHide2View;
}
