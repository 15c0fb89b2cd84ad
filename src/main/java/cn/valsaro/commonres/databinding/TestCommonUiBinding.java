/*
 * Binds the test_common_ui layout, a ScrollView root holding seven child views of five widget
 * types, to typed fields. The inflate overloads inflate without attaching, optionally add the root
 * to the parent, and pass it to bind. bind looks up each child in a fixed order. It either returns
 * a binding with every field set or throws for the first id it cannot find, so no field of a
 * returned binding is null.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;
import cn.valsaro.commonres.widget.AttentionLayout;
import cn.valsaro.commonres.widget.CardSingleSelectItem;
import cn.valsaro.commonres.widget.SettingItem;
import cn.valsaro.commonres.widget.SubSettingItem;

public final class TestCommonUiBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AttentionLayout attentionLayout;

  @NonNull
  public final SettingItem settingItem;

  @NonNull
  public final CardSingleSelectItem singleItem;

  /**
   * Three fields share the SubSettingItem type and differ only by id, so each must be matched to
   * its own id in bind. Swapping two ids there would, without any error, swap which row each field
   * refers to.
   */
  @NonNull
  public final SubSettingItem ssiHandlebar;

  @NonNull
  public final SubSettingItem ssiSeekbar;

  @NonNull
  public final SubSettingItem ssiSeekbar2;

  @NonNull
  public final TextView tvBlack;

  private TestCommonUiBinding(@NonNull ScrollView rootView,
      @NonNull AttentionLayout attentionLayout, @NonNull SettingItem settingItem,
      @NonNull CardSingleSelectItem singleItem, @NonNull SubSettingItem ssiHandlebar,
      @NonNull SubSettingItem ssiSeekbar, @NonNull SubSettingItem ssiSeekbar2,
      @NonNull TextView tvBlack) {
    this.rootView = rootView;
    this.attentionLayout = attentionLayout;
    this.settingItem = settingItem;
    this.singleItem = singleItem;
    this.ssiHandlebar = ssiHandlebar;
    this.ssiSeekbar = ssiSeekbar;
    this.ssiSeekbar2 = ssiSeekbar2;
    this.tvBlack = tvBlack;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestCommonUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestCommonUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test_common_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestCommonUiBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. If attentionLayout and tvBlack
    // were both absent, only the id of attentionLayout is reported, because the block is left
    // before tvBlack is tried.
    missingId: {
      id = R.id.attentionLayout;
      AttentionLayout attentionLayout = ViewBindings.findChildViewById(rootView, id);
      if (attentionLayout == null) {
        break missingId;
      }

      id = R.id.settingItem;
      SettingItem settingItem = ViewBindings.findChildViewById(rootView, id);
      if (settingItem == null) {
        break missingId;
      }

      id = R.id.singleItem;
      CardSingleSelectItem singleItem = ViewBindings.findChildViewById(rootView, id);
      if (singleItem == null) {
        break missingId;
      }

      id = R.id.ssiHandlebar;
      SubSettingItem ssiHandlebar = ViewBindings.findChildViewById(rootView, id);
      if (ssiHandlebar == null) {
        break missingId;
      }

      id = R.id.ssiSeekbar;
      SubSettingItem ssiSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (ssiSeekbar == null) {
        break missingId;
      }

      id = R.id.ssiSeekbar2;
      SubSettingItem ssiSeekbar2 = ViewBindings.findChildViewById(rootView, id);
      if (ssiSeekbar2 == null) {
        break missingId;
      }

      id = R.id.tvBlack;
      TextView tvBlack = ViewBindings.findChildViewById(rootView, id);
      if (tvBlack == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires the root to be a
      // ScrollView.
      return new TestCommonUiBinding((ScrollView) rootView, attentionLayout, settingItem,
          singleItem, ssiHandlebar, ssiSeekbar, ssiSeekbar2, tvBlack);
    }
    // getResourceName turns the numeric id of the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
