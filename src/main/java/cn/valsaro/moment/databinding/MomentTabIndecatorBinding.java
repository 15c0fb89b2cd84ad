/*
 * Binds the moment_tab_indecator layout, a ConstraintLayout holding three plain views stored as
 * black, red and trans. inflate creates the tree and passes it to bind. bind resolves each child
 * by id in that order and builds the instance only if all three exist; otherwise it throws with
 * the name of the first missing id.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class MomentTabIndecatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View black;

  @NonNull
  public final View red;

  @NonNull
  public final View trans;

  private MomentTabIndecatorBinding(@NonNull ConstraintLayout rootView, @NonNull View black,
      @NonNull View red, @NonNull View trans) {
    this.rootView = rootView;
    this.black = black;
    this.red = red;
    this.trans = trans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentTabIndecatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentTabIndecatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because the root is added to parent separately, after being
    // inflated with parent's layout parameters. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.moment_tab_indecator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentTabIndecatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.black;
      View black = ViewBindings.findChildViewById(rootView, id);
      if (black == null) {
        break missingId;
      }

      id = R.id.red;
      View red = ViewBindings.findChildViewById(rootView, id);
      if (red == null) {
        break missingId;
      }

      id = R.id.trans;
      View trans = ViewBindings.findChildViewById(rootView, id);
      if (trans == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top element is a ConstraintLayout; otherwise a
      // ClassCastException, not the missing-view error, is thrown.
      return new MomentTabIndecatorBinding((ConstraintLayout) rootView, black, red, trans);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
