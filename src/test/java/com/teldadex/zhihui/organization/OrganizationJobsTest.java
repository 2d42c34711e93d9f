/*
 * Drives the organization screens end to end against a local ReplacementServer, then checks both
 * what the screens show and what the server's state records. Each test first walks the splash
 * consent dialog and the login screen through openLogin and logIn so the app holds a session. It
 * then builds the screen under test with Robolectric, presses its controls and waits on the main
 * looper for the server's replies. Setup must run in order: start the server, write its token into
 * shared preferences, then clear ApiServices before any screen makes a request.
 * adminAgreesToJoinRequest logs in twice, first as the applicant and then as the admin, against
 * one server state.
 */
package com.teldadex.zhihui.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.zhihui.contact.activity.ContactAgreeJoinActivity;
import com.teldadex.zhihui.contact.activity.ContactJoinRequestActivity;
import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.main.activity.SplashActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The organization jobs against the replacement server: create an organization, search one and
 * apply to join it, and the admin's approval of the request.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrganizationJobsTest {

    /**
     * Set before each test and stopped after it; tests read server.state to see what the app's
     * requests changed.
     */
    private ReplacementServer server;

    @BeforeClass
    public static void trustServer() throws Exception {
        // Runs once for the class, before any server is started in setup.
        ReplacementServer.trustItsCertificate();
    }

    /** A fresh server (seeded state) for each job. */
    @Before
    public void startServerAndPointAppAtIt() throws Exception {
        // A new server for each test, so a domain created or a join granted by one job is not seen
        // by the next.
        server = ReplacementServer.start(0, 0);
        // commit() writes synchronously, so the token is stored before the first activity is built
        // and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("serverIpToken", server.serverIpToken()).commit();
        // Cleared only after the token is written, so services used later in the test come after
        // the server change.
        ApiServices.clearServices();
    }

    @After
    public void stopServer() {
        // Without this the next test's fresh server would run beside the old one.
        server.stop();
    }

    @Test
    public void createOrganizationMakesCreatorItsAdmin() {
        // bob has no organization of his own here, so the created one can be checked as his alone.
        logIn(openLogin(), "bob", "bob123");
        CreateOrganizationActivity create = Robolectric.buildActivity(CreateOrganizationActivity.class).setup().get();
        ((EditText) create.getBinding().organizationNameInput).setText("Gamma Builders");
        // Only the full name is filled in, so the screen refuses with a toast asking for the short
        // name, and the check comes before any server work.
        press(create.getBinding().createButton);
        assertEquals("请输入组织简称", ShadowToast.getTextOfLatestToast());

        create.getBinding().shortNameInput.setText("Gamma");
        press(create.getBinding().createButton);
        // waitForStarted yields the intent the create screen started once the server answered.
        Intent next = waitForStarted(create);
        assertEquals(CreateOrganizationSuccessActivity.class.getName(), next.getComponent().getClassName());
        // This domainId is both the key into server.state.domains and the entry expected in bob's
        // account domain list.
        String uri = next.getStringExtra("domainId");
        State.Domain domain = server.state.domains.get(uri);
        assertEquals("Gamma Builders", domain.domainName);
        assertTrue(domain.admins.contains("bob"));
        assertTrue(server.state.account("bob").domains.contains(uri));
    }

    @Test
    public void searchAndApplyToJoin() {
        logIn(openLogin(), "carol", "carol123");
        OrganizationListActivity list = Robolectric.buildActivity(OrganizationListActivity.class).setup().visible().get();
        RecyclerView rows = list.getBinding().recyclerView;
        // a search typed once the first page has shown (that page's answer would replace its rows)
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        // Passing 0 to onEditorAction submits the search as the keyboard action would.
        list.getBinding().searchInput.setText("Alpha");
        list.getBinding().searchInput.onEditorAction(0);
        // the list is the refresh layout's content, laid out on the screen
        assertEquals(list.getBinding().refreshLayout, rows.getParent());
        // Waits for exactly one matching organization and for its row to be laid out, since
        // findViewByPosition returns null for rows not yet laid out.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getLayoutManager().findViewByPosition(0) != null);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("加入", seen(row.findViewById(R.id.joinText)));
        // The join button starts the apply screen; its applyDomain extra carries the
        // organization's uri.
        press(row.findViewById(R.id.joinButton));
        Intent applyIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("org-alpha", applyIntent.getStringExtra("applyDomain"));

        ApplyJoinOrganizationActivity apply = Robolectric.buildActivity(ApplyJoinOrganizationActivity.class, applyIntent).setup().get();
        apply.getBinding().applyReasonInput.setText("I supply steel");
        press(apply.getBinding().submitButton);
        waitUntil(apply::isFinishing);
        // The apply screen hands back the row position (0 here) so the list can update that row.
        assertEquals(0, shadowOf(apply).getResultIntent().getIntExtra("position", -1));
        // The apply screen was built on its own, so its result intent is passed to the list by
        // hand.
        list.onActivityResult(99, 0, shadowOf(apply).getResultIntent());
        idle();
        // The row now reads 申请中 and carol is still not a member, because the request awaits an
        // admin.
        assertEquals("申请中", seen(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.joinText)));
        assertFalse(server.state.account("carol").domains.contains("org-alpha"));
    }

    @Test
    public void adminAgreesToJoinRequest() {
        logIn(openLogin(), "carol", "carol123");
        // carol's request is made straight from an intent, without the search steps the previous
        // test covers.
        Intent applyIntent = new Intent(RuntimeEnvironment.getApplication(), ApplyJoinOrganizationActivity.class)
                .putExtra("applyDomain", "org-alpha").putExtra("applyDomainName", "Alpha Trading Co.");
        ApplyJoinOrganizationActivity apply = Robolectric.buildActivity(ApplyJoinOrganizationActivity.class, applyIntent).setup().get();
        apply.getBinding().applyReasonInput.setText("I supply steel");
        press(apply.getBinding().submitButton);
        waitUntil(apply::isFinishing);

        // The admin of org-alpha reviews the request.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "alice", "alice123");
        // organize_id selects whose join requests the review screen lists.
        Intent reviewIntent = new Intent(RuntimeEnvironment.getApplication(), ContactJoinRequestActivity.class)
                .putExtra("organize_id", "org-alpha");
        ContactJoinRequestActivity review = Robolectric.buildActivity(ContactJoinRequestActivity.class, reviewIntent).setup().visible().get();
        RecyclerView requests = review.findViewById(R.id.rvJoinRequest);
        // layOut is called on every poll because the list gets no height on the host, and no row
        // would be laid out otherwise.
        waitUntil(() -> layOut(requests).findViewByPosition(0) != null
                && requests.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvAgreeRequest) != null);
        View request = requests.getLayoutManager().findViewByPosition(0);
        assertEquals("I supply steel", seen(request.findViewById(R.id.tvRequestMessage)));
        // Agreeing opens a separate confirm screen rather than acting on the spot.
        press(request.findViewById(R.id.tvAgreeRequest));
        Intent agreeIntent = shadowOf(review).getNextStartedActivity();
        assertEquals(ContactAgreeJoinActivity.class.getName(), agreeIntent.getComponent().getClassName());

        ContactAgreeJoinActivity agree = Robolectric.buildActivity(ContactAgreeJoinActivity.class, agreeIntent).setup().get();
        press(agree.findViewById(R.id.tvAgreeAction));
        waitUntil(agree::isFinishing);
        // RESULT_OK from the confirm screen, with org-alpha now in carol's domains, shows the
        // server granted the join.
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        assertTrue(server.state.account("carol").domains.contains("org-alpha"));
    }

    // ---- helpers (as in StartChainTest)

    private LoginActivity openLogin() {
        // The splash shows a consent dialog first; pressing agreeUse lets it move on, and the
        // intent it starts is used to build the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        press(AppJobs.shown(NormalAlertdialog.class).findViewById(R.id.agreeUse));
        Intent next = waitForStarted(splash);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * The agreement box must be checked as well as the fields filled; the assertion only requires
     * that pressing login started some next screen.
     */
    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        press(login.findViewById(R.id.tv_login_btn));
        assertNotNull(waitForStarted(login));
    }

    /** Lays the list out at a fixed size (its layout gives it no height on the host). */
    private static RecyclerView.LayoutManager layOut(RecyclerView list) {
        // Fixed exact size of 320 by 2000 pixels, enough room for the first rows to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getLayoutManager();
    }

}
