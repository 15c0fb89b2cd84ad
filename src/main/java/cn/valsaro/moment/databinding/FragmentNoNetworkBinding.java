/*
 * Holds the root and the included no-network layout binding of fragment_no_network, found by id
 * when bound. A missing include fails with an exception that names its resource id.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class FragmentNoNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutMomentNoNetworkBinding layoutNoNetwork;

  private FragmentNoNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutMomentNoNetworkBinding layoutNoNetwork) {
    this.rootView = rootView;
    this.layoutNoNetwork = layoutNoNetwork;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout's own root. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoNetworkBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of the block with id still holding the resource that was not
    // found, and the code after the block reports it.
    missingId: {
      id = R.id.layout_no_network;
      View layoutNoNetwork = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNetwork == null) {
        break missingId;
      }
      // The included view is bound with its own binding class, so its children are reached through
      // layoutNoNetwork.
      LayoutMomentNoNetworkBinding binding_layoutNoNetwork = LayoutMomentNoNetworkBinding.bind(layoutNoNetwork);

      // Casts the root, so the layout's top view must be a ConstraintLayout.
      return new FragmentNoNetworkBinding((ConstraintLayout) rootView, binding_layoutNoNetwork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
