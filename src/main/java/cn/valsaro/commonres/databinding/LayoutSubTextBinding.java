/*
 * Gives typed access to the layout_sub_text layout: a LinearLayout root with an icon and two
 * NbTextView texts. inflate builds the tree and hands it to bind. bind finds each child by ID,
 * throws for the first one absent, and exposes the root twice, as rootView and as the public root
 * field.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.NbTextView;

public final class LayoutSubTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  /**
   * Holds the same object as rootView. bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NbTextView tvSubText;

  @NonNull
  public final NbTextView tvText;

  private LayoutSubTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull LinearLayout root, @NonNull NbTextView tvSubText, @NonNull NbTextView tvText) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.root = root;
    this.tvSubText = tvSubText;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes layout parameters only. Attaching is handled separately so bind receives the
    // inflated root.
    View root = inflater.inflate(R.layout.layout_sub_text, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      // Cast after imgIcon is found but before the text lookups. A root that is not a LinearLayout
      // throws ClassCastException here, before tvSubText or tvText are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvSubText;
      NbTextView tvSubText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubText == null) {
        break missingId;
      }

      id = R.id.tvText;
      NbTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new LayoutSubTextBinding((LinearLayout) rootView, imgIcon, root, tvSubText, tvText);
    }
    // Names the first missing ID. For example, an absent tvText gives a name ending in id/tvText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
