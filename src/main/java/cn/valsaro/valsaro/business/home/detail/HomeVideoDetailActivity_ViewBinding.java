/*
 * Binds the views of a video-detail layout to the target activity's fields, from the video view
 * down to the comment list, and routes four clickable views to its single onClick(View). The
 * constructor runs on the UI thread and reuses one local view variable: a lookup by id, a cast
 * into the target's field, a stored reference and, where needed, a debounced click listener. It
 * ends by loading the same two like-state drawables used on the comment screen. A layout lacking
 * any of these ids, or holding a view of another type, makes the lookup throw while binding.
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
import cn.valsaro.valsaro.common.widget.nbvideoview.NbVideoView;

public class HomeVideoDetailActivity_ViewBinding<T extends HomeVideoDetailActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These four fields each keep a view that received a click listener here.
   */
  private View viewImgLeft;

  private View viewImgDetailMore;

  private View viewLlCommentCount;

  private View viewTvComment;

  @UiThread
  public HomeVideoDetailActivity_ViewBinding(final T target, View source) {
    super(target, source.getContext());

    View view;
    // NbVideoView is only looked up and cast; no listener is set, so its touches are handled by
    // the view itself.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.nbVideoView, "field 'mVideoView'", NbVideoView.class);
    target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'mTvCommentCount'", TextView.class);
    // The more button's click reaches the same onClick as the back button, the comment-count row
    // and tvComment, so the method must switch on the view id.
    view = Utils.findRequiredView(source, R.id.imgDetailMore, "field 'mImgDetailMore' and method 'onClick'");
    target.mImgDetailMore = Utils.castView(view, R.id.imgDetailMore, "field 'mImgDetailMore'", ImageView.class);
    viewImgDetailMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rvComment, "field 'mRvComment'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
    target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Unlike the comment screen, the comment-count row here is clickable, so it goes through
    // findRequiredView plus castView instead of findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.llCommentCount, "field 'llCommentCount' and method 'onClick'");
    target.llCommentCount = Utils.castView(view, R.id.llCommentCount, "field 'llCommentCount'", LinearLayout.class);
    viewLlCommentCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'llComment'", LinearLayout.class);
    // tvComment only needs a listener, so the target has no field for it.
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
    // Both drawables are read once at bind time from the context's resources and theme, giving the
    // activity the two icons it can alternate between.
    target.mResLike = Utils.getDrawable(res, theme, R.drawable.nb_icon_like);
    target.mResDislike = Utils.getDrawable(res, theme, R.drawable.nb_icon_like_default);
  }
}
