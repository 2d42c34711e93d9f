/*
 * Maps layout resource ids and view tag strings to data binding classes for 32 layouts, and maps
 * five binding variable ids to their names. A layout id is first turned into a local number from 1
 * to 32 through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view's tag against
 * the one string expected for that layout and constructs the matching binding class. getLayoutId
 * goes the other way, from a tag string to a layout id, and convertBrIdToString reads names from a
 * small table. All lookup tables are filled once in static initializers and only read afterward,
 * and collectDependencies returns mappers from three other packages.
 */
package com.teldadex.zhihui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teldadex.zhihui.databinding.ActivityApplyJoinOrganizationBindingImpl;
import com.teldadex.zhihui.databinding.ActivityBusinessCardBindingImpl;
import com.teldadex.zhihui.databinding.ActivityCreateOrganizationBindingImpl;
import com.teldadex.zhihui.databinding.ActivityCreateOrganizationSuccessBindingImpl;
import com.teldadex.zhihui.databinding.ActivityDingMsgBrowserBindingImpl;
import com.teldadex.zhihui.databinding.ActivityFileOnlinePreviewBindingImpl;
import com.teldadex.zhihui.databinding.ActivityFolderOnlinePreviewBindingImpl;
import com.teldadex.zhihui.databinding.ActivityForgetPasswordBindingImpl;
import com.teldadex.zhihui.databinding.ActivityNewDepartmentBindingImpl;
import com.teldadex.zhihui.databinding.ActivityNoOrganizationBindingImpl;
import com.teldadex.zhihui.databinding.ActivityOrganizationListBindingImpl;
import com.teldadex.zhihui.databinding.ActivityOtherOrganizationListBindingImpl;
import com.teldadex.zhihui.databinding.ActivityOutSideLoginBindingImpl;
import com.teldadex.zhihui.databinding.ActivityPasswordChangeBindingImpl;
import com.teldadex.zhihui.databinding.ActivityRegisterBindingImpl;
import com.teldadex.zhihui.databinding.ActivityShowServiceAddressBindingImpl;
import com.teldadex.zhihui.databinding.ActivitySplashBindingImpl;
import com.teldadex.zhihui.databinding.ActivityVerifyCodeLoginBindingImpl;
import com.teldadex.zhihui.databinding.ActivityWorkStatusBindingImpl;
import com.teldadex.zhihui.databinding.BinderWorkStatusBindingImpl;
import com.teldadex.zhihui.databinding.DialogDefaultPswHintBindingImpl;
import com.teldadex.zhihui.databinding.DialogSwitchOrganizationBindingImpl;
import com.teldadex.zhihui.databinding.FragmentFromBrowserSessionBindingImpl;
import com.teldadex.zhihui.databinding.FragmentFromCustomerSessionBindingImpl;
import com.teldadex.zhihui.databinding.FragmentMyWorkbenchBindingImpl;
import com.teldadex.zhihui.databinding.ItemOrgaizationQualificationBindingImpl;
import com.teldadex.zhihui.databinding.ItemOrganizationListBindingImpl;
import com.teldadex.zhihui.databinding.ItemTablayoutBindingImpl;
import com.teldadex.zhihui.databinding.MsgDingPopBindingImpl;
import com.teldadex.zhihui.databinding.QueueItemBindingImpl;
import com.teldadex.zhihui.databinding.ToolbarNormalBindingImpl;
import com.teldadex.zhihui.databinding.ToolbarP2pMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every method reads only the static tables below, so one instance
 * behaves the same as any other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers run from 1 to 32 without gaps, one per layout. 0 is never used because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as "not a layout of
   * this mapper".
   */
  private static final int LAYOUT_ACTIVITYAPPLYJOINORGANIZATION = 1;

  private static final int LAYOUT_ACTIVITYBUSINESSCARD = 2;

  private static final int LAYOUT_ACTIVITYCREATEORGANIZATION = 3;

  private static final int LAYOUT_ACTIVITYCREATEORGANIZATIONSUCCESS = 4;

  private static final int LAYOUT_ACTIVITYDINGMSGBROWSER = 5;

  private static final int LAYOUT_ACTIVITYFILEONLINEPREVIEW = 6;

  private static final int LAYOUT_ACTIVITYFOLDERONLINEPREVIEW = 7;

  private static final int LAYOUT_ACTIVITYFORGETPASSWORD = 8;

  private static final int LAYOUT_ACTIVITYNEWDEPARTMENT = 9;

  private static final int LAYOUT_ACTIVITYNOORGANIZATION = 10;

  private static final int LAYOUT_ACTIVITYORGANIZATIONLIST = 11;

  private static final int LAYOUT_ACTIVITYOTHERORGANIZATIONLIST = 12;

  private static final int LAYOUT_ACTIVITYOUTSIDELOGIN = 13;

  private static final int LAYOUT_ACTIVITYPASSWORDCHANGE = 14;

  private static final int LAYOUT_ACTIVITYREGISTER = 15;

  private static final int LAYOUT_ACTIVITYSHOWSERVICEADDRESS = 16;

  private static final int LAYOUT_ACTIVITYSPLASH = 17;

  private static final int LAYOUT_ACTIVITYVERIFYCODELOGIN = 18;

  private static final int LAYOUT_ACTIVITYWORKSTATUS = 19;

  private static final int LAYOUT_BINDERWORKSTATUS = 20;

  private static final int LAYOUT_DIALOGDEFAULTPSWHINT = 21;

  private static final int LAYOUT_DIALOGSWITCHORGANIZATION = 22;

  private static final int LAYOUT_FRAGMENTFROMBROWSERSESSION = 23;

  private static final int LAYOUT_FRAGMENTFROMCUSTOMERSESSION = 24;

  private static final int LAYOUT_FRAGMENTMYWORKBENCH = 25;

  private static final int LAYOUT_ITEMORGAIZATIONQUALIFICATION = 26;

  private static final int LAYOUT_ITEMORGANIZATIONLIST = 27;

  private static final int LAYOUT_ITEMTABLAYOUT = 28;

  private static final int LAYOUT_MSGDINGPOP = 29;

  private static final int LAYOUT_QUEUEITEM = 30;

  private static final int LAYOUT_TOOLBARNORMAL = 31;

  /**
   * Adding a layout takes four matching edits: a new constant here, a put into
   * INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder, and an entry in InnerLayoutIdLookup. If
   * one is left out, lookups for that layout return null or 0, or the tag check throws.
   */
  private static final int LAYOUT_TOOLBARP2PMESSAGE = 32;

  /**
   * Maps R layout ids to the local numbers above. Switching on these small local numbers keeps the
   * case labels fixed even if the resource ids change between builds.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Keys are the layout ids of com.ixtero.laiya.R. A layout id not put here is not found, and
    // getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_apply_join_organization, LAYOUT_ACTIVITYAPPLYJOINORGANIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_business_card, LAYOUT_ACTIVITYBUSINESSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_create_organization, LAYOUT_ACTIVITYCREATEORGANIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_create_organization_success, LAYOUT_ACTIVITYCREATEORGANIZATIONSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_ding_msg_browser, LAYOUT_ACTIVITYDINGMSGBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_file_online_preview, LAYOUT_ACTIVITYFILEONLINEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_folder_online_preview, LAYOUT_ACTIVITYFOLDERONLINEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_forget_password, LAYOUT_ACTIVITYFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_new_department, LAYOUT_ACTIVITYNEWDEPARTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_no_organization, LAYOUT_ACTIVITYNOORGANIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_organization_list, LAYOUT_ACTIVITYORGANIZATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_other_organization_list, LAYOUT_ACTIVITYOTHERORGANIZATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_out_side_login, LAYOUT_ACTIVITYOUTSIDELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_password_change, LAYOUT_ACTIVITYPASSWORDCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_show_service_address, LAYOUT_ACTIVITYSHOWSERVICEADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_verify_code_login, LAYOUT_ACTIVITYVERIFYCODELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.activity_work_status, LAYOUT_ACTIVITYWORKSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.binder_work_status, LAYOUT_BINDERWORKSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.dialog_default_psw_hint, LAYOUT_DIALOGDEFAULTPSWHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.dialog_switch_organization, LAYOUT_DIALOGSWITCHORGANIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.fragment_from_browser_session, LAYOUT_FRAGMENTFROMBROWSERSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.fragment_from_customer_session, LAYOUT_FRAGMENTFROMCUSTOMERSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.fragment_my_workbench, LAYOUT_FRAGMENTMYWORKBENCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.item_orgaization_qualification, LAYOUT_ITEMORGAIZATIONQUALIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.item_organization_list, LAYOUT_ITEMORGANIZATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.item_tablayout, LAYOUT_ITEMTABLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.msg_ding_pop, LAYOUT_MSGDINGPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.queue_item, LAYOUT_QUEUEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.toolbar_normal, LAYOUT_TOOLBARNORMAL);
    // Every local constant from 1 to 32 is put exactly once, so each case in getDataBinder can be
    // reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ixtero.laiya.R.layout.toolbar_p2p_message, LAYOUT_TOOLBARP2PMESSAGE);
  }

  /**
   * Returns a new list on each call, holding three mappers: the androidx base adapters mapper and
   * the mappers of two other packages. None of them is consulted by this class's own lookups.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.teldadex.sdk.uikit.DataBinderMapperImpl());
    result.add(new com.tencent.liteav.trtccalling.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a binding variable id into its name. Ids 0 to 4 give the names in InnerBrLookup, so 3
   * gives "userInfo". Any other id, such as 5 or -1, is not in the SparseArray, and its get
   * returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Builds the binding for a single root view. An unknown layoutId returns null before the tag is
   * read. For a known layoutId, the view must carry exactly the tag string of that layout. A null
   * tag throws RuntimeException, and any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId missing from the table yields 0, which fails the next test. The null at the end
    // is then returned without the view being touched.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag is checked only after the layout is known to this mapper. An unknown layout with an
    // untagged view therefore gets null, not an exception.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The layout id and the tag must agree. For example, with layoutId R.layout.activity_splash
      // the local number is 17, and the view must be tagged "layout/activity_splash_0". A view
      // tagged "layout/activity_register_0" instead would throw "The tag for activity_splash is
      // invalid".
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPLYJOINORGANIZATION: {
          // equals is called on the literal, so a non-String tag object never matches and leads to
          // the throw below rather than a ClassCastException. Each case follows this same pattern
          // with its own tag string and binding class.
          if ("layout/activity_apply_join_organization_0".equals(tag)) {
            return new ActivityApplyJoinOrganizationBindingImpl(component, view);
          }
          // Each case either returns or throws, so no case falls through into the next one.
          throw new IllegalArgumentException("The tag for activity_apply_join_organization is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBUSINESSCARD: {
          if ("layout/activity_business_card_0".equals(tag)) {
            return new ActivityBusinessCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_business_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEORGANIZATION: {
          if ("layout/activity_create_organization_0".equals(tag)) {
            return new ActivityCreateOrganizationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_organization is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEORGANIZATIONSUCCESS: {
          if ("layout/activity_create_organization_success_0".equals(tag)) {
            return new ActivityCreateOrganizationSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_organization_success is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDINGMSGBROWSER: {
          if ("layout/activity_ding_msg_browser_0".equals(tag)) {
            return new ActivityDingMsgBrowserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ding_msg_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILEONLINEPREVIEW: {
          if ("layout/activity_file_online_preview_0".equals(tag)) {
            return new ActivityFileOnlinePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_online_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFOLDERONLINEPREVIEW: {
          if ("layout/activity_folder_online_preview_0".equals(tag)) {
            return new ActivityFolderOnlinePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_folder_online_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPASSWORD: {
          if ("layout/activity_forget_password_0".equals(tag)) {
            return new ActivityForgetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWDEPARTMENT: {
          if ("layout/activity_new_department_0".equals(tag)) {
            return new ActivityNewDepartmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_department is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOORGANIZATION: {
          if ("layout/activity_no_organization_0".equals(tag)) {
            return new ActivityNoOrganizationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_no_organization is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORGANIZATIONLIST: {
          if ("layout/activity_organization_list_0".equals(tag)) {
            return new ActivityOrganizationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_organization_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOTHERORGANIZATIONLIST: {
          if ("layout/activity_other_organization_list_0".equals(tag)) {
            return new ActivityOtherOrganizationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_other_organization_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOUTSIDELOGIN: {
          if ("layout/activity_out_side_login_0".equals(tag)) {
            return new ActivityOutSideLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_out_side_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPASSWORDCHANGE: {
          if ("layout/activity_password_change_0".equals(tag)) {
            return new ActivityPasswordChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_password_change is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWSERVICEADDRESS: {
          if ("layout/activity_show_service_address_0".equals(tag)) {
            return new ActivityShowServiceAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_service_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFYCODELOGIN: {
          if ("layout/activity_verify_code_login_0".equals(tag)) {
            return new ActivityVerifyCodeLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_code_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKSTATUS: {
          if ("layout/activity_work_status_0".equals(tag)) {
            return new ActivityWorkStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_work_status is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDERWORKSTATUS: {
          if ("layout/binder_work_status_0".equals(tag)) {
            return new BinderWorkStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for binder_work_status is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDEFAULTPSWHINT: {
          if ("layout/dialog_default_psw_hint_0".equals(tag)) {
            return new DialogDefaultPswHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_default_psw_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSWITCHORGANIZATION: {
          if ("layout/dialog_switch_organization_0".equals(tag)) {
            return new DialogSwitchOrganizationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_switch_organization is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFROMBROWSERSESSION: {
          if ("layout/fragment_from_browser_session_0".equals(tag)) {
            return new FragmentFromBrowserSessionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_from_browser_session is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFROMCUSTOMERSESSION: {
          if ("layout/fragment_from_customer_session_0".equals(tag)) {
            return new FragmentFromCustomerSessionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_from_customer_session is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYWORKBENCH: {
          if ("layout/fragment_my_workbench_0".equals(tag)) {
            return new FragmentMyWorkbenchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_workbench is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORGAIZATIONQUALIFICATION: {
          if ("layout/item_orgaization_qualification_0".equals(tag)) {
            return new ItemOrgaizationQualificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_orgaization_qualification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORGANIZATIONLIST: {
          if ("layout/item_organization_list_0".equals(tag)) {
            return new ItemOrganizationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_organization_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABLAYOUT: {
          if ("layout/item_tablayout_0".equals(tag)) {
            return new ItemTablayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tablayout is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGDINGPOP: {
          if ("layout/msg_ding_pop_0".equals(tag)) {
            return new MsgDingPopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_ding_pop is invalid. Received: " + tag);
        }
        case  LAYOUT_QUEUEITEM: {
          if ("layout/queue_item_0".equals(tag)) {
            return new QueueItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for queue_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARNORMAL: {
          if ("layout/toolbar_normal_0".equals(tag)) {
            return new ToolbarNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_normal is invalid. Received: " + tag);
        }
        // This is the last of 32 cases. There is no default, but every value that passes the > 0
        // test is one of the 32 constants, so a case always handles it.
        case  LAYOUT_TOOLBARP2PMESSAGE: {
          if ("layout/toolbar_p2p_message_0".equals(tag)) {
            return new ToolbarP2pMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_p2p_message is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId was not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * The inverse of the tag check. It gives the R layout id for a tag string, and 0 when the tag is
   * null or unknown. Worked through: "layout/activity_splash_0" gives R.layout.activity_splash,
   * and passing that to getDataBinder with a view carrying the same tag returns an
   * ActivitySplashBindingImpl.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is handled here because a HashMap get with a null key only finds a null-key
    // entry, and none is put.
    if (tag == null) {
      return 0;
    }
    // Unboxing null would throw NullPointerException, so a miss is turned into 0 first.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The form for layouts with several root views, of which only the first view's tag is read. Null
   * or empty arrays give null. For a known layout, a missing tag on views[0] throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same 0-means-absent rule as the single-view form.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is examined, so the tags of the other views in the array play no part in the
      // result.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed here, so for a known layout the only outcomes are the exception above or
      // the null below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Nested so that its map is filled only when getLayoutId first reads sKeys, because Java
   * initializes a nested class on the first access to its static field.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against. Each value is the R
     * layout id whose case expects that tag, so the two must be edited together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);
    static {
      // Each entry pairs a tag string with a layout id that is also a key in
      // INTERNAL_LAYOUT_ID_LOOKUP. Thus every tag found here leads to a layout that getDataBinder
      // recognizes.
      sKeys.put("layout/activity_apply_join_organization_0", com.ixtero.laiya.R.layout.activity_apply_join_organization);
      sKeys.put("layout/activity_business_card_0", com.ixtero.laiya.R.layout.activity_business_card);
      sKeys.put("layout/activity_create_organization_0", com.ixtero.laiya.R.layout.activity_create_organization);
      sKeys.put("layout/activity_create_organization_success_0", com.ixtero.laiya.R.layout.activity_create_organization_success);
      sKeys.put("layout/activity_ding_msg_browser_0", com.ixtero.laiya.R.layout.activity_ding_msg_browser);
      sKeys.put("layout/activity_file_online_preview_0", com.ixtero.laiya.R.layout.activity_file_online_preview);
      sKeys.put("layout/activity_folder_online_preview_0", com.ixtero.laiya.R.layout.activity_folder_online_preview);
      sKeys.put("layout/activity_forget_password_0", com.ixtero.laiya.R.layout.activity_forget_password);
      sKeys.put("layout/activity_new_department_0", com.ixtero.laiya.R.layout.activity_new_department);
      sKeys.put("layout/activity_no_organization_0", com.ixtero.laiya.R.layout.activity_no_organization);
      sKeys.put("layout/activity_organization_list_0", com.ixtero.laiya.R.layout.activity_organization_list);
      sKeys.put("layout/activity_other_organization_list_0", com.ixtero.laiya.R.layout.activity_other_organization_list);
      sKeys.put("layout/activity_out_side_login_0", com.ixtero.laiya.R.layout.activity_out_side_login);
      sKeys.put("layout/activity_password_change_0", com.ixtero.laiya.R.layout.activity_password_change);
      sKeys.put("layout/activity_register_0", com.ixtero.laiya.R.layout.activity_register);
      sKeys.put("layout/activity_show_service_address_0", com.ixtero.laiya.R.layout.activity_show_service_address);
      sKeys.put("layout/activity_splash_0", com.ixtero.laiya.R.layout.activity_splash);
      sKeys.put("layout/activity_verify_code_login_0", com.ixtero.laiya.R.layout.activity_verify_code_login);
      sKeys.put("layout/activity_work_status_0", com.ixtero.laiya.R.layout.activity_work_status);
      sKeys.put("layout/binder_work_status_0", com.ixtero.laiya.R.layout.binder_work_status);
      sKeys.put("layout/dialog_default_psw_hint_0", com.ixtero.laiya.R.layout.dialog_default_psw_hint);
      sKeys.put("layout/dialog_switch_organization_0", com.ixtero.laiya.R.layout.dialog_switch_organization);
      sKeys.put("layout/fragment_from_browser_session_0", com.ixtero.laiya.R.layout.fragment_from_browser_session);
      sKeys.put("layout/fragment_from_customer_session_0", com.ixtero.laiya.R.layout.fragment_from_customer_session);
      sKeys.put("layout/fragment_my_workbench_0", com.ixtero.laiya.R.layout.fragment_my_workbench);
      sKeys.put("layout/item_orgaization_qualification_0", com.ixtero.laiya.R.layout.item_orgaization_qualification);
      sKeys.put("layout/item_organization_list_0", com.ixtero.laiya.R.layout.item_organization_list);
      sKeys.put("layout/item_tablayout_0", com.ixtero.laiya.R.layout.item_tablayout);
      sKeys.put("layout/msg_ding_pop_0", com.ixtero.laiya.R.layout.msg_ding_pop);
      sKeys.put("layout/queue_item_0", com.ixtero.laiya.R.layout.queue_item);
      sKeys.put("layout/toolbar_normal_0", com.ixtero.laiya.R.layout.toolbar_normal);
      sKeys.put("layout/toolbar_p2p_message_0", com.ixtero.laiya.R.layout.toolbar_p2p_message);
    }
  }

  /**
   * Backs convertBrIdToString. Like InnerLayoutIdLookup, it is filled on first access to sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Only five entries are put, at keys 0 to 4. Any other key reads back as null.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);
    static {
      // Key 0 is the name "_all". It is stored and returned the same way as the other names.
      sKeys.put(0, "_all");
      sKeys.put(1, "context");
      sKeys.put(2, "menu");
      sKeys.put(3, "userInfo");
      // This is the highest id with a name, so convertBrIdToString(4) returns "queue".
      sKeys.put(4, "queue");
    }
  }
}
