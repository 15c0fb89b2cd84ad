/*
 * Binds a layout whose root view is itself the RecyclerView, so getRoot and rvDanMu return the
 * same object. The short inflate passes no parent. The long inflate inflates without attaching,
 * adds the view to the parent itself when asked, then hands it to bind, which checks the root for
 * null and casts it.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.moment.R;

public final class LayoutDanmuRvBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvDanMu;

  private LayoutDanmuRvBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvDanMu) {
    this.rootView = rootView;
    this.rvDanMu = rvDanMu;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDanmuRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDanmuRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent supply layout params, while the explicit addView below
    // decides whether the view is attached.
    View root = inflater.inflate(R.layout.layout_danmu_rv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDanmuRvBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is made here, so a root that is not a RecyclerView fails this cast with
    // ClassCastException.
    RecyclerView rvDanMu = (RecyclerView) rootView;

    return new LayoutDanmuRvBinding((RecyclerView) rootView, rvDanMu);
  }
}
