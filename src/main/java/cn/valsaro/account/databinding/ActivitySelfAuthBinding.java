/*
 * Binds the activity_self_auth layout, whose CoordinatorLayout root holds one included layout, to
 * a nested binding. bind finds the view with id content_include and hands it to
 * SelfServiceContentScrollingBinding.bind. The resulting nested binding is stored as
 * contentInclude, so its views are reached through that field.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class ActivitySelfAuthBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SelfServiceContentScrollingBinding contentInclude;

  private ActivitySelfAuthBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SelfServiceContentScrollingBinding contentInclude) {
    this.rootView = rootView;
    this.contentInclude = contentInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_self_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfAuthBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.content_include;
      // Typed as a plain View because it is only the include's root, which the nested binding's
      // bind receives.
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind passes out of this method unchanged, because
      // nothing here catches it.
      SelfServiceContentScrollingBinding binding_contentInclude = SelfServiceContentScrollingBinding.bind(contentInclude);

      return new ActivitySelfAuthBinding((CoordinatorLayout) rootView, binding_contentInclude);
    }
    // Reached only when content_include itself is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
