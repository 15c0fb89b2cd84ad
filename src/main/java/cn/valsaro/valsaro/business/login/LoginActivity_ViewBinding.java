/*
 * Binds the login screen's views, listeners and icons to its activity. The constructor finds each
 * view by id in the source view and stores the typed ones into the target's m-prefixed fields.
 * Both edit fields forward afterTextChanged to one target method, and eleven clickable views
 * forward to one target onClick, which must tell them apart by the clicked view. Finally it loads
 * two password-visibility drawables into the target. The private fields hold each bound view and
 * both text watchers.
 */
package cn.valsaro.valsaro.business.login;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
  private View edtAccountView;

  /**
   * Holds the exact watcher instance added to the account field, because
   * TextView.removeTextChangedListener matches by instance, not by behaviour.
   */
  private TextWatcher edtAccountTextWatcher;

  private View edtPasswordView;

  private TextWatcher edtPasswordTextWatcher;

  private View tvLoginView;

  private View tvRegionView;

  private View imgHideView;

  private View tvLeftView;

  private View tvRegisterView;

  private View llHideView;

  private View tvForgetPwdView;

  private View imgLoginQQView;

  private View imgLoginWeChatView;

  private View imgLoginXMView;

  private View imgLoginFBView;
    @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The untyped view is fetched first because both the field and the text listener need it.
    // castView on the next line throws if the view is not an EditText.
    view = Utils.findRequiredView(source, R.id.edtAccount, "field 'mEdtAccount' and method 'afterTextChanged'");
    target.mEdtAccount = Utils.castView(view, R.id.edtAccount, "field 'mEdtAccount'", EditText.class);
    edtAccountView = view;
    // Only afterTextChanged reaches the target, once per edit, with the field's full current text.
    // The other two callbacks are left empty.
    edtAccountTextWatcher = new TextWatcher() {
      @Override
      public void  afterTextChanged(Editable s) {
        // The password watcher calls this same target method, and the Editable carries no field
        // id. The target therefore cannot tell from the argument alone which field was edited.
        target.afterTextChanged(s);
      }

      @Override
      public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void  onTextChanged(CharSequence s, int start, int before, int count) {
      }
    };
    ((TextView) view).addTextChangedListener(edtAccountTextWatcher);
    view = Utils.findRequiredView(source, R.id.edtPassword, "field 'mEdtPassword' and method 'afterTextChanged'");
    target.mEdtPassword = Utils.castView(view, R.id.edtPassword, "field 'mEdtPassword'", EditText.class);
    edtPasswordView = view;
    edtPasswordTextWatcher = new TextWatcher() {
      @Override
      public void  afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }

      @Override
      public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void  onTextChanged(CharSequence s, int start, int before, int count) {
      }
    };
    ((TextView) view).addTextChangedListener(edtPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'mTvLogin' and method 'onClick'");
    target.mTvLogin = Utils.castView(view, R.id.tvLogin, "field 'mTvLogin'", TextView.class);
    tvLoginView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled. A fast double tap on login therefore calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegion, "field 'mTvRegion' and method 'onClick'");
    target.mTvRegion = Utils.castView(view, R.id.tvRegion, "field 'mTvRegion'", TextView.class);
    tvRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgHide, "field 'mImgHide' and method 'onClick'");
    target.mImgHide = Utils.castView(view, R.id.imgHide, "field 'mImgHide'", ImageView.class);
    imgHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, which is enough for views
    // that get no listener.
    target.mLlOtherLogin = Utils.findRequiredViewAsType(source, R.id.llOtherLogin, "field 'mLlOtherLogin'", LinearLayout.class);
    // Kept as a plain View with no cast, so the target can only use View methods on it.
    target.mTitleView = Utils.findRequiredView(source, R.id.title, "field 'mTitleView'");
    // From here on, views are only click-bound and no target field is set. All of them, including
    // the four third-party login images, share onClick.
    view = Utils.findRequiredView(source, R.id.tvLeft, "method 'onClick'");
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegister, "method 'onClick'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHide, "method 'onClick'");
    llHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPwd, "method 'onClick'");
    tvForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgLoginQQ, "method 'onClick'");
    imgLoginQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgLoginWeChat, "method 'onClick'");
    imgLoginWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgLoginXM, "method 'onClick'");
    imgLoginXMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgLoginFB, "method 'onClick'");
    imgLoginFBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Resources and theme come from the source view's context, so the drawables resolve against
    // that context's theme.
    android.content.res.Resources res = source.getContext().getResources();
    android.content.res.Resources.Theme theme = source.getContext().getTheme();
    // Both visibility icons are loaded once, at bind time, instead of on each password toggle.
    target.mResInvisible = Utils.getDrawable(res, theme, R.drawable.nb_password_invisible_icon);
    target.mResVisible = Utils.getDrawable(res, theme, R.drawable.nb_password_visible_icon);
  }
}
