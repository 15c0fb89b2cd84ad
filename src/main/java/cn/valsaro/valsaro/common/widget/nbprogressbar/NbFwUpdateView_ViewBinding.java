/*
 * Fills the two view fields of an NbFwUpdateView by finding each id under the source view and
 * casting it; unbind nulls them again.
 */
package cn.valsaro.valsaro.common.widget.nbprogressbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class NbFwUpdateView_ViewBinding<T extends NbFwUpdateView> implements Unbinder {
  protected T target;

  @UiThread
  public NbFwUpdateView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.mNbFwCircleProgress = Utils.findRequiredViewAsType(source, R.id.nbFwCircleProgress, "field 'mNbFwCircleProgress'", NbFwCircleProgress.class);
    target.mImgUpdateStatus = Utils.findRequiredViewAsType(source, R.id.imgUpdateStatus, "field 'mImgUpdateStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNbFwCircleProgress = null;
    target.mImgUpdateStatus = null;

    this.target = null;
  }
}
