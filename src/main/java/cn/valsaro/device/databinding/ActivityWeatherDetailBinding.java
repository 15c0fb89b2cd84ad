/*
 * Binds the weather detail screen's layout to typed fields: a background image, a
 * NestedScrollView, two RecyclerView lists, each with its own heading text, and an included common
 * title layout. Callers inflate through an overload or hand an existing root to bind. bind looks
 * up every child in a fixed order and wraps the included title in its own binding. It then builds
 * the instance, or stops at the first missing id and throws with that id's resource name. The
 * references are final and non-null once construction succeeds.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding;
import cn.valsaro.device.R;

public final class ActivityWeatherDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final NestedScrollView nestScrollView;

  @NonNull
  public final RecyclerView rvRealTime;

  @NonNull
  public final RecyclerView rvWarn;

  @NonNull
  public final CommonTitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvRealTime;

  @NonNull
  public final TextView tvWarn;

  private ActivityWeatherDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBg, @NonNull NestedScrollView nestScrollView,
      @NonNull RecyclerView rvRealTime, @NonNull RecyclerView rvWarn,
      @NonNull CommonTitleLayoutBinding titleLayout, @NonNull TextView tvRealTime,
      @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.nestScrollView = nestScrollView;
    this.rvRealTime = rvRealTime;
    this.rvWarn = rvWarn;
    this.titleLayout = titleLayout;
    this.tvRealTime = tvRealTime;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeatherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's top view rather than parent. That is the
    // view bind must receive, so attaching is done afterwards by hand.
    View root = inflater.inflate(R.layout.activity_weather_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherDetailBinding bind(@NonNull View rootView) {
    // The single id variable records which lookup is running, so the code after the labeled block
    // can name it if the block is left by a break.
    int id;
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.nestScrollView;
      // The scroll container, the lists and the headings are separate required ids. Each list is
      // checked before the title layout, so for example a missing rvWarn is reported even when
      // titleLayout is also absent.
      NestedScrollView nestScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestScrollView == null) {
        break missingId;
      }

      id = R.id.rvRealTime;
      RecyclerView rvRealTime = ViewBindings.findChildViewById(rootView, id);
      if (rvRealTime == null) {
        break missingId;
      }

      id = R.id.rvWarn;
      RecyclerView rvWarn = ViewBindings.findChildViewById(rootView, id);
      if (rvWarn == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The included title is stored as a CommonTitleLayoutBinding built from its container. Its
      // own bind resolves the views inside that layout.
      CommonTitleLayoutBinding binding_titleLayout = CommonTitleLayoutBinding.bind(titleLayout);

      id = R.id.tvRealTime;
      TextView tvRealTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRealTime == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // All seven lookups succeeded. The cast requires a ConstraintLayout root, and the nested
      // title binding is stored in place of the raw view.
      return new ActivityWeatherDetailBinding((ConstraintLayout) rootView, ivBg, nestScrollView,
          rvRealTime, rvWarn, binding_titleLayout, tvRealTime, tvWarn);
    }
    // Only a break leads here. The int id becomes a package:id/entry name, so a missing tvWarn
    // appears as ...:id/tvWarn in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
