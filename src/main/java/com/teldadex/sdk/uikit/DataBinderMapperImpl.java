/*
 * Maps the UI kit's five layouts to their binding classes for the androidx data binding library. A
 * layout resource id is first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. The
 * root view's tag must then match the expected "layout/<name>_0" string before the binding is
 * built. getLayoutId runs the reverse path from tag to resource id. Layouts this mapper does not
 * know give null or 0 so other mappers can answer, and collectDependencies adds the base adapters
 * mapper to that chain.
 */
package com.teldadex.sdk.uikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldadex.sdk.uikit.databinding.ActivityAdvancedTeamDetailsInfoBindingImpl;
import com.teldadex.sdk.uikit.databinding.ActivityScaleMsgTextBindingImpl;
import com.teldadex.sdk.uikit.databinding.BinderBottomDialogBindingImpl;
import com.teldadex.sdk.uikit.databinding.BinderTeamItemBindingImpl;
import com.teldadex.sdk.uikit.databinding.BottomDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the UI kit's binding layouts to their binding classes, the way the app's mapper does:
 * a layout id plus a root view tagged "layout/<name>_0" gives a binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder treats as a layout this mapper does not own.
   */
  private static final int LAYOUT_ACTIVITYADVANCEDTEAMDETAILSINFO = 1;

  private static final int LAYOUT_ACTIVITYSCALEMSGTEXT = 2;

  private static final int LAYOUT_BINDERBOTTOMDIALOG = 3;

  private static final int LAYOUT_BINDERTEAMITEM = 4;

  private static final int LAYOUT_BOTTOMDIALOG = 5;

  /**
   * Sized for the five layouts; any new binding layout needs an entry here, a case in
   * getDataBinder and a tag in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.teldadex.sdk.uikit.R.layout.activity_advanced_team_details_info, LAYOUT_ACTIVITYADVANCEDTEAMDETAILSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.teldadex.sdk.uikit.R.layout.activity_scale_msg_text, LAYOUT_ACTIVITYSCALEMSGTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.teldadex.sdk.uikit.R.layout.binder_bottom_dialog, LAYOUT_BINDERBOTTOMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.teldadex.sdk.uikit.R.layout.binder_team_item, LAYOUT_BINDERTEAMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.teldadex.sdk.uikit.R.layout.bottom_dialog, LAYOUT_BOTTOMDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 is known, under the name "_all"; any other id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.bottom_dialog maps to 5 and reaches the last case, while an unknown
    // layout maps to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout an untagged root view is an error, not a reason to return null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADVANCEDTEAMDETAILSINFO: {
          // The tag must match exactly; a view tagged for another layout throws
          // IllegalArgumentException naming the tag it received.
          if ("layout/activity_advanced_team_details_info_0".equals(tag)) {
            return new ActivityAdvancedTeamDetailsInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_advanced_team_details_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCALEMSGTEXT: {
          if ("layout/activity_scale_msg_text_0".equals(tag)) {
            return new ActivityScaleMsgTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scale_msg_text is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDERBOTTOMDIALOG: {
          if ("layout/binder_bottom_dialog_0".equals(tag)) {
            return new BinderBottomDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for binder_bottom_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDERTEAMITEM: {
          if ("layout/binder_team_item_0".equals(tag)) {
            return new BinderTeamItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for binder_team_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMDIALOG: {
          if ("layout/bottom_dialog_0".equals(tag)) {
            return new BottomDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, just as an unknown tag does.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view form only checks that the first view of a known layout is tagged; it builds
    // no binding and returns null in every case that does not throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps each tag to its resource id, the inverse of the tags compared in getDataBinder; the two
     * must name the same five layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);
    static {
      sKeys.put("layout/activity_advanced_team_details_info_0", com.teldadex.sdk.uikit.R.layout.activity_advanced_team_details_info);
      sKeys.put("layout/activity_scale_msg_text_0", com.teldadex.sdk.uikit.R.layout.activity_scale_msg_text);
      sKeys.put("layout/binder_bottom_dialog_0", com.teldadex.sdk.uikit.R.layout.binder_bottom_dialog);
      sKeys.put("layout/binder_team_item_0", com.teldadex.sdk.uikit.R.layout.binder_team_item);
      sKeys.put("layout/bottom_dialog_0", com.teldadex.sdk.uikit.R.layout.bottom_dialog);
    }
  }

  private static class InnerBrLookup {
    /**
     * Holds the names convertBrIdToString returns, keyed by BR id.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);
    static {
      sKeys.put(0, "_all");
    }
  }
}
