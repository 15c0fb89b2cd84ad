/*
 * Gives typed access to the layout_single_select_2 layout: a LinearLayout root holding two images
 * and a title. The inflate overloads build the tree and call bind. bind finds the three children
 * by ID in order and either returns a complete binding or throws, naming the first view it could
 * not find.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class LayoutSingleSelect2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView tvSelectTitle;

  private LayoutSingleSelect2Binding(@NonNull LinearLayout rootView, @NonNull ImageView img,
      @NonNull ImageView imgSelect, @NonNull TextView tvSelectTitle) {
    this.rootView = rootView;
    this.img = img;
    this.imgSelect = imgSelect;
    this.tvSelectTitle = tvSelectTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleSelect2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSingleSelect2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout parameters. Attaching is done by hand below, so the
    // returned root is this layout's root.
    View root = inflater.inflate(R.layout.layout_single_select_2, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSingleSelect2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress. For example, if img and imgSelect exist but tvSelectTitle
    // does not, id holds R.id.tvSelectTitle at the break and the exception names it.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tvSelectTitle;
      TextView tvSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException instead of the missing-view message.
      return new LayoutSingleSelect2Binding((LinearLayout) rootView, img, imgSelect, tvSelectTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
