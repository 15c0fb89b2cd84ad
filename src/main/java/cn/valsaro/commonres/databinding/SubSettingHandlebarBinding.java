/*
 * Gives typed access to the sub_setting_handlebar layout, a ConstraintLayout root holding one
 * Handlebar child. Callers either inflate the layout through the two inflate overloads, which both
 * end in bind, or call bind on a root that is already inflated. The resulting binding just holds
 * the two view references.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.Handlebar;

public final class SubSettingHandlebarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Handlebar handlebar;

  private SubSettingHandlebarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Handlebar handlebar) {
    this.rootView = rootView;
    this.handlebar = handlebar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubSettingHandlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubSettingHandlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sub_setting_handlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubSettingHandlebarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns a failed lookup into a jump past the return. At that point id still
    // holds the id that failed, so the error below reports its resource name, such as the name of
    // R.id.handlebar, instead of a bare number.
    missingId: {
      id = R.id.handlebar;
      Handlebar handlebar = ViewBindings.findChildViewById(rootView, id);
      if (handlebar == null) {
        break missingId;
      }

      return new SubSettingHandlebarBinding((ConstraintLayout) rootView, handlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
