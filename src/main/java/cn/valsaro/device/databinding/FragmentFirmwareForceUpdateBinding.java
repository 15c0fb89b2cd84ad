/*
 * Holds typed references to the views of the fragment_firmware_force_update layout, including a
 * nested binding for its title. inflate builds the tree, optionally attaches it to a parent and
 * hands it to bind, which can also wrap a tree inflated elsewhere. bind checks seven ids in a
 * fixed order and either returns a fully set binding or throws a NullPointerException naming the
 * first id it could not find. The root must be a ConstraintLayout, as bind casts it.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class FragmentFirmwareForceUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SVGAImageView svga;

  /**
   * A binding object built from the title view, not the raw view itself.
   */
  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSubHeader;

  private FragmentFirmwareForceUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnUpdate, @NonNull NestedScrollView scrollView,
      @NonNull SVGAImageView svga, @NonNull DeviceCommonTitleBinding title,
      @NonNull TextView tvHeader, @NonNull TextView tvMessage, @NonNull TextView tvSubHeader) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.scrollView = scrollView;
    this.svga = svga;
    this.title = title;
    this.tvHeader = tvHeader;
    this.tvMessage = tvMessage;
    this.tvSubHeader = tvSubHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirmwareForceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwareForceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params here; attaching happens below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_firmware_force_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwareForceUpdateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, so the error below can name it.
    int id;
    missingId: {
      // Order matters for the message: if svga and tvMessage are both missing, only svga is
      // reported.
      id = R.id.btnUpdate;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.svga;
      SVGAImageView svga = ViewBindings.findChildViewById(rootView, id);
      if (svga == null) {
        break missingId;
      }

      id = R.id.title;
      // Found as a plain View because DeviceCommonTitleBinding.bind takes the raw view and wraps
      // it.
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Wrapping happens before the later lookups, so this call runs ahead of the checks for
      // tvHeader, tvMessage and tvSubHeader, even when one of those turns out to be missing.
      DeviceCommonTitleBinding binding_title = DeviceCommonTitleBinding.bind(title);

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSubHeader;
      TextView tvSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeader == null) {
        break missingId;
      }

      return new FragmentFirmwareForceUpdateBinding((ConstraintLayout) rootView, btnUpdate,
          scrollView, svga, binding_title, tvHeader, tvMessage, tvSubHeader);
    }
    // id holds the lookup that failed; getResourceName gives its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
