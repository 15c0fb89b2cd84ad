/*
 * Gives typed access to the views of the activity_bind_phone layout. inflate builds the view tree,
 * optionally adds it to a parent, and passes the root to bind. bind finds the four required child
 * views by id and stores them with the root in one holder whose fields cannot be reassigned. If
 * any view is missing, construction stops with a NullPointerException that names the resource, so
 * a caller either gets every field non-null or gets no binding.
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
import cn.valsaro.commonres.widget.input.AccountInputLayout;

public final class ActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccountInputLayout accountInputLayout;

  @NonNull
  public final TextView button;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private ActivityBindPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountInputLayout accountInputLayout, @NonNull TextView button,
      @NonNull TextView tips, @NonNull TextView title) {
    this.rootView = rootView;
    this.accountInputLayout = accountInputLayout;
    this.button = button;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToParent set to false, so parent only supplies layout
    // params, and it is added afterwards in one place. Passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.accountInputLayout;
      AccountInputLayout accountInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInputLayout == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of returning a binding.
      return new ActivityBindPhoneBinding((ConstraintLayout) rootView, accountInputLayout, button,
          tips, title);
    }
    // This line is reached only through a break, so id holds the lookup that failed. Lookups run
    // in field order, so if both button and tips are missing, button is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
