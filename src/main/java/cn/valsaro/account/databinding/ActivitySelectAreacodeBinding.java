/*
 * Binds the activity_select_areacode layout, a ConstraintLayout root holding an IndexView and a
 * RecyclerView, to typed fields. inflate creates the tree and defers to bind. bind finds both
 * children by id and throws a NullPointerException naming the first one that is missing. Only the
 * views are bound here: no adapter or listener is attached.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;
import cn.valsaro.commonres.widget.IndexView;

public final class ActivitySelectAreacodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndexView indexView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivitySelectAreacodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull IndexView indexView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectAreacodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectAreacodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that inflate returns the layout root itself, not the parent.
    // When requested, the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_select_areacode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectAreacodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // index_view is looked up before recyclerView. If both are missing, only index_view is named
    // in the error.
    missingId: {
      id = R.id.index_view;
      IndexView indexView = ViewBindings.findChildViewById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the root has another type.
      return new ActivitySelectAreacodeBinding((ConstraintLayout) rootView, indexView, recyclerView);
    }
    // id here is whichever lookup just failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
