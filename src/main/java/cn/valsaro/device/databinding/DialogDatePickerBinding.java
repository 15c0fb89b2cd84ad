/*
 * Binds the dialog_date_picker layout: a LinearLayout root with a title and subtitle, an image, a
 * CustomDatePicker, a pair of gender choices each with a text, a container and a check image, and
 * a button panel with negative and positive buttons. inflate produces the tree and passes its root
 * to bind. bind resolves fourteen children one after another, aborting at the first that is
 * absent, then hands every reference to the private constructor. Callers decide what is shown, for
 * example whether the gender rows or the date picker appear; this class only keeps the references
 * and adds no behaviour.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.CustomDatePicker;
import cn.valsaro.device.R;

public final class DialogDatePickerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNeg;

  @NonNull
  public final TextView btnPos;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final CustomDatePicker customDatePicker;

  @NonNull
  public final LinearLayout genderContainer;

  @NonNull
  public final TextView genderFemale;

  @NonNull
  public final RelativeLayout genderFemaleContainer;

  @NonNull
  public final TextView genderMale;

  @NonNull
  public final RelativeLayout genderMaleContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivFemaleCheck;

  @NonNull
  public final ImageView ivMaleCheck;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private DialogDatePickerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNeg,
      @NonNull TextView btnPos, @NonNull LinearLayout buttonPanel,
      @NonNull CustomDatePicker customDatePicker, @NonNull LinearLayout genderContainer,
      @NonNull TextView genderFemale, @NonNull RelativeLayout genderFemaleContainer,
      @NonNull TextView genderMale, @NonNull RelativeLayout genderMaleContainer,
      @NonNull ImageView imageView, @NonNull ImageView ivFemaleCheck,
      @NonNull ImageView ivMaleCheck, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.btnNeg = btnNeg;
    this.btnPos = btnPos;
    this.buttonPanel = buttonPanel;
    this.customDatePicker = customDatePicker;
    this.genderContainer = genderContainer;
    this.genderFemale = genderFemale;
    this.genderFemaleContainer = genderFemaleContainer;
    this.genderMale = genderMale;
    this.genderMaleContainer = genderMaleContainer;
    this.imageView = imageView;
    this.ivFemaleCheck = ivFemaleCheck;
    this.ivMaleCheck = ivMaleCheck;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout root rather than parent, so bind receives
    // the LinearLayout; parent, when given, only supplies layout params until it is added below.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Checks run in alphabetical order of id names, which decides which view the error names
      // when several are absent.
      id = R.id.btnNeg;
      TextView btnNeg = ViewBindings.findChildViewById(rootView, id);
      if (btnNeg == null) {
        break missingId;
      }

      id = R.id.btnPos;
      TextView btnPos = ViewBindings.findChildViewById(rootView, id);
      if (btnPos == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      // The picker widget comes from the commonres module but is found like any platform view; a
      // different class under this id throws ClassCastException at the assignment rather than the
      // missing-view error.
      id = R.id.custom_date_picker;
      CustomDatePicker customDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (customDatePicker == null) {
        break missingId;
      }

      // The gender views form two parallel groups, female and male, each a RelativeLayout
      // container with a TextView and a check ImageView; every one is required, even if a caller
      // hides the group.
      id = R.id.gender_container;
      LinearLayout genderContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderContainer == null) {
        break missingId;
      }

      id = R.id.gender_female;
      TextView genderFemale = ViewBindings.findChildViewById(rootView, id);
      if (genderFemale == null) {
        break missingId;
      }

      id = R.id.gender_female_container;
      RelativeLayout genderFemaleContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderFemaleContainer == null) {
        break missingId;
      }

      id = R.id.gender_male;
      TextView genderMale = ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      id = R.id.gender_male_container;
      RelativeLayout genderMaleContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderMaleContainer == null) {
        break missingId;
      }

      // The result is cast to ImageView on assignment, so the view under this id must be an
      // ImageView or a subclass of it.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_female_check;
      ImageView ivFemaleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivFemaleCheck == null) {
        break missingId;
      }

      id = R.id.iv_male_check;
      ImageView ivMaleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivMaleCheck == null) {
        break missingId;
      }

      id = R.id.subtitle_text_view;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null; the root itself is not
      // searched, only cast to LinearLayout.
      return new DialogDatePickerBinding((LinearLayout) rootView, btnNeg, btnPos, buttonPanel,
          customDatePicker, genderContainer, genderFemale, genderFemaleContainer, genderMale,
          genderMaleContainer, imageView, ivFemaleCheck, ivMaleCheck, subtitleTextView,
          titleTextView);
    }
    // Example: if the first eight views are present but gender_male_container is not, id was last
    // set to R.id.gender_male_container, so the exception names that view and the five later views
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
