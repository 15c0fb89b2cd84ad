/*
 * Binds the fragment_face_detection layout to typed fields: a NISCameraPreview from the
 * com.netease.nis.alivedetected library, a mask ImageView, and three TextViews. inflate builds the
 * view tree and passes its root to bind. bind finds the five required children by id, in
 * declaration order, and stores them with the ConstraintLayout root. If any child is absent, bind
 * throws a NullPointerException naming the first missing id instead of returning a partial
 * binding.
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

import com.netease.nis.alivedetected.NISCameraPreview;

public final class FragmentFaceDetectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NISCameraPreview faceSurfaceView;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final TextView tvDetectAction;

  @NonNull
  public final TextView tvTips1;

  @NonNull
  public final TextView tvTips2;

  private FragmentFaceDetectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull NISCameraPreview faceSurfaceView, @NonNull ImageView ivMask,
      @NonNull TextView tvDetectAction, @NonNull TextView tvTips1, @NonNull TextView tvTips2) {
    this.rootView = rootView;
    this.faceSurfaceView = faceSurfaceView;
    this.ivMask = ivMask;
    this.tvDetectAction = tvDetectAction;
    this.tvTips1 = tvTips1;
    this.tvTips2 = tvTips2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is this layout's root; attachment happens
    // afterwards only if requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_face_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceDetectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The preview is looked up first. A layout without it fails before the mask or text views
      // are searched, and id still names face_surface_view.
      id = R.id.face_surface_view;
      NISCameraPreview faceSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (faceSurfaceView == null) {
        break missingId;
      }

      id = R.id.iv_mask;
      // findChildViewById returns the view typed to the local variable; a view with this id but a
      // different class would fail with ClassCastException, not the missing-view error.
      ImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.tv_detect_action;
      TextView tvDetectAction = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectAction == null) {
        break missingId;
      }

      id = R.id.tv_tips_1;
      TextView tvTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips1 == null) {
        break missingId;
      }

      id = R.id.tv_tips_2;
      TextView tvTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout root must be of that type.
      return new FragmentFaceDetectionBinding((ConstraintLayout) rootView, faceSurfaceView, ivMask,
          tvDetectAction, tvTips1, tvTips2);
    }
    // id holds the first failed lookup. For example, if only tv_tips_2 is missing, the message
    // ends in ":id/tv_tips_2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
