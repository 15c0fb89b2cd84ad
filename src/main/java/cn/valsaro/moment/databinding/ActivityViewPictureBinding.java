/*
 * Gives typed access to a picture-viewing layout: a ConstraintLayout root holding a ViewPager2 and
 * an indicator text view. Both inflate overloads end in bind, which looks up each child by ID and
 * returns a binding only when every child was found.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.moment.R;

public final class ActivityViewPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvIndicator;

  @NonNull
  public final ViewPager2 vpPicture;

  private ActivityViewPictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvIndicator, @NonNull ViewPager2 vpPicture) {
    this.rootView = rootView;
    this.tvIndicator = tvIndicator;
    this.vpPicture = vpPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens below, so an
    // attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_view_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the return with id still holding the lookup that failed, so if tv_indicator is
    // found but vp_picture is not, the exception names vp_picture.
    missingId: {
      id = R.id.tv_indicator;
      AppCompatTextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      id = R.id.vp_picture;
      ViewPager2 vpPicture = ViewBindings.findChildViewById(rootView, id);
      if (vpPicture == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not itself a ConstraintLayout.
      return new ActivityViewPictureBinding((ConstraintLayout) rootView, tvIndicator, vpPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
