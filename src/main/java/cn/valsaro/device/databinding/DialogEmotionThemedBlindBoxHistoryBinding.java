/*
 * Binds the dialog_emotion_themed_blind_box_history layout, whose FrameLayout root holds a history
 * list, a share list, a page indicator and separate loading and failure views with a retry button.
 * inflate builds the tree and hands its root to bind. bind resolves ten children in alphabetical
 * order of their ids, stopping at the first absent one. It then passes them all to the private
 * constructor, so a returned binding has every field set. Switching between the loading, failure
 * and content states is up to the caller; this class holds only the references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.dialog.IndicatorView;

public final class DialogEmotionThemedBlindBoxHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btRetry;

  @NonNull
  public final ImageView imgCancel;

  @NonNull
  public final IndicatorView indicator;

  @NonNull
  public final ImageView ivFail;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvShare;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvLoading;

  private DialogEmotionThemedBlindBoxHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btRetry, @NonNull ImageView imgCancel, @NonNull IndicatorView indicator,
      @NonNull ImageView ivFail, @NonNull ImageView ivLoading, @NonNull RecyclerView rvHistory,
      @NonNull RecyclerView rvShare, @NonNull TextView tvFail, @NonNull TextView tvInfo,
      @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.btRetry = btRetry;
    this.imgCancel = imgCancel;
    this.indicator = indicator;
    this.ivFail = ivFail;
    this.ivLoading = ivLoading;
    this.rvHistory = rvHistory;
    this.rvShare = rvShare;
    this.tvFail = tvFail;
    this.tvInfo = tvInfo;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmotionThemedBlindBoxHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmotionThemedBlindBoxHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the FrameLayout root rather than parent, which the
    // cast in bind needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_emotion_themed_blind_box_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmotionThemedBlindBoxHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // The lookup searches only below rootView; a view of another class with this id fails with
      // ClassCastException at the assignment.
      id = R.id.btRetry;
      TextView btRetry = ViewBindings.findChildViewById(rootView, id);
      if (btRetry == null) {
        break missingId;
      }

      id = R.id.imgCancel;
      ImageView imgCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.indicator;
      // IndicatorView is a widget from this module's dialog package and is only found here;
      // nothing in this class links it to rvHistory.
      IndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivFail;
      ImageView ivFail = ViewBindings.findChildViewById(rootView, id);
      if (ivFail == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // rvHistory and rvShare share the RecyclerView type and differ only by id; both are bound
      // without an adapter.
      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      // R.id.imgCancel and R.id.rvShare are also used by the blind box dialog binding; the same id
      // can appear in both layouts because each lookup searches only the root passed in.
      id = R.id.rvShare;
      RecyclerView rvShare = ViewBindings.findChildViewById(rootView, id);
      if (rvShare == null) {
        break missingId;
      }

      id = R.id.tvFail;
      TextView tvFail = ViewBindings.findChildViewById(rootView, id);
      if (tvFail == null) {
        break missingId;
      }

      // tvInfo sits apart from the loading and failure texts; all three are required even though a
      // caller may show only some of them at once.
      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; any root that is not a FrameLayout
      // makes the cast throw.
      return new DialogEmotionThemedBlindBoxHistoryBinding((FrameLayout) rootView, btRetry,
          imgCancel, indicator, ivFail, ivLoading, rvHistory, rvShare, tvFail, tvInfo, tvLoading);
    }
    // Example: if ivLoading is missing, id holds R.id.ivLoading; rvHistory and the later views are
    // never searched, and the exception names only ivLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
