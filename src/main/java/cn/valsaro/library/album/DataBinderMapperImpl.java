/*
 * Turns an inflated album layout into its binding class. getDataBinder translates the resource id
 * through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 15, checks the root view's tag
 * against the single string expected for that layout, and constructs the matching BindingImpl.
 * getLayoutId works in the other direction, from a tag string to a resource id, and
 * convertBrIdToString gives the name for a local binding id. The static tables are filled once,
 * when the class or its nested holder classes load, and are only read after that.
 */
package cn.valsaro.library.album;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.databinding.ActivityAlbumBindingImpl;
import cn.valsaro.library.album.databinding.ActivityPickVideoFromAlbumBindingImpl;
import cn.valsaro.library.album.databinding.ActivityPreviewBindingImpl;
import cn.valsaro.library.album.databinding.ActivityPreviewPhotoBindingImpl;
import cn.valsaro.library.album.databinding.ActivityPreviewVideoBindingImpl;
import cn.valsaro.library.album.databinding.ActivityViewAlbumResourceBindingImpl;
import cn.valsaro.library.album.databinding.ItemPreviewPagerBindingImpl;
import cn.valsaro.library.album.databinding.ItemViewResourceBindingImpl;
import cn.valsaro.library.album.databinding.LayoutAlbumItemBindingImpl;
import cn.valsaro.library.album.databinding.LayoutAlbumNavBindingImpl;
import cn.valsaro.library.album.databinding.LayoutCaptureItemBindingImpl;
import cn.valsaro.library.album.databinding.LayoutPickVideoFromAlbumItemBindingImpl;
import cn.valsaro.library.album.databinding.LayoutPickVideoPopupItemBindingImpl;
import cn.valsaro.library.album.databinding.LayoutPopupItemBindingImpl;
import cn.valsaro.library.album.databinding.LayoutPreviewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers from 1 to 15 for the fifteen layouts, used as switch cases. None of them is 0,
   * and that matters because 0 is what SparseIntArray.get returns for an unknown key, which
   * getDataBinder treats as "not an album layout".
   */
  private static final int LAYOUT_ACTIVITYALBUM = 1;

  private static final int LAYOUT_ACTIVITYPICKVIDEOFROMALBUM = 2;

  private static final int LAYOUT_ACTIVITYPREVIEW = 3;

  private static final int LAYOUT_ACTIVITYPREVIEWPHOTO = 4;

  private static final int LAYOUT_ACTIVITYPREVIEWVIDEO = 5;

  private static final int LAYOUT_ACTIVITYVIEWALBUMRESOURCE = 6;

  private static final int LAYOUT_ITEMPREVIEWPAGER = 7;

  private static final int LAYOUT_ITEMVIEWRESOURCE = 8;

  private static final int LAYOUT_LAYOUTALBUMITEM = 9;

  private static final int LAYOUT_LAYOUTALBUMNAV = 10;

  private static final int LAYOUT_LAYOUTCAPTUREITEM = 11;

  private static final int LAYOUT_LAYOUTPICKVIDEOFROMALBUMITEM = 12;

  private static final int LAYOUT_LAYOUTPICKVIDEOPOPUPITEM = 13;

  private static final int LAYOUT_LAYOUTPOPUPITEM = 14;

  private static final int LAYOUT_LAYOUTPREVIEWITEM = 15;

  /**
   * Keyed by R.layout resource id and valued by the local numbers above; the capacity of 15
   * matches the fifteen puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each put pairs one layout resource with its constant. A layout left out here can never reach
    // its switch case, and getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_album, LAYOUT_ACTIVITYALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pick_video_from_album, LAYOUT_ACTIVITYPICKVIDEOFROMALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview, LAYOUT_ACTIVITYPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_photo, LAYOUT_ACTIVITYPREVIEWPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_video, LAYOUT_ACTIVITYPREVIEWVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_album_resource, LAYOUT_ACTIVITYVIEWALBUMRESOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_preview_pager, LAYOUT_ITEMPREVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_resource, LAYOUT_ITEMVIEWRESOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_album_item, LAYOUT_LAYOUTALBUMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_album_nav, LAYOUT_LAYOUTALBUMNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_capture_item, LAYOUT_LAYOUTCAPTUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pick_video_from_album_item, LAYOUT_LAYOUTPICKVIDEOFROMALBUMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pick_video_popup_item, LAYOUT_LAYOUTPICKVIDEOPOPUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_popup_item, LAYOUT_LAYOUTPOPUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_preview_item, LAYOUT_LAYOUTPREVIEWITEM);
  }

  /**
   * Example: for R.layout.activity_album the lookup gives 1, and a root tagged
   * "layout/activity_album_0" produces a new ActivityAlbumBindingImpl. The same layout with any
   * other tag throws IllegalArgumentException, and a resource id not in the table returns null
   * without touching view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read, and view dereferenced, only for known layouts. A known layout whose root
      // has no tag throws RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, so nothing falls through to the next case. The lookup
      // holds only the values 1 to 15, and each of those has a case, so a known layout always
      // leaves from inside the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALBUM: {
          // The tag must equal this string exactly. Because equals is called on the literal, a tag
          // that is not a String simply fails the match and reaches the throw.
          if ("layout/activity_album_0".equals(tag)) {
            return new ActivityAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICKVIDEOFROMALBUM: {
          if ("layout/activity_pick_video_from_album_0".equals(tag)) {
            return new ActivityPickVideoFromAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pick_video_from_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEW: {
          if ("layout/activity_preview_0".equals(tag)) {
            return new ActivityPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEWPHOTO: {
          if ("layout/activity_preview_photo_0".equals(tag)) {
            return new ActivityPreviewPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEWVIDEO: {
          if ("layout/activity_preview_video_0".equals(tag)) {
            return new ActivityPreviewVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWALBUMRESOURCE: {
          if ("layout/activity_view_album_resource_0".equals(tag)) {
            return new ActivityViewAlbumResourceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_album_resource is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPREVIEWPAGER: {
          if ("layout/item_preview_pager_0".equals(tag)) {
            return new ItemPreviewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_preview_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWRESOURCE: {
          if ("layout/item_view_resource_0".equals(tag)) {
            return new ItemViewResourceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_resource is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTALBUMITEM: {
          if ("layout/layout_album_item_0".equals(tag)) {
            return new LayoutAlbumItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_album_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTALBUMNAV: {
          if ("layout/layout_album_nav_0".equals(tag)) {
            return new LayoutAlbumNavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_album_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCAPTUREITEM: {
          if ("layout/layout_capture_item_0".equals(tag)) {
            return new LayoutCaptureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_capture_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPICKVIDEOFROMALBUMITEM: {
          if ("layout/layout_pick_video_from_album_item_0".equals(tag)) {
            return new LayoutPickVideoFromAlbumItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_pick_video_from_album_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPICKVIDEOPOPUPITEM: {
          if ("layout/layout_pick_video_popup_item_0".equals(tag)) {
            return new LayoutPickVideoPopupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_pick_video_popup_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPOPUPITEM: {
          if ("layout/layout_popup_item_0".equals(tag)) {
            return new LayoutPopupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_popup_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPREVIEWITEM: {
          if ("layout/layout_preview_item_0".equals(tag)) {
            return new LayoutPreviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_preview_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is missing from INTERNAL_LAYOUT_ID_LOOKUP, because every switch
    // case returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard protects the views[0] read below: a null or empty array returns null before any
    // lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known album layout the first view must carry a tag, or RuntimeException is thrown.
    // Even with a tag, no case builds a binding, so this overload returns null for every input
    // that does not throw.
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
    // A null tag returns 0 before the map is read.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/layout_album_nav_0" gives R.layout.layout_album_nav. A tag without the
    // exact "layout/" prefix and "_0" suffix, or any other unknown tag, misses and returns 0, the
    // same value used for null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 6 give the names stored in InnerBrLookup; for example, 3 gives "mediaFile". Any
    // other id returns null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 equals the number of mappers added. A new list with new mapper instances
    // is made on every call, so no list is shared between callers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonlibs.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonres.DataBinderMapperImpl());
    result.add(new cn.valsaro.support.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valsaro.abtest.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * As a separate nested class, this table is built only when first read, on the first
     * convertBrIdToString call, and Java class initialization makes that build happen once.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Seven ids, 0 to 6, are stored in ascending character order of the names, matching the
      // capacity of 7.
      sKeys.put(0, "_all");
      sKeys.put(1, "album");
      sKeys.put(2, "isCurrent");
      sKeys.put(3, "mediaFile");
      sKeys.put(4, "res");
      sKeys.put(5, "uri");
      sKeys.put(6, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * This map is the reverse of the tag checks in getDataBinder. Each key is the exact string one
     * case there accepts, mapped to that layout's resource id, so getLayoutId and getDataBinder
     * agree on all fifteen tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      // Keys must match root view tags exactly, including the "layout/" prefix and "_0" suffix;
      // the capacity of 15 is the number of puts.
      sKeys.put("layout/activity_album_0", R.layout.activity_album);
      sKeys.put("layout/activity_pick_video_from_album_0", R.layout.activity_pick_video_from_album);
      sKeys.put("layout/activity_preview_0", R.layout.activity_preview);
      sKeys.put("layout/activity_preview_photo_0", R.layout.activity_preview_photo);
      sKeys.put("layout/activity_preview_video_0", R.layout.activity_preview_video);
      sKeys.put("layout/activity_view_album_resource_0", R.layout.activity_view_album_resource);
      sKeys.put("layout/item_preview_pager_0", R.layout.item_preview_pager);
      sKeys.put("layout/item_view_resource_0", R.layout.item_view_resource);
      sKeys.put("layout/layout_album_item_0", R.layout.layout_album_item);
      sKeys.put("layout/layout_album_nav_0", R.layout.layout_album_nav);
      sKeys.put("layout/layout_capture_item_0", R.layout.layout_capture_item);
      sKeys.put("layout/layout_pick_video_from_album_item_0", R.layout.layout_pick_video_from_album_item);
      sKeys.put("layout/layout_pick_video_popup_item_0", R.layout.layout_pick_video_popup_item);
      sKeys.put("layout/layout_popup_item_0", R.layout.layout_popup_item);
      sKeys.put("layout/layout_preview_item_0", R.layout.layout_preview_item);
    }
  }
}
