/*
 * Binds the layout_login_more_ways layout: a ConstraintLayout root holding a plain View under
 * dividing_line and two TextViews, loginByQQ and loginByUserName. inflate builds the tree and
 * hands the root to bind. bind searches for the three ids in that order and constructs the object
 * only when all are present. The first one missing ends the search and is named in a
 * NullPointerException.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class LayoutLoginMoreWaysBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView loginByQQ;

  @NonNull
  public final TextView loginByUserName;

  private LayoutLoginMoreWaysBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividingLine, @NonNull TextView loginByQQ,
      @NonNull TextView loginByUserName) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.loginByQQ = loginByQQ;
    this.loginByUserName = loginByUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginMoreWaysBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no layout params and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginMoreWaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params. attachToRoot is false so the result is the
    // layout root and can be passed to bind.
    View root = inflater.inflate(R.layout.layout_login_more_ways, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginMoreWaysBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each id is stored before its lookup, so a break carries the failing id out of the block.
    missingId: {
      id = R.id.dividing_line;
      // dividing_line is typed only as View, so any view class under this id is accepted; the
      // later lookups also require TextView.
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.loginByQQ;
      TextView loginByQQ = ViewBindings.findChildViewById(rootView, id);
      if (loginByQQ == null) {
        break missingId;
      }

      id = R.id.loginByUserName;
      TextView loginByUserName = ViewBindings.findChildViewById(rootView, id);
      if (loginByUserName == null) {
        break missingId;
      }

      // All three children were found; the cast requires a ConstraintLayout root.
      return new LayoutLoginMoreWaysBinding((ConstraintLayout) rootView, dividingLine, loginByQQ,
          loginByUserName);
    }
    // getResourceName converts the failing id into its full name, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
