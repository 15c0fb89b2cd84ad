/*
 * Binds the activity_edit_gear_name layout: a LinearLayout root with an EditText and a TextView.
 * inflate builds the tree, and bind resolves both views by ID. It returns the binding only when
 * both exist and otherwise throws a NullPointerException with the missing ID's name.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityEditGearNameBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText edtName;

  public final TextView tvTips;

  private ActivityEditGearNameBinding(LinearLayout rootView, EditText edtName, TextView tvTips) {
    this.rootView = rootView;
    this.edtName = edtName;
    this.tvTips = tvTips;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEditGearNameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches on its own, so that bind receives the layout root; the root is
   * added to parent afterwards only when attachToParent is true.
   */
  public static ActivityEditGearNameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_gear_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEditGearNameBinding bind(View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; a different root type raises ClassCastException.
      return new ActivityEditGearNameBinding((LinearLayout) rootView, edtName, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
