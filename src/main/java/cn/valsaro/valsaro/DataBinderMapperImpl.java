/*
 * Answers data-binding queries for this module: layout id to binding, layout tag to layout id, and
 * property id to property name. It also lists the mappers of the other modules. Both layout tables
 * in this class hold no entries, so the layout queries fall through to default results: a null
 * binding and layout id 0. Bindings are left to the mappers that collectDependencies lists.
 * Property ids resolve through InnerBrLookup, which mirrors the BR constants.
 */
package cn.valsaro.valsaro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index. It is created empty and nothing here adds to it,
   * so get returns SparseIntArray's default of 0 for any id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means the layout is not handled here; only a positive index leads on to the
    // tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view with no tag is rejected with a RuntimeException rather than given a binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so the caller gets null for each layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, which also keeps views[0] from
    // throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view of the array is checked for a tag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 without touching the map; 0 stands for no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives a null Integer. The check returns 0 for it instead of failing when
    // unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 36, since SparseArray.get gives null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 33 equals the number of mappers added below, which stay in insertion
    // order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(33);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.valsaro.account.DataBinderMapperImpl());
    result.add(new cn.valsaro.ad.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonlibs.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonres.DataBinderMapperImpl());
    result.add(new cn.valsaro.device.DataBinderMapperImpl());
    result.add(new cn.valsaro.device.search.DataBinderMapperImpl());
    result.add(new cn.valsaro.discover.DataBinderMapperImpl());
    result.add(new cn.valsaro.health.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.album.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.amap.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.amap.navi.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.baidu.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.baidu.navi.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.baidu.search.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.location.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.navi.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.poisearch.DataBinderMapperImpl());
    result.add(new cn.valsaro.me.DataBinderMapperImpl());
    result.add(new cn.valsaro.moment.DataBinderMapperImpl());
    result.add(new cn.valsaro.react.DataBinderMapperImpl());
    result.add(new cn.valsaro.service.DataBinderMapperImpl());
    result.add(new cn.valsaro.sharememorycache.DataBinderMapperImpl());
    result.add(new cn.valsaro.support.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valsaro.abtest.DataBinderMapperImpl());
    result.add(new com.valsaro.android.DataBinderMapperImpl());
    result.add(new com.valsaro.apm.DataBinderMapperImpl());
    result.add(new com.valsaro.libcapcenter.DataBinderMapperImpl());
    result.add(new com.valsaro.libdynamic.DataBinderMapperImpl());
    result.add(new com.valsaro.valsaro.network.track.DataBinderMapperImpl());
    result.add(new com.valsaro.track.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the names in a nested class means its static block builds the table only when the
   * class is first used, per Java class initialization.
   */
  private static class InnerBrLookup {
    /**
     * Keys 0 to 36 match the BR constants; the capacity of 37 is exactly that count.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(37);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "album");
      sKeys.put(3, "answer");
      sKeys.put(4, "answerNumber");
      sKeys.put(5, "bestText");
      sKeys.put(6, "betterQuestion");
      sKeys.put(7, "bottomData");
      sKeys.put(8, "comment");
      sKeys.put(9, "content");
      sKeys.put(10, "creationTab");
      sKeys.put(11, "data");
      sKeys.put(12, "formatDate");
      sKeys.put(13, "handler");
      sKeys.put(14, "isCurrent");
      sKeys.put(15, "isFollowed");
      sKeys.put(16, "item");
      sKeys.put(17, "mediaFile");
      sKeys.put(18, "msg");
      sKeys.put(19, "mySpaceViewModel");
      sKeys.put(20, "qaItem");
      sKeys.put(21, "question");
      sKeys.put(22, "recommend");
      sKeys.put(23, "res");
      sKeys.put(24, "subject");
      sKeys.put(25, "subjectData");
      sKeys.put(26, "subjectViewModel");
      sKeys.put(27, "summary");
      sKeys.put(28, "tab");
      sKeys.put(29, "titleBar");
      sKeys.put(30, "titleBarVisible");
      sKeys.put(31, "topic");
      sKeys.put(32, "uri");
      sKeys.put(33, "userInfo");
      sKeys.put(34, "viewModel");
      sKeys.put(35, "viewmodel");
      sKeys.put(36, "vitem");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps layout tag strings to layout ids. It has no entries, so getLayoutId returns 0 for every
     * non-null tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
