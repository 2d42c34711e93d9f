/*
 * Drives the partner (ally) screens end to end on a host-run Android runtime against the
 * in-process replacement server, then checks both what the screens show and what server.state
 * holds afterwards. Each test seeds or reads that state through the server field, logs in as a
 * seeded account and reaches a screen by the route the app itself uses: a contacts-tab row, the
 * admin hub, a JS bridge call or an explicit intent. Screens are advanced with the shared AppJobs
 * steps press, waitUntil, waitForStarted and openNext. When one screen starts another for a
 * result, the test opens the recorded intent itself and hands the child's result code and intent
 * back through the parent's shadow, because Robolectric only records started activities. The
 * helpers at the bottom lay a RecyclerView out before reading or tapping a row, since a view
 * holder exists for a position only after layout.
 */
package com.teldadex.zhihui.ally;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.openNext;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.ally.activity.AgreeAllyActivity;
import com.teldadex.zhihui.ally.activity.AllyHandleActivity;
import com.teldadex.zhihui.ally.activity.AllyTeamActivity;
import com.teldadex.zhihui.ally.activity.BusinessSpecialistActivity;
import com.teldadex.zhihui.ally.activity.CommercialSpecialistActivity;
import com.teldadex.zhihui.ally.activity.EnterprisePartnersActivity;
import com.teldadex.zhihui.ally.activity.FranchiseeContactActivity;
import com.teldadex.zhihui.ally.activity.InvitationAllyTeamActivity;
import com.teldadex.zhihui.ally.activity.MineAllyActivity;
import com.teldadex.zhihui.ally.activity.MineCustomerActivity;
import com.teldadex.zhihui.ally.activity.NewAllyClassActivity;
import com.teldadex.zhihui.ally.activity.RefuseAllyActivity;
import com.teldadex.zhihui.ally.activity.SelectAllyActivity;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.ally.activity.StreamOrganizeActivity;
import com.teldadex.zhihui.ally.activity.UpdateAllyStaffInfoActivity;
import com.teldadex.zhihui.ally.adapter.AllyHandleAdapter;
import com.teldadex.zhihui.common.webview.WebViewJsBridge;
import com.teldadex.zhihui.contact.activity.ContactAdminActivity;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.team.activity.CreateTeamActivity;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The partner (ally) jobs from their screens against the replacement server: browse the partner
 * trees, a partner team and its members, specialists and contacts, my partners and customers,
 * invite, review applications, edit a partner member, pick members across organizations, and the
 * permission-gated rows.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AllyJobsTest {

    /**
     * Set by the rule's callback before each test body runs; tests write to server.state before
     * logging in so the app loads the change, and read it after a job to check what the server
     * recorded.
     */
    private ReplacementServer server;

    /**
     * The rule hands the server it runs with to this lambda, which stores it in the field; every
     * server read and write in the tests goes through that field.
     */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void browsePartnersByTypeAndAddCategory() {
        // The business-manager row of alice's contacts tab opens the partner tree at its root; row
        // 0 of the one list is the first category.
        EnterprisePartnersActivity partners = openPartners(contactsTab(logIn("alice", "alice123", 0)), R.id.businessManagerLayout);
        RecyclerView rows = partners.findViewById(R.id.rvALlyTeamData);
        waitUntil(() -> "East region".equals(text(rows, 0, R.id.tv_depart_title)));
        // The arrow view of a category row is a TextView, and its text is checked to be 1 for East
        // region.
        assertEquals("1", text(rows, 0, R.id.iv_depart_arrow_right));

        // The tree is walked inside the same RecyclerView: after openEastRegion row 0 is the
        // partner team Beta Works, and tapping it replaces the rows with the team's people.
        openEastRegion(rows);
        tap(rows, 0);
        // the team: its members (the organization's users) and its business specialists
        waitUntil(() -> "Alice".equals(text(rows, 0, R.id.tv_depart_title)));
        TextView specialists = partners.findViewById(R.id.contactPersonNum);
        // The specialist count sits outside the list, so it is polled on its own rather than
        // assumed filled when the member rows are.
        waitUntil(() -> "1".equals(specialists.getText().toString()));

        // back at the root, a new category
        partners.onBackPressed();
        // Two back presses climb team → category → root within the same activity; the root is
        // where the new-category button shows.
        partners.onBackPressed();
        TextView newCategory = partners.findViewById(R.id.amongButton);
        assertEquals("新建分类", seen(newCategory));
        press(newCategory);
        // The started intent is kept so that the result can later be delivered against it; open
        // then runs it as the create screen.
        Intent createIntent = waitForStarted(partners);
        NewAllyClassActivity create = open(NewAllyClassActivity.class, createIntent);
        EditText name = find(create.getWindow().getDecorView(), EditText.class);
        name.setText("West region");
        press(button(create.getWindow().getDecorView(), "保存"));
        // Saving finishes the screen once the server has stored the category; the parent is then
        // given RESULT_OK by hand, which makes it reload the root list.
        waitUntil(create::isFinishing);
        shadowOf(partners).receiveResult(createIntent, Activity.RESULT_OK, new Intent());
        // Both conditions sit in one poll: the root must have reloaded to two rows, with the new
        // category after East region at position 1.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && "West region".equals(text(rows, 1, R.id.tv_depart_title)));
        State.AllyNode west = null;
        // The node is found by name in the server's node map; if none matches, west stays null and
        // the next line fails the test.
        for (State.AllyNode n : server.state.allyNodes.values()) if ("West region".equals(n.name)) west = n;
        // The new category hangs under the same root node id that the invite link carries in
        // invitePartnerTeamByLink.
        assertEquals("ally-alpha-101", west.pid);
    }

    @Test
    public void partnerTeamPeopleShowToItsLeadersFromTheWebBridge() {
        // bob is in Alpha only; Beta Works is a partner team of Alpha
        MainActivity main = logIn("bob", "bob123");
        // The bridge method is called directly, as the page's script would call it; the partners
        // screen it starts is then taken with openNext.
        new WebViewJsBridge(main, null).toAllyGroup("Partners", "Alpha Trading Co.", 0);
        EnterprisePartnersActivity partners = openNext(main, EnterprisePartnersActivity.class);
        RecyclerView rows = partners.findViewById(R.id.rvALlyTeamData);
        openEastRegion(rows);
        tap(rows, 0);
        // bob reaches Beta Works' people through the tree although, as the comment above states,
        // he belongs to Alpha only.
        waitUntil(() -> "Alice".equals(text(rows, 0, R.id.tv_depart_title)));
    }

    @Test
    public void browseEngineeringCompaniesAndTheirContacts() {
        EnterprisePartnersActivity partners = openPartners(contactsTab(logIn("alice", "alice123", 0)), R.id.engineeringCompanyLayout);
        RecyclerView rows = partners.findViewById(R.id.rvALlyTeamData);
        waitUntil(() -> "Beta Works Ltd.".equals(text(rows, 0, R.id.tv_depart_title)));
        // Tapping an engineering company does not descend in the list; its people fill the contact
        // panel and the list itself is hidden.
        tap(rows, 0);
        // the company's people show in the contact panel
        TextView count = partners.findViewById(R.id.contactPersonNum);
        waitUntil(() -> "1".equals(count.getText().toString()));
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void categoryHoldingPartnersIsNotDeleted() {
        EnterprisePartnersActivity partners = openPartners(contactsTab(logIn("alice", "alice123", 0)), R.id.businessManagerLayout);
        RecyclerView rows = partners.findViewById(R.id.rvALlyTeamData);
        openEastRegion(rows);
        // At the category level the right button opens the edit screen for the category being
        // shown, here East region.
        press(partners.findViewById(R.id.rightButton));
        NewAllyClassActivity edit = openNext(partners, NewAllyClassActivity.class);
        press(button(edit.getWindow().getDecorView(), "删除"));
        // The server refuses to delete a category that still holds a partner team, and the refusal
        // surfaces as this toast.
        waitUntil(() -> "分类下还有伙伴，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state.allyNodes.containsKey("ally-alpha-east"));
        // On refusal the node stays in server state and the edit screen stays open for another
        // try.
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void handledApplicationIsNotAgreedAgain() {
        MainActivity main = logIn("alice", "alice123", 0);
        AllyHandleActivity review = openReview(main);
        // meanwhile another admin refused it
        server.state.allyApplies.get(0).status = 2;
        press(row(review.findViewById(R.id.rvAllyHandle), 0).findViewById(R.id.tvAgreeRequest));
        AgreeAllyActivity agree = openNext(review, AgreeAllyActivity.class);
        press(agree.findViewById(R.id.tvAllyCommit));
        waitUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        // The server's answer is shown as a toast and the agree screen does not finish, so no
        // result reaches the review list.
        assertTrue(!agree.isFinishing());
    }

    @Test
    public void reviewListRefusedToNonAdmin() {
        // bob, not an admin of Alpha, reaches the list by its route: no permission
        MainActivity main = logIn("bob", "bob123");
        // fkDomain names the organization whose applications are asked for; the route is opened
        // straight, without the admin hub.
        Intent intent = new Intent(main, AllyHandleActivity.class).putExtra("fkDomain", "org-alpha");
        AllyHandleActivity denied = open(AllyHandleActivity.class, intent);
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case; the
        // list only grows across polls, so emptiness alone decides.
        ArrayList<View> shown = new ArrayList<>();
        waitUntil(() -> {
            denied.getWindow().getDecorView().findViewsWithText(shown, "暂无权限查看", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
    }

    @Test
    public void openPartnerTeamAndItsMembers() {
        MineAllyActivity mine = openMineAllies(logIn("alice", "alice123", 0));
        RecyclerView orgs = mine.findViewById(R.id.rvMineAlly);
        // Each organization row holds its own nested RecyclerView of partner groups, so the group
        // row is read from inside row 0.
        RecyclerView groups = row(orgs, 0).findViewById(R.id.rvAllyGroup);
        press(row(groups, 0));
        AllyTeamActivity team = openNext(mine, AllyTeamActivity.class);
        RecyclerView members = team.findViewById(R.id.rvALlyTeamData);
        waitUntil(() -> "Alice".equals(text(members, 0, R.id.tv_depart_title)));
        // The team screen's title is the partner team's name, not the organization's.
        assertEquals("Beta Works Ltd.", seen(team.findViewById(R.id.tvTitle)));
    }

    @Test
    public void upstreamOrganizations() {
        // The permission is added before login so that the session loads it; it is what lets the
        // root show the new-category button used below.
        server.state.account("alice").permissions.add("upstream_org_group_add");
        MainActivity main = logIn("alice", "alice123", 0);
        Intent intent = new Intent(main, StreamOrganizeActivity.class)
                .putExtra("domainUri", "org-alpha").putExtra("domainName", "Alpha Trading Co.");
        StreamOrganizeActivity stream = open(StreamOrganizeActivity.class, intent);
        RecyclerView rows = stream.findViewById(R.id.rvALlyTeamData);
        waitUntil(() -> "Beta Works Ltd.".equals(text(rows, 0, R.id.tv_depart_title)));
        // the root's 新建分类 opens a new supplier category
        press(stream.findViewById(R.id.amongButton));
        // Only the recorded intent is checked here: its target class and its title extra; the
        // create screen is not run.
        Intent create = waitForStarted(stream);
        assertEquals(NewAllyClassActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("新建分类", create.getStringExtra("title"));
        // As in the partner tree, tapping an upstream organization replaces the rows with its
        // people in the same list.
        tap(rows, 0);
        // the upstream organization's people
        waitUntil(() -> "Alice".equals(text(rows, 0, R.id.tv_depart_title)));
    }

    @Test
    public void businessAndCommercialSpecialistsAndFranchiseeContacts() {
        MainActivity main = logIn("alice", "alice123", 0);
        // without its organization the screen closes and asks the server nothing
        assertTrue(open(BusinessSpecialistActivity.class, new Intent(main, BusinessSpecialistActivity.class)).isFinishing());
        MineAllyActivity mine = openMineAllies(main);
        RecyclerView groups = row(mine.findViewById(R.id.rvMineAlly), 0).findViewById(R.id.rvAllyGroup);
        // The business-specialist entry is a view inside the first group row of the first
        // organization.
        press(row(groups, 0).findViewById(R.id.businessSpecialist));
        BusinessSpecialistActivity business = openNext(mine, BusinessSpecialistActivity.class);
        RecyclerView specialists = business.findViewById(R.id.rvBusinessSpecial);
        waitUntil(() -> "Bob".equals(text(specialists, 0, R.id.tvUserNickName)));
        // a search that finds no one after one that found Bob no longer lists him
        EditText search = business.findViewById(R.id.etSearchBusiness);
        // Search results go to a second list, separate from the full specialist list above it.
        RecyclerView found = business.findViewById(R.id.rvSearchBusiness);
        search.setText("Bob");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "Bob".equals(text(found, 0, R.id.tvUserNickName)));
        search.setText("Nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // text returns null when position 0 has no view holder, which is how an emptied result
        // list is detected.
        waitUntil(() -> text(found, 0, R.id.tvUserNickName) == null);

        // Unlike the business screen this one is opened without extras and still loads its rows,
        // each naming the specialist and the company.
        CommercialSpecialistActivity commercial = open(CommercialSpecialistActivity.class, new Intent(main, CommercialSpecialistActivity.class));
        RecyclerView all = commercial.findViewById(R.id.rv_commercial_specialist);
        waitUntil(() -> "Bob".equals(text(all, 0, R.id.tv_user_name)));
        assertEquals("Beta Works Ltd.", text(all, 0, R.id.tv_company_name));

        FranchiseeContactActivity contacts = open(FranchiseeContactActivity.class, new Intent(main, FranchiseeContactActivity.class));
        // Both lists are tested in one condition, so the wait ends only once the partner list and
        // the customer list have both loaded.
        waitUntil(() -> "Alpha Trading Co.".equals(text(contacts.findViewById(R.id.rvMineAlly), 0, R.id.tvAllCompanyName))
                && "Alpha Trading Co.".equals(text(contacts.findViewById(R.id.rvMineCustomer), 0, R.id.tvAllCompanyName)));
    }

    @Test
    public void myPartnersAndMyCustomers() {
        MainActivity main = logIn("alice", "alice123", 0);
        MineAllyActivity mine = openMineAllies(main);
        RecyclerView orgs = mine.findViewById(R.id.rvMineAlly);
        // No wait is needed here, since openMineAllies has already waited for the first
        // organization row.
        assertEquals("Alpha Trading Co.", text(orgs, 0, R.id.tvAllCompanyName));
        assertEquals("Beta Works Ltd.", text(row(orgs, 0).findViewById(R.id.rvAllyGroup), 0, R.id.tvGroupName));
        // with partners listed, the way to request one more stays open
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvRequestAlly).getVisibility());

        MineCustomerActivity customers = open(MineCustomerActivity.class, new Intent(main, MineCustomerActivity.class));
        RecyclerView rows = customers.findViewById(R.id.rvMineCustomer);
        waitUntil(() -> "Alpha Trading Co.".equals(text(rows, 0, R.id.tvAllCompanyName)));
        assertEquals("Beta Works Ltd.", text(row(rows, 0).findViewById(R.id.rvAllyGroup), 0, R.id.tvGroupName));
    }

    @Test
    public void invitePartnerTeamByLink() {
        EnterprisePartnersActivity partners = openPartners(contactsTab(logIn("alice", "alice123", 0)), R.id.businessManagerLayout);
        RecyclerView rows = partners.findViewById(R.id.rvALlyTeamData);
        // Any first row will do: the wait only ensures the root has loaded before the invite
        // button is read.
        waitUntil(() -> text(rows, 0, R.id.tv_depart_title) != null);
        TextView invite = partners.findViewById(R.id.leftButton);
        assertEquals("添加商务经理伙伴", seen(invite));
        press(invite);
        InvitationAllyTeamActivity invitation = openNext(partners, InvitationAllyTeamActivity.class);
        press(invitation.findViewById(R.id.rlStaffLinkInvite));
        // the link is made; sharing it needs the WeChat app, which this host has not
        waitUntil(() -> "您还未安装微信App".equals(ShadowToast.getTextOfLatestToast()));
        // Making the link stores exactly one invitation on the server even though sharing then
        // fails for want of the sharing app.
        assertEquals(1, server.state.allyInvites.size());
        // The invitation is an array of strings: the organization, a field that must be 3, and the
        // root node id of the partner tree.
        String[] link = server.state.allyInvites.values().iterator().next();
        assertEquals("org-alpha", link[0]);
        assertEquals("3", link[1]);
        assertEquals("ally-alpha-101", link[2]);
    }

    @Test
    public void approvePartnerApplicationIntoCategory() {
        AllyHandleActivity review = openReview(logIn("alice", "alice123", 0));
        RecyclerView applies = review.findViewById(R.id.rvAllyHandle);
        assertEquals("We install in the east", text(applies, 0, R.id.tvReason));
        press(row(applies, 0).findViewById(R.id.tvAgreeRequest));
        Intent agreeIntent = waitForStarted(review);
        AgreeAllyActivity agree = open(AgreeAllyActivity.class, agreeIntent);
        // The group name field starts filled from the application.
        assertEquals("Carol Crew", seen(agree.findViewById(R.id.etAllyGroupName)));

        press(agree.findViewById(R.id.rlBelongClass));
        Intent selectIntent = waitForStarted(agree);
        // The category picker is opened from its recorded intent so that its result can be
        // delivered back to the agree screen below.
        SelectAllyActivity select = open(SelectAllyActivity.class, selectIntent);
        RecyclerView classes = select.findViewById(R.id.classRecyclerView);
        waitUntil(() -> "Alpha Trading Co.".equals(text(classes, 0, R.id.className)));
        // Tapping a class row descends into it; choosing is done with the row's checkbox, which
        // tapChild reaches by touch.
        tap(classes, 0);
        waitUntil(() -> "East region".equals(text(classes, 0, R.id.className)));
        tapChild(classes, 0, R.id.checkBox);
        press(select.findViewById(R.id.confirmButton));
        // The picker's own result code and intent are forwarded, so the agree screen reads exactly
        // what the picker set.
        shadowOf(agree).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("East region", seen(agree.findViewById(R.id.tvBelongName)));

        press(agree.findViewById(R.id.tvAllyCommit));
        waitUntil(agree::isFinishing);
        // Forwarding the agree screen's result makes the review list drop the handled application,
        // leaving its adapter empty.
        shadowOf(review).receiveResult(agreeIntent, shadowOf(agree).getResultCode(), shadowOf(agree).getResultIntent());
        assertEquals(0, ((AllyHandleAdapter) applies.getAdapter()).getData().size());
        State.AllyNode team = null;
        for (State.AllyNode n : server.state.allyNodes.values()) if ("Carol Crew".equals(n.name)) team = n;
        // The new partner team hangs under the chosen category and has type 102.
        assertEquals("ally-alpha-east", team.pid);
        assertEquals(102, team.type);
        // Agreeing also makes a new organization for the team, with the applicant carol both its
        // admin and a member.
        assertTrue(server.state.domains.get(team.fkDomain).admins.contains("carol"));
        assertTrue(server.state.account("carol").domains.contains(team.fkDomain));
    }

    @Test
    public void refusePartnerApplicationWithReason() {
        AllyHandleActivity review = openReview(logIn("alice", "alice123", 0));
        RecyclerView applies = review.findViewById(R.id.rvAllyHandle);
        press(row(applies, 0).findViewById(R.id.tvRefuseRequest));
        RefuseAllyActivity refuse = openNext(review, RefuseAllyActivity.class);
        // With the reason empty the submit is refused; the toast is checked after a single idle,
        // with no wait on the server.
        press(button(refuse.getWindow().getDecorView(), "提交"));
        idle();
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        find(refuse.getWindow().getDecorView(), EditText.class).setText("No region free");
        press(button(refuse.getWindow().getDecorView(), "提交"));
        waitUntil(refuse::isFinishing);
        State.AllyApply apply = server.state.allyApplies.get(0);
        // A refusal stores status 2 and keeps the typed reason as the audit result.
        assertEquals(2, apply.status);
        assertEquals("No region free", apply.auditResult);
    }

    @Test
    public void editAndRemovePartnerMember() {
        // bob works in a site department of the partner team Beta Works (alice is its admin)
        State.Depart site = new State.Depart();
        // A department under org-beta is seeded, and bob is put in org-beta sitting at its root,
        // which is what the edit screen shows first.
        site.id = "beta-site";
        site.pid = "org-beta";
        site.domain = "org-beta";
        site.name = "Site";
        server.state.departs.put(site.id, site);
        State.Account bob = server.state.account("bob");
        bob.domains.add("org-beta");
        bob.departs.add("org-beta");

        MineAllyActivity mine = openMineAllies(logIn("alice", "alice123", 0));
        press(row(row(mine.findViewById(R.id.rvMineAlly), 0).findViewById(R.id.rvAllyGroup), 0));
        AllyTeamActivity team = openNext(mine, AllyTeamActivity.class);
        RecyclerView members = team.findViewById(R.id.rvALlyTeamData);
        // Bob is the third row of the team's member list, at position 2.
        waitUntil(() -> "Bob".equals(text(members, 2, R.id.tv_depart_title)));
        tapChild(members, 2, R.id.update);
        Intent editIntent = waitForStarted(team);
        UpdateAllyStaffInfoActivity edit = open(UpdateAllyStaffInfoActivity.class, editIntent);
        // Sitting at the organization root, bob's department reads as the organization's name.
        waitUntil(() -> "Beta Works Ltd.".equals(((TextView) edit.findViewById(R.id.tvDepartName)).getText().toString()));
        assertEquals("Beta Works Ltd.", seen(edit.findViewById(R.id.tvDepartName)));
        assertEquals("普通成员", seen(edit.findViewById(R.id.tvRoleNAme)));

        // moved to the site department (as the department picker hands it back), then saved
        press(edit.findViewById(R.id.rlDepartLayout));
        // The department picker is not run; its intent is only checked to carry the team's
        // organization, and its answer is built by hand below.
        Intent pick = waitForStarted(edit);
        assertEquals("org-beta", pick.getStringExtra("organize_id"));
        DepartModel picked = new DepartModel();
        picked.setUri("beta-site");
        picked.setName("Site");
        ArrayList<DepartModel> departs = new ArrayList<>();
        departs.add(picked);
        // The answer carries a parcelable list of DepartModel under contact_select_depart, with
        // one entry for the site department.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("contact_select_depart", departs));
        press(edit.findViewById(R.id.tvSaveStaffInfo));
        waitUntil(edit::isFinishing);
        assertTrue(bob.departs.contains("beta-site"));
        // Saving moves bob: the site department is added and the organization root is removed from
        // his departments.
        assertTrue(!bob.departs.contains("org-beta"));

        // removed from the team's organization
        UpdateAllyStaffInfoActivity again = open(UpdateAllyStaffInfoActivity.class, editIntent);
        press(again.findViewById(R.id.tvRemoveStaff));
        CommonDialog confirm = AppJobs.shown(CommonDialog.class);
        // The confirm button is found by the app's own ok string rather than by id.
        press(button(confirm.getWindow().getDecorView(), again.getString(R.string.ok)));
        waitUntil(again::isFinishing);
        // Removing finishes the screen with result code -101 and takes org-beta out of bob's
        // organizations.
        assertEquals(-101, shadowOf(again).getResultCode());
        assertTrue(!bob.domains.contains("org-beta"));
    }

    @Test
    public void partnerRowsAndActionsShowOnlyWithTheirPermission() {
        // alice may invite franchisee partners but not add categories, and has no supplier rights
        server.state.account("alice").permissions.remove("franchisee_group_add");
        // After removing franchisee_group_add, the cooperative-partner title still shows while the
        // supplier row is hidden.
        View contacts = contactsTab(logIn("alice", "alice123", 0));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.cooperativePartnerTitle).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.supplierLayout).getVisibility());
        EnterprisePartnersActivity partners = openPartners(contacts, R.id.businessManagerLayout);
        waitUntil(() -> text(partners.findViewById(R.id.rvALlyTeamData), 0, R.id.tv_depart_title) != null);
        assertEquals(View.VISIBLE, partners.findViewById(R.id.leftButton).getVisibility());
        // The invite button shows and the new-category button is hidden, each according to alice's
        // remaining permissions.
        assertEquals(View.GONE, partners.findViewById(R.id.amongButton).getVisibility());
    }

    @Test
    public void selectMembersAcrossOrganizationsAndCreateGroup() {
        EnterprisePartnersActivity partners = openPartners(contactsTab(logIn("alice", "alice123", 0)), R.id.businessManagerLayout);
        press(partners.findViewById(R.id.addTeamChat));
        SelectedNewActivity select = openNext(partners, SelectedNewActivity.class);

        // the partner tree: category, partner team, its people
        tap(pickerList(select, "商务经理伙伴"), 2);
        // The picker shows one list at a time inside its frame; each pickerList call waits for the
        // list that holds the next name.
        RecyclerView categories = pickerList(select, "East region");
        tap(categories, 0);
        tap(pickerList(select, "Beta Works Ltd."), 0);
        RecyclerView beta = pickerList(select, "Alice");
        tap(beta, 0);
        // and from the organization structure: Alpha, Development, Bob
        select.onBackPressed();
        // Three back presses climb from the team's people back to the picker's top list; idle lets
        // the list swaps settle before the next lookup.
        select.onBackPressed();
        select.onBackPressed();
        idle();
        tap(pickerList(select, "组织架构"), 0);
        tapNamed(select, "Alpha Trading Co.");
        tapNamed(select, "Development");
        tap(pickerList(select, "Bob"), 0);
        // Picks from the partner tree and from the organization structure collect in the same
        // selectedAccounts.
        assertTrue(select.selectedAccounts.contains("alice"));
        assertTrue(select.selectedAccounts.contains("bob"));

        press(select.findViewById(R.id.btnSelect));
        CreateTeamActivity create = openNext(select, CreateTeamActivity.class);
        ((EditText) create.findViewById(R.id.editName)).setText("Partners group");
        press(create.findViewById(R.id.createButton));
        // Creating the team starts the next screen only after the server has answered, so the team
        // can be looked up in state right after.
        waitForStarted(create);
        State.Team team = null;
        for (State.Team t : server.state.teams.values()) if ("Partners group".equals(t.name)) team = t;
        assertEquals("alice", team.owner);
        assertTrue(team.isMember("bob"));
    }

    // ---- helpers

    /** The picker's current list, once it shows a row with that name. */
    private static RecyclerView pickerList(SelectedNewActivity select, String name) {
        // A one-element array lets the lambda hand back the list it found on the poll that
        // succeeded.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            View frame = select.findViewById(R.id.frameLayout);
            // find searches depth first, so the first RecyclerView under the frame is taken as the
            // list currently shown.
            list[0] = find(frame, RecyclerView.class);
            if (list[0] == null) return false;
            for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
                if (name.equals(text(list[0], i, R.id.tv_nickname))) return true;
            }
            return false;
        });
        return list[0];
    }

    /** Taps the row of that name in the picker's current list (the top of the structure lists its people first). */
    private static void tapNamed(SelectedNewActivity select, String name) {
        // pickerList has already waited for a row with that name, so the loop below finds it and
        // taps the first match.
        RecyclerView list = pickerList(select, name);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(list, i, R.id.tv_nickname))) {
                tap(list, i);
                return;
            }
        }
    }

    /** From the admin hub (its partner applications row), the review list once it has come. */
    private static AllyHandleActivity openReview(MainActivity main) {
        // The review list is reached through the admin hub's row; the wait for Carol at row 0
        // means the seeded application has loaded.
        ContactAdminActivity hub = open(ContactAdminActivity.class, new Intent(main, ContactAdminActivity.class));
        press(hub.findViewById(R.id.rlAllyHandle));
        AllyHandleActivity review = openNext(hub, AllyHandleActivity.class);
        RecyclerView applies = review.findViewById(R.id.rvAllyHandle);
        waitUntil(() -> "Carol".equals(text(applies, 0, R.id.tvName)));
        return review;
    }

    /** Taps a view of the row at that position (the lists listen to touches and match the screen position). */
    private static void tapChild(RecyclerView rows, int position, int id) {
        // The touch goes to the list rather than to the child, because the lists react to touches
        // at a screen position.
        View child = row(rows, position).findViewById(id);
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationOnScreen(at);
        rows.getLocationOnScreen(origin);
        long now = AppJobs.tapTime();
        // The child's centre in screen coordinates; e.g. a 100×40 child at (300, 500) gives (350,
        // 520).
        float x = at[0] + child.getWidth() / 2f;
        float y = at[1] + child.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Action 1 is ACTION_UP, so the up event comes 50 ms after the down, both at the same
            // point.
            MotionEvent event = MotionEvent.obtain(now, now + (action == 1 ? 50 : 0), action, x, y, 0);
            // Converting to list coordinates: with the list at screen (0, 200) the point above
            // becomes (350, 320).
            event.offsetLocation(-origin[0], -origin[1]);
            rows.dispatchTouchEvent(event);
        }
        idle();
    }

    /** As the web page's "my partners" link does (the JS bridge's toMineAllyPage), once its list has come. */
    private static MineAllyActivity openMineAllies(MainActivity main) {
        // The bridge is called as the page would call it; the wait below means the first
        // organization row has arrived before any caller reads it.
        new WebViewJsBridge(main, null).toMineAllyPage();
        MineAllyActivity mine = openNext(main, MineAllyActivity.class);
        RecyclerView orgs = mine.findViewById(R.id.rvMineAlly);
        waitUntil(() -> text(orgs, 0, R.id.tvAllCompanyName) != null);
        return mine;
    }

    private static View row(RecyclerView rows, int position) {
        // text is called only for its layout side effect, so the view holder for that position
        // exists on the next line; a position with no holder fails there.
        text(rows, position, 0);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the contacts tab's partner row of that id; the partners screen it opens. */
    private static EnterprisePartnersActivity openPartners(View contacts, int row) {
        press(contacts.findViewById(row));
        // The contacts view's context is the main activity, which is where the partners screen
        // gets started.
        return openNext((MainActivity) contacts.getContext(), EnterprisePartnersActivity.class);
    }

    /** Opens the partner tree's first category, East region, once it lists its partner team. */
    private static void openEastRegion(RecyclerView rows) {
        // Both waits are needed: the root must list East region before the tap, and the tap's rows
        // arrive from the server later.
        waitUntil(() -> "East region".equals(text(rows, 0, R.id.tv_depart_title)));
        tap(rows, 0);
        waitUntil(() -> "Beta Works Ltd.".equals(text(rows, 0, R.id.tv_depart_title)));
    }

    /** The contacts tab, once its partner rows show. */
    private static View contactsTab(MainActivity main) {
        // The wait on the header's organization name matters because, as noted below, the partner
        // rows' actions read it.
        View contacts = AppJobs.contactsTab(main);
        waitUntil(() -> contacts.findViewById(R.id.businessManagerLayout).getVisibility() == View.VISIBLE);
        // the rows' actions read the organization the header shows, which comes with its own call
        waitUntil(() -> "Alpha Trading Co.".equals(((TextView) contacts.findViewById(R.id.tv_orgaization_name)).getText().toString()));
        return contacts;
    }

    /** The text of a view in the row at that position (laid out), or null. */
    private static String text(View list, int position, int id) {
        RecyclerView rows = (RecyclerView) list;
        // A list in a window is laid out by its screen; one detached from any window is measured
        // and laid out by hand at 1080×1920.
        if (rows.isAttachedToWindow()) {
            // laid out as its screen lays it out
            rows.requestLayout();
            idle();
        } else {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
        }
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // Null is returned when the position has no holder (out of range or not laid out) or the
        // view with that id is not a TextView.
        View view = holder == null ? null : holder.itemView.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** Taps the row at that position, as a finger does (the lists listen to touches). */
    private static void tap(RecyclerView rows, int position) {
        // The same layout side effect as in row, then a touch on the row's item view through
        // AppJobs.tap.
        text(rows, position, 0);
        AppJobs.tap(rows, rows.findViewHolderForAdapterPosition(position).itemView);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Preorder depth-first search: the root itself is checked first, then each child in order;
        // null when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View button(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches containing text, ignoring case, so the list is narrowed to
        // views whose text equals the label exactly.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !label.equals(((TextView) view).getText().toString()));
        // The first exact match is returned; with none, get(0) throws and the test fails there.
        return found.get(0);
    }
}
