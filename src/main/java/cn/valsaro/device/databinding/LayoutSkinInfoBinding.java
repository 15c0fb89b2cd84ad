/*
 * Gives typed access to the seven named views of the layout_skin_info layout under its
 * ConstraintLayout root: two CardViews, an ImageView, a nested ConstraintLayout and three
 * TextViews. The inflate overloads build the view tree and call bind, which finds each child by id
 * in a fixed order. If any child is missing, bind throws instead of returning, so every field of a
 * returned binding is non-null.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutSkinInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvImgRadius;

  @NonNull
  public final CardView cvRadio;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ConstraintLayout radioCard;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUseing;

  /**
   * Private, so instances exist only after bind has found all seven children.
   */
  private LayoutSkinInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvImgRadius, @NonNull CardView cvRadio, @NonNull ImageView imgIcon,
      @NonNull ConstraintLayout radioCard, @NonNull TextView tvSwitch, @NonNull TextView tvTitle,
      @NonNull TextView tvUseing) {
    this.rootView = rootView;
    this.cvImgRadius = cvImgRadius;
    this.cvRadio = cvRadio;
    this.imgIcon = imgIcon;
    this.radioCard = radioCard;
    this.tvSwitch = tvSwitch;
    this.tvTitle = tvTitle;
    this.tvUseing = tvUseing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSkinInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSkinInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the check below; a true attachToParent with a null parent
    // cannot be honoured, so callers must pass a parent in that case.
    View root = inflater.inflate(R.layout.layout_skin_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSkinInfoBinding bind(@NonNull View rootView) {
    int id;
    // The search order is cvImgRadius, cvRadio, imgIcon, radioCard, tvSwitch, tvTitle, tvUseing,
    // and id is assigned before each lookup. For example, if the first four are found and tvSwitch
    // is not, the break skips the constructor with id equal to R.id.tvSwitch, and that resource
    // name ends up in the exception.
    missingId: {
      id = R.id.cvImgRadius;
      CardView cvImgRadius = ViewBindings.findChildViewById(rootView, id);
      if (cvImgRadius == null) {
        break missingId;
      }

      id = R.id.cvRadio;
      CardView cvRadio = ViewBindings.findChildViewById(rootView, id);
      if (cvRadio == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.radioCard;
      // radioCard is a separate ConstraintLayout found beneath the root; it is not the root, which
      // is cast independently when the binding is built.
      ConstraintLayout radioCard = ViewBindings.findChildViewById(rootView, id);
      if (radioCard == null) {
        break missingId;
      }

      id = R.id.tvSwitch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUseing;
      TextView tvUseing = ViewBindings.findChildViewById(rootView, id);
      if (tvUseing == null) {
        break missingId;
      }

      return new LayoutSkinInfoBinding((ConstraintLayout) rootView, cvImgRadius, cvRadio, imgIcon,
          radioCard, tvSwitch, tvTitle, tvUseing);
    }
    // This code runs only after a break, so id always holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
