/*
 * Binds the layout_detail_aftersale_card layout, whose ConstraintLayout root holds a forward
 * image, an order row, an order text, a RecyclerView and two title lines. The inflate overloads
 * create the view tree from the layout and pass it to bind. bind resolves the six children in a
 * fixed order and throws on the first it cannot find. The holder only exposes the RecyclerView and
 * sets no adapter or layout manager on it.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDetailAftersaleCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final LinearLayout orderLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvOrder;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private LayoutDetailAftersaleCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivGo, @NonNull LinearLayout orderLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvOrder, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivGo = ivGo;
    this.orderLayout = orderLayout;
    this.recyclerView = recyclerView;
    this.tvOrder = tvOrder;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailAftersaleCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailAftersaleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards means the root is attached at most once, and only
    // when the caller asks. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.layout_detail_aftersale_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailAftersaleCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.orderLayout;
      // orderLayout and tvOrder are looked up separately from rootView, so tvOrder is found
      // anywhere under the root, not necessarily inside orderLayout.
      LinearLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Example: if ivGo and orderLayout exist but recyclerView does not, id is R.id.recyclerView
      // at the break, and tvOrder, tvSubTitle and tvTitle are never checked.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvOrder;
      TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six children are non-null here; the cast of the root to ConstraintLayout is the last
      // step that can fail.
      return new LayoutDetailAftersaleCardBinding((ConstraintLayout) rootView, ivGo, orderLayout,
          recyclerView, tvOrder, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
