/*
 * Drives the organization administration screens end to end on the JVM host. Each test logs alice
 * in against a freshly seeded local server, taps through real activities, and checks both what the
 * screens show and what the server's State records afterwards. Screens are chained by two helpers:
 * openNext waits for the intent an activity starts, copies it through a Parcel and opens the
 * target, and returnResult hands a finished screen's result code and intent back to the screen
 * that started it. The main field caches the logged-in main screen, so the helpers that open the
 * admin hub, the structure or the details page share a single login within a test. Lists get no
 * height on the host, so layOut measures each RecyclerView at a fixed 320 by 2000 before any row
 * is looked up by position.
 */
package com.teldadex.zhihui.organization;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.post;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.InputDialog;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.contact.activity.ContactAddMessageActivity;
import com.teldadex.zhihui.contact.activity.ContactAddPhoneActivity;
import com.teldadex.zhihui.contact.activity.ContactAddStaffActivity;
import com.teldadex.zhihui.contact.activity.ContactAdminActivity;
import com.teldadex.zhihui.contact.activity.ContactQRCodeActivity;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.contact.activity.NewDepartmentActivity;
import com.teldadex.zhihui.contact.activity.UpdateStaffInfoActivity;
import com.teldadex.zhihui.contact.adapter.DepartListAdapter;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.teldadex.zhihui.contact.activity.SelectDepartActivity;
import com.teldadex.zhihui.contact.activity.SelectDutyActivity;
import com.teldadex.zhihui.contact.activity.SelectedDepartListActivity;
import com.teldadex.zhihui.contact.activity.SelectedDutyListActivity;
import com.teldadex.zhihui.contact.activity.ContactBaseInfoActivity;
import com.teldadex.zhihui.contact.activity.ContactJobManageActivity;
import com.teldadex.zhihui.contact.activity.ContactJoinRequestActivity;
import com.teldadex.zhihui.contact.activity.ContactRefuseJoinActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The organization administration jobs from the admin hub (opened from the contacts tab) against
 * the replacement server: alice administers org-alpha.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrganizationAdminJobsTest {

    /**
     * Set by the FreshServer rule before each test. Tests seed it with post calls and read
     * server.state afterwards to confirm what the screens actually sent.
     */
    private ReplacementServer server;

    /** A fresh server (seeded state) for each job. */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    /**
     * The hub's two counters and its dismiss entry, read after carol's join request has been
     * placed.
     */
    @Test
    public void adminHubShowsWaitingRequestsAndAdminMobile() throws Exception {
        // carol applies to join org-alpha through the server API before the hub opens, so the
        // hub's waiting-request count has exactly one entry to show.
        post(server, "carol", "/ucwebservice/openapi/internal/user/apply/add", "{\"applyDomain\":\"org-alpha\",\"applyReason\":\"hi\"}");
        ContactAdminActivity hub = openAdminHub();
        TextView waiting = hub.findViewById(R.id.tvJobRequestNum);
        // The count arrives from a call made after the screen starts, so the text is polled until
        // it reads 1 rather than read once.
        waitUntil(() -> "1".equals(waiting.getText().toString()));
        // carol's waiting partner application (seeded)
        assertEquals("1", seen((TextView) hub.findViewById(R.id.tvAllyRequestNum)));
        // The dismiss entry is visible because alice is org-alpha's admin in the seeded state.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tvDismissOrganization).getVisibility());
        // The dismiss tap is made only after no LoadingDialog is showing, so the hub's loading
        // calls have ended before the tap.
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        press(hub.findViewById(R.id.tvDismissOrganization));
        // The next started intent is only inspected, not opened. Its companyAdminMobile extra must
        // carry the admin's mobile.
        assertEquals("13800000001", shadowOf(hub).getNextStartedActivity().getStringExtra("companyAdminMobile"));
    }

    /**
     * Edits name, address, short name, area and logo, then checks the server record, a reopened
     * screen and the organization search.
     */
    @Test
    public void editBasicInfoWithAreaAndLogo() throws Exception {
        ContactAdminActivity hub = openAdminHub();
        press(hub.findViewById(R.id.rlBaseInfoSetting));
        ContactBaseInfoActivity info = openNext(hub, ContactBaseInfoActivity.class);
        EditText name = info.findViewById(R.id.etOrganizeName);
        // The name field is filled from org-alpha's server record, so waiting for it ensures the
        // edits below are typed only after the form has been loaded.
        waitUntil(() -> "Alpha Trading Co.".equals(name.getText().toString()));
        ((EditText) info.findViewById(R.id.etOrganizeAddress)).setText("1 Harbour Road");
        ((EditText) info.findViewById(R.id.etOrganizeShortName)).setText("");
        // With the short name emptied, the save is refused by a check on the client. The toast is
        // asserted straight after the press, with no waiting.
        press(info.findViewById(R.id.btnSaveBaeInfo));
        assertEquals("请填写4-6个字的组织简称", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.etOrganizeShortName)).setText("Alpha HQ");

        // the area picker (once the regions have come; a tap before only asks for them again): the first province, city and area
        waitUntil(() -> !areas(info).isEmpty());
        // Opening the picker only after areas() is non-empty ensures the picker shows regions
        // instead of fetching them again.
        press(info.findViewById(R.id.rlChooseOrganizeArea));
        // idle runs the posted work so the picker's views exist before clickText searches the
        // window for its confirm button.
        idle();
        // clickText walks the whole decor view, because the picker's confirm button belongs to no
        // view this test holds.
        clickText(info.getWindow().getDecorView(), "确定");
        // The area label joins the chosen province, city and area with single spaces.
        assertEquals("广东省 深圳市 南山区", seen((TextView) info.findViewById(R.id.tvOrganizeArea)));

        // a logo from the picture picker
        press(info.findViewById(R.id.ivAddLogoImage));
        // The logo tap starts a picker for a result. The test takes that request and answers it
        // itself, passing the path of a temporary file in the file_path extra.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", logo.getPath()));

        // This second save carries the new short name and the picked logo. The screen finishing
        // marks that the save call has returned.
        press(info.findViewById(R.id.btnSaveBaeInfo));
        waitUntil(info::isFinishing);
        // The server record shows the new short name and a logo URL under the file service's
        // download path, which shows the logo was uploaded before the save.
        State.Domain alpha = server.state.domains.get("org-alpha");
        assertEquals("Alpha HQ", alpha.asname);
        assertTrue(alpha.domainLogo.contains("/fileservice/download/"));

        // the screen opened again shows what was saved
        ContactBaseInfoActivity again = open(ContactBaseInfoActivity.class, new Intent(hub, ContactBaseInfoActivity.class));
        TextView area = again.findViewById(R.id.tvOrganizeArea);
        waitUntil(() -> "广东省 深圳市 南山区".equals(area.getText().toString()));
        assertEquals("1 Harbour Road", seen((EditText) again.findViewById(R.id.etOrganizeAddress)));
        // and the organization search shows its area
        OrganizationListActivity search = open(OrganizationListActivity.class, new Intent(hub, OrganizationListActivity.class));
        // getBinding exposes the view-binding object of the search screen, so the list and input
        // are reached without ids.
        RecyclerView rows = search.getBinding().recyclerView;
        // a search typed once the first page has shown (that page's answer would replace its rows)
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        // Typing alone does not search. onEditorAction triggers the editor's action, as pressing
        // the keyboard's action key would.
        search.getBinding().searchInput.setText("Alpha");
        search.getBinding().searchInput.onEditorAction(0);
        // The wait covers both the filtered count of 1 and the row's view existing after layout,
        // since the assertion below reads that view.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && layOut(rows).findViewByPosition(0) != null);
        // The search row's area label shows only the last part of the chosen area, not the full
        // province-city-area string.
        assertEquals("南山区", seen((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.areaText)));
    }

    /**
     * Adds, renames and deletes duties on the job screen. The list's contents are derived from the
     * duties alpha's members hold.
     */
    @Test
    public void manageJobsAddRenameDelete() {
        ContactAdminActivity hub = openAdminHub();
        press(hub.findViewById(R.id.rlJobAdmin));
        ContactJobManageActivity jobs = openNext(hub, ContactJobManageActivity.class);
        RecyclerView list = jobs.findViewById(R.id.rvJobManage);
        // the duties alpha's members hold: Manager, Engineer
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // The first add repeats a duty that already exists. The server call answers with the
        // duplicate toast, so the test waits for that toast instead of asserting it at once.
        press(jobs.findViewById(R.id.btnAddNewJob));
        InputDialog add = AppJobs.shown(InputDialog.class);
        add.setInputText("Engineer");
        press(add.findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(() -> "该岗位已经存在".equals(ShadowToast.getTextOfLatestToast()));
        press(jobs.findViewById(R.id.btnAddNewJob));
        add = AppJobs.shown(InputDialog.class);
        add.setInputText("Buyer");
        press(add.findViewById(R.id.easy_dialog_positive_btn));
        // The second add is new, so the list grows from 2 to 3 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // Positions are looked up only after layOut, since an unmeasured RecyclerView has no child
        // views.
        layOut(list);
        // Row 1 is the duty bob holds. Renaming it changes bob's duty on the server, which the
        // assertion after the toast confirms.
        press(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivJobEdit));
        InputDialog edit = AppJobs.shown(InputDialog.class);
        edit.setInputText("Chief Eng");
        press(edit.findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(() -> "岗位修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Chief Eng", server.state.account("bob").duty);

        // The third row is deleted behind a CommonDialog confirmation, and the count drops back to
        // 2.
        press(layOut(list).findViewByPosition(2).findViewById(R.id.ivJobDelete));
        press(AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A fresh job screen loads from the server, so seeing the renamed duty at row 1 with two
        // rows shows that both the rename and the delete were saved.
        ContactJobManageActivity again = open(ContactJobManageActivity.class, new Intent(hub, ContactJobManageActivity.class));
        RecyclerView reloaded = again.findViewById(R.id.rvJobManage);
        waitUntil(() -> reloaded.getAdapter().getItemCount() == 2);
        assertEquals("Chief Eng", seen((TextView) layOut(reloaded).findViewByPosition(1).findViewById(R.id.tvJobManageName)));
    }

    /**
     * Refuses carol's join request, first with a blank reason and then with a real one.
     */
    @Test
    public void refuseJoinRequestWithReason() throws Exception {
        post(server, "carol", "/ucwebservice/openapi/internal/user/apply/add", "{\"applyDomain\":\"org-alpha\",\"applyReason\":\"hi\"}");
        ContactAdminActivity hub = openAdminHub();
        press(hub.findViewById(R.id.rlJoinHandle));
        ContactJoinRequestActivity review = openNext(hub, ContactJoinRequestActivity.class);
        RecyclerView requests = review.findViewById(R.id.rvJoinRequest);
        // Both the first row and its refuse button must exist before the tap. Either can be
        // missing while the list is still loading or laying out.
        waitUntil(() -> layOut(requests).findViewByPosition(0) != null
                && requests.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvRefuseRequest) != null);
        press(requests.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvRefuseRequest));
        ContactRefuseJoinActivity refuse = openNext(review, ContactRefuseJoinActivity.class);
        assertEquals("Carol", seen((TextView) refuse.findViewById(R.id.tvJoinName)));
        ((EditText) refuse.findViewById(R.id.etRefuseContent)).setText("   ");
        press(refuse.findViewById(R.id.tvRefuseAction));
        assertEquals("请输入拒绝原因理由", ShadowToast.getTextOfLatestToast());
        ((EditText) refuse.findViewById(R.id.etRefuseContent)).setText("No openings");
        press(refuse.findViewById(R.id.tvRefuseAction));
        waitUntil(refuse::isFinishing);
        // The review screen started the refuse screen for a result. The refuse screen's result
        // intent is passed back directly here, without the parcel copy that returnResult makes.
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(refuse).getResultIntent());
        // Either form counts as handled: the list may drop the row, or it may keep the row without
        // its refuse button.
        waitUntil(() -> requests.getAdapter().getItemCount() == 0 || layOut(requests).findViewByPosition(0).findViewById(R.id.tvRefuseRequest) == null);
        // Refusing leaves carol outside org-alpha on the server.
        assertFalse(server.state.account("carol").domains.contains("org-alpha"));
        // the hub counts no waiting request any more
        hub = openAdminHub();
        TextView waiting = hub.findViewById(R.id.tvJobRequestNum);
        waitUntil(() -> "0".equals(waiting.getText().toString()));
    }

    /**
     * Adds members by phone, sends an SMS invite and shows the QR invite, all from the add-staff
     * screen.
     */
    @Test
    public void addMembersByPhoneSmsAndQrCode() throws Exception {
        DepartListActivity structure = openStructure();
        press(structure.findViewById(R.id.but_add_employee));
        ContactAddStaffActivity add = openNext(structure, ContactAddStaffActivity.class);

        press(add.findViewById(R.id.llInviteDirectly));
        ContactAddPhoneActivity phone = openNext(add, ContactAddPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.etMemberName)).setText("Dan");
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("1380000");
        // A phone number that is too short is refused on the client, so the toast is read at once.
        press(phone.findViewById(R.id.btnSaveMember));
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("13800000009");
        // The role label is captured before save-and-add, so the reset after the save can be
        // compared to it.
        String role = ((TextView) phone.findViewById(R.id.tvRoleName)).getText().toString();
        // Save-and-add keeps the screen open and clears the form. The emptied name field marks
        // that the save has returned.
        press(phone.findViewById(R.id.tvSaveAndAdd));
        EditText name = phone.findViewById(R.id.etMemberName);
        waitUntil(() -> name.getText().length() == 0);
        // the next person starts with the default role again
        assertEquals(role, ((TextView) phone.findViewById(R.id.tvRoleName)).getText().toString());
        // The server has created an account for the new mobile. It belongs to org-alpha and lists
        // org-alpha among its departments.
        State.Account dan = server.state.accountByMobile("13800000009");
        assertTrue(dan.domains.contains("org-alpha"));
        assertTrue(dan.departs.contains("org-alpha"));
        // bob is a member already
        name.setText("Bob");
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("13800000002");
        // Saving a mobile that is already a member gets the server's refusal. The screen stays
        // open so the entry can be corrected.
        press(phone.findViewById(R.id.btnSaveMember));
        waitUntil(() -> "该手机号已是组织成员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        // The add-staff screen is still alive under the phone screen, so its other entries can be
        // pressed directly.
        press(add.findViewById(R.id.rlMessageInvite));
        ContactAddMessageActivity sms = openNext(add, ContactAddMessageActivity.class);
        RecyclerView rows = sms.findViewById(R.id.rvStaffMessage);
        // The SMS screen's first row is filled in after layOut, because only laid-out rows have
        // views.
        View row = layOut(rows).findViewByPosition(0);
        ((EditText) row.findViewById(R.id.etStaffName)).setText("Erin");
        ((EditText) row.findViewById(R.id.etStaffPhone)).setText("13800000010");
        press(sms.findViewById(R.id.tvConfirmInvite));
        waitUntil(sms::isFinishing);
        // The toast is read after the screen finishes, which happens once the invite call has
        // answered.
        assertEquals("邀请短信已发送", ShadowToast.getTextOfLatestToast());

        press(add.findViewById(R.id.rlQRCodeInvite));
        ContactQRCodeActivity qr = openNext(add, ContactQRCodeActivity.class);
        android.widget.ImageView code = qr.findViewById(R.id.ivCenterQrCode);
        // The code image is set only after the invite data has arrived, so a drawable on the image
        // view marks that point.
        waitUntil(() -> code.getDrawable() != null);
        TextView expire = qr.findViewById(R.id.tvExpireTime);
        // The expiry label ends with the expiry the server hands out.
        waitUntil(() -> expire.getText().toString().endsWith("2099-12-31"));
        assertEquals("Alpha Trading Co.", seen((TextView) qr.findViewById(R.id.tvCodeCompany)));
    }

    /**
     * Picks departments and duties through the two selector screens and their chosen-list screens,
     * then saves a new member with them.
     */
    @Test
    public void pickDepartmentAndDutyForNewMember() {
        DepartListActivity structure = openStructure();
        press(structure.findViewById(R.id.but_add_employee));
        ContactAddStaffActivity add = openNext(structure, ContactAddStaffActivity.class);
        press(add.findViewById(R.id.llInviteDirectly));
        ContactAddPhoneActivity phone = openNext(add, ContactAddPhoneActivity.class);

        press(phone.findViewById(R.id.rlChooseDepartAction));
        SelectDepartActivity departs = openNext(phone, SelectDepartActivity.class);
        RecyclerView tree = departs.findViewById(R.id.departRecyclerView);
        // The tree starts collapsed to a single root row.
        waitUntil(() -> data(tree).size() == 1);
        // Tapping the root expands it, so the tree then holds two rows.
        press(layOut(tree).findViewByPosition(0).findViewById(R.id.llRootLayout));
        assertEquals(2, data(tree).size());
        // Tapping row 0 and then row 1 selects both, which the counter reports as two chosen
        // items.
        press(layOut(tree).findViewByPosition(0).findViewById(R.id.llRootLayout));
        press(layOut(tree).findViewByPosition(1).findViewById(R.id.llRootLayout));
        assertEquals("已选择: 2 项", seen((TextView) departs.findViewById(R.id.tvDepartNumber)));
        // the chosen list: one is taken out again
        press(departs.findViewById(R.id.tvDepartNumber));
        SelectedDepartListActivity chosen = openNext(departs, SelectedDepartListActivity.class);
        RecyclerView chosenRows = chosen.findViewById(R.id.rvSelectedDepart);
        // Removes the second entry in the chosen list. Confirming returns the reduced choice to
        // the department selector.
        press(layOut(chosenRows).findViewByPosition(1).findViewById(R.id.ivDeleteDuty));
        press(chosen.findViewById(R.id.tvConfirmSelect));
        returnResult(departs, chosen);
        assertEquals("已选择: 1 项", seen((TextView) departs.findViewById(R.id.tvDepartNumber)));
        press(departs.findViewById(R.id.tvDepartConfirm));
        returnResult(phone, departs);
        // The one department left after the removal is Sales. The selector's confirm hands it back
        // to the phone screen.
        assertEquals("Sales", seen((TextView) phone.findViewById(R.id.tvDepartName)));

        press(phone.findViewById(R.id.rlChooseJobAction));
        SelectDutyActivity duties = openNext(phone, SelectDutyActivity.class);
        RecyclerView dutyRows = duties.findViewById(R.id.rvSelectDuty);
        waitUntil(() -> dutyRows.getAdapter().getItemCount() == 2);
        // The second duty row is selected. The chosen-duty list is opened and confirmed unchanged
        // before the selector confirms.
        press(layOut(dutyRows).findViewByPosition(1).findViewById(R.id.llRootLayout));
        press(duties.findViewById(R.id.tvDutyNumber));
        SelectedDutyListActivity chosenDuties = openNext(duties, SelectedDutyListActivity.class);
        press(chosenDuties.findViewById(R.id.tvConfirmSelect));
        returnResult(duties, chosenDuties);
        press(duties.findViewById(R.id.tvDutyConfirm));
        returnResult(phone, duties);
        assertEquals("Engineer", seen((TextView) phone.findViewById(R.id.tvJobName)));

        ((EditText) phone.findViewById(R.id.etMemberName)).setText("Dan");
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("13800000009");
        press(phone.findViewById(R.id.btnSaveMember));
        waitUntil(phone::isFinishing);
        State.Account dan = server.state.accountByMobile("13800000009");
        // The account's department list is compared as a whole, so it must hold exactly
        // alpha-sales and nothing else.
        assertEquals(java.util.Collections.singletonList("alpha-sales"), dan.departs);
        assertEquals("Engineer", dan.duty);
    }

    /**
     * Creates a department, renames it while keeping its parent, refuses to delete a department
     * with members, and deletes an empty one.
     */
    @Test
    public void createRenameAndDeleteDepartment() {
        DepartListActivity structure = openStructure();
        // The structure's first level has loaded once Sales is shown, so the new department is
        // added to a list that is already present.
        waitUntil(() -> shown(structure).contains("Sales"));
        press(structure.findViewById(R.id.but_add_department));
        NewDepartmentActivity create = openNext(structure, NewDepartmentActivity.class);
        create.getBinding().etDepartName.setText("Marketing");
        press(create.getBinding().tvSave);
        waitUntil(create::isFinishing);
        // The create screen's result returns to the structure, and the wait then sees Marketing
        // among the rows.
        returnResult(structure, create);
        waitUntil(() -> shown(structure).contains("Marketing"));

        // Entering Marketing's level makes the edit button act on that department.
        openRow(structure, "Marketing");
        press(structure.findViewById(R.id.but_edit_department));
        NewDepartmentActivity edit = openNext(structure, NewDepartmentActivity.class);
        assertEquals("Marketing", seen(edit.getBinding().etDepartName));
        // the parent picker, closed without a choice, keeps the parent
        press(edit.getBinding().llSelectParent);
        // The parent picker is answered with RESULT_CANCELED and no data, so the edit keeps
        // Marketing's existing parent.
        waitForStarted(edit);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        edit.getBinding().etDepartName.setText("Brand");
        press(edit.getBinding().tvSave);
        waitUntil(edit::isFinishing);
        returnResult(structure, edit);
        // The old name must be gone as well as the new one present, which shows the row was
        // renamed and not duplicated.
        waitUntil(() -> shown(structure).contains("Brand") && !shown(structure).contains("Marketing"));

        // a department with members stays
        openRow(structure, "Sales");
        press(structure.findViewById(R.id.but_edit_department));
        NewDepartmentActivity sales = openNext(structure, NewDepartmentActivity.class);
        press(sales.getBinding().tvDelete);
        // The server refuses to delete a department that still has members. The edit screen stays
        // open.
        waitUntil(() -> "部门下有成员，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sales.isFinishing());
        // The edit screen is closed without a result, and the structure is backed out of before a
        // new structure screen is opened below.
        sales.finish();
        structure.onBackPressed();

        // A new structure screen is opened from the cached main screen and shows the renamed
        // department.
        DepartListActivity again = openStructure();
        waitUntil(() -> shown(again).contains("Brand"));
        openRow(again, "Brand");
        press(again.findViewById(R.id.but_edit_department));
        NewDepartmentActivity brand = openNext(again, NewDepartmentActivity.class);
        press(brand.getBinding().tvDelete);
        waitUntil(brand::isFinishing);
        returnResult(again, brand);
        // After the empty department is deleted, Sales is still listed and Brand is gone.
        waitUntil(() -> shown(again).contains("Sales") && !shown(again).contains("Brand"));
    }

    /**
     * Edits bob's email and external duty, then removes him from the organization.
     */
    @Test
    public void editAndRemoveMember() {
        DepartListActivity structure = openStructure();
        waitUntil(() -> shown(structure).contains("Development"));
        openRow(structure, "Development");
        // The wait needs bob's row and also its update button to be visible, because the tap below
        // goes to that button.
        waitUntil(() -> shown(structure).contains("Bob") && memberRow(structure, "Bob").findViewById(R.id.update).getVisibility() == View.VISIBLE);
        assertEquals("Engineer", seen((TextView) memberRow(structure, "Bob").findViewById(R.id.tv_duty_name)));
        press(memberRow(structure, "Bob").findViewById(R.id.update));
        UpdateStaffInfoActivity staff = openNext(structure, UpdateStaffInfoActivity.class);
        TextView depart = staff.findViewById(R.id.tvDepartName);
        waitUntil(() -> "Development".equals(depart.getText().toString()));
        assertEquals("Engineer", seen((TextView) staff.findViewById(R.id.tvDutyName)));
        ((EditText) staff.findViewById(R.id.etStaffEmail)).setText("bob@");
        press(staff.findViewById(R.id.tvSaveStaffInfo));
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) staff.findViewById(R.id.etStaffEmail)).setText("bob@alpha.example");
        ((EditText) staff.findViewById(R.id.etDutyOut)).setText("Site lead");
        press(staff.findViewById(R.id.tvSaveStaffInfo));
        waitUntil(staff::isFinishing);
        // After the valid save the server holds bob's new email.
        assertEquals("bob@alpha.example", server.state.account("bob").email);

        press(memberRow(structure, "Bob").findViewById(R.id.update));
        UpdateStaffInfoActivity remove = openNext(structure, UpdateStaffInfoActivity.class);
        EditText outDuty = remove.findViewById(R.id.etDutyOut);
        // The second edit screen loads bob's record again. Waiting for the saved external duty
        // marks that the load has finished before the remove tap.
        waitUntil(() -> "Site lead".equals(outDuty.getText().toString()));
        assertEquals(View.VISIBLE, remove.findViewById(R.id.tvRemoveStaff).getVisibility());
        press(remove.findViewById(R.id.tvRemoveStaff));
        // Removal asks for confirmation in a CommonDialog, and its positive button sends the
        // removal.
        press(AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(remove::isFinishing);
        // Removal takes org-alpha out of bob's domains and empties his department list.
        assertFalse(server.state.account("bob").domains.contains("org-alpha"));
        assertTrue(server.state.account("bob").departs.isEmpty());
    }

    /**
     * Dissolves org-alpha after an SMS code check, first with a wrong code and then with the right
     * one.
     */
    @Test
    public void dissolveOrganizationConfirmedBySmsCode() {
        ContactAdminActivity hub = openAdminHub();
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        press(hub.findViewById(R.id.tvDismissOrganization));
        DismissOrganizationActivity dismiss = openNext(hub, DismissOrganizationActivity.class);
        press(dismiss.findViewById(R.id.buttonDismissOrgan));
        // Pressing the send button makes the server record a code for the admin's mobile. The wait
        // polls for that code.
        waitUntil(() -> server.state.lastSmsCode("13800000001") != null);
        String code = server.state.lastSmsCode("13800000001");
        EditText input = dismiss.findViewById(R.id.etCode);
        // The typed code is guaranteed to differ from the real one. For example, a real 000000
        // gets 111111, and any other code gets 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        press(dismiss.findViewById(R.id.determineButtton));
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the organization in place on the server.
        assertTrue(server.state.domains.containsKey("org-alpha"));

        input.setText(code);
        press(dismiss.findViewById(R.id.determineButtton));
        waitUntil(dismiss::isFinishing);
        // The right code removes the domain and takes bob out of it and its departments.
        assertFalse(server.state.domains.containsKey("org-alpha"));
        assertFalse(server.state.account("bob").domains.contains("org-alpha"));
        assertTrue(server.state.account("bob").departs.isEmpty());
        // the hub closes with it
        returnResult(hub, dismiss);
        assertTrue(hub.isFinishing());
    }

    /**
     * Opens the details page from the organization home page and reads its header, product counter
     * and main-members tab.
     */
    @Test
    public void organizationDetailsShowInfoStyleAndMembers() {
        OrganizationDetailsActivity details = openDetails();
        TextView name = details.findViewById(R.id.tv_orgaization_name);
        waitUntil(() -> "Alpha Trading Co.".equals(name.getText().toString()));
        assertEquals("Alpha", seen((TextView) details.findViewById(R.id.tvShortName)));
        TextView products = details.findViewById(R.id.tv_product_show);
        // The product counter's text carries the seeded product count of 0.
        waitUntil(() -> "产品展示(0)".equals(products.getText().toString()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_product_show_edit).getVisibility());
        RecyclerView tabs = details.findViewById(R.id.organizeTabLayout);
        // Taps the tab at position 2, which shows the add-member button and the main-members list.
        AppJobs.tap(tabs, layOut(tabs).findViewByPosition(2));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_add_member).getVisibility());
        RecyclerView members = details.findViewById(R.id.rv_members);
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        // The count is read only after no LoadingDialog shows, so an empty list means no main
        // members, not a list still loading.
        assertEquals(0, data(members).size());
    }

    /**
     * Adds bob as a main member through the member picker and its search, changes his external
     * duty, then deletes him.
     */
    @Test
    public void mainMembersAddChangeDutyAndRemove() {
        OrganizationDetailsActivity details = openDetails();
        RecyclerView tabs = details.findViewById(R.id.organizeTabLayout);
        AppJobs.tap(tabs, layOut(tabs).findViewByPosition(2));
        press(details.findViewById(R.id.btn_add_member));
        AddMembersActivity add = openNext(details, AddMembersActivity.class);
        // Confirming with nothing selected is refused on the client.
        press(add.findViewById(R.id.tvConfirmSelect));
        assertEquals("请选择组织主要成员", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = add.findViewById(R.id.members_listview);
        waitUntil(() -> rowNamed(rows, "Development") != null);
        // Tapping the Development row moves the picker into that level. Its member list lives in
        // the fragment that membersList reads.
        press(rowNamed(rows, "Development"));
        waitUntil(() -> rowNamed(membersList(add), "Bob") != null);
        assertEquals("Engineer", seen((TextView) rowNamed(membersList(add), "Bob").findViewById(R.id.tvMemberJob)));
        // found by search among the organization's people
        press(add.findViewById(R.id.ll_search));
        SearchMembersActivity search = openNext(add, SearchMembersActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Bob");
        RecyclerView found = search.findViewById(R.id.rvSearchMembers);
        waitUntil(() -> data(found).size() == 1);
        // Tapping the single search result selects bob, and the fl_search view confirms the
        // selection back to the picker.
        press(layOut(found).findViewByPosition(0));
        press(search.findViewById(R.id.fl_search));
        returnResult(add, search);
        // The picker's counter reports one chosen person after the search's result is handed back.
        assertEquals("已选(1人)", seen((TextView) add.findViewById(R.id.tvSelectAll)));
        // the chosen members' list hands the choice back
        press(add.findViewById(R.id.tvSelectAll));
        MembersSelectedActivity chosen = openNext(add, MembersSelectedActivity.class);
        // Backing out of the chosen list still finishes it with a result, which returnResult
        // requires. The count stays at one.
        chosen.onBackPressed();
        returnResult(add, chosen);
        assertEquals("已选(1人)", seen((TextView) add.findViewById(R.id.tvSelectAll)));
        press(add.findViewById(R.id.tvConfirmSelect));
        waitUntil(add::isFinishing);

        OrganizationDetailsActivity again = openDetails();
        // The details page is reopened so its members come from the server, and showPage turns the
        // pager to that tab.
        showPage(again, R.id.organizeTabLayout, 2);
        RecyclerView members = again.findViewById(R.id.rv_members);
        waitUntil(() -> data(members).size() == 1);
        View bob = layOut(members).findViewByPosition(0);
        assertEquals("Bob", seen((TextView) bob.findViewById(R.id.member_name)));
        press(bob.findViewById(R.id.tvChangeOutPosition));
        InputDialog duty = AppJobs.shown(InputDialog.class);
        duty.setInputText("Chief Eng");
        press(duty.findViewById(R.id.easy_dialog_positive_btn));
        // The row is read again on each poll, since the list rebinds its rows when the changed
        // duty arrives.
        waitUntil(() -> "Chief Eng".equals(((TextView) layOut(members).findViewByPosition(0).findViewById(R.id.member_office)).getText().toString()));
        // The delete button removes the main member without a confirmation dialog, and the list
        // empties.
        press(layOut(members).findViewByPosition(0).findViewById(R.id.ivDeleteMainMember));
        waitUntil(() -> data(members).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds one style picture and one product picture, each on its own edit screen, and checks the
     * counters after reloading.
     */
    @Test
    public void editStylePicturesAndProducts() throws Exception {
        OrganizationDetailsActivity details = openDetails();
        TextView styleTitle = details.findViewById(R.id.tv_company_style);
        waitUntil(() -> "企业风采(0)".equals(styleTitle.getText().toString()));
        showPage(details, R.id.organizeTabLayout, 1);
        press(details.findViewById(R.id.tv_company_style_edit));
        EditOrganizeStyleActivity style = openNext(details, EditOrganizeStyleActivity.class);
        RecyclerView pictures = style.findViewById(R.id.rvSelectImage);
        // pickPicture taps the add tile at row 0 and answers the picker with a temporary file.
        pickPicture(style, layOut(pictures).findViewByPosition(0).findViewById(R.id.imageView));
        // The picture list then holds two items, and the first one has a file URL once its upload
        // has answered.
        waitUntil(() -> data(pictures).size() == 2 && ((OrganizeStyleModel.MultimediaFileModel) data(pictures).get(0)).getFileUrl() != null);
        press(style.findViewById(R.id.saveButton));
        waitUntil(style::isFinishing);

        OrganizationDetailsActivity again = openDetails();
        TextView styleAgain = again.findViewById(R.id.tv_company_style);
        // A freshly opened details page counts the saved style picture.
        waitUntil(() -> "企业风采(1)".equals(styleAgain.getText().toString()));
        showPage(again, R.id.organizeTabLayout, 1);
        press(again.findViewById(R.id.tv_product_show_edit));
        EditProductDisplayActivity products = openNext(again, EditProductDisplayActivity.class);
        RecyclerView productPictures = products.findViewById(R.id.rvSelectImage);
        pickPicture(products, layOut(productPictures).findViewByPosition(0).findViewById(R.id.imageView));
        waitUntil(() -> data(productPictures).size() == 2 && ((OrganizeStyleModel.MultimediaFileModel) data(productPictures).get(0)).getFileUrl() != null);
        press(products.findViewById(R.id.saveButton));
        waitUntil(products::isFinishing);
        OrganizationDetailsActivity third = openDetails();
        showPage(third, R.id.organizeTabLayout, 1);
        TextView productTitle = third.findViewById(R.id.tv_product_show);
        // The third details page counts one product, and the style count still reads 1.
        waitUntil(() -> "产品展示(1)".equals(productTitle.getText().toString()));
        assertEquals("企业风采(1)", seen((TextView) third.findViewById(R.id.tv_company_style)));
    }

    /**
     * Adds a qualification with a picture and then deletes it, saves an official link with a
     * WeChat picture, and checks the details page.
     */
    @Test
    public void qualificationsExternalLinksAndWechatPicture() throws Exception {
        OrganizationDetailsActivity details = openDetails();
        TextView honours = details.findViewById(R.id.tv_company_qualification);
        waitUntil(() -> "企业资质(0)".equals(honours.getText().toString()));
        showPage(details, R.id.organizeTabLayout, 1);
        press(details.findViewById(R.id.tv_company_qualification_edit));
        OrganizeHonorActivity list = openNext(details, OrganizeHonorActivity.class);
        press(list.findViewById(R.id.addHonorButton));
        AddOrganizeHonorActivity add = openNext(list, AddOrganizeHonorActivity.class);
        ((EditText) add.findViewById(R.id.etHonorName)).setText("ISO 9001");
        press(add.findViewById(R.id.saveButton));
        // A qualification name without a picture is refused on the client.
        assertEquals("请上传资质图片", ShadowToast.getTextOfLatestToast());
        pickPicture(add, add.findViewById(R.id.addHonorImage));
        // Saving waits until no loading dialog shows, which covers the picture's upload.
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        press(add.findViewById(R.id.saveButton));
        waitUntil(add::isFinishing);
        RecyclerView rows = list.findViewById(R.id.rvHonorList);
        // The list screen under the add screen already holds the new row without being reopened.
        assertEquals(1, data(rows).size());
        assertEquals("ISO 9001", seen((TextView) layOut(rows).findViewByPosition(0).findViewById(R.id.honorName)));

        OrganizationDetailsActivity again = openDetails();
        TextView honoursAgain = again.findViewById(R.id.tv_company_qualification);
        // A new details page counts the qualification. The list screen stays alive below it, and
        // its rows are used next.
        waitUntil(() -> "企业资质(1)".equals(honoursAgain.getText().toString()));
        // removed again from the list screen
        press(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.deleteButton));
        press(AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(() -> data(rows).isEmpty());

        showPage(again, R.id.organizeTabLayout, 1);
        press(again.findViewById(R.id.tv_external_link_edit));
        EditExternalLinksActivity links = openNext(again, EditExternalLinksActivity.class);
        ((EditText) links.findViewById(R.id.officialLinkAddress1)).setText("https://alpha.example");
        pickPicture(links, links.findViewById(R.id.wechatCode));
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        press(links.findViewById(R.id.saveButton));
        waitUntil(links::isFinishing);
        OrganizationDetailsActivity third = openDetails();
        showPage(third, R.id.organizeTabLayout, 1);
        RecyclerView shownLinks = third.findViewById(R.id.rv_external_link);
        waitUntil(() -> data(shownLinks).size() == 1);
        // The link list's data items are the link strings themselves.
        assertEquals("https://alpha.example", data(shownLinks).get(0));
        // The third details page counts no qualifications after the deletion.
        assertEquals("企业资质(0)", seen((TextView) third.findViewById(R.id.tv_company_qualification)));
        assertEquals(View.VISIBLE, third.findViewById(R.id.ll_wechat).getVisibility());
    }

    /**
     * Checks the organization's home page and a member's home page, including their dynamics
     * counts and the links between the two pages.
     */
    @Test
    public void organizationAndPersonalHomePages() throws Exception {
        // alice adds bob to her organization through the server API, so the organization page has
        // one member to list.
        post(server, "alice", "/ucwebservice/openapi/internal/domain/add", "[{\"username\":\"bob\",\"name\":\"Bob\"}]");
        com.google.gson.JsonObject asAlpha = new com.google.gson.JsonObject();
        // One dynamic is posted by alice with author type 1 and two by bob. The organization page
        // counts 1 and bob's page counts 2.
        asAlpha.addProperty("articleAuthorType", 1);
        server.dynamics.post("alice", asAlpha);
        server.dynamics.post("bob", new com.google.gson.JsonObject());
        server.dynamics.post("bob", new com.google.gson.JsonObject());
        HomePageActivity home = openOrganizationHomePage();
        TextView name = home.findViewById(R.id.tvUserName);
        waitUntil(() -> "Alpha Trading Co.".equals(name.getText().toString()));
        assertEquals("暂无标签信息", seen((TextView) home.findViewById(R.id.tvOccupation)));
        assertEquals("1", seen((TextView) home.findViewById(R.id.tvDynamicNum)));
        // the dynamics page shows its list, not the refresh layout's notice of a missing content view
        java.util.ArrayList<View> notice = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(notice, home.getString(R.string.srl_content_empty), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(notice.isEmpty());
        RecyclerView members = home.findViewById(R.id.hisOrganization);
        waitUntil(() -> data(members).size() == 1);
        // The members list is tapped only after the tab row at position 2 has brought its page
        // into the screen.
        showPage(home, R.id.tabLayout, 2);
        AppJobs.tap(members, layOut(members).findViewByPosition(0));

        HomePageActivity bob = openNext(home, HomePageActivity.class);
        TextView bobName = bob.findViewById(R.id.tvUserName);
        waitUntil(() -> "Bob".equals(bobName.getText().toString()));
        assertEquals("Engineer", seen((TextView) bob.findViewById(R.id.tvOccupation)));
        assertEquals("2", seen((TextView) bob.findViewById(R.id.tvDynamicNum)));
        RecyclerView organizations = bob.findViewById(R.id.hisOrganization);
        waitUntil(() -> data(organizations).size() == 1);
        showPage(bob, R.id.tabLayout, 1);
        View alpha = layOut(organizations).findViewByPosition(0);
        assertEquals("Alpha Trading Co.", seen((TextView) alpha.findViewById(R.id.tvOrganizationName)));
        // The organization entry on bob's page starts a screen with the organization's username
        // and author type 1 in its extras, and that intent is only inspected.
        press(alpha.findViewById(R.id.organizationInfo));
        Intent next = shadowOf(bob).getNextStartedActivity();
        assertEquals("org-alpha", next.getStringExtra("key_username"));
        assertEquals(1, next.getIntExtra("key_authorType", 0));
    }

    /**
     * Switches from org-alpha to org-beta through the web page's bridge, then checks the server,
     * the client's domain and the contacts header.
     */
    @Test
    public void switchOrganizationFromWebPageReloadsMainScreen() {
        // alice administers Alpha only here (the partner seed makes her Beta's admin too)
        server.state.domains.get("org-beta").admins.remove("alice");
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        View manager = contacts.findViewById(R.id.tv_manager);
        waitUntil(() -> manager.getVisibility() == View.VISIBLE);

        // the dashboard page's script asks to switch
        android.webkit.WebView web = AppJobs.webView(AppJobs.openTab(main, 2).getView());
        ((com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(web).getJavascriptInterface("obj")).switchOrganization();
        // idle lets the dialog the bridge call posts appear before it is looked up.
        idle();
        com.teldadex.zhihui.dialog.SwitchOrganizationDialog dialog = AppJobs.shown(com.teldadex.zhihui.dialog.SwitchOrganizationDialog.class);
        RecyclerView organizations = dialog.findViewById(R.id.rvOrganization);
        layOut(organizations);
        // The dialog lists alice's two organizations, and the second row is tapped.
        assertEquals(2, data(organizations).size());
        AppJobs.tap(organizations, organizations.getLayoutManager().findViewByPosition(1));
        // The switch is checked both on the server and in the client's RoleManagerUtil, each with
        // its own wait.
        waitUntil(() -> "org-beta".equals(server.state.account("alice").currentDomain));
        waitUntil(() -> "org-beta".equals(com.ixtero.android.util.RoleManagerUtil.getInstance().getDomain()));
        TextView orgName = contacts.findViewById(R.id.tv_orgaization_name);
        // Once switched, the header shows Beta's name and the manager entry is hidden, since
        // alice's admin rights on Beta were removed above.
        waitUntil(() -> "Beta Works Ltd.".equals(orgName.getText().toString()) && manager.getVisibility() == View.GONE);
        assertFalse(dialog.isShowing());
    }

    /**
     * Changes alice's domain by a server push instead of through the dialog, and checks that the
     * contacts tab follows.
     */
    @Test
    public void switchOnAnotherDeviceReachesTheContactsTab() throws Exception {
        server.state.domains.get("org-beta").admins.remove("alice");
        View contacts = contactsTab(logInAlice());
        View manager = contacts.findViewById(R.id.tv_manager);
        TextView orgName = contacts.findViewById(R.id.tv_orgaization_name);
        waitUntil(() -> "Alpha Trading Co.".equals(orgName.getText().toString()) && manager.getVisibility() == View.VISIBLE);

        // The customcmd body is a JSON string nested inside JSON, so its inner quotes are escaped
        // twice.
        AppJobs.post(server, "alice", "/v1/auth/customcmd",
                "{\"action\":\"changeuserdomain\",\"body\":\"{\\\"targetDomain\\\":\\\"org-beta\\\"}\"}");
        // the push sets the domain; the permissions of Beta follow and the header shows it
        waitUntil(() -> "Beta Works Ltd.".equals(orgName.getText().toString()) && manager.getVisibility() == View.GONE);
        // The client's domain has followed the push.
        assertEquals("org-beta", com.ixtero.android.util.RoleManagerUtil.getInstance().getDomain());
        // a switch there to her own account shows her name, not Beta's
        AppJobs.post(server, "alice", "/v1/auth/customcmd",
                "{\"action\":\"changeuserdomain\",\"body\":\"{\\\"targetDomain\\\":\\\"\\\"}\"}");
        waitUntil(() -> com.teldadex.sdk.uikit.cache.UcUserInfoCache.getInstance().getUserDisplayName("alice").equals(orgName.getText().toString()));
    }

    /**
     * The switch dialog's join and create entries each close it and start their own screen.
     */
    @Test
    public void joinAndCreateFromTheSwitchDialog() {
        MainActivity main = logInAlice();
        // the dashboard page's script asks to switch; the dialog's two entries open their screens
        android.webkit.WebView web = AppJobs.webView(AppJobs.openTab(main, 2).getView());
        com.teldadex.zhihui.common.webview.WebViewJsBridge page = (com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(web).getJavascriptInterface("obj");
        page.switchOrganization();
        com.teldadex.zhihui.dialog.SwitchOrganizationDialog dialog = AppJobs.shown(com.teldadex.zhihui.dialog.SwitchOrganizationDialog.class);
        AppJobs.press(dialog.findViewById(R.id.tv_join));
        // waitForStarted returns the started intent, and its component names the organization list
        // screen.
        assertEquals(OrganizationListActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // Asking to switch again shows a new dialog, whose create entry starts the
        // create-organization screen.
        page.switchOrganization();
        AppJobs.press(AppJobs.shown(com.teldadex.zhihui.dialog.SwitchOrganizationDialog.class).findViewById(R.id.tv_new_create));
        assertEquals(CreateOrganizationActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    /**
     * Covers the no-organization landing screen, the other-organizations list and the personal
     * centre's list of organizations.
     */
    @Test
    public void noOrganizationLandingOtherAndBelongingOrganizations() throws Exception {
        // the landing screen (its manifest entry; nothing in the code starts it) leads to creating one
        NoOrganizationActivity landing = open(NoOrganizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoOrganizationActivity.class));
        // The create button starts the create screen and finishes the landing screen.
        press(landing.getBinding().createOrganization);
        assertEquals(CreateOrganizationActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());

        MainActivity main = logInAlice();
        OtherOrganizationListActivity others = open(OtherOrganizationListActivity.class, new Intent(main, OtherOrganizationListActivity.class));
        TextView title = others.getBinding().titleBar.tvTitle;
        // The title's count shows that one organization other than the current one is listed.
        waitUntil(() -> "其他组织(1)".equals(title.getText().toString()));
        View beta = layOut(others.getBinding().rvOrganization).findViewByPosition(0);
        assertEquals("Beta Works Ltd.", seen((TextView) beta.findViewById(R.id.tv_orgaization_name)));

        // the personal centre, from the "mine" tab (with an organization alice just created)
        post(server, "alice", "/ucwebservice/api/v1/uccall/businessManager/createGroup", "{\"groupName\":\"Gamma\",\"asname\":\"Gamma\"}");
        // Tab position 4 is the mine tab. Its name row opens the personal centre.
        press(AppJobs.openTab(main, 4).getView().findViewById(R.id.llMyName));
        com.teldadex.zhihui.main.activity.PersonalCenterActivity centre = openNext(main, com.teldadex.zhihui.main.activity.PersonalCenterActivity.class);
        press(centre.findViewById(R.id.rlBelongOrganize));
        com.teldadex.zhihui.main.activity.BelongOrganizeActivity belong = openNext(centre, com.teldadex.zhihui.main.activity.BelongOrganizeActivity.class);
        RecyclerView organizations = belong.findViewById(R.id.rvOrganize);
        // The belonging list holds Alpha, Beta and Gamma. Alpha's first row shows alice's duty and
        // department there.
        waitUntil(() -> data(organizations).size() == 3);
        View alpha = layOut(organizations).findViewByPosition(0);
        assertEquals("Alpha Trading Co.", seen((TextView) alpha.findViewById(R.id.tvCompanyName)));
        assertEquals("Manager", seen((TextView) alpha.findViewById(R.id.tvStaffDuty)));
        assertEquals("Sales", seen((TextView) alpha.findViewById(R.id.tvStaffDepart)));
        // Gamma has no duties yet
        assertEquals("暂无岗位", seen((TextView) scrolledTo(organizations, 2).findViewById(R.id.tvStaffDuty)));
    }

    // ---- helpers

    /** Taps the add tile and picks one PNG in the system's picker (storage permission allowed). */
    private static void pickPicture(Activity screen, View addTile) throws Exception {
        // Writing storage permission is granted before the tap, so the tap goes on to the picker
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The MIME mapping lets the .png extension resolve to image/png when the chosen file is
        // read.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        press(addTile);
        // idle runs the work the tap posts, so the picker request exists when it is fetched.
        idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The request must be an ACTION_GET_CONTENT picker request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The result carries the file as a file Uri in its data, the form a content picker
        // returns.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // idle lets the screen handle the result and start its upload before the caller's waits
        // begin.
        idle();
    }

    /**
     * Taps the tab at that position of the screen's tab row, as a user turns to that page. The pager
     * turns its page a step on each frame it draws; the host draws no frames, so the steps of the
     * frames that pass are run here until the page stands in the screen.
     */
    private static void showPage(Activity screen, int tabRow, int position) {
        // The tab row is laid out so the tab at that position has a view to tap.
        RecyclerView tabs = screen.findViewById(tabRow);
        AppJobs.tap(tabs, layOut(tabs).findViewByPosition(position));
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.vpOrganizeDetail);
        // The pager's current item must have moved to the tapped position before it is settled.
        assertEquals(position, pager.getCurrentItem());
        AppJobs.settle(pager);
    }

    /** The contacts tab's organization logo opens its home page, whose edit entry opens the details. */
    private OrganizationDetailsActivity openDetails() {
        // Opens a fresh home page through the cached main screen, taps its edit entry and opens
        // the details page from the intent that entry starts.
        HomePageActivity home = openOrganizationHomePage();
        press(home.findViewById(R.id.editLayout));
        return openNext(home, OrganizationDetailsActivity.class);
    }

    /**
     * The organization home page of alice's current organization, opened from the contacts tab's
     * logo once the edit entry is visible.
     */
    private HomePageActivity openOrganizationHomePage() {
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        // The department entry becomes visible once the tab has loaded alice's organization data,
        // so the logo is tapped only after that.
        waitUntil(() -> contacts.findViewById(R.id.ll_staff_department).getVisibility() == View.VISIBLE);
        press(contacts.findViewById(R.id.logo_organization));
        HomePageActivity home = openNext(main, HomePageActivity.class);
        waitUntil(() -> home.findViewById(R.id.editLayout).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * The adapter's own data list, read instead of the rows on screen. It throws
     * ClassCastException if the list's adapter is not a BaseQuickAdapter.
     */
    private static java.util.List<?> data(RecyclerView list) {
        return ((com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The member list of the level the member picker shows now. */
    private static RecyclerView membersList(AddMembersActivity add) {
        androidx.fragment.app.Fragment f = add.getSupportFragmentManager().findFragmentById(R.id.depart_frame_layout);
        // Returns null while the fragment or its view is still missing. rowNamed turns that null
        // into a null row, so waits built on the two keep polling.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.members_listview);
    }

    /** The row of a list whose name view shows that text, or null. */
    private static View rowNamed(RecyclerView list, String name) {
        // A missing list or adapter yields null instead of an exception, so the method can be used
        // inside waitUntil conditions.
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        // Positions outside the 2000-pixel layout have no view, so only rows laid out within it
        // can be found.
        RecyclerView.LayoutManager rows = layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rows.findViewByPosition(i);
            // Rows without a member-name view are skipped, which lets department rows sit in the
            // same list.
            TextView text = row == null ? null : row.findViewById(R.id.tvMemberName);
            // The first row whose name text matches exactly is returned. If no laid-out row
            // matches, the result is null.
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The names of the departments and members the structure shows now. */
    private static java.util.List<String> shown(DepartListActivity structure) {
        java.util.List<String> names = new java.util.ArrayList<>();
        android.widget.ListView list = currentList(structure);
        // An empty list is returned while the level is missing or hidden, and waits on its
        // contents keep polling.
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (Object item : ((DepartListAdapter) list.getAdapter()).getItems()) {
            // Items are either departments or users. Any other item type throws
            // ClassCastException.
            names.add(item instanceof IxteRoDepartInfo ? ((IxteRoDepartInfo) item).getName() : ((IxteRoUserInfo) item).getName());
        }
        return names;
    }

    /**
     * The ListView of the level shown now in depart_frame_layout, or null while the fragment or
     * its view is absent.
     */
    private static android.widget.ListView currentList(DepartListActivity structure) {
        androidx.fragment.app.Fragment f = structure.getSupportFragmentManager().findFragmentById(R.id.depart_frame_layout);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.depart_listview);
    }

    /** Taps the row of that name in the structure. */
    private static void openRow(DepartListActivity structure, String name) {
        android.widget.ListView list = currentList(structure);
        // The name must be shown, since its index in shown() is the position pressed. idle then
        // lets the level change run.
        AppJobs.pressItem(list, shown(structure).indexOf(name));
        idle();
    }

    /**
     * Bob's row view in the current level's ListView, found after a fixed 320 by 2000 layout.
     */
    private static View memberRow(DepartListActivity structure, String name) {
        android.widget.ListView list = currentList(structure);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // ListView children start at the first visible position. For example, a name at index 5
        // with position 2 first visible is child 3.
        return list.getChildAt(shown(structure).indexOf(name) - list.getFirstVisiblePosition());
    }

    /** The contacts tab's organization structure of alice's current organization. */
    private DepartListActivity openStructure() {
        // The structure of alice's current organization, opened from the contacts tab once its
        // department entry is visible.
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        waitUntil(() -> contacts.findViewById(R.id.ll_staff_department).getVisibility() == View.VISIBLE);
        press(contacts.findViewById(R.id.ll_staff_department));
        DepartListActivity structure = openNext(main, DepartListActivity.class);
        // The add-employee button shows once the structure knows alice may manage it. Tests press
        // it or its neighbours right after this returns.
        waitUntil(() -> structure.findViewById(R.id.but_add_employee).getVisibility() == View.VISIBLE);
        return structure;
    }

    /**
     * The contacts tab of the main screen, returned only after its header shows Alpha's name.
     */
    private static View contactsTab(MainActivity main) {
        View contacts = AppJobs.contactsTab(main);
        // the tab's actions read the organization the header shows, which comes with its own call
        waitUntil(() -> "Alpha Trading Co.".equals(((TextView) contacts.findViewById(R.id.tv_orgaization_name)).getText().toString()));
        return contacts;
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen must already be finishing, otherwise its result code and intent may
        // not yet be set.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), parcelled(shadowOf(finished).getResultIntent()));
        idle();
    }

    /** Opens what the activity starts next, its extras passed through a parcel as between processes. */
    private static <T extends Activity> T openNext(Activity from, Class<T> type) {
        // waitForStarted waits for the next started intent. Parcelling it ensures the opened
        // screen gets extras that survive a Parcel round-trip.
        return open(type, parcelled(waitForStarted(from)));
    }

    /**
     * A deep copy made by writing the intent to a Parcel and reading it back. A null intent passes
     * through as null.
     */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound to the start before reading, otherwise createFromParcel would read
        // from the end of the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to its pool after the copy is read, and the copy no longer depends
        // on it.
        parcel.recycle();
        return copy;
    }

    /** alice logs in, chooses org-alpha, opens the contacts tab and its admin entry. */
    private ContactAdminActivity openAdminHub() {
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        // The manager entry shows only for an admin of the organization the header shows, so the
        // tap waits for it.
        waitUntil(() -> contacts.findViewById(R.id.tv_manager).getVisibility() == View.VISIBLE);
        press(contacts.findViewById(R.id.tv_manager));
        return openNext(main, ContactAdminActivity.class);
    }

    /** alice's main screen in org-alpha (logged in once a test). */
    private MainActivity logInAlice() {
        // The first call logs in and later calls reuse the screen. A new test instance starts with
        // main null, so each test logs in once.
        if (main == null) {
            main = logIn("alice", "alice123", 0);
        }
        return main;
    }

    /**
     * The main screen returned by the first logInAlice call in this test, or null before that
     * call.
     */
    private MainActivity main;

    /** The regions the basic-info screen has received from the server (its area picker's provinces). */
    private static java.util.List<?> areas(ContactBaseInfoActivity info) {
        // provinceList is a private field, so it is read by reflection. A missing or renamed field
        // fails the test with an AssertionError.
        try {
            java.lang.reflect.Field f = ContactBaseInfoActivity.class.getDeclaredField("provinceList");
            f.setAccessible(true);
            return (java.util.List<?>) f.get(info);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A depth-first search for the first TextView that shows that exact text and has a click
     * listener. It presses that view and stops there.
     */
    private static boolean clickText(View view, String text) {
        // The listener check skips labels that only show the same text, so the press goes to a
        // view that handles taps.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            press(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A true result from a child stops the search, so only one view is pressed even
                // when several match.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row at that position once the list, at its own size on the screen, has scrolled to it, as a user scrolls. */
    private static View scrolledTo(RecyclerView list, int position) {
        // requestLayout makes the list lay out again at its own size on the screen, not the fixed
        // 2000-pixel height that layOut gives it.
        list.requestLayout();
        list.scrollToPosition(position);
        // idle runs the layout pass that the scroll schedules, so the row's view exists before it
        // is fetched.
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Lays the list out at a fixed size (its layout gives it no height on the host). */
    private static RecyclerView.LayoutManager layOut(RecyclerView list) {
        // The 2000-pixel height bounds how many rows get views. Positions beyond it stay null
        // until the list scrolls.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getLayoutManager();
    }
}
