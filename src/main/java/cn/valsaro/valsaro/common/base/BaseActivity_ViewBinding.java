/*
 * Binds a BaseActivity to its resources. Construction stores the target and writes the status bar
 * height, in pixels, into its mNormalStatusBarHeight field. Unbinding has nothing to release.
 */
package cn.valsaro.valsaro.common.base;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import cn.valsaro.valsaro.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseActivity_ViewBinding(T target, Context context) {
    this.target = target;

    target.mNormalStatusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
  }

  @Deprecated
  @UiThread
  public BaseActivity_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @Override
  public void unbind() {
  }
}
