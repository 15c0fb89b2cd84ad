/*
 * Binds the views of a comment-list layout to fields of the target activity and sends the clicks
 * of three of them to its single onClick(View). The constructor does all the work on the UI
 * thread: each id is looked up in source, cast to the field's type and stored on the target, and
 * clickable views get a debounced listener. Last, two drawables are loaded with the context's
 * resources and theme. Every id must exist in the layout with the expected type, or the
 * required-view lookup throws.
 */
package cn.valsaro.valsaro.business.home.detail;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.CustomEmptyView;

public class HomeVideoCommentActivity_ViewBinding<T extends HomeVideoCommentActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Keeps the view that was given a click listener, separate from the target's own field.
   */
  private View viewImgLeft;

  private View viewEmptyComment;

  private View viewTvComment;

  @UiThread
  public HomeVideoCommentActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // The description string only feeds the error message thrown when the id is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The back button, the empty view and tvComment all call the same method, so onClick must
        // tell them apart by v.getId().
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'mTvCommentCount'", TextView.class);
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rvComment, "field 'mRvComment'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.empty_comment, "field 'mEmptyComment' and method 'onClick'");
    target.mEmptyComment = Utils.castView(view, R.id.empty_comment, "field 'mEmptyComment'", CustomEmptyView.class);
    viewEmptyComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llCommentCount = Utils.findRequiredViewAsType(source, R.id.llCommentCount, "field 'llCommentCount'", LinearLayout.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'llComment'", LinearLayout.class);
    // tvComment is clickable but has no field on the target; only this listener refers to it.
    view = Utils.findRequiredView(source, R.id.tvComment, "method 'onClick'");
    viewTvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Resolved with the theme so themed drawables come out right; the activity gets both icons at
    // bind time and can switch between them without another lookup.
    target.mResLike = Utils.getDrawable(res, theme, R.drawable.nb_icon_like);
    target.mResDislike = Utils.getDrawable(res, theme, R.drawable.nb_icon_like_default);
  }
}
