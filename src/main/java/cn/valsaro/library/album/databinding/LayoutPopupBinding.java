package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.library.album.R;

/**
 * A view binding class for the layout file {@code res/layout/layout_popup.xml}.
 */
@SuppressWarnings("unused")
public final class LayoutPopupBinding implements ViewBinding {
  /**
   * The layout's root is the RecyclerView itself, and no child views are held.
   */
  @NonNull
  private final RecyclerView rootView;

  private LayoutPopupBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@code LayoutPopupBinding} based on the layout file.
   *
   * @param inflater
   *     The {@link LayoutInflater} used to inflate the view.
   * @return A {@code LayoutPopupBinding} instance.
   */
  @NonNull
  public static LayoutPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@code LayoutPopupBinding} based on the layout file.
   *
   * @param inflater
   *     The {@link LayoutInflater} used to inflate the view.
   * @param parent
   *     The {@link ViewGroup} to which the view should be attached.
   * @param attachToParent
   *     {@code true} to attach to {@code parent}, {@code false} otherwise.
   * @return A {@code LayoutPopupBinding} instance.
   */
  @NonNull
  public static LayoutPopupBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the parent's layout params still apply, then it is
    // added by hand. attachToParent true with a null parent throws NullPointerException.
    View view = inflater.inflate(R.layout.layout_popup, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Binds a new instance of {@code LayoutPopupBinding} based on the given root view.
   *
   * @param rootView
   *     The root view to use to bind the new instance.
   * @return A {@code LayoutPopupBinding} instance.
   * @throws NullPointerException
   *     if {@code rootView} is null.
   */
  @NonNull
  public static LayoutPopupBinding bind(@NonNull View rootView) {
    // bind rejects null explicitly rather than failing later on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a RecyclerView.
    return new LayoutPopupBinding((RecyclerView) rootView);
  }
}
