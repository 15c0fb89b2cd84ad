/*
 * Gives typed access to the views of the layout_segment_bar layout: a divider View, an
 * NbSegmentBarWithText and two TextViews under a ConstraintLayout root. The inflate overloads
 * create the view tree and pass its root to bind, which looks up the four children in a fixed
 * order and builds the binding only when all are present.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbSegmentBarWithText;
import cn.valsaro.device.R;

public final class LayoutSegmentBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final NbSegmentBarWithText seekBar;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvTitle;

  private LayoutSegmentBarBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull NbSegmentBarWithText seekBar, @NonNull TextView tvExplain,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.seekBar = seekBar;
    this.tvExplain = tvExplain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSegmentBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSegmentBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent is used for layout parameters, and addView
    // below attaches only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_segment_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSegmentBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run divider, seekBar, tv_explain, tv_title, and id is set before each one; for
    // example, if divider and seekBar are found but tv_explain is not, the break leaves id at
    // R.id.tv_explain and the message names that entry.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // The assignment casts the found view to NbSegmentBarWithText, so a view of another class
      // under this id throws ClassCastException here.
      NbSegmentBarWithText seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_explain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new LayoutSegmentBarBinding((ConstraintLayout) rootView, divider, seekBar, tvExplain,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
