package com.teldadex.zhihui.contact;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.openNext;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import androidx.viewpager.widget.ViewPager;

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
import com.teldadex.zhihui.main.fragment.MyFragment;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.ContactListFragment;

import org.junit.After;
import org.junit.Before;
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

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobs.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void browseOrganizationDownToMemberProfile() {
        MainActivity main = logIn("bob", "bob123");
        switchTo(main, "org-alpha");
        View tab = contactsTab(main);
        View staff = tab.findViewById(R.id.ll_staff_department);
        waitUntil(() -> staff.getVisibility() == View.VISIBLE);
        staff.performClick();
        DepartListActivity departs = openNext(main, DepartListActivity.class);
        waitUntil(() -> rowText(visibleList(departs), "Sales") != null);
        clickRow(visibleList(departs), "Sales");
        waitUntil(() -> rowText(visibleList(departs), "Alice") != null);
        clickRow(visibleList(departs), "Alice");
        P2PMessageActivity chat = openNext(departs, P2PMessageActivity.class);
        // the chat's last title-bar button is the member's profile
        ViewGroup options = null;
        for (int i = 0; i < chat.getToolBar().getChildCount(); i++) {
            View child = chat.getToolBar().getChildAt(i);
            if (child instanceof LinearLayout && ((ViewGroup) child).getChildCount() > 0) options = (ViewGroup) child;
        }
        options.getChildAt(options.getChildCount() - 1).performClick();
        UserProfilePlusActivity profile = openNext(chat, UserProfilePlusActivity.class);
        TextView name = profile.findViewById(R.id.tvProfileName);
        waitUntil(() -> "Alice".equals(name.getText().toString()));
        profile.findViewById(R.id.tvSendFriendMessage).performClick();
        assertEquals("alice", waitForStarted(profile).getStringExtra("account"));
        profile.findViewById(R.id.tvAddFriend).performClick();
        waitUntil(() -> asked("bob", "alice"));
    }

    @Test
    public void myFriendsFromContactsAndMeTabsAndDeleteOne() {
        befriend("bob", "carol");
        MainActivity main = logIn("bob", "bob123");
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol"));
        MyFragment me = (MyFragment) ((MainTabPagerAdapter) ((ViewPager) main.findViewById(R.id.main_tab_pager)).getAdapter()).getItem(4);
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(4).performClick();
        waitUntil(() -> me.getView() != null);
        me.getView().findViewById(R.id.friendLayout).performClick();
        assertEquals(1, openNext(main, MyFriendActivity.class).getIntent().getIntExtra("source", -1));

        contactsTab(main).findViewById(R.id.myFriend).performClick();
        MyFriendActivity friends = openNext(main, MyFriendActivity.class);
        ListView list = friends.findViewById(R.id.group_list);
        waitUntil(() -> friendRow(list, "carol") >= 0);
        int row = friendRow(list, "carol");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        UserProfilePlusActivity profile = openNext(friends, UserProfilePlusActivity.class);
        waitUntil(() -> profile.findViewById(R.id.deleteFriendsLayout).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.deleteFriendsLayout).performClick();
        AppJobs.shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> server.state.friends.get("bob").get("carol").flag == 0);
        assertEquals(0, server.state.friends.get("carol").get("bob").flag);
        waitUntil(() -> profile.findViewById(R.id.tvAddFriend).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addFriendHubOpensEachWayAndAsksForTheShareLink() {
        MainActivity main = logIn("bob", "bob123");
        contactsTab(main).findViewById(R.id.myFriend).performClick();
        MyFriendActivity friends = openNext(main, MyFriendActivity.class);
        friends.findViewById(R.id.fl_right_menu).performClick();
        AddFriendActivity hub = openNext(friends, AddFriendActivity.class);
        hub.findViewById(R.id.llSearchLayout).performClick();
        assertEquals(SearchUsersActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.llBusinessCard).performClick();
        assertEquals(BusinessCardActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.rlMessageInvite).performClick();
        assertEquals(InviteMessageActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        hub.findViewById(R.id.rvDiscoverFriends).performClick();
        assertEquals(DiscoverFriendsActivity.class.getName(), waitForStarted(hub).getComponent().getClassName());
        // the share link: the server makes bob's friend invitation; WeChat is not on this device
        hub.findViewById(R.id.rlStaffLinkInvite).performClick();
        waitUntil(() -> "您还未安装微信App".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(invite("bob", 2, null));
    }

    @Test
    public void discoverFriendsFromPhoneContactsRequestOrInvite() {
        phoneContacts(new String[] {"Alice", "138 0000 0001"}, new String[] {"Dan", "13900000009"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // carol, in no organization, has her own profile only from the login (the invitation names her)
        server.state.account("carol").realName = true;
        MainActivity main = logIn("carol", "carol123");
        DiscoverFriendsActivity.start(main);
        DiscoverFriendsActivity discover = openNext(main, DiscoverFriendsActivity.class);
        RecyclerView rows = discover.findViewById(R.id.localContacts);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && layOut(rows).findViewByPosition(1) != null);
        // Alice has an account: ask her; Dan has none: invite him by SMS
        View alice = layOut(rows).findViewByPosition(0);
        assertEquals(View.VISIBLE, alice.findViewById(R.id.addButton).getVisibility());
        alice.findViewById(R.id.addButton).performClick();
        waitUntil(() -> asked("carol", "alice"));
        rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.inviteButton).performClick();
        waitUntil(() -> "短信邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        State.Invite sms = smsTo("13900000009");
        assertEquals("carol", sms.inviter);
        assertTrue(sms.link.contains("/#/invite/join?userId=carol&userName=Carol&type=register"));
    }

    @Test
    public void inviteNewUserBySms() {
        MainActivity main = logIn("bob", "bob123");
        AddFriendActivity.start(main);
        AddFriendActivity hub = openNext(main, AddFriendActivity.class);
        hub.findViewById(R.id.rlMessageInvite).performClick();
        InviteMessageActivity invite = openNext(hub, InviteMessageActivity.class);
        RecyclerView rows = invite.findViewById(R.id.rvInviteMessage);
        View row = layOut(rows).findViewByPosition(0);
        ((EditText) row.findViewById(R.id.etStaffName)).setText("Eve");
        ((EditText) row.findViewById(R.id.etStaffPhone)).setText("1390000");
        invite.findViewById(R.id.tvConfirmInviteMsg).performClick();
        assertEquals("填写的手机号格式错误,请检查", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.etStaffPhone)).setText("13900000005");
        invite.findViewById(R.id.tvConfirmInviteMsg).performClick();
        waitUntil(invite::isFinishing);
        State.Invite sms = smsTo("13900000005");
        assertEquals("Eve", sms.name);
        assertTrue(sms.link.startsWith(ApiServices.getEcoUrl() + "/#/invite/join?userId=bob"));
    }

    @Test
    public void externalContactsListDeleteAndInviteByLinkAndQrCode() {
        MainActivity main = logIn("bob", "bob123");
        switchTo(main, "org-alpha");
        View tab = contactsTab(main);
        View external = tab.findViewById(R.id.externalContactsLayout);
        waitUntil(() -> external.getVisibility() == View.VISIBLE);
        external.performClick();
        ExternalContactsActivity contacts = openNext(main, ExternalContactsActivity.class);
        RecyclerView rows = contacts.findViewById(R.id.rvExternalContacts);
        ((EditText) contacts.findViewById(R.id.edSearch)).setText("Car");
        ((EditText) contacts.findViewById(R.id.edSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> layOut(rows).findViewByPosition(0) != null && rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.contactsName) != null);
        assertEquals("Carol", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.contactsName)).getText().toString());
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.removeContacts).performClick();
        AppJobs.shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitUntil(() -> server.state.externalContacts.isEmpty());

        contacts.findViewById(R.id.inviteExternalContacts).performClick();
        InviteExternalContactsActivity invite = openNext(contacts, InviteExternalContactsActivity.class);
        invite.findViewById(R.id.rlStaffLinkInvite).performClick();
        waitUntil(() -> "您还未安装微信App".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(invite("bob", 1, "org-alpha"));
        invite.findViewById(R.id.rlQRCodeInvite).performClick();
        ExternalContactQRCodeActivity qr = openNext(invite, ExternalContactQRCodeActivity.class);
        ImageView code = qr.findViewById(R.id.ivCenterQrCode);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
                && ((TextView) qr.findViewById(R.id.tvExpireTime)).getText().toString().endsWith("2099-12-31"));
        assertEquals(240, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertEquals("Alpha Trading Co.", ((TextView) qr.findViewById(R.id.tvCodeCompany)).getText().toString());
    }

    @Test
    public void organizationLocationsListTheirRows() {
        // nothing in the app starts it: the explicit intent its manifest entry takes
        ContactLocationActivity locations = open(ContactLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactLocationActivity.class));
        RecyclerView rows = locations.findViewById(R.id.rvLocationOrganize);
        assertEquals(3, rows.getAdapter().getItemCount());
        View row = layOut(rows).findViewByPosition(0);
        assertNotNull(row.findViewById(R.id.rlContactStaffDepart));
        row.findViewById(R.id.tvOLManage).performClick();
        assertEquals(null, shadowOf(locations).getNextStartedActivity());
    }

    @Test
    public void globalSearchFindsFriendAndOpensTheChat() {
        befriend("bob", "carol");
        MainActivity main = logIn("bob", "bob123");
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol"));
        contactsTab(main).findViewById(R.id.llSearchLayout).performClick();
        GlobalSearchActivity search = openNext(main, GlobalSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Car");
        ListView list = search.findViewById(R.id.searchResultList);
        waitUntil(() -> friendRow(list, "carol") >= 0);
        int row = friendRow(list, "carol");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent chat = waitForStarted(search);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("carol", chat.getStringExtra("account"));
    }

    // ---- helpers

    private static View textView(View root, String text) {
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
        synchronized (server.state) {
            for (State.Invite i : server.state.invites) {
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
        throw new AssertionError("no SMS invitation to " + mobile);
    }

    /** The phone's address book, as its contacts provider answers the phone numbers query. */
    private static void phoneContacts(String[]... nameAndNumber) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] row : nameAndNumber) cursor.addRow(row);
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
    }

    private static RecyclerView.LayoutManager layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        return rows.getLayoutManager();
    }

    private void befriend(String a, String b) {
        synchronized (server.state) {
            for (String[] pair : new String[][] {{a, b}, {b, a}}) {
                State.Friend f = new State.Friend();
                f.account = pair[1];
                f.createtime = f.updatetime = System.currentTimeMillis();
                server.state.friends.computeIfAbsent(pair[0], k -> new java.util.HashMap<>()).put(pair[1], f);
            }
        }
    }

    private static int friendRow(ListView list, String account) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem2 && account.equals(((ContactItem2) item).getContact().getContactId())) return i;
        }
        return -1;
    }

    private boolean asked(String from, String to) {
        synchronized (server.state) {
            for (State.FriendApply a : server.state.friendApplies) {
                if (a.from.equals(from) && a.to.equals(to) && a.status == 0) return true;
            }
        }
        return false;
    }

    /** As the organization switch of the main screen does: the dialog, then the organization's row. */
    private static void switchTo(MainActivity main, String domainUri) {
        waitUntil(() -> main.organizeList != null && !main.organizeList.isEmpty());
        SwitchOrganizationDialog dialog = new SwitchOrganizationDialog(main);
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.rvOrganization);
        int position = -1;
        for (int i = 0; i < main.organizeList.size(); i++) {
            if (domainUri.equals(main.organizeList.get(i).getDomainUri())) position = i;
        }
        AppJobs.tap(rows, layOut(rows).findViewByPosition(position));
        waitUntil(() -> domainUri.equals(RoleManagerUtil.getInstance().getDomain()));
    }

    private static View contactsTab(MainActivity main) {
        LinearLayout tabBar = main.findViewById(R.id.main_tab_bar);
        ViewPager pager = main.findViewById(R.id.main_tab_pager);
        tabBar.getChildAt(1).performClick();
        idle();
        ContactListFragment contacts = (ContactListFragment) ((MainTabPagerAdapter) pager.getAdapter()).getItem(1);
        waitUntil(() -> contacts.getView() != null);
        return contacts.getView();
    }

    private static ListView visibleList(DepartListActivity departs) {
        idle();
        return departs.findViewById(R.id.depart_listview);
    }

    private static Integer rowText(ListView list, String text) {
        if (list == null || list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_depart_title);
            if (title != null && text.equals(title.getText().toString())) return i;
        }
        return null;
    }

    private static void clickRow(ListView list, String text) {
        int i = rowText(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }
}
