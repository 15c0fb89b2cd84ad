/*
 * Binds the activity_user_rights layout, a LinearLayout root holding a ProgressBar and a WebView,
 * to typed fields. inflate creates the tree and defers to bind. bind looks up progressbar and then
 * web_view and throws a NullPointerException naming the first one missing. No WebView settings or
 * loading are set up here.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class ActivityUserRightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final WebView webView;

  private ActivityUserRightsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressbar = progressbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserRightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that inflate returns the layout root. When attaching, the root is added
    // to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.activity_user_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserRightsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // progressbar is checked before web_view. If both are missing, the error names only
    // progressbar.
    missingId: {
      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the root has another type.
      return new ActivityUserRightsBinding((LinearLayout) rootView, progressbar, webView);
    }
    // id holds whichever lookup returned null, and its resource name is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
