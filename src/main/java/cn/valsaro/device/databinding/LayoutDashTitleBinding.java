/*
 * Wraps the layout_dash_title layout, resolving its clock, weather icon, two NbTextView labels and
 * three RoundConstraintLayout containers into final typed fields. The inflate overloads inflate
 * the layout and pass the root to bind. bind looks up the seven children in a fixed order and
 * builds the instance only if all are present. Each call to bind returns a new instance over the
 * given root.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutDashTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as RoundConstraintLayout, so the view with ID back must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final RoundConstraintLayout back;

  @NonNull
  public final ImageView ivWeather;

  /**
   * A TextClock displays the current time itself and keeps updating it while attached to a window,
   * so no caller has to push the time into it.
   */
  @NonNull
  public final TextClock tvClock;

  @NonNull
  public final NbTextView tvInfo;

  @NonNull
  public final NbTextView tvWarn;

  @NonNull
  public final RoundConstraintLayout weatherLayout;

  @NonNull
  public final RoundConstraintLayout weatherWarn;

  /**
   * Private, so instances only come from bind with every reference already checked non-null.
   */
  private LayoutDashTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundConstraintLayout back, @NonNull ImageView ivWeather,
      @NonNull TextClock tvClock, @NonNull NbTextView tvInfo, @NonNull NbTextView tvWarn,
      @NonNull RoundConstraintLayout weatherLayout,
      @NonNull RoundConstraintLayout weatherWarn) {
    this.rootView = rootView;
    this.back = back;
    this.ivWeather = ivWeather;
    this.tvClock = tvClock;
    this.tvInfo = tvInfo;
    this.tvWarn = tvWarn;
    this.weatherLayout = weatherLayout;
    this.weatherWarn = weatherWarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root gets no LayoutParams until the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout root, not the parent;
    // attaching is left to addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_dash_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first records its ID in id, so the break carries the first missing view's ID
    // out of the block. For example, if tvClock and weatherWarn were both missing, the search
    // stops at tvClock and that is the only name reported.
    missingId: {
      id = R.id.back;
      // The generic lookup result is cast on assignment, so a view of another class under this ID
      // throws ClassCastException rather than the missing-ID error; each lookup below behaves the
      // same way.
      RoundConstraintLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivWeather;
      ImageView ivWeather = ViewBindings.findChildViewById(rootView, id);
      if (ivWeather == null) {
        break missingId;
      }

      id = R.id.tvClock;
      TextClock tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      NbTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      NbTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      id = R.id.weatherLayout;
      RoundConstraintLayout weatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (weatherLayout == null) {
        break missingId;
      }

      id = R.id.weatherWarn;
      RoundConstraintLayout weatherWarn = ViewBindings.findChildViewById(rootView, id);
      if (weatherWarn == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so it must be a ConstraintLayout, or this throws
      // ClassCastException after all lookups succeed.
      return new LayoutDashTitleBinding((ConstraintLayout) rootView, back, ivWeather, tvClock,
          tvInfo, tvWarn, weatherLayout, weatherWarn);
    }
    // Only reached after a break; the ID is turned into its package:id/name form for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
