/*
 * Binds the authorize screen's layout to its activity, working from a root view that must already
 * be inflated. The constructor walks the layout once and stores each widget in the matching
 * activity field. It also routes the back image, release, get-code and submit clicks to one
 * onClick method, and edits in the code field to afterTextChanged. The binding keeps its own
 * references to those interactive views and to the text watcher.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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

/**
 * The type parameter lets the binding fill fields declared on MineAuthorizeActivity for any
 * subtype passed as the target.
 */
public class MineAuthorizeActivity_ViewBinding<T extends MineAuthorizeActivity> extends BaseActivity_ViewBinding<T> {

  /**
   * The watcher is held as a field so that the exact instance registered on the code field stays
   * reachable from this binding.
   */
  private TextWatcher codeWatcher;
  private View edtCodeView, imgLeftView, submitView, getCodeView, releaseView;

  /**
   * Must run on the UI thread, after the layout is inflated. findRequiredView throws if an id is
   * absent from source, so a layout missing any of these ids fails here rather than leaving a
   * field null.
   */
  @UiThread public MineAuthorizeActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    target.mTvTitle = Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);

    // The view is looked up once so that the field, the click listener and the stored reference
    // all point at the same instance.
    View imgLeft = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.b(imgLeft, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    imgLeftView = imgLeft;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so fast double taps reach onClick once.
    imgLeft.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) { target.onClick(v); }
    });

    target.mEdtType = Utils.a(source, R.id.edtType, "field 'mEdtType'", EditText.class);
    target.mEdtSn = Utils.a(source, R.id.edtSn, "field 'mEdtSn'", EditText.class);
    target.mEdtPhone = Utils.a(source, R.id.edtPhone, "field 'mEdtPhone'", EditText.class);

    View edtCode = Utils.findRequiredView(source, R.id.edtCode, "field 'mEdtCode' and method 'afterTextChanged'");
    target.mEdtCode = Utils.b(edtCode, R.id.edtCode, "field 'mEdtCode'", EditText.class);
    edtCodeView = edtCode;
    // Only afterTextChanged is forwarded. The other two callbacks are empty, so the activity sees
    // each edit once, after the text has changed.
    codeWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override public void afterTextChanged(Editable editable) { target.afterTextChanged(editable); }
    };
    ((TextView)edtCode).addTextChangedListener(codeWatcher);

    target.mLlAuth = Utils.a(source, R.id.llAuth, "field 'mLlAuth'", LinearLayout.class);
    target.mLlUnAuth = Utils.a(source, R.id.llUnAuth, "field 'mLlUnAuth'", LinearLayout.class);
    target.mTvType = Utils.a(source, R.id.tvType, "field 'mTvType'", TextView.class);
    target.mTvSn = Utils.a(source, R.id.tvSn, "field 'mTvSn'", TextView.class);

    View release = Utils.findRequiredView(source, R.id.tvRelease, "field 'mTvRelease' and method 'onClick'");
    target.mTvRelease = Utils.b(release, R.id.tvRelease, "field 'mTvRelease'", TextView.class);
    releaseView = release;
    // The release action shares the same onClick entry as the other clickable views.
    releaseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) { target.onClick(v); }
    });

    target.mEdtEmail = Utils.a(source, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);

    View getCode = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.b(getCode, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
    getCodeView = getCode;
    getCode.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) { target.onClick(v); }
    });

    target.mRecyclerView = Utils.a(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvEmpty = Utils.a(source, R.id.tvEmpty, "field 'mTvEmpty'", TextView.class);

    View submit = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = Utils.b(submit, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
    submitView = submit;
    // The back image, release, get-code and submit views all call the same onClick, so the
    // activity must tell them apart by the clicked view, for example by its id.
    submit.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) { target.onClick(v); }
    });

    target.mTvAuthedTitle = Utils.a(source, R.id.tvAuthedTitle, "field 'mTvAuthedTitle'", TextView.class);
    target.mLlInfo = Utils.a(source, R.id.llInfo, "field 'mLlInfo'", LinearLayout.class);
  }
}
