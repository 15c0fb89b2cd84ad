/*
 * Binds the QR-code connect screen layout to typed fields: an animated empty view, a status-bar
 * view, a nested floating title bar binding and two scan text views. The inflate overloads inflate
 * the layout and hand its root to bind. bind resolves each child by id in order, wraps the title
 * include in its own binding, and throws on the first missing view, so no instance is ever
 * returned with a field left unset.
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

import cn.valsaro.commonres.databinding.FloatingTitleBarBinding;
import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class ActivityQrcodeConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SVGAImageView emptyView;

  @NonNull
  public final View statusBarPH;

  /**
   * A nested binding for the included title bar. Its children are reached through this object
   * rather than through fields of this class.
   */
  @NonNull
  public final FloatingTitleBarBinding titleView;

  @NonNull
  public final TextView tvScanHead;

  @NonNull
  public final TextView tvScanSubHead;

  /**
   * Only bind calls this private constructor, and it does so after all five lookups succeed.
   */
  private ActivityQrcodeConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVGAImageView emptyView, @NonNull View statusBarPH,
      @NonNull FloatingTitleBarBinding titleView, @NonNull TextView tvScanHead,
      @NonNull TextView tvScanSubHead) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.statusBarPH = statusBarPH;
    this.titleView = titleView;
    this.tvScanHead = tvScanHead;
    this.tvScanSubHead = tvScanSubHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but attaching is left to the addView call below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qrcode_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeConnectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The label lets any failed check jump past the constructor call straight to the error path,
    // with id still holding the failed lookup's id.
    missingId: {
      id = R.id.emptyView;
      SVGAImageView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      View statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.titleView;
      // The include's root is fetched as a plain View, and the next line wraps it so the title
      // bar's children are resolved by its own binding.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      FloatingTitleBarBinding binding_titleView = FloatingTitleBarBinding.bind(titleView);

      id = R.id.tvScanHead;
      TextView tvScanHead = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHead == null) {
        break missingId;
      }

      id = R.id.tvScanSubHead;
      TextView tvScanSubHead = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSubHead == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown once every lookup has passed.
      return new ActivityQrcodeConnectBinding((ConstraintLayout) rootView, emptyView, statusBarPH,
          binding_titleView, tvScanHead, tvScanSubHead);
    }
    // The numeric id is turned into its resource name so the exception names the missing view,
    // such as one ending in "id/tvScanHead".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
