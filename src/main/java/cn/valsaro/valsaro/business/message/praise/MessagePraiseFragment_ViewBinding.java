/*
 * Looks up the fragment's recycler view and "more" bar in the inflated layout and assigns them to
 * its annotated fields. It also wires the bar's clicks to target.onClick through a debouncing
 * listener. unbind clears the fields and the listener, and can succeed only once. A second call
 * throws IllegalStateException because the target has already been cleared.
 */
package cn.valsaro.valsaro.business.message.praise;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;

public class MessagePraiseFragment_ViewBinding<T extends MessagePraiseFragment> implements Unbinder {
  protected T target;

  private View viewMoreMessage;

  @UiThread
  public MessagePraiseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not an
    // XRecyclerView, so binding fails rather than leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.XRecyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llMoreMessage, "field 'mLlMoreMessage' and method 'onClick'");
    target.mLlMoreMessage = Utils.castView(view, R.id.llMoreMessage, "field 'mLlMoreMessage'", LinearLayout.class);
    // The bar is kept here so unbind can remove its click listener.
    viewMoreMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLlMoreMessage = null;

    viewMoreMessage.setOnClickListener(null);
    viewMoreMessage = null;

    // Clearing target is what makes a second unbind call fail.
    this.target = null;
  }
}
