/*
 * Exercises the contact screens end to end against the in-process replacement server: organization
 * browsing, friends, invitations, external contacts, global search and the pickers that web pages
 * open. Each test seeds server.state (friendships, messages, teams, phone contacts), logs in,
 * moves through screens by taps and recorded intents, and checks either what a screen shows or
 * what the server recorded. Web entry points are reached by calling the WebView's JavaScript
 * interface object "obj" directly; the answer is read back as the last javascript: URL loaded into
 * the WebView after the picked result is handed to the page through receiveResult. The helpers lay
 * lists out before reading them, tap ListView rows as touches with a pause for the pressed state,
 * and scan server state while holding its lock.
 */
package com.teldadex.zhihui.contact;

import static com.teldadex.zhihui.AppJobs.contactsTab;
import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.openNext;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.util.RoleManagerUtil;
import com.teldadex.zhihui.dialog.SwitchOrganizationDialog;

import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.zhihui.contact.activity.AddFriendActivity;
import com.teldadex.zhihui.contact.activity.ContactLocationActivity;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.contact.activity.DiscoverFriendsActivity;
import com.teldadex.zhihui.contact.activity.ExternalContactQRCodeActivity;
import com.teldadex.zhihui.contact.activity.ExternalContactsActivity;
import com.teldadex.zhihui.contact.activity.InviteExternalContactsActivity;
import com.teldadex.zhihui.contact.activity.InviteMessageActivity;
import com.teldadex.zhihui.contact.activity.SearchUsersActivity;
import com.teldadex.zhihui.main.activity.BusinessCardActivity;
import com.teldadex.zhihui.main.activity.GlobalSearchActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.contact.activity.MyFriendActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.main.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The contact jobs from the contacts tab against the replacement server: the organization
 * structure down to a member's profile, friends, invitations, external contacts, search, pickers.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactJobsTest {

    /**
     * Set by the rule before each test; seeding happens through it before logIn, and checks read
     * it after the screens have acted.
     */
    private ReplacementServer server;

    /**
     * The rule's callback stores the server the test runs with in the field above.
     */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void browseOrganizationDownToMemberProfile() {
        // bob is logged in and switched to org-alpha before the department row is pressed, so the
        // departments listed are Alpha's.
        DepartListActivity departs = openFromAlphaContacts(R.id.ll_staff_department, DepartListActivity.class);
        // rowText builds each row from the adapter itself, so the check works before the ListView
        // has laid out its children.
        waitUntil(() -> rowText(visibleList(departs), "Sales") != null);
        clickRow(visibleList(departs), "Sales");
        waitUntil(() -> rowText(visibleList(departs), "Alice") != null);
        clickRow(visibleList(departs), "Alice");
        P2PMessageActivity chat = openNext(departs, P2PMessageActivity.class);
        // the chat's last title-bar button is the member's profile
        ViewGroup options = null;
        // The options group is the last LinearLayout with children in the toolbar; if none is
        // found, options stays null and the press below fails.
        for (int i = 0; i < chat.getToolBar().getChildCount(); i++) {
            View child = chat.getToolBar().getChildAt(i);
            if (child instanceof LinearLayout && ((ViewGroup) child).getChildCount() > 0) options = (ViewGroup) child;
        }
        press(options.getChildAt(options.getChildCount() - 1));
        UserProfilePlusActivity profile = openNext(chat, UserProfilePlusActivity.class);
        TextView name = profile.findViewById(R.id.tvProfileName);
        waitUntil(() -> "Alice".equals(name.getText().toString()));
        assertEquals("Alice", seen(name));
        press(profile.findViewById(R.id.tvSendFriendMessage));
        // Sending a message starts an intent whose account extra is the member shown, alice.
        assertEquals("alice", waitForStarted(profile).getStringExtra("account"));
        press(profile.findViewById(R.id.tvAddFriend));
        // Adding a friend stores a pending application (status 0) from bob to alice on the server.
        waitUntil(() -> asked("bob", "alice"));
    }

    @Test
    public void myFriendsFromContactsAndMeTabsAndDeleteOne() {
        // The friendship is made on the server before login, and the wait below ensures the SDK's
        // friend service has synced it before any list is read.
        befriend("bob", "carol");
        MainActivity main = logIn("bob", "bob123");
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol"));
        // The friend row of the fourth tab opens the friend list with source 1; the contacts-tab
        // route is then followed and used for the rest.
        press(AppJobs.openTab(main, 4).getView().findViewById(R.id.friendLayout));
        assertEquals(1, openNext(main, MyFriendActivity.class).getIntent().getIntExtra("source", -1));

        press(contactsTab(main).findViewById(R.id.myFriend));
        MyFriendActivity friends = openNext(main, MyFriendActivity.class);
        ListView list = friends.findViewById(R.id.group_list);
        waitUntil(() -> friendRow(list, "carol") >= 0);
        int row = friendRow(list, "carol");
        // The row index is fixed once the wait finds carol, then tapped as a touch.
        tapItem(list, row);
        UserProfilePlusActivity profile = openNext(friends, UserProfilePlusActivity.class);
        waitUntil(() -> profile.findViewById(R.id.deleteFriendsLayout).getVisibility() == View.VISIBLE);
        press(profile.findViewById(R.id.deleteFriendsLayout));
        press(AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // Deleting clears the friendship on both sides: bob's entry for carol and carol's entry
        // for bob both end with flag 0.
        waitUntil(() -> server.state.friends.get("bob").get("carol").flag == 0);
        assertEquals(0, server.state.friends.get("carol").get("bob").flag);
        // With the friendship gone, the profile offers adding a friend again.
        waitUntil(() -> profile.findViewById(R.id.tvAddFriend).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addFriendHubOpensEachWayAndAsksForTheShareLink() {
        MainActivity main = logIn("bob", "bob123");
        press(contactsTab(main).findViewById(R.id.myFriend));
        MyFriendActivity friends = openNext(main, MyFriendActivity.class);
        press(friends.findViewById(R.id.fl_right_menu));
        AddFriendActivity hub = openNext(friends, AddFriendActivity.class);
        press(hub.findViewById(R.id.llSearchLayout));
        // Each hub entry is only checked for the screen it starts; none of those screens is run.
        assertEquals(SearchUsersActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        press(hub.findViewById(R.id.llBusinessCard));
        assertEquals(BusinessCardActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        press(hub.findViewById(R.id.rlMessageInvite));
        assertEquals(InviteMessageActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        // READ_CONTACTS is granted just before the discover entry is pressed, which is the only
        // one of these entries that reads the phone's contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        press(hub.findViewById(R.id.rvDiscoverFriends));
        assertEquals(DiscoverFriendsActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        // the share link: the server makes bob's friend invitation; WeChat is not on this device
        press(hub.findViewById(R.id.rlStaffLinkInvite));
        // The share link is made on the server before sharing fails for want of the sharing app.
        waitUntil(() -> "您还未安装微信App".equals(ShadowToast.getTextOfLatestToast()));
        // The link invitation has no mobile, is by bob, has link type 2 and belongs to no
        // organization.
        assertNotNull(invite("bob", 2, null));
    }

    @Test
    public void discoverFriendsFromPhoneContactsRequestOrInvite() {
        // Two phone entries: Alice's number with spaces, and Dan, who has no account on the
        // server.
        phoneContacts(new String[] {"Alice", "138 0000 0001"}, new String[] {"Dan", "13900000009"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // carol, in no organization, has her own profile only from the login (the invitation names her)
        server.state.account("carol").realName = true;
        // carol logs in with no organization, as the comment above sets out.
        MainActivity main = logIn("carol", "carol123");
        DiscoverFriendsActivity.start(main);
        DiscoverFriendsActivity discover = openNext(main, DiscoverFriendsActivity.class);
        RecyclerView rows = discover.findViewById(R.id.localContacts);
        // Both rows must exist and position 1 must be laid out before either row is touched.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && layOut(rows).findViewByPosition(1) != null);
        // Alice has an account: ask her; Dan has none: invite him by SMS
        View alice = layOut(rows).findViewByPosition(0);
        // Alice's row offers adding, since her number matches an account; Dan's row offers an SMS
        // invitation instead.
        assertEquals(View.VISIBLE, alice.findViewById(R.id.addButton).getVisibility());
        press(alice.findViewById(R.id.addButton));
        waitUntil(() -> asked("carol", "alice"));
        press(rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.inviteButton));
        waitUntil(() -> "短信邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        State.Invite sms = smsTo("13900000009");
        assertEquals("carol", sms.inviter);
        // The SMS link names the inviter by account and display name and asks the invitee to
        // register.
        assertTrue(sms.link.contains("/#/invite/join?userId=carol&userName=Carol&type=register"));
    }

    @Test
    public void inviteNewUserBySms() {
        MainActivity main = logIn("bob", "bob123");
        AddFriendActivity.start(main);
        AddFriendActivity hub = openNext(main, AddFriendActivity.class);
        press(hub.findViewById(R.id.rlMessageInvite));
        InviteMessageActivity invite = openNext(hub, InviteMessageActivity.class);
        RecyclerView rows = invite.findViewById(R.id.rvInviteMessage);
        // The invite form lays out its first row before any data arrives, so layOut is enough to
        // reach it.
        View row = layOut(rows).findViewByPosition(0);
        ((EditText) row.findViewById(R.id.etStaffName)).setText("Eve");
        ((EditText) row.findViewById(R.id.etStaffPhone)).setText("1390000");
        // Seven digits fail the phone check on the device: the toast is read straight after the
        // press, with no wait on the server.
        press(invite.findViewById(R.id.tvConfirmInviteMsg));
        assertEquals("填写的手机号格式错误,请检查", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.etStaffPhone)).setText("13900000005");
        press(invite.findViewById(R.id.tvConfirmInviteMsg));
        waitUntil(invite::isFinishing);
        State.Invite sms = smsTo("13900000005");
        assertEquals("Eve", sms.name);
        // A valid number finishes the screen; the SMS invitation keeps the typed name and a link
        // under the app's eco URL with bob as the inviter.
        assertTrue(sms.link.startsWith(ApiServices.getEcoUrl() + "/#/invite/join?userId=bob"));
    }

    @Test
    public void externalContactsListDeleteAndInviteByLinkAndQrCode() {
        ExternalContactsActivity contacts = openFromAlphaContacts(R.id.externalContactsLayout, ExternalContactsActivity.class);
        RecyclerView rows = contacts.findViewById(R.id.rvExternalContacts);
        // the list loads on opening (its refresh layout's auto refresh, an animation), then a search filters it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitUntil(() -> layOut(rows).findViewByPosition(0) != null && rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.contactsName) != null);
        ((EditText) contacts.findViewById(R.id.edSearch)).setText("Car");
        ((EditText) contacts.findViewById(R.id.edSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search replaces the rows, so the same wait is repeated before row 0 is read as
        // Carol.
        waitUntil(() -> layOut(rows).findViewByPosition(0) != null && rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.contactsName) != null);
        assertEquals("Carol", seen(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.contactsName)));
        press(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.removeContacts));
        press(AppJobs.shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // Removal is confirmed in a dialog; the server list is checked to be empty afterwards.
        waitUntil(() -> server.state.externalContacts.isEmpty());

        press(contacts.findViewById(R.id.inviteExternalContacts));
        InviteExternalContactsActivity invite = openNext(contacts, InviteExternalContactsActivity.class);
        press(invite.findViewById(R.id.rlStaffLinkInvite));
        waitUntil(() -> "您还未安装微信App".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the friend link, this invitation carries link type 1 and bob's current
        // organization, org-alpha.
        assertNotNull(invite("bob", 1, "org-alpha"));
        press(invite.findViewById(R.id.rlQRCodeInvite));
        ExternalContactQRCodeActivity qr = openNext(invite, ExternalContactQRCodeActivity.class);
        ImageView code = qr.findViewById(R.id.ivCenterQrCode);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
                && ((TextView) qr.findViewById(R.id.tvExpireTime)).getText().toString().endsWith("2099-12-31"));
        // The QR code bitmap is 240 pixels wide.
        assertEquals(240, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertTrue(seen(qr.findViewById(R.id.tvExpireTime)).endsWith("2099-12-31"));
        assertEquals("Alpha Trading Co.", seen(qr.findViewById(R.id.tvCodeCompany)));
    }

    @Test
    public void organizationLocationsListTheirRows() {
        // nothing in the app starts it: the explicit intent its manifest entry takes
        ContactLocationActivity locations = open(ContactLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactLocationActivity.class));
        // Three rows are counted right after opening, with no wait on the server.
        RecyclerView rows = locations.findViewById(R.id.rvLocationOrganize);
        assertEquals(3, rows.getAdapter().getItemCount());
        View row = layOut(rows).findViewByPosition(0);
        assertNotNull(row.findViewById(R.id.rlContactStaffDepart));
        press(row.findViewById(R.id.tvOLManage));
        // Pressing the manage entry of a row starts no activity.
        assertEquals(null, shadowOf(locations).getNextStartedActivity());
    }

    @Test
    public void globalSearchFindsFriendAndOpensTheChat() {
        befriend("bob", "carol");
        MainActivity main = logIn("bob", "bob123");
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol"));
        press(contactsTab(main).findViewById(R.id.llSearchLayout));
        GlobalSearchActivity search = openNext(main, GlobalSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Car");
        // Only the text is set, with no editor action; the search runs on the text change.
        ListView list = search.findViewById(R.id.searchResultList);
        waitUntil(() -> friendRow(list, "carol") >= 0);
        int row = friendRow(list, "carol");
        tapItem(list, row);
        Intent chat = waitForStarted(search);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("carol", chat.getStringExtra("account"));
    }

    // ---- helpers

    private static View textView(View root, String text) {
        // Depth-first search for a view whose text equals the given text exactly; null when none
        // does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private State.Invite invite(String inviter, int linkType, String domain) {
        // The server state is locked while its lists are scanned, as the server may be writing to
        // them at the same time.
        synchronized (server.state) {
            for (State.Invite i : server.state.invites) {
                // Only link invitations (no mobile) count; Objects.equals lets a null domain match
                // an invitation with no organization.
                if (i.mobile == null && i.inviter.equals(inviter) && i.linkType == linkType && java.util.Objects.equals(domain, i.domain)) return i;
            }
        }
        return null;
    }

    private State.Invite smsTo(String mobile) {
        synchronized (server.state) {
            for (State.Invite i : server.state.invites) {
                if (mobile.equals(i.mobile)) return i;
            }
        }
        // Throws rather than returning null, so callers can read fields of the result without a
        // check.
        throw new AssertionError("no SMS invitation to " + mobile);
    }

    /** The phone's address book, as its contacts provider answers the phone numbers query. */
    private static void phoneContacts(String[]... nameAndNumber) {
        // The provider answers every query with the same rows, whatever the projection, selection
        // or sort; each row is a name and a number.
        ContentProvider provider = new AppJobs.ReadOnlyProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] row : nameAndNumber) cursor.addRow(row);
                return cursor;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Registering under the contacts authority makes the app's content-resolver queries reach
        // this provider instead of the system's.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
    }

    /** The list laid out as its screen lays it out (a list in no window yet: measured on its own). */
    private static RecyclerView.LayoutManager layOut(RecyclerView rows) {
        // In a window the list is laid out by its screen; otherwise it gets a 480-pixel width and
        // may grow to 4000 pixels, so all rows up to that height get views.
        if (rows.isAttachedToWindow()) {
            rows.requestLayout();
            idle();
            return rows.getLayoutManager();
        }
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        return rows.getLayoutManager();
    }

    private void befriend(String a, String b) {
        // The friendship is made on the server; the app learns of it only after logIn and its
        // sync.
        server.state.befriend(a, b);
    }

    private static int friendRow(ListView list, String account) {
        // The adapter is checked on each step because it may still be null while the screen loads;
        // -1 means no row for the account.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem2 && account.equals(((ContactItem2) item).getContact().getContactId())) return i;
        }
        return -1;
    }

    private boolean asked(String from, String to) {
        synchronized (server.state) {
            for (State.FriendApply a : server.state.friendApplies) {
                // Status 0 marks an application not yet handled.
                if (a.from.equals(from) && a.to.equals(to) && a.status == 0) return true;
            }
        }
        return false;
    }

    /** As the organization switch of the main screen does: the dialog, then the organization's row. */
    private static void switchTo(MainActivity main, String domainUri) {
        // The dialog's rows come from the main screen's organization list, so the tap waits until
        // that list has loaded.
        waitUntil(() -> main.organizeList != null && !main.organizeList.isEmpty());
        SwitchOrganizationDialog dialog = new SwitchOrganizationDialog(main);
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.rvOrganization);
        int position = -1;
        for (int i = 0; i < main.organizeList.size(); i++) {
            // The last matching position is taken; with no match the position stays -1 and the tap
            // below fails.
            if (domainUri.equals(main.organizeList.get(i).getDomainUri())) position = i;
        }
        AppJobs.tap(rows, layOut(rows).findViewByPosition(position));
        // The switch is done once the role manager reports the new domain, which later calls read.
        waitUntil(() -> domainUri.equals(RoleManagerUtil.getInstance().getDomain()));
    }

    /** bob, in org-alpha, taps the contacts tab's row of that id once it shows; the screen it opens. */
    private static <T extends android.app.Activity> T openFromAlphaContacts(int row, Class<T> type) {
        // Every caller starts from a fresh login of bob switched to org-alpha, so the contacts-tab
        // rows reflect Alpha.
        MainActivity main = logIn("bob", "bob123");
        switchTo(main, "org-alpha");
        View entry = contactsTab(main).findViewById(row);
        waitUntil(() -> entry.getVisibility() == View.VISIBLE);
        press(entry);
        return openNext(main, type);
    }

    /** Taps the list's row at that position as a finger does: scrolled to, shown with room, touched (a list clicks its row once the pressed state has shown). */
    private static void tapItem(ListView list, int position) {
        // setSelection scrolls the row into view, after which its child index is its position
        // minus the first visible one: position 12 with 10 first gives child 2.
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        android.graphics.Rect visible = new android.graphics.Rect();
        // The row must be shown with a non-empty visible area, or the touch would land elsewhere;
        // the message names the missing position.
        assertTrue("row " + position + " is not on the screen", row != null && row.isShown() && row.getGlobalVisibleRect(visible) && !visible.isEmpty());
        AppJobs.tap(list, row);
        // 200 ms is let pass because the list clicks its row only after the pressed state has
        // shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    private static ListView visibleList(DepartListActivity departs) {
        // Idling first lets the screen swap in the list for the level just tapped before it is
        // looked up.
        idle();
        return departs.findViewById(R.id.depart_listview);
    }

    private static Integer rowText(ListView list, String text) {
        if (list == null || list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter (no convert view), so a match is found
            // whether or not the ListView has laid the row out.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_depart_title);
            if (title != null && text.equals(title.getText().toString())) return i;
        }
        return null;
    }

    private static void clickRow(ListView list, String text) {
        // Unboxing fails if the row is missing, so callers wait for rowText to find it first.
        int i = rowText(list, text);
        tapItem(list, i);
        idle();
    }

    @Test
    public void globalSearchMessageHitsMoreDetailAndOpen() throws Exception {
        // Three person-to-person messages in two sessions (carol twice, alice once) plus one
        // message in each of two teams make four matching sessions.
        message("carol", 0, "bob", "apple pie");
        message("carol", 0, "bob", "apple crumble");
        message("alice", 0, "bob", "apple cider");
        for (String name : new String[] {"Orchard", "Market"}) {
            String id = team(name, "alice", "bob");
            message("alice", 1, id, "apple tart for " + name);
        }
        MainActivity main = logIn("bob", "bob123");
        // The wait ensures the SDK has all four sessions locally before the search is typed.
        waitUntil(() -> UcSTARSDKClient.getService(com.ixtero.android.sdk.msg.MsgService.class).queryRecentContactsBlock().size() == 4);
        press(contactsTab(main).findViewById(R.id.llSearchLayout));
        GlobalSearchActivity search = openNext(main, GlobalSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("apple");
        ListView list = search.findViewById(R.id.searchResultList);
        // three sessions shown, the fourth behind "more"
        waitUntil(() -> itemOfType(list, com.teldadex.sdk.uikit.contact.core.item.HeaderItem.TYPE_MORE) >= 0);
        assertEquals(3, records(list).size());
        int more = itemOfType(list, com.teldadex.sdk.uikit.contact.core.item.HeaderItem.TYPE_MORE);
        tapItem(list, more);
        com.teldadex.zhihui.main.activity.GlobalSearchMoreActivity all = openNext(search, com.teldadex.zhihui.main.activity.GlobalSearchMoreActivity.class);
        ListView allList = all.findViewById(R.id.searchResultList);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitUntil(() -> records(allList).size() == 4);
        // one hit opens its session at the message; two go through the detail list
        int cider = record(allList, "alice");
        // alice's session has a single hit, so tapping it opens the chat directly with that
        // message as the anchor extra.
        tapItem(allList, cider);
        Intent alice = waitForStarted(all);
        assertEquals(P2PMessageActivity.class.getName(), alice.getComponent().getClassName());
        assertEquals("apple cider", ((com.ixtero.android.sdk.msg.model.IMMessage) alice.getSerializableExtra("anchor")).getContent());
        int carol = record(allList, "carol");
        // carol's session has two hits, so tapping it opens the detail list rather than a chat.
        tapItem(allList, carol);
        com.teldadex.zhihui.main.activity.GlobalSearchDetailActivity detail = openNext(all, com.teldadex.zhihui.main.activity.GlobalSearchDetailActivity.class);
        // The detail screen's content root holds its ListView as the first child, which is how it
        // is reached without an id.
        ListView hits = (ListView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 2);
        // The order of the two hits is not assumed; the row is chosen by its item's text.
        int crumble = hits.getAdapter().getItem(0).toString().contains("apple crumble") ? 0 : 1;
        tapItem(hits, crumble);
        Intent chat = waitForStarted(detail);
        assertEquals("carol", chat.getStringExtra("account"));
        assertEquals("apple crumble", ((com.ixtero.android.sdk.msg.model.IMMessage) chat.getSerializableExtra("anchor")).getContent());
    }

    @Test
    public void objectPickerPagesReturnThePickToTheWebPage() throws Exception {
        befriend("bob", "carol");
        String teamId = team("Orchard", "alice", "bob");
        message("alice", 0, "bob", "hello bob");
        MainActivity main = logIn("bob", "bob123");
        // The friend, the team and the one recent session must all be known locally, or the picker
        // pages would lack rows.
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol")
                && com.teldadex.sdk.uikit.cache.TeamDataCache.getInstance().getTeamById(teamId) != null
                && UcSTARSDKClient.getService(com.ixtero.android.sdk.msg.MsgService.class).queryRecentContactsBlock().size() == 1);
        com.teldadex.zhihui.common.webview.CommonWebActivity.start(main, ApiServices.getEcoUrl() + "/#/article");
        com.teldadex.zhihui.common.webview.CommonWebActivity page = openNext(main, com.teldadex.zhihui.common.webview.CommonWebActivity.class);
        android.webkit.WebView web = AppJobs.webView(page.getWindow().getDecorView());

        // Each picker section returns a SelectSessionResult call to the page: an account in the
        // first slot for a person, a team id in the second for a group.
        assertEquals("javascript: SelectSessionResult('carol','')", pickOnPage(page, web, "我的好友", R.id.select_list_view, "carol"));
        assertEquals("javascript: SelectSessionResult('','" + teamId + "')", pickOnPage(page, web, "我的群组", R.id.select_list_view, teamId));
        assertEquals("javascript: SelectSessionResult('alice','')", pickOnPage(page, web, "最近会话", R.id.select_list_view, "alice"));
        // the organization page (several may be picked): a member's tick, then the confirmation, returns the ticked
        assertEquals("javascript: SelectSessionResult('alice','')", pickOnPage(page, web, "组织架构", R.id.depart_select_listview, "Alpha Trading Co.", "Sales", "Alice"));
    }

    @Test
    public void objectPickerPartnerPageReturnsACompanysMember() {
        MainActivity main = logIn("alice", "alice123", 0);
        com.teldadex.zhihui.common.webview.CommonWebActivity.start(main, ApiServices.getEcoUrl() + "/#/article");
        com.teldadex.zhihui.common.webview.CommonWebActivity page = openNext(main, com.teldadex.zhihui.common.webview.CommonWebActivity.class);
        String[] member = new String[1];
        // The partner page needs its own steps: the company row is tapped and the picked member is
        // taken from the adapter's data.
        String asked = pickOnPage(page, AppJobs.webView(page.getWindow().getDecorView()), "工程公司", picker -> {
            RecyclerView rows = picker.findViewById(R.id.rvForwardData);
            waitUntil(() -> {
                layOut(rows);
                return textView(rows, "Beta Works Ltd.") != null;
            });
            tapRow(rows, "Beta Works Ltd.");
            // The adapter's data list is read live; after the company tap it holds the company's
            // users, with the first being a user info.
            java.util.List<?> data = ((com.teldadex.zhihui.ally.adapter.AllyTeamAdapter) rows.getAdapter()).getData();
            waitUntil(() -> !data.isEmpty() && data.get(0) instanceof com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo);
            member[0] = ((com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo) data.get(0)).getAccount();
            // The first member row is tapped, and its account is what the page must receive.
            AppJobs.tap(rows, layOut(rows).findViewByPosition(0));
        });
        assertEquals("javascript: SelectSessionResult('" + member[0] + "','')", asked);
    }

    @Test
    public void roleListFromTheWebPageReturnsTheRoleHolders() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        // the roles (duties) of bob's organization, as the page got them
        java.util.List<com.teldadex.zhihui.contact.model.JobMangeModel> duties = ApiServices.getRetrofitService().jobManageList().execute().body().getResult();
        assertEquals(2, duties.size());
        // The page itself is not scripted; the bridge's openOrganizationalStructure is called with
        // JSON holding range type 2, select type 1 and both duties' uris.
        com.teldadex.zhihui.common.webview.CommonWebActivity.start(main, ApiServices.getEcoUrl() + "/#/approval");
        com.teldadex.zhihui.common.webview.CommonWebActivity page = openNext(main, com.teldadex.zhihui.common.webview.CommonWebActivity.class);
        android.webkit.WebView web = AppJobs.webView(page.getWindow().getDecorView());
        ((com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(web).getJavascriptInterface("obj")).openOrganizationalStructure(
                "{\"rangeType\":2,\"selectType\":1,\"approvers\":[{\"uri\":\"" + duties.get(0).getUri() + "\"},{\"uri\":\"" + duties.get(1).getUri() + "\"}]}");
        // The role list is started for a result with request code 103; it is then opened from that
        // intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(103, asked.requestCode);
        com.teldadex.zhihui.organization.OrganizationRoleListActivity roles = open(com.teldadex.zhihui.organization.OrganizationRoleListActivity.class, asked.intent);
        RecyclerView rows = roles.findViewById(R.id.rv_role);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Tapping a role opens its holders, and tapping a holder picks that person; the select
        // button shows the pick count.
        tapRow(rows, "Manager");
        tapRow(rows, "Alice");
        assertEquals("确定 (1)", seen(roles.findViewById(R.id.btnSelect)));
        press(roles.findViewById(R.id.btnSelect));
        assertTrue(roles.isFinishing());
        // Handing the role list's result back makes the page load a SelectUserInfos call carrying
        // alice's id and name as a JSON array.
        shadowOf(page).receiveResult(asked.intent, android.app.Activity.RESULT_OK, shadowOf(roles).getResultIntent());
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript: SelectUserInfos('[{") && answer.endsWith("}]')")
                && answer.contains("\"userId\":\"alice\"") && answer.contains("\"userName\":\"Alice\""));
    }

    @Test
    public void roleListOfASingleChoiceKeepsTheLastPick() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        java.util.List<com.teldadex.zhihui.contact.model.JobMangeModel> duties = ApiServices.getRetrofitService().jobManageList().execute().body().getResult();
        com.teldadex.zhihui.common.webview.CommonWebActivity.start(main, ApiServices.getEcoUrl() + "/#/approval");
        com.teldadex.zhihui.common.webview.CommonWebActivity page = openNext(main, com.teldadex.zhihui.common.webview.CommonWebActivity.class);
        ((com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(AppJobs.webView(page.getWindow().getDecorView())).getJavascriptInterface("obj")).openOrganizationalStructure(
                "{\"rangeType\":2,\"selectType\":0,\"approvers\":[{\"uri\":\"" + duties.get(0).getUri() + "\"},{\"uri\":\"" + duties.get(1).getUri() + "\"}]}");
        // The same request with select type 0 allows only one pick.
        com.teldadex.zhihui.organization.OrganizationRoleListActivity roles = openNext(page, com.teldadex.zhihui.organization.OrganizationRoleListActivity.class);
        RecyclerView rows = roles.findViewById(R.id.rv_role);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        tapRow(rows, "Manager");
        tapRow(rows, "Alice");
        // Back returns from the Manager holders to the roles; picking Bob under Engineer replaces
        // Alice, so the count stays at 1.
        roles.onBackPressed();
        tapRow(rows, "Engineer");
        tapRow(rows, "Bob");
        assertEquals("确定 (1)", seen(roles.findViewById(R.id.btnSelect)));
        press(roles.findViewById(R.id.btnSelect));
        // The result carries the picks as a serializable list under RESULT_DATA; it holds only
        // bob.
        java.util.List<?> picked = (java.util.List<?>) shadowOf(roles).getResultIntent().getSerializableExtra("RESULT_DATA");
        assertEquals(1, picked.size());
        assertEquals("bob", ((com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo) picked.get(0)).getAccount());
    }

    /** The web page asks for a session to share to; the object picker's page and rows give it. */
    private String pickOnPage(com.teldadex.zhihui.common.webview.CommonWebActivity page, android.webkit.WebView web, String section, int listId, String... rows) {
        // The names are tapped in order, each in the list of the given id, so a list of names can
        // walk down levels (organization, department, member) before the last tap ticks a person.
        return pickOnPage(page, web, section, picker -> {
            for (String name : rows) {
                waitUntil(() -> contactRow(picker.findViewById(listId), name) >= 0);
                ListView list = picker.findViewById(listId);
                int i = contactRow(list, name);
                tapItem(list, i);
                idle();
            }
        });
    }

    /**
     * Runs the whole exchange between a page and the object picker and returns the javascript: URL
     * the page was loaded with at the end.
     */
    private String pickOnPage(com.teldadex.zhihui.common.webview.CommonWebActivity page, android.webkit.WebView web, String section,
                              java.util.function.Consumer<com.teldadex.zhihui.main.activity.ObjectSelectActivity> choose) {
        ((com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(web).getJavascriptInterface("obj")).shareToApp("{\"type\":\"session\"}");
        // shareToApp with type session starts the picker for a result with request code 211.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(211, asked.requestCode);
        com.teldadex.zhihui.main.activity.ObjectSelectActivity picker = open(com.teldadex.zhihui.main.activity.ObjectSelectActivity.class, asked.intent);
        idle();
        RecyclerView sections = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.depart_select_object_layout)).getChildAt(0);
        View row = textView(sections, section);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The section is found by its text, and the tap goes to the RecyclerView's direct child
        // that contains that text.
        AppJobs.tap((View) row.getParent(), row);
        choose.accept(picker);
        // The confirmation dialog shown last is accepted; the picker must then be finishing, with
        // its result ready to hand back.
        press(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn));
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(asked.intent, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The page's answer to the pick is the last URL loaded into the WebView.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The row whose contact has that id or name. */
    private static int contactRow(ListView list, String idOrName) {
        // A row matches on either the contact's id or its display name, so callers can give
        // account names, team ids or shown names.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem2 && (idOrName.equals(((ContactItem2) item).getContact().getContactId())
                    || idOrName.equals(((ContactItem2) item).getContact().getDisplayName()))) return i;
        }
        return -1;
    }

    private static void tapRow(RecyclerView rows, String name) {
        // The text's view is climbed to the list's direct child so the touch targets the whole
        // row; a name not shown fails here.
        layOut(rows);
        View row = textView(rows, name);
        while (row.getParent() != rows) row = (View) row.getParent();
        AppJobs.tap(rows, row);
    }

    private static int itemOfType(ListView list, int type) {
        // The first item of the given header type is returned, or -1 when none is listed yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((com.teldadex.sdk.uikit.contact.core.item.ContactItem) list.getAdapter().getItem(i)).getItemType() == type) return i;
        }
        return -1;
    }

    private static java.util.List<com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem> records(ListView list) {
        // Only SearchRecordItem entries are kept, so headers and more items are skipped from the
        // count.
        java.util.List<com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem> records = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem) records.add((com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem) item);
        }
        return records;
    }

    private static int record(ListView list, String sessionId) {
        // The first record of the session is returned; with none, the test fails with the session
        // named.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem
                    && sessionId.equals(((com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem) item).getRecord().getSessionId())) return i;
        }
        throw new AssertionError("no record of " + sessionId);
    }

    private void message(String from, int sessionType, String to, String text) throws Exception {
        State.Msg m = new State.Msg();
        // Each message gets a new random uuid; session type 0 is used for a person and 1 for a
        // team, with to being the account or the team id.
        m.uuid = java.util.UUID.randomUUID().toString();
        m.sessiontype = sessionType;
        m.to = to;
        m.content = text;
        server.state.storeMessage(from, m);
    }

    /** An advanced team of the owner and the members on the server; its id. */
    private String team(String name, String owner, String... members) {
        // The team is made on the server as an advanced team owned by the owner with the listed
        // members, and its id is returned for use in later messages and checks.
        return AppJobs.serverTeam(server, null, name, com.ixtero.android.sdk.team.constant.TeamTypeEnum.Advanced.getValue(), owner, members);
    }
}
