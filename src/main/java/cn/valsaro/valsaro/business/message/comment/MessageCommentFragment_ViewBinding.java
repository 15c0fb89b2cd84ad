/*
 * Connects MessageCommentFragment's list and more-messages bar to its fields, and sends debounced
 * taps on the bar to the fragment's onClick(). The constructor looks up both views in source by
 * id. unbind clears the fields and the bar's listener. It can run only once, since a second call
 * finds target null and throws IllegalStateException.
 */
package cn.valsaro.valsaro.business.message.comment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class MessageCommentFragment_ViewBinding<T extends MessageCommentFragment> implements Unbinder {
  protected T target;

  private View moreMessageView;

  @UiThread
  public MessageCommentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.XRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llMoreMessage, "field 'mLlMoreMessage' and method 'onClick'");
    target.mLlMoreMessage = Utils.castView(view, R.id.llMoreMessage, "field 'mLlMoreMessage'", LinearLayout.class);
    moreMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is nulled only after everything else is cleared, so a repeated unbind fails at
    // the null check.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLlMoreMessage = null;

    moreMessageView.setOnClickListener(null);
    moreMessageView = null;

    this.target = null;
  }
}
