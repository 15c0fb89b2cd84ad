/*
 * Connects the activity_ad_display layout to typed code: inflate builds the view tree and hands
 * its root to bind, which finds the single AdDisplayView child and wraps both in a holder with
 * final fields. If that child is missing, bind throws a NullPointerException naming the resource
 * id.
 */
package cn.valsaro.valsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.ad.widget.AdDisplayView;
import cn.valsaro.valsaro.R;

public final class ActivityAdDisplayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdDisplayView adDisplay;

  private ActivityAdDisplayBinding(@NonNull FrameLayout rootView,
      @NonNull AdDisplayView adDisplay) {
    this.rootView = rootView;
    this.adDisplay = adDisplay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflated root gets layout params from it. Attaching here would
    // make inflate return the parent instead of the layout root that bind casts. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_ad_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdDisplayBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ad_display;
      AdDisplayView adDisplay = ViewBindings.findChildViewById(rootView, id);
      if (adDisplay == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so binding a view of another type throws
      // ClassCastException.
      return new ActivityAdDisplayBinding((FrameLayout) rootView, adDisplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
