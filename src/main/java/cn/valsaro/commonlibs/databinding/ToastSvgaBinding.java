/*
 * Binds the SVGA toast layout, exposing its root LinearLayout and the SVGA animation view inside
 * it. The inflate overloads inflate the layout, attach it to the parent when asked, then call
 * bind. bind looks up the single required child and throws a NullPointerException naming its
 * resource if it is absent.
 */
package cn.valsaro.commonlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class ToastSvgaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SVGAImageView svgaView;

  private ToastSvgaBinding(@NonNull LinearLayout rootView, @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastSvgaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastSvgaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so a null parent with attachToParent true fails
    // in addView.
    View root = inflater.inflate(R.layout.toast_svga, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastSvgaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ToastSvgaBinding((LinearLayout) rootView, svgaView);
    }
    // Reached only through the break above, when id is still R.id.svgaView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
