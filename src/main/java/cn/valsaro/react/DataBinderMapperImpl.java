/*
 * Maps a layout resource and its root view's tag to a generated binding class, here only for the
 * widget_video_rn layout. getDataBinder turns the resource id into a local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the view tag before constructing
 * WidgetVideoRnBindingImpl. getLayoutId and convertBrIdToString do reverse lookups through two
 * nested holders, and collectDependencies lists the mappers of other modules.
 */
package cn.valsaro.react;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.react.databinding.WidgetVideoRnBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 has to
   * mean an unknown layout.
   */
  private static final int LAYOUT_WIDGETVIDEORN = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.valsaro.valsaro.R.layout.widget_video_rn, LAYOUT_WIDGETVIDEORN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.widget_video_rn gives 1 and reaches the switch; any other layout id gives
    // 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WIDGETVIDEORN: {
          // The tag must equal exactly the key stored in InnerLayoutIdLookup; a view of this
          // layout with any other tag throws instead of returning null.
          if ("layout/widget_video_rn_0".equals(tag)) {
            return new WidgetVideoRnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_video_rn is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the tag check runs in this overload; no case constructs a binding, so even a known
    // layout with a tagged first view yields null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the view-tag check: "layout/widget_video_rn_0" gives R.layout.widget_video_rn,
    // while a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name; SparseArray.get returns null for every other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity matches the eighteen mappers added below, which keep the listed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(18);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonlibs.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonres.DataBinderMapperImpl());
    result.add(new cn.valsaro.lib.authcenter.DataBinderMapperImpl());
    result.add(new cn.valsaro.lib.message.DataBinderMapperImpl());
    result.add(new cn.valsaro.lib.notification.DataBinderMapperImpl());
    result.add(new cn.valsaro.lib.rn.DataBinderMapperImpl());
    result.add(new cn.valsaro.lib.scan.DataBinderMapperImpl());
    result.add(new cn.valsaro.lib.vehicle.DataBinderMapperImpl());
    result.add(new cn.valsaro.libglobal.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.location.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.poisearch.DataBinderMapperImpl());
    result.add(new cn.valsaro.support.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valsaro.abtest.DataBinderMapperImpl());
    result.add(new com.valsaro.libble.DataBinderMapperImpl());
    result.add(new com.valsaro.pay.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class is initialised only on first access, so each map is built when a lookup
   * first needs it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/widget_video_rn_0", cn.valsaro.valsaro.R.layout.widget_video_rn);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
