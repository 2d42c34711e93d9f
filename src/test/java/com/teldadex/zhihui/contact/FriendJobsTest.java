/*
 * Drives the app's friend screens under Robolectric against a fresh in-process server for each
 * test, then checks both the server's stored state and what the screens show. Each test logs in
 * through AppJobs.logIn, builds or opens the screen it needs, taps views with press and polls with
 * waitUntil, because answers from the server land asynchronously. Some tests seed the server's
 * state directly before the app starts so that the first load already sees it. Server state is
 * reached through the server field, which the FreshServer rule fills in. The pending helper scans
 * friend applications while holding the state object's lock.
 */
package com.teldadex.zhihui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.zhihui.contact.activity.NewFriendsActivity;
import com.teldadex.zhihui.contact.activity.SearchUsersActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import localserver.ReplacementServer;
import localserver.State;

/**
 * Friend jobs from their screens against the replacement server: search a colleague and ask to be
 * friends; handle a request, after which both are friends; a colleague's profile; the Me page's
 * friend count.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendJobsTest {

    /**
     * Assigned by the rule's callback, so each test works on the server that the rule created for
     * it.
     */
    private ReplacementServer server;

    /**
     * The rule hands the server it starts to this lambda, which stores it in the server field for
     * the test and its helpers.
     */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void searchUserAndSendFriendRequest() {
        // Nothing is waited for after the login itself; the wait below is what orders the search
        // after the contact data has arrived.
        logIn("bob", "bob123");
        // the start fills the local contact data with bob's organization, alice included
        waitUntil(() -> UcUserInfoCache.getInstance().getUserName("alice") != null);
        // Built only once the cache knows alice, so the search below has that colleague to match.
        SearchUsersActivity search = Robolectric.buildActivity(SearchUsersActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.userPhone)).setText("Alice");
        // Runs the search with the text set just above as the query.
        press(search.findViewById(R.id.tvSearch));
        RecyclerView list = search.findViewById(R.id.rvSearchUsers);
        // Rows are laid out asynchronously, so the first child and its add button are polled until
        // both exist before the button is pressed.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.addButton) != null);
        press(list.getChildAt(0).findViewById(R.id.addButton));
        // The latest toast text is polled rather than read once, since the confirmation appears
        // only after the server has answered.
        waitUntil(() -> "加好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server must now hold an unanswered application, with status 0, from bob to alice.
        assertTrue(pending("bob", "alice") != null);
    }

    @Test
    public void agreeToFriendRequestMakesBothFriends() throws Exception {
        // carol, once certified, asks bob through the same customcmd the app posts
        server.state.account("carol").realName = true;
        // The application is created on the server before bob logs in, so the new-friends list
        // already has it on its first load.
        AppJobs.post(server, "carol", "/v1/auth/customcmd", "{\"action\":\"friend.apply.request\",\"body\":\"bob\"}");
        // This is the object held in the server's list, which is why the later wait on its status
        // can see bob's agreement take effect.
        State.FriendApply apply = pending("carol", "bob");

        logIn("bob", "bob123");
        // The screen is built directly after the login rather than reached by navigation.
        NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class).setup().visible().get();
        RecyclerView list = newFriends.findViewById(R.id.newFriends);
        // The agree button is polled until it exists, because the row is bound only after the list
        // has loaded.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.agreeWithButton) != null);
        press(list.getChildAt(0).findViewById(R.id.agreeWithButton));
        // The status is expected to leave 0, the pending value used by the pending helper, and
        // become 1 once bob agrees.
        waitUntil(() -> apply.status == 1);
        // The friendship is stored in both directions, keyed first by owner and then by friend,
        // and each side must carry flag 1.
        assertEquals(1, server.state.friends.get("bob").get("carol").flag);
        assertEquals(1, server.state.friends.get("carol").get("bob").flag);
        // The app's own friend service may update after the server does, so it is polled rather
        // than asserted at once.
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol"));
    }

    @Test
    public void viewUserProfile() {
        // logIn returns the main screen, whose tabs are opened by index.
        MainActivity main = logIn("bob", "bob123");
        // the contacts tab lists bob's organizations, and with them his current one
        AppJobs.openTab(main, 1);
        // The profile is opened only after the contacts tab has set the current organization
        // domain.
        waitUntil(() -> "org-alpha".equals(RoleManagerUtil.getInstance().getDomain()));
        // The profile screen is told which account to show through the "account" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfilePlusActivity.class).putExtra("account", "alice");
        UserProfilePlusActivity profile = Robolectric.buildActivity(UserProfilePlusActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvProfileName);
        // The name is filled in asynchronously, so it is polled before seen asserts on it.
        waitUntil(() -> "Alice".equals(name.getText().toString()));
        assertEquals("Alice", seen(name));
        TextView duty = profile.findViewById(R.id.dutyText);
        // The duty text also arrives asynchronously and is polled the same way.
        waitUntil(() -> "Manager".equals(duty.getText().toString()));
        assertEquals("Manager", seen(duty));
        // not friends yet: the add button shows, the delete row does not
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tvAddFriend).getVisibility());
        // GONE, not merely INVISIBLE, is expected for the delete row.
        assertEquals(View.GONE, profile.findViewById(R.id.deleteFriendsLayout).getVisibility());
    }

    @Test
    public void mePageCountsTheFriendsTheServerHolds() {
        // bob has exactly one friend
        server.state.befriend("bob", "alice");
        MainActivity main = logIn("bob", "bob123");
        // Tab index 4 opens the Me page.
        AppJobs.openTab(main, 4);
        // findViewById can return null until the tab's view exists, so the null check guards the
        // cast and the text read.
        waitUntil(() -> main.findViewById(R.id.tvFriendNum) != null
                && "1".equals(((TextView) main.findViewById(R.id.tvFriendNum)).getText().toString()));
        assertEquals("1", AppJobs.seen(main.findViewById(R.id.tvFriendNum)));
    }

    // ---- helpers

    private State.FriendApply pending(String from, String to) {
        // Holds the state object's lock for the whole scan, so the scan does not interleave with
        // other code that locks the same object.
        synchronized (server.state) {
            for (State.FriendApply a : server.state.friendApplies) {
                // Only an application in status 0 matches; once it has been agreed, the same pair
                // no longer returns it.
                if (a.from.equals(from) && a.to.equals(to) && a.status == 0) {
                    return a;
                }
            }
        }
        // null when no unanswered application exists from one account to the other; the first test
        // asserts that it is not null.
        return null;
    }

    @Test
    public void contactsTabCountsTheExternalContactsAndRequestsTheServerHolds() {
        // bob has the seeded external contact, one more, and a request from carol
        State.ExternalContact contact = new State.ExternalContact();
        // A second contact entry next to the seeded one gives bob two, which is the number the
        // contacts tab must show.
        contact.uri = "ext-2";
        contact.owner = "bob";
        contact.contact = "alice";
        server.state.externalContacts.add(contact);
        State.FriendApply apply = new State.FriendApply();
        // This application is added straight to the server's list, bypassing the custom command
        // used in agreeToFriendRequestMakesBothFriends.
        apply.uri = "apply-2";
        apply.from = "carol";
        apply.to = "bob";
        server.state.friendApplies.add(apply);
        // The login happens after the seeding, so the first load of the contacts tab counts both
        // entries.
        MainActivity main = logIn("bob", "bob123");
        AppJobs.openTab(main, 1);
        // The label may not exist before the tab is laid out, so it is null-checked on each poll.
        waitUntil(() -> main.findViewById(R.id.myContactsNumber) != null
                && "2".equals(((TextView) main.findViewById(R.id.myContactsNumber)).getText().toString()));
        assertEquals("2", seen(main.findViewById(R.id.myContactsNumber)));
        // The red point on the new-friends entry is what reveals carol's request.
        waitUntil(() -> main.findViewById(R.id.cdNewFriendsPoint).getVisibility() == View.VISIBLE);
    }
}
