/*
 * Looks up the SearchView's five child views by id inside a source view and assigns them to the
 * matching fields, each lookup failing with an exception that names the field if the view is
 * missing or has the wrong type. unbind clears those fields and drops the target reference.
 * Because of that early return, a second unbind call does nothing.
 */
package cn.valsaro.valsaro.common.widget.nbsearchview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class SearchView_ViewBinding<T extends SearchView> implements Unbinder {
  protected T target;

  @UiThread
  public SearchView_ViewBinding(T target, View source) {
    this.target = target;

    // The two typed lookups also cast the view, while the three plain lookups keep it as a View.
    target.mImgOutGlow = Utils.findRequiredViewAsType(source, R.id.imgOutGlow, "field 'mImgOutGlow'", ImageView.class);
    target.mTvSearchButton = Utils.findRequiredViewAsType(source, R.id.tvSearchButton, "field 'mTvSearchButton'", TextView.class);
    target.mVRing = Utils.findRequiredView(source, R.id.vRing, "field 'mVRing'");
    target.mSignal1 = Utils.findRequiredView(source, R.id.vSignal1, "field 'mSignal1'");
    target.mSignal2 = Utils.findRequiredView(source, R.id.vSignal2, "field 'mSignal2'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      return;
    }
    target.mImgOutGlow = null;
    target.mTvSearchButton = null;
    target.mVRing = null;
    target.mSignal1 = null;
    target.mSignal2 = null;
    // Clearing the target reference makes any later unbind return early.
    this.target = null;
  }
}
