/*
 * Binds the frame layout of a dialog body with an EditText for input and an NbTextView for a
 * message, exposed as final fields beside the root. inflate builds the tree, and bind looks up
 * edt_input and then tvMessage. It fails with a NullPointerException naming the first id not
 * found.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutGearInputDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText edtInput;

  @NonNull
  public final NbTextView tvMessage;

  private LayoutGearInputDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText edtInput,
      @NonNull NbTextView tvMessage) {
    this.rootView = rootView;
    this.edtInput = edtInput;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGearInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGearInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_gear_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGearInputDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id edt_input is written differently from the field name edtInput; the layout
      // must keep this id or bind fails.
      id = R.id.edt_input;
      EditText edtInput = ViewBindings.findChildViewById(rootView, id);
      if (edtInput == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      NbTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new LayoutGearInputDialogBinding((FrameLayout) rootView, edtInput, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
