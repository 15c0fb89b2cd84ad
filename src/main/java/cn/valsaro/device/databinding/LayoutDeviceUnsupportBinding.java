/*
 * Binds the screen shown for an unsupported device: a ConstraintLayout root with a TextView
 * btnDownloadOrOpen, two ImageViews, a FrameLayout titleLayout and two included title layouts.
 * bind looks up six children in order, and for the two includes it passes the found root view to
 * that layout's own bind and stores the returned binding instead of the raw view. The holder is
 * built only after every lookup succeeds, and inflate always routes through bind.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding;
import cn.valsaro.device.R;

public final class LayoutDeviceUnsupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDownloadOrOpen;

  /**
   * Holds the binding returned by CommonTitleLayoutBinding.bind for the commonTitle view, not the
   * view itself.
   */
  @NonNull
  public final CommonTitleLayoutBinding commonTitle;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final DeviceCommonTitleBinding title;

  @NonNull
  public final FrameLayout titleLayout;

  private LayoutDeviceUnsupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnDownloadOrOpen, @NonNull CommonTitleLayoutBinding commonTitle,
      @NonNull ImageView iv, @NonNull ImageView ivBg, @NonNull DeviceCommonTitleBinding title,
      @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.btnDownloadOrOpen = btnDownloadOrOpen;
    this.commonTitle = commonTitle;
    this.iv = iv;
    this.ivBg = ivBg;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceUnsupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceUnsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_device_unsupport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceUnsupportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnDownloadOrOpen;
      TextView btnDownloadOrOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadOrOpen == null) {
        break missingId;
      }

      id = R.id.commonTitle;
      // Fetched as a plain View and handed to CommonTitleLayoutBinding.bind; a missing view breaks
      // out with id still set to commonTitle, before the nested bind runs.
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      CommonTitleLayoutBinding binding_commonTitle = CommonTitleLayoutBinding.bind(commonTitle);

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Same pattern as commonTitle: the view with id title is wrapped by
      // DeviceCommonTitleBinding.bind, and that binding, not the view, goes into the title field.
      DeviceCommonTitleBinding binding_title = DeviceCommonTitleBinding.bind(title);

      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new LayoutDeviceUnsupportBinding((ConstraintLayout) rootView, btnDownloadOrOpen,
          binding_commonTitle, iv, ivBg, binding_title, titleLayout);
    }
    // id is whichever of the six lookups failed first, e.g. ivBg if btnDownloadOrOpen, commonTitle
    // and iv were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
