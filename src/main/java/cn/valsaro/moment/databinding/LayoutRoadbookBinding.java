package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for the views of layout_roadbook: an ongoing road book with the rider position state (no location, inside, nearby) and distance.
 */
public abstract class LayoutRoadbookBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clStatusIn;

  @NonNull
  public final ConstraintLayout clStatusNearby;

  @NonNull
  public final ConstraintLayout clStatusNoL;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNearby;

  protected LayoutRoadbookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clStatusIn,
      ConstraintLayout clStatusNearby,
      ConstraintLayout clStatusNoL,
      TextView tvDistance,
      TextView tvName,
      TextView tvNearby) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clStatusIn = clStatusIn;
    this.clStatusNearby = clStatusNearby;
    this.clStatusNoL = clStatusNoL;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvNearby = tvNearby;
  }

  @NonNull
  public static LayoutRoadbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRoadbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutRoadbookBinding>inflateInternal(inflater, R.layout.layout_roadbook, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutRoadbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRoadbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutRoadbookBinding>inflateInternal(inflater, R.layout.layout_roadbook, null, false, component);
  }

  public static LayoutRoadbookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutRoadbookBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_roadbook instead of inflating a new one.
    return (LayoutRoadbookBinding)bind(component, view, R.layout.layout_roadbook);
  }
}
