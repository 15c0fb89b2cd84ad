/*
 * Wraps the track data item, whose layout is a single SubTextLeftView. bind does no child lookups,
 * so stlvShowData and the root are the same view.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.commonres.widget.SubTextLeftView;
import cn.valsaro.device.R;

public final class ItemTrackShowDataBinding implements ViewBinding {
  @NonNull
  private final SubTextLeftView rootView;

  @NonNull
  public final SubTextLeftView stlvShowData;

  private ItemTrackShowDataBinding(@NonNull SubTextLeftView rootView,
      @NonNull SubTextLeftView stlvShowData) {
    this.rootView = rootView;
    this.stlvShowData = stlvShowData;
  }

  @Override
  @NonNull
  public SubTextLeftView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackShowDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackShowDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_track_show_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackShowDataBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly because no id lookup would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // stlvShowData is the root itself. A root of any other type makes this cast throw
    // ClassCastException.
    SubTextLeftView stlvShowData = (SubTextLeftView) rootView;

    return new ItemTrackShowDataBinding((SubTextLeftView) rootView, stlvShowData);
  }
}
