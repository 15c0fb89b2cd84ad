/*
 * Binds the page image view into DriveGuideItemFragment and clears that reference again on unbind.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class DriveGuideItemFragment_ViewBinding<T extends DriveGuideItemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DriveGuideItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mImgContent = Utils.findRequiredViewAsType(source, R.id.imgContent, "field 'mImgContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgContent = null;

    this.target = null;
  }
}
