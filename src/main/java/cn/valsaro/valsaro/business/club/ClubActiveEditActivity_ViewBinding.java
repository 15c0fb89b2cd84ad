/*
 * Wires a ClubActiveEditActivity to its views once, in a constructor meant for the UI thread. Each
 * R.id is passed with the source view to a ButterKnife helper, and the result is stored in a field
 * of the target activity. Every clickable view sends taps through a DebouncingOnClickListener to
 * the one target.onClick method, which must tell them apart by the view it receives. The title
 * editor instead forwards each text change to target.onTextChanged, and two drawables are stored
 * on the target last.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.ScrollEditText;

/**
 * T is bound to ClubActiveEditActivity so the constructor can write that activity's view fields
 * and call its onClick and onTextChanged handlers directly.
 */
public class ClubActiveEditActivity_ViewBinding<T extends ClubActiveEditActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each private View field keeps the view that got a listener in the constructor, and
   * titleWatcher keeps the watcher added to the title editor.
   */
  private View viewImgLeft;

  private View viewEdtTitle;

  private TextWatcher titleWatcher;

  private View viewImgCover;

  private View viewTvSubmit;

  private View viewTvRule;

  private View viewImgCheck;

  private View viewLlStartTime;

  private View viewLlEndTime;

  private View viewLlEndJoin;

  private View viewLlLocation;

  private View viewLlCost;

  private View viewLlNum;

  private View viewLlPrize;

  @UiThread
  public ClubActiveEditActivity_ViewBinding(final T target, View source) {
    // The base binding receives the source view's context, the same context used at the end for
    // the drawable calls.
    super(target, source.getContext());

    View view;
    // When a view has both a field and a handler, the one View from this call is stored in the
    // target field, kept in a binding field and given the listener, and the description string
    // names both uses.
    view = butterknife.internal.Utils.a(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = butterknife.internal.Utils.b(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    // The debouncing listener hands the tap to doClick. All click handlers here call the same
    // target.onClick, so that method has to branch on v.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mTvTitle has no handler, so it is only assigned and gets no binding field.
    target.mTvTitle = butterknife.internal.Utils.a(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = butterknife.internal.Utils.a(source, R.id.edtTitle, "field 'mEdtTitle' and method 'onTextChanged'");
    target.mEdtTitle = butterknife.internal.Utils.b(view, R.id.edtTitle, "field 'mEdtTitle'", EditText.class);
    viewEdtTitle = view;
    // Only onTextChanged is forwarded, with all four arguments as received; the before and after
    // callbacks do nothing.
    titleWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(titleWatcher);
    // mEdtDetail and mEdtNotice are typed as the app's ScrollEditText rather than a plain
    // EditText, and neither gets a text watcher.
    target.mEdtDetail = butterknife.internal.Utils.a(source, R.id.edtDetail, "field 'mEdtDetail'", ScrollEditText.class);
    view = butterknife.internal.Utils.a(source, R.id.imgCover, "field 'mImgCover' and method 'onClick'");
    target.mImgCover = butterknife.internal.Utils.b(view, R.id.imgCover, "field 'mImgCover'", ImageView.class);
    viewImgCover = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mTvStartTime through mTvPrize are plain assignments without listeners. Taps for those rows
    // are taken by the ll views bound further down, not by these text views.
    target.mTvStartTime = butterknife.internal.Utils.a(source, R.id.tvStartTime, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = butterknife.internal.Utils.a(source, R.id.tvEndTime, "field 'mTvEndTime'", TextView.class);
    target.mTvEndJoin = butterknife.internal.Utils.a(source, R.id.tvEndJoin, "field 'mTvEndJoin'", TextView.class);
    target.mTvLocation = butterknife.internal.Utils.a(source, R.id.tvLocation, "field 'mTvLocation'", TextView.class);
    target.mTvCost = butterknife.internal.Utils.a(source, R.id.tvCost, "field 'mTvCost'", TextView.class);
    target.mTvCostDetail = butterknife.internal.Utils.a(source, R.id.tvCostDetail, "field 'mTvCostDetail'", TextView.class);
    target.mTvNum = butterknife.internal.Utils.a(source, R.id.tvNum, "field 'mTvNum'", TextView.class);
    target.mTvPrize = butterknife.internal.Utils.a(source, R.id.tvPrize, "field 'mTvPrize'", TextView.class);
    target.mEdtNotice = butterknife.internal.Utils.a(source, R.id.edtNotice, "field 'mEdtNotice'", ScrollEditText.class);
    view = butterknife.internal.Utils.a(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = butterknife.internal.Utils.b(view, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.tvRule, "field 'mTvRule' and method 'onClick'");
    target.mTvRule = butterknife.internal.Utils.b(view, R.id.tvRule, "field 'mTvRule'", TextView.class);
    viewTvRule = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.imgCheck, "field 'mImgCheck' and method 'onClick'");
    target.mImgCheck = butterknife.internal.Utils.b(view, R.id.imgCheck, "field 'mImgCheck'", ImageView.class);
    viewImgCheck = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The ll row views are bound only for their click, so the result goes straight to a binding
    // field and no target field is set.
    view = butterknife.internal.Utils.a(source, R.id.llStartTime, "method 'onClick'");
    viewLlStartTime = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.llEndTime, "method 'onClick'");
    viewLlEndTime = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.llEndJoin, "method 'onClick'");
    viewLlEndJoin = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.llLocation, "method 'onClick'");
    viewLlLocation = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.llCost, "method 'onClick'");
    viewLlCost = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.llNum, "method 'onClick'");
    viewLlNum = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.a(source, R.id.llPrize, "method 'onClick'");
    viewLlPrize = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The resources and theme of the source view's context are passed with each drawable id.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // nb_icon_check_false goes to mResInvisible and nb_icon_check_blue to mResVisible.
    target.mResInvisible = butterknife.internal.Utils.b(res, theme, R.drawable.nb_icon_check_false);
    target.mResVisible = butterknife.internal.Utils.b(res, theme, R.drawable.nb_icon_check_blue);
  }
}
