/*
 * Holds typed references to the views of a date-picker layout: a LinearLayout container and three
 * NumberPicker fields for day, month and year. Inflation produces the root view, then bind looks
 * up each required child by ID. bind either returns a binding over all four or throws, naming the
 * first child not found.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class CustomDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout datePickerLayout;

  @NonNull
  public final NumberPicker dayPicker;

  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final NumberPicker yearPicker;

  private CustomDatePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout datePickerLayout, @NonNull NumberPicker dayPicker,
      @NonNull NumberPicker monthPicker, @NonNull NumberPicker yearPicker) {
    this.rootView = rootView;
    this.datePickerLayout = datePickerLayout;
    this.dayPicker = dayPicker;
    this.monthPicker = monthPicker;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root carries no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done by addView afterwards, so the
    // returned root is the inflated layout rather than parent.
    View root = inflater.inflate(R.layout.custom_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDatePickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // Lookups run in the order date_picker_layout, day_picker, month_picker, year_picker, and id
    // tracks the current one. If only month_picker is missing, the exception names month_picker's
    // resource.
    missingId: {
      id = R.id.date_picker_layout;
      LinearLayout datePickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (datePickerLayout == null) {
        break missingId;
      }

      id = R.id.day_picker;
      NumberPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.month_picker;
      NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.year_picker;
      NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A missing child is therefore
      // reported before any ClassCastException from a root that is not a LinearLayout.
      return new CustomDatePickerBinding((LinearLayout) rootView, datePickerLayout, dayPicker,
          monthPicker, yearPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
