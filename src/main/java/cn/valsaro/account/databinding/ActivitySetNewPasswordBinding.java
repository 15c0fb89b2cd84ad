/*
 * Binds the activity_set_new_password layout, a ConstraintLayout with a button, a
 * PasswordInputLayout and a title, to typed fields. inflate builds the view tree and calls bind.
 * bind looks up the three views in order, button, passwordInputLayout, title, and either returns a
 * complete binding or throws a NullPointerException naming the first missing id.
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
import cn.valsaro.commonres.widget.input.PasswordInputLayout;

public final class ActivitySetNewPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView button;

  @NonNull
  public final PasswordInputLayout passwordInputLayout;

  @NonNull
  public final TextView title;

  private ActivitySetNewPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView button, @NonNull PasswordInputLayout passwordInputLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.passwordInputLayout = passwordInputLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the root, not parent, comes back. When
    // attachToParent is true, the root is added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_set_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetNewPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      PasswordInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      // R.id.title is also used by other layouts. The lookup only searches beneath rootView, so a
      // view with the same id in another layout is never matched here.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Each of the three views is non-null at this point. The root cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivitySetNewPasswordBinding((ConstraintLayout) rootView, button,
          passwordInputLayout, title);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
