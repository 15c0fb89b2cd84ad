/*
 * Turns a layout resource id plus its inflated view into the binding object for the one data-bound
 * layout this module owns, and names the mappers of the modules it depends on. getDataBinder first
 * maps the global R.layout id to a private constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks
 * the root view's tag before constructing the binding; getLayoutId maps a tag back to its R.layout
 * id, and convertBrIdToString maps a property id to its name.
 */
package cn.valsaro.device;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.device.databinding.FragmentTopGuideDeviceDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, and 0 is read as
   * not owned by this mapper.
   */
  private static final int LAYOUT_FRAGMENTTOPGUIDEDEVICEDETAIL = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_top_guide_device_detail, LAYOUT_FRAGMENTTOPGUIDEDEVICEDETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTTOPGUIDEDEVICEDETAIL: {
          // The tag must equal the exact string stamped on the layout root; any other tagged view
          // throws rather than returning null, since the layout id already matched.
          if ("layout/fragment_top_guide_device_detail_0".equals(tag)) {
            return new FragmentTopGuideDeviceDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_top_guide_device_detail is invalid. Received: " + tag);
        }
      }
    }
    // Null reports that this mapper has no binding for layoutId, which is the result for every
    // layout id missing from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has multiple roots, so there are no cases and this overload returns null
      // even after the tag check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 are present, so any other id, such as 2, yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the sixteen mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(16);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonlibs.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonres.DataBinderMapperImpl());
    result.add(new cn.valsaro.device.search.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.location.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.navi.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.poisearch.DataBinderMapperImpl());
    result.add(new cn.valsaro.mapcapture.DataBinderMapperImpl());
    result.add(new cn.valsaro.react.DataBinderMapperImpl());
    result.add(new cn.valsaro.support.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valsaro.abtest.DataBinderMapperImpl());
    result.add(new com.valsaro.device.beacon.huaweikeepalive.DataBinderMapperImpl());
    result.add(new com.valsaro.device.keepalive.DataBinderMapperImpl());
    result.add(new com.valsaro.libcapcenter.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_top_guide_device_detail_0", R.layout.fragment_top_guide_device_detail);
    }
  }
}
