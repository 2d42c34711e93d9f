package com.teldadex.zhihui.organization;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.post;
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

import org.junit.After;
import org.junit.Before;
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

    private ReplacementServer server;

    /** A fresh server (seeded state) for each job. */
    @Before
    public void startServer() throws Exception {
        server = AppJobs.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void adminHubShowsWaitingRequestsAndAdminMobile() throws Exception {
        post(server, "carol", "/ucwebservice/openapi/internal/user/apply/add", "{\"applyDomain\":\"org-alpha\",\"applyReason\":\"hi\"}");
        ContactAdminActivity hub = openAdminHub();
        TextView waiting = hub.findViewById(R.id.tvJobRequestNum);
        waitUntil(() -> "1".equals(waiting.getText().toString()));
        // carol's waiting partner application (seeded)
        assertEquals("1", ((TextView) hub.findViewById(R.id.tvAllyRequestNum)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tvDismissOrganization).getVisibility());
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        hub.findViewById(R.id.tvDismissOrganization).performClick();
        assertEquals("13800000001", shadowOf(hub).getNextStartedActivity().getStringExtra("companyAdminMobile"));
    }

    @Test
    public void editBasicInfoWithAreaAndLogo() throws Exception {
        ContactAdminActivity hub = openAdminHub();
        hub.findViewById(R.id.rlBaseInfoSetting).performClick();
        ContactBaseInfoActivity info = openNext(hub, ContactBaseInfoActivity.class);
        EditText name = info.findViewById(R.id.etOrganizeName);
        waitUntil(() -> "Alpha Trading Co.".equals(name.getText().toString()));
        ((EditText) info.findViewById(R.id.etOrganizeAddress)).setText("1 Harbour Road");
        ((EditText) info.findViewById(R.id.etOrganizeShortName)).setText("");
        info.findViewById(R.id.btnSaveBaeInfo).performClick();
        assertEquals("请填写4-6个字的组织简称", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.etOrganizeShortName)).setText("Alpha HQ");

        // the area picker (once the regions have come; a tap before only asks for them again): the first province, city and area
        waitUntil(() -> !areas(info).isEmpty());
        info.findViewById(R.id.rlChooseOrganizeArea).performClick();
        idle();
        clickText(info.getWindow().getDecorView(), "确定");
        assertEquals("广东省 深圳市 南山区", ((TextView) info.findViewById(R.id.tvOrganizeArea)).getText().toString());

        // a logo from the picture picker
        info.findViewById(R.id.ivAddLogoImage).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", logo.getPath()));

        info.findViewById(R.id.btnSaveBaeInfo).performClick();
        waitUntil(info::isFinishing);
        State.Domain alpha = server.state.domains.get("org-alpha");
        assertEquals("Alpha HQ", alpha.asname);
        assertTrue(alpha.domainLogo.contains("/fileservice/download/"));

        // the screen opened again shows what was saved
        ContactBaseInfoActivity again = open(ContactBaseInfoActivity.class, new Intent(hub, ContactBaseInfoActivity.class));
        TextView area = again.findViewById(R.id.tvOrganizeArea);
        waitUntil(() -> "广东省 深圳市 南山区".equals(area.getText().toString()));
        assertEquals("1 Harbour Road", ((EditText) again.findViewById(R.id.etOrganizeAddress)).getText().toString());
        // and the organization search shows its area
        OrganizationListActivity search = open(OrganizationListActivity.class, new Intent(hub, OrganizationListActivity.class));
        search.getBinding().searchInput.setText("Alpha");
        search.getBinding().searchInput.onEditorAction(0);
        RecyclerView rows = search.getBinding().recyclerView;
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && layOut(rows).findViewByPosition(0) != null);
        assertEquals("南山区", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.areaText)).getText().toString());
    }

    @Test
    public void manageJobsAddRenameDelete() {
        ContactAdminActivity hub = openAdminHub();
        hub.findViewById(R.id.rlJobAdmin).performClick();
        ContactJobManageActivity jobs = openNext(hub, ContactJobManageActivity.class);
        RecyclerView list = jobs.findViewById(R.id.rvJobManage);
        // the duties alpha's members hold: Manager, Engineer
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        jobs.findViewById(R.id.btnAddNewJob).performClick();
        InputDialog add = AppJobs.shown(InputDialog.class);
        add.setInputText("Engineer");
        add.findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> "该岗位已经存在".equals(ShadowToast.getTextOfLatestToast()));
        jobs.findViewById(R.id.btnAddNewJob).performClick();
        add = AppJobs.shown(InputDialog.class);
        add.setInputText("Buyer");
        add.findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        layOut(list);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivJobEdit).performClick();
        InputDialog edit = AppJobs.shown(InputDialog.class);
        edit.setInputText("Chief Eng");
        edit.findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> "岗位修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Chief Eng", server.state.account("bob").duty);

        layOut(list).findViewByPosition(2).findViewById(R.id.ivJobDelete).performClick();
        AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        ContactJobManageActivity again = open(ContactJobManageActivity.class, new Intent(hub, ContactJobManageActivity.class));
        RecyclerView reloaded = again.findViewById(R.id.rvJobManage);
        waitUntil(() -> reloaded.getAdapter().getItemCount() == 2);
        assertEquals("Chief Eng", ((TextView) layOut(reloaded).findViewByPosition(1).findViewById(R.id.tvJobManageName)).getText().toString());
    }

    @Test
    public void refuseJoinRequestWithReason() throws Exception {
        post(server, "carol", "/ucwebservice/openapi/internal/user/apply/add", "{\"applyDomain\":\"org-alpha\",\"applyReason\":\"hi\"}");
        ContactAdminActivity hub = openAdminHub();
        hub.findViewById(R.id.rlJoinHandle).performClick();
        ContactJoinRequestActivity review = openNext(hub, ContactJoinRequestActivity.class);
        RecyclerView requests = review.findViewById(R.id.rvJoinRequest);
        waitUntil(() -> layOut(requests).findViewByPosition(0) != null
                && requests.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvRefuseRequest) != null);
        requests.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvRefuseRequest).performClick();
        ContactRefuseJoinActivity refuse = openNext(review, ContactRefuseJoinActivity.class);
        assertEquals("Carol", ((TextView) refuse.findViewById(R.id.tvJoinName)).getText().toString());
        ((EditText) refuse.findViewById(R.id.etRefuseContent)).setText("   ");
        refuse.findViewById(R.id.tvRefuseAction).performClick();
        assertEquals("请输入拒绝原因理由", ShadowToast.getTextOfLatestToast());
        ((EditText) refuse.findViewById(R.id.etRefuseContent)).setText("No openings");
        refuse.findViewById(R.id.tvRefuseAction).performClick();
        waitUntil(refuse::isFinishing);
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(refuse).getResultIntent());
        waitUntil(() -> requests.getAdapter().getItemCount() == 0 || layOut(requests).findViewByPosition(0).findViewById(R.id.tvRefuseRequest) == null);
        assertFalse(server.state.account("carol").domains.contains("org-alpha"));
        // the hub counts no waiting request any more
        hub = openAdminHub();
        TextView waiting = hub.findViewById(R.id.tvJobRequestNum);
        waitUntil(() -> "0".equals(waiting.getText().toString()));
    }

    @Test
    public void addMembersByPhoneSmsAndQrCode() throws Exception {
        DepartListActivity structure = openStructure();
        structure.findViewById(R.id.but_add_employee).performClick();
        ContactAddStaffActivity add = openNext(structure, ContactAddStaffActivity.class);

        add.findViewById(R.id.llInviteDirectly).performClick();
        ContactAddPhoneActivity phone = openNext(add, ContactAddPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.etMemberName)).setText("Dan");
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("1380000");
        phone.findViewById(R.id.btnSaveMember).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("13800000009");
        phone.findViewById(R.id.tvSaveAndAdd).performClick();
        EditText name = phone.findViewById(R.id.etMemberName);
        waitUntil(() -> name.getText().length() == 0);
        State.Account dan = server.state.accountByMobile("13800000009");
        assertTrue(dan.domains.contains("org-alpha"));
        assertTrue(dan.departs.contains("org-alpha"));
        // bob is a member already
        name.setText("Bob");
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("13800000002");
        phone.findViewById(R.id.btnSaveMember).performClick();
        waitUntil(() -> "该手机号已是组织成员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        add.findViewById(R.id.rlMessageInvite).performClick();
        ContactAddMessageActivity sms = openNext(add, ContactAddMessageActivity.class);
        RecyclerView rows = sms.findViewById(R.id.rvStaffMessage);
        View row = layOut(rows).findViewByPosition(0);
        ((EditText) row.findViewById(R.id.etStaffName)).setText("Erin");
        ((EditText) row.findViewById(R.id.etStaffPhone)).setText("13800000010");
        sms.findViewById(R.id.tvConfirmInvite).performClick();
        waitUntil(sms::isFinishing);
        assertEquals("邀请短信已发送", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rlQRCodeInvite).performClick();
        ContactQRCodeActivity qr = openNext(add, ContactQRCodeActivity.class);
        android.widget.ImageView code = qr.findViewById(R.id.ivCenterQrCode);
        waitUntil(() -> code.getDrawable() != null);
        TextView expire = qr.findViewById(R.id.tvExpireTime);
        waitUntil(() -> expire.getText().toString().endsWith("2099-12-31"));
        assertEquals("Alpha Trading Co.", ((TextView) qr.findViewById(R.id.tvCodeCompany)).getText().toString());
    }

    @Test
    public void pickDepartmentAndDutyForNewMember() {
        DepartListActivity structure = openStructure();
        structure.findViewById(R.id.but_add_employee).performClick();
        ContactAddStaffActivity add = openNext(structure, ContactAddStaffActivity.class);
        add.findViewById(R.id.llInviteDirectly).performClick();
        ContactAddPhoneActivity phone = openNext(add, ContactAddPhoneActivity.class);

        phone.findViewById(R.id.rlChooseDepartAction).performClick();
        SelectDepartActivity departs = openNext(phone, SelectDepartActivity.class);
        RecyclerView tree = departs.findViewById(R.id.departRecyclerView);
        waitUntil(() -> data(tree).size() == 1);
        layOut(tree).findViewByPosition(0).findViewById(R.id.llRootLayout).performClick();
        assertEquals(2, data(tree).size());
        layOut(tree).findViewByPosition(0).findViewById(R.id.llRootLayout).performClick();
        layOut(tree).findViewByPosition(1).findViewById(R.id.llRootLayout).performClick();
        assertEquals("已选择: 2 项", ((TextView) departs.findViewById(R.id.tvDepartNumber)).getText().toString());
        // the chosen list: one is taken out again
        departs.findViewById(R.id.tvDepartNumber).performClick();
        SelectedDepartListActivity chosen = openNext(departs, SelectedDepartListActivity.class);
        RecyclerView chosenRows = chosen.findViewById(R.id.rvSelectedDepart);
        layOut(chosenRows).findViewByPosition(1).findViewById(R.id.ivDeleteDuty).performClick();
        chosen.findViewById(R.id.tvConfirmSelect).performClick();
        returnResult(departs, chosen);
        assertEquals("已选择: 1 项", ((TextView) departs.findViewById(R.id.tvDepartNumber)).getText().toString());
        departs.findViewById(R.id.tvDepartConfirm).performClick();
        returnResult(phone, departs);
        assertEquals("Sales", ((TextView) phone.findViewById(R.id.tvDepartName)).getText().toString());

        phone.findViewById(R.id.rlChooseJobAction).performClick();
        SelectDutyActivity duties = openNext(phone, SelectDutyActivity.class);
        RecyclerView dutyRows = duties.findViewById(R.id.rvSelectDuty);
        waitUntil(() -> dutyRows.getAdapter().getItemCount() == 2);
        layOut(dutyRows).findViewByPosition(1).findViewById(R.id.llRootLayout).performClick();
        duties.findViewById(R.id.tvDutyNumber).performClick();
        SelectedDutyListActivity chosenDuties = openNext(duties, SelectedDutyListActivity.class);
        chosenDuties.findViewById(R.id.tvConfirmSelect).performClick();
        returnResult(duties, chosenDuties);
        duties.findViewById(R.id.tvDutyConfirm).performClick();
        returnResult(phone, duties);
        assertEquals("Engineer", ((TextView) phone.findViewById(R.id.tvJobName)).getText().toString());

        ((EditText) phone.findViewById(R.id.etMemberName)).setText("Dan");
        ((EditText) phone.findViewById(R.id.etMemberPhone)).setText("13800000009");
        phone.findViewById(R.id.btnSaveMember).performClick();
        waitUntil(phone::isFinishing);
        State.Account dan = server.state.accountByMobile("13800000009");
        assertEquals(java.util.Collections.singletonList("alpha-sales"), dan.departs);
        assertEquals("Engineer", dan.duty);
    }

    @Test
    public void createRenameAndDeleteDepartment() {
        DepartListActivity structure = openStructure();
        waitUntil(() -> shown(structure).contains("Sales"));
        structure.findViewById(R.id.but_add_department).performClick();
        NewDepartmentActivity create = openNext(structure, NewDepartmentActivity.class);
        create.getBinding().etDepartName.setText("Marketing");
        create.getBinding().tvSave.performClick();
        waitUntil(create::isFinishing);
        returnResult(structure, create);
        waitUntil(() -> shown(structure).contains("Marketing"));

        openRow(structure, "Marketing");
        structure.findViewById(R.id.but_edit_department).performClick();
        NewDepartmentActivity edit = openNext(structure, NewDepartmentActivity.class);
        assertEquals("Marketing", edit.getBinding().etDepartName.getText().toString());
        edit.getBinding().etDepartName.setText("Brand");
        edit.getBinding().tvSave.performClick();
        waitUntil(edit::isFinishing);
        returnResult(structure, edit);
        waitUntil(() -> shown(structure).contains("Brand") && !shown(structure).contains("Marketing"));

        // a department with members stays
        openRow(structure, "Sales");
        structure.findViewById(R.id.but_edit_department).performClick();
        NewDepartmentActivity sales = openNext(structure, NewDepartmentActivity.class);
        sales.getBinding().tvDelete.performClick();
        waitUntil(() -> "部门下有成员，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sales.isFinishing());
        sales.finish();
        structure.onBackPressed();

        DepartListActivity again = openStructure();
        waitUntil(() -> shown(again).contains("Brand"));
        openRow(again, "Brand");
        again.findViewById(R.id.but_edit_department).performClick();
        NewDepartmentActivity brand = openNext(again, NewDepartmentActivity.class);
        brand.getBinding().tvDelete.performClick();
        waitUntil(brand::isFinishing);
        returnResult(again, brand);
        waitUntil(() -> shown(again).contains("Sales") && !shown(again).contains("Brand"));
    }

    @Test
    public void editAndRemoveMember() {
        DepartListActivity structure = openStructure();
        waitUntil(() -> shown(structure).contains("Development"));
        openRow(structure, "Development");
        waitUntil(() -> shown(structure).contains("Bob") && memberRow(structure, "Bob").findViewById(R.id.update).getVisibility() == View.VISIBLE);
        assertEquals("Engineer", ((TextView) memberRow(structure, "Bob").findViewById(R.id.tv_duty_name)).getText().toString());
        memberRow(structure, "Bob").findViewById(R.id.update).performClick();
        UpdateStaffInfoActivity staff = openNext(structure, UpdateStaffInfoActivity.class);
        TextView depart = staff.findViewById(R.id.tvDepartName);
        waitUntil(() -> "Development".equals(depart.getText().toString()));
        assertEquals("Engineer", ((TextView) staff.findViewById(R.id.tvDutyName)).getText().toString());
        ((EditText) staff.findViewById(R.id.etStaffEmail)).setText("bob@");
        staff.findViewById(R.id.tvSaveStaffInfo).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) staff.findViewById(R.id.etStaffEmail)).setText("bob@alpha.example");
        ((EditText) staff.findViewById(R.id.etDutyOut)).setText("Site lead");
        staff.findViewById(R.id.tvSaveStaffInfo).performClick();
        waitUntil(staff::isFinishing);
        assertEquals("bob@alpha.example", server.state.account("bob").email);

        memberRow(structure, "Bob").findViewById(R.id.update).performClick();
        UpdateStaffInfoActivity remove = openNext(structure, UpdateStaffInfoActivity.class);
        EditText outDuty = remove.findViewById(R.id.etDutyOut);
        waitUntil(() -> "Site lead".equals(outDuty.getText().toString()));
        assertEquals(View.VISIBLE, remove.findViewById(R.id.tvRemoveStaff).getVisibility());
        remove.findViewById(R.id.tvRemoveStaff).performClick();
        AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(remove::isFinishing);
        assertFalse(server.state.account("bob").domains.contains("org-alpha"));
        assertTrue(server.state.account("bob").departs.isEmpty());
    }

    @Test
    public void dissolveOrganizationConfirmedBySmsCode() {
        ContactAdminActivity hub = openAdminHub();
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        hub.findViewById(R.id.tvDismissOrganization).performClick();
        DismissOrganizationActivity dismiss = openNext(hub, DismissOrganizationActivity.class);
        dismiss.findViewById(R.id.buttonDismissOrgan).performClick();
        waitUntil(() -> server.state.lastSmsCode("13800000001") != null);
        String code = server.state.lastSmsCode("13800000001");
        EditText input = dismiss.findViewById(R.id.etCode);
        input.setText(code.equals("000000") ? "111111" : "000000");
        dismiss.findViewById(R.id.determineButtton).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state.domains.containsKey("org-alpha"));

        input.setText(code);
        dismiss.findViewById(R.id.determineButtton).performClick();
        waitUntil(dismiss::isFinishing);
        assertFalse(server.state.domains.containsKey("org-alpha"));
        assertFalse(server.state.account("bob").domains.contains("org-alpha"));
        assertTrue(server.state.account("bob").departs.isEmpty());
        // the hub closes with it
        returnResult(hub, dismiss);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void organizationDetailsShowInfoStyleAndMembers() {
        OrganizationDetailsActivity details = openDetails();
        TextView name = details.findViewById(R.id.tv_orgaization_name);
        waitUntil(() -> "Alpha Trading Co.".equals(name.getText().toString()));
        assertEquals("Alpha", ((TextView) details.findViewById(R.id.tvShortName)).getText().toString());
        TextView products = details.findViewById(R.id.tv_product_show);
        waitUntil(() -> "产品展示(0)".equals(products.getText().toString()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_product_show_edit).getVisibility());
        RecyclerView tabs = details.findViewById(R.id.organizeTabLayout);
        AppJobs.tap(tabs, layOut(tabs).findViewByPosition(2));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_add_member).getVisibility());
        RecyclerView members = details.findViewById(R.id.rv_members);
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        assertEquals(0, data(members).size());
    }

    @Test
    public void mainMembersAddChangeDutyAndRemove() {
        OrganizationDetailsActivity details = openDetails();
        RecyclerView tabs = details.findViewById(R.id.organizeTabLayout);
        AppJobs.tap(tabs, layOut(tabs).findViewByPosition(2));
        details.findViewById(R.id.btn_add_member).performClick();
        AddMembersActivity add = openNext(details, AddMembersActivity.class);
        add.findViewById(R.id.tvConfirmSelect).performClick();
        assertEquals("请选择组织主要成员", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = add.findViewById(R.id.members_listview);
        waitUntil(() -> rowNamed(rows, "Development") != null);
        rowNamed(rows, "Development").performClick();
        waitUntil(() -> rowNamed(membersList(add), "Bob") != null);
        assertEquals("Engineer", ((TextView) rowNamed(membersList(add), "Bob").findViewById(R.id.tvMemberJob)).getText().toString());
        // found by search among the organization's people
        add.findViewById(R.id.ll_search).performClick();
        SearchMembersActivity search = openNext(add, SearchMembersActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Bob");
        RecyclerView found = search.findViewById(R.id.rvSearchMembers);
        waitUntil(() -> data(found).size() == 1);
        layOut(found).findViewByPosition(0).performClick();
        search.findViewById(R.id.fl_search).performClick();
        returnResult(add, search);
        assertEquals("已选(1人)", ((TextView) add.findViewById(R.id.tvSelectAll)).getText().toString());
        // the chosen members' list hands the choice back
        add.findViewById(R.id.tvSelectAll).performClick();
        MembersSelectedActivity chosen = openNext(add, MembersSelectedActivity.class);
        chosen.onBackPressed();
        returnResult(add, chosen);
        assertEquals("已选(1人)", ((TextView) add.findViewById(R.id.tvSelectAll)).getText().toString());
        add.findViewById(R.id.tvConfirmSelect).performClick();
        waitUntil(add::isFinishing);

        OrganizationDetailsActivity again = openDetails();
        RecyclerView members = again.findViewById(R.id.rv_members);
        waitUntil(() -> data(members).size() == 1);
        View bob = layOut(members).findViewByPosition(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.member_name)).getText().toString());
        bob.findViewById(R.id.tvChangeOutPosition).performClick();
        InputDialog duty = AppJobs.shown(InputDialog.class);
        duty.setInputText("Chief Eng");
        duty.findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> "Chief Eng".equals(((TextView) layOut(members).findViewByPosition(0).findViewById(R.id.member_office)).getText().toString()));
        layOut(members).findViewByPosition(0).findViewById(R.id.ivDeleteMainMember).performClick();
        waitUntil(() -> data(members).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editStylePicturesAndProducts() throws Exception {
        OrganizationDetailsActivity details = openDetails();
        TextView styleTitle = details.findViewById(R.id.tv_company_style);
        waitUntil(() -> "企业风采(0)".equals(styleTitle.getText().toString()));
        details.findViewById(R.id.tv_company_style_edit).performClick();
        EditOrganizeStyleActivity style = openNext(details, EditOrganizeStyleActivity.class);
        RecyclerView pictures = style.findViewById(R.id.rvSelectImage);
        pickPicture(style, layOut(pictures).findViewByPosition(0).findViewById(R.id.imageView));
        waitUntil(() -> data(pictures).size() == 2 && ((OrganizeStyleModel.MultimediaFileModel) data(pictures).get(0)).getFileUrl() != null);
        style.findViewById(R.id.saveButton).performClick();
        waitUntil(style::isFinishing);

        OrganizationDetailsActivity again = openDetails();
        TextView styleAgain = again.findViewById(R.id.tv_company_style);
        waitUntil(() -> "企业风采(1)".equals(styleAgain.getText().toString()));
        again.findViewById(R.id.tv_product_show_edit).performClick();
        EditProductDisplayActivity products = openNext(again, EditProductDisplayActivity.class);
        RecyclerView productPictures = products.findViewById(R.id.rvSelectImage);
        pickPicture(products, layOut(productPictures).findViewByPosition(0).findViewById(R.id.imageView));
        waitUntil(() -> data(productPictures).size() == 2 && ((OrganizeStyleModel.MultimediaFileModel) data(productPictures).get(0)).getFileUrl() != null);
        products.findViewById(R.id.saveButton).performClick();
        waitUntil(products::isFinishing);
        OrganizationDetailsActivity third = openDetails();
        TextView productTitle = third.findViewById(R.id.tv_product_show);
        waitUntil(() -> "产品展示(1)".equals(productTitle.getText().toString()));
        assertEquals("企业风采(1)", ((TextView) third.findViewById(R.id.tv_company_style)).getText().toString());
    }

    @Test
    public void qualificationsExternalLinksAndWechatPicture() throws Exception {
        OrganizationDetailsActivity details = openDetails();
        TextView honours = details.findViewById(R.id.tv_company_qualification);
        waitUntil(() -> "企业资质(0)".equals(honours.getText().toString()));
        details.findViewById(R.id.tv_company_qualification_edit).performClick();
        OrganizeHonorActivity list = openNext(details, OrganizeHonorActivity.class);
        list.findViewById(R.id.addHonorButton).performClick();
        AddOrganizeHonorActivity add = openNext(list, AddOrganizeHonorActivity.class);
        ((EditText) add.findViewById(R.id.etHonorName)).setText("ISO 9001");
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("请上传资质图片", ShadowToast.getTextOfLatestToast());
        pickPicture(add, add.findViewById(R.id.addHonorImage));
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        add.findViewById(R.id.saveButton).performClick();
        waitUntil(add::isFinishing);
        RecyclerView rows = list.findViewById(R.id.rvHonorList);
        assertEquals(1, data(rows).size());
        assertEquals("ISO 9001", ((TextView) layOut(rows).findViewByPosition(0).findViewById(R.id.honorName)).getText().toString());

        OrganizationDetailsActivity again = openDetails();
        TextView honoursAgain = again.findViewById(R.id.tv_company_qualification);
        waitUntil(() -> "企业资质(1)".equals(honoursAgain.getText().toString()));
        // removed again from the list screen
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.deleteButton).performClick();
        AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> data(rows).isEmpty());

        again.findViewById(R.id.tv_external_link_edit).performClick();
        EditExternalLinksActivity links = openNext(again, EditExternalLinksActivity.class);
        ((EditText) links.findViewById(R.id.officialLinkAddress1)).setText("https://alpha.example");
        pickPicture(links, links.findViewById(R.id.wechatCode));
        waitUntil(() -> AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialog.class) == null);
        links.findViewById(R.id.saveButton).performClick();
        waitUntil(links::isFinishing);
        OrganizationDetailsActivity third = openDetails();
        RecyclerView shownLinks = third.findViewById(R.id.rv_external_link);
        waitUntil(() -> data(shownLinks).size() == 1);
        assertEquals("https://alpha.example", data(shownLinks).get(0));
        assertEquals("企业资质(0)", ((TextView) third.findViewById(R.id.tv_company_qualification)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.ll_wechat).getVisibility());
    }

    @Test
    public void organizationAndPersonalHomePages() throws Exception {
        post(server, "alice", "/ucwebservice/openapi/internal/domain/add", "[{\"username\":\"bob\",\"name\":\"Bob\"}]");
        com.google.gson.JsonObject asAlpha = new com.google.gson.JsonObject();
        asAlpha.addProperty("articleAuthorType", 1);
        server.dynamics.post("alice", asAlpha);
        server.dynamics.post("bob", new com.google.gson.JsonObject());
        server.dynamics.post("bob", new com.google.gson.JsonObject());
        HomePageActivity home = openOrganizationHomePage();
        TextView name = home.findViewById(R.id.tvUserName);
        waitUntil(() -> "Alpha Trading Co.".equals(name.getText().toString()));
        assertEquals("暂无标签信息", ((TextView) home.findViewById(R.id.tvOccupation)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tvDynamicNum)).getText().toString());
        // the dynamics page shows its list, not the refresh layout's notice of a missing content view
        java.util.ArrayList<View> notice = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(notice, home.getString(R.string.srl_content_empty), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(notice.isEmpty());
        RecyclerView members = home.findViewById(R.id.hisOrganization);
        waitUntil(() -> data(members).size() == 1);
        AppJobs.tap(members, layOut(members).findViewByPosition(0));

        HomePageActivity bob = openNext(home, HomePageActivity.class);
        TextView bobName = bob.findViewById(R.id.tvUserName);
        waitUntil(() -> "Bob".equals(bobName.getText().toString()));
        assertEquals("Engineer", ((TextView) bob.findViewById(R.id.tvOccupation)).getText().toString());
        assertEquals("2", ((TextView) bob.findViewById(R.id.tvDynamicNum)).getText().toString());
        RecyclerView organizations = bob.findViewById(R.id.hisOrganization);
        waitUntil(() -> data(organizations).size() == 1);
        View alpha = layOut(organizations).findViewByPosition(0);
        assertEquals("Alpha Trading Co.", ((TextView) alpha.findViewById(R.id.tvOrganizationName)).getText().toString());
        alpha.findViewById(R.id.organizationInfo).performClick();
        Intent next = shadowOf(bob).getNextStartedActivity();
        assertEquals("org-alpha", next.getStringExtra("key_username"));
        assertEquals(1, next.getIntExtra("key_authorType", 0));
    }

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
        idle();
        com.teldadex.zhihui.dialog.SwitchOrganizationDialog dialog = AppJobs.shown(com.teldadex.zhihui.dialog.SwitchOrganizationDialog.class);
        RecyclerView organizations = dialog.findViewById(R.id.rvOrganization);
        layOut(organizations);
        assertEquals(2, data(organizations).size());
        AppJobs.tap(organizations, organizations.getLayoutManager().findViewByPosition(1));
        waitUntil(() -> "org-beta".equals(server.state.account("alice").currentDomain));
        waitUntil(() -> "org-beta".equals(com.ixtero.android.util.RoleManagerUtil.getInstance().getDomain()));
        TextView orgName = contacts.findViewById(R.id.tv_orgaization_name);
        waitUntil(() -> "Beta Works Ltd.".equals(orgName.getText().toString()) && manager.getVisibility() == View.GONE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void joinAndCreateFromTheSwitchDialog() {
        MainActivity main = logInAlice();
        // the dashboard page's script asks to switch; the dialog's two entries open their screens
        android.webkit.WebView web = AppJobs.webView(AppJobs.openTab(main, 2).getView());
        com.teldadex.zhihui.common.webview.WebViewJsBridge page = (com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(web).getJavascriptInterface("obj");
        page.switchOrganization();
        com.teldadex.zhihui.dialog.SwitchOrganizationDialog dialog = AppJobs.shown(com.teldadex.zhihui.dialog.SwitchOrganizationDialog.class);
        AppJobs.press(dialog.findViewById(R.id.tv_join));
        assertEquals(OrganizationListActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        page.switchOrganization();
        AppJobs.press(AppJobs.shown(com.teldadex.zhihui.dialog.SwitchOrganizationDialog.class).findViewById(R.id.tv_new_create));
        assertEquals(CreateOrganizationActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void noOrganizationLandingOtherAndBelongingOrganizations() throws Exception {
        // the landing screen (its manifest entry; nothing in the code starts it) leads to creating one
        NoOrganizationActivity landing = open(NoOrganizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoOrganizationActivity.class));
        landing.getBinding().createOrganization.performClick();
        assertEquals(CreateOrganizationActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());

        MainActivity main = logInAlice();
        OtherOrganizationListActivity others = open(OtherOrganizationListActivity.class, new Intent(main, OtherOrganizationListActivity.class));
        TextView title = others.getBinding().titleBar.tvTitle;
        waitUntil(() -> "其他组织(1)".equals(title.getText().toString()));
        View beta = layOut(others.getBinding().rvOrganization).findViewByPosition(0);
        assertEquals("Beta Works Ltd.", ((TextView) beta.findViewById(R.id.tv_orgaization_name)).getText().toString());

        // the personal centre, from the "mine" tab (with an organization alice just created)
        post(server, "alice", "/ucwebservice/api/v1/uccall/businessManager/createGroup", "{\"groupName\":\"Gamma\",\"asname\":\"Gamma\"}");
        AppJobs.openTab(main, 4).getView().findViewById(R.id.llMyName).performClick();
        com.teldadex.zhihui.main.activity.PersonalCenterActivity centre = openNext(main, com.teldadex.zhihui.main.activity.PersonalCenterActivity.class);
        centre.findViewById(R.id.rlBelongOrganize).performClick();
        com.teldadex.zhihui.main.activity.BelongOrganizeActivity belong = openNext(centre, com.teldadex.zhihui.main.activity.BelongOrganizeActivity.class);
        RecyclerView organizations = belong.findViewById(R.id.rvOrganize);
        waitUntil(() -> data(organizations).size() == 3);
        View alpha = layOut(organizations).findViewByPosition(0);
        assertEquals("Alpha Trading Co.", ((TextView) alpha.findViewById(R.id.tvCompanyName)).getText().toString());
        assertEquals("Manager", ((TextView) alpha.findViewById(R.id.tvStaffDuty)).getText().toString());
        assertEquals("Sales", ((TextView) alpha.findViewById(R.id.tvStaffDepart)).getText().toString());
        // Gamma has no duties yet
        assertEquals("暂无岗位", ((TextView) organizations.getLayoutManager().findViewByPosition(2).findViewById(R.id.tvStaffDuty)).getText().toString());
    }

    // ---- helpers

    /** Taps the add tile and picks one PNG in the system's picker (storage permission allowed). */
    private static void pickPicture(Activity screen, View addTile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        addTile.performClick();
        idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        idle();
    }

    /** The contacts tab's organization logo opens its home page, whose edit entry opens the details. */
    private OrganizationDetailsActivity openDetails() {
        HomePageActivity home = openOrganizationHomePage();
        home.findViewById(R.id.editLayout).performClick();
        return openNext(home, OrganizationDetailsActivity.class);
    }

    private HomePageActivity openOrganizationHomePage() {
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        waitUntil(() -> contacts.findViewById(R.id.ll_staff_department).getVisibility() == View.VISIBLE);
        contacts.findViewById(R.id.logo_organization).performClick();
        HomePageActivity home = openNext(main, HomePageActivity.class);
        waitUntil(() -> home.findViewById(R.id.editLayout).getVisibility() == View.VISIBLE);
        return home;
    }

    private static java.util.List<?> data(RecyclerView list) {
        return ((com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The member list of the level the member picker shows now. */
    private static RecyclerView membersList(AddMembersActivity add) {
        androidx.fragment.app.Fragment f = add.getSupportFragmentManager().findFragmentById(R.id.depart_frame_layout);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.members_listview);
    }

    /** The row of a list whose name view shows that text, or null. */
    private static View rowNamed(RecyclerView list, String name) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        RecyclerView.LayoutManager rows = layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rows.findViewByPosition(i);
            TextView text = row == null ? null : row.findViewById(R.id.tvMemberName);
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
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (Object item : ((DepartListAdapter) list.getAdapter()).getItems()) {
            names.add(item instanceof IxteRoDepartInfo ? ((IxteRoDepartInfo) item).getName() : ((IxteRoUserInfo) item).getName());
        }
        return names;
    }

    private static android.widget.ListView currentList(DepartListActivity structure) {
        androidx.fragment.app.Fragment f = structure.getSupportFragmentManager().findFragmentById(R.id.depart_frame_layout);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.depart_listview);
    }

    /** Taps the row of that name in the structure. */
    private static void openRow(DepartListActivity structure, String name) {
        android.widget.ListView list = currentList(structure);
        list.performItemClick(null, shown(structure).indexOf(name), 0);
        idle();
    }

    private static View memberRow(DepartListActivity structure, String name) {
        android.widget.ListView list = currentList(structure);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getChildAt(shown(structure).indexOf(name) - list.getFirstVisiblePosition());
    }

    /** The contacts tab's organization structure of alice's current organization. */
    private DepartListActivity openStructure() {
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        waitUntil(() -> contacts.findViewById(R.id.ll_staff_department).getVisibility() == View.VISIBLE);
        contacts.findViewById(R.id.ll_staff_department).performClick();
        DepartListActivity structure = openNext(main, DepartListActivity.class);
        waitUntil(() -> structure.findViewById(R.id.but_add_employee).getVisibility() == View.VISIBLE);
        return structure;
    }

    private static View contactsTab(MainActivity main) {
        View contacts = AppJobs.contactsTab(main);
        // the tab's actions read the organization the header shows, which comes with its own call
        waitUntil(() -> "Alpha Trading Co.".equals(((TextView) contacts.findViewById(R.id.tv_orgaization_name)).getText().toString()));
        return contacts;
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), parcelled(shadowOf(finished).getResultIntent()));
        idle();
    }

    /** Opens what the activity starts next, its extras passed through a parcel as between processes. */
    private static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, parcelled(waitForStarted(from)));
    }

    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** alice logs in, chooses org-alpha, opens the contacts tab and its admin entry. */
    private ContactAdminActivity openAdminHub() {
        MainActivity main = logInAlice();
        View contacts = contactsTab(main);
        waitUntil(() -> contacts.findViewById(R.id.tv_manager).getVisibility() == View.VISIBLE);
        contacts.findViewById(R.id.tv_manager).performClick();
        return openNext(main, ContactAdminActivity.class);
    }

    /** alice's main screen in org-alpha (logged in once a test). */
    private MainActivity logInAlice() {
        if (main == null) {
            main = logIn("alice", "alice123", 0);
        }
        return main;
    }

    private MainActivity main;

    /** The regions the basic-info screen has received from the server (its area picker's provinces). */
    private static java.util.List<?> areas(ContactBaseInfoActivity info) {
        try {
            java.lang.reflect.Field f = ContactBaseInfoActivity.class.getDeclaredField("provinceList");
            f.setAccessible(true);
            return (java.util.List<?>) f.get(info);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays the list out at a fixed size (its layout gives it no height on the host). */
    private static RecyclerView.LayoutManager layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getLayoutManager();
    }
}
