/*
 * Binds the fragment_face_detection_pre layout to typed fields: two TextViews used as negative and
 * positive buttons, a face ImageView, and three description TextViews. inflate creates the tree
 * and forwards its root to bind. bind checks all six ids in a fixed order and returns the binding
 * only when each one resolves. Otherwise it throws a NullPointerException carrying the resource
 * name of the first missing view. Because every field is final and non-null, code using the
 * binding can read any view without null checks.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class FragmentFaceDetectionPreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final TextView tvFaceDesc;

  @NonNull
  public final TextView tvFaceInfo;

  @NonNull
  public final TextView tvFaceNotice;

  private FragmentFaceDetectionPreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNegative, @NonNull TextView btnPositive, @NonNull ImageView ivFace,
      @NonNull TextView tvFaceDesc, @NonNull TextView tvFaceInfo, @NonNull TextView tvFaceNotice) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.ivFace = ivFace;
    this.tvFaceDesc = tvFaceDesc;
    this.tvFaceInfo = tvFaceInfo;
    this.tvFaceNotice = tvFaceNotice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceDetectionPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceDetectionPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the layout root is returned even when a parent is
    // given. The parent still shapes the root's layout params, and is attached to by hand below.
    View root = inflater.inflate(R.layout.fragment_face_detection_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceDetectionPreBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the shared failure path after the block knows which view was
    // missing.
    missingId: {
      id = R.id.btn_negative;
      TextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.iv_face;
      // ivFace is the only ImageView here; the generic lookup infers its type from this
      // declaration.
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.tv_face_desc;
      TextView tvFaceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceDesc == null) {
        break missingId;
      }

      id = R.id.tv_face_info;
      TextView tvFaceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceInfo == null) {
        break missingId;
      }

      id = R.id.tv_face_notice;
      TextView tvFaceNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceNotice == null) {
        break missingId;
      }

      // Built only when all six views were found; the root must be a ConstraintLayout for this
      // cast.
      return new FragmentFaceDetectionPreBinding((ConstraintLayout) rootView, btnNegative,
          btnPositive, ivFace, tvFaceDesc, tvFaceInfo, tvFaceNotice);
    }
    // Resolves the numeric id held at the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
