/*
 * Binds the layout_other_login_ways layout: a ConstraintLayout root with four ImageViews
 * (loginByEmail, loginByMi, loginByWechat, loginMore) and a TextView under the id title. inflate
 * creates the tree and passes it to bind. bind resolves the five ids in that order, and the
 * private constructor runs only after every one is found. If one is missing, bind stops at it and
 * throws a NullPointerException carrying its resource name.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class LayoutOtherLoginWaysBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loginByEmail;

  @NonNull
  public final ImageView loginByMi;

  @NonNull
  public final ImageView loginByWechat;

  @NonNull
  public final ImageView loginMore;

  @NonNull
  public final TextView title;

  private LayoutOtherLoginWaysBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loginByEmail, @NonNull ImageView loginByMi,
      @NonNull ImageView loginByWechat, @NonNull ImageView loginMore, @NonNull TextView title) {
    this.rootView = rootView;
    this.loginByEmail = loginByEmail;
    this.loginByMi = loginByMi;
    this.loginByWechat = loginByWechat;
    this.loginMore = loginMore;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOtherLoginWaysBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root's XML layout params are ignored and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOtherLoginWaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is this layout's root rather than the
    // parent; attaching is a separate step below.
    View root = inflater.inflate(R.layout.layout_other_login_ways, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOtherLoginWaysBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first absent view. If loginByMi and title are both missing, only
    // loginByMi is reported.
    missingId: {
      id = R.id.loginByEmail;
      // Each found view is cast to its declared type on assignment, so an id bound to a view of
      // the wrong class raises ClassCastException rather than the missing-view error.
      ImageView loginByEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginByEmail == null) {
        break missingId;
      }

      id = R.id.loginByMi;
      ImageView loginByMi = ViewBindings.findChildViewById(rootView, id);
      if (loginByMi == null) {
        break missingId;
      }

      id = R.id.loginByWechat;
      ImageView loginByWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginByWechat == null) {
        break missingId;
      }

      id = R.id.loginMore;
      ImageView loginMore = ViewBindings.findChildViewById(rootView, id);
      if (loginMore == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five children resolved; the cast throws ClassCastException unless the root is a
      // ConstraintLayout.
      return new LayoutOtherLoginWaysBinding((ConstraintLayout) rootView, loginByEmail, loginByMi,
          loginByWechat, loginMore, title);
    }
    // This line is reached only via a break. id is the failed lookup, and its resource name is put
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
