/*
 * Robolectric tests that drive the app's group screens while logged in against a local replacement
 * server, and check both the screens and the server's own State objects. Each test logs in through
 * AppJobs and gets groups either through the SDK (createTeam, which waits for the team cache) or
 * by writing them straight into server state (serverTeam). Screens are reached by tapping, taking
 * the intent the tap started with waitForStarted, and launching it with open. A finished screen's
 * result is handed back to its caller with receiveResult. Because SDK calls and syncs answer
 * asynchronously, almost every check is a waitUntil poll rather than a direct assert.
 */
package com.teldadex.zhihui.team;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drakeet.multitype.MultiTypeAdapter;
import com.ixtero.android.retrofitnetwork.entity.SolitaireInfo;
import com.ixtero.android.retrofitnetwork.entity.SolitaireModel;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact_selector.activity.ContactSelectActivity;
import com.teldadex.sdk.uikit.session.activity.TeamMessageActivity;
import com.teldadex.sdk.uikit.team.activity.AdvancedTeamDetailsInfoActivity;
import com.teldadex.sdk.uikit.team.activity.AdvancedTeamMemberInfoActivity;
import com.teldadex.sdk.uikit.team.activity.NormalTeamInfoActivity;
import com.teldadex.sdk.uikit.team.activity.TeamMemberListActivity;
import com.teldadex.sdk.uikit.team.activity.TeamPropertySettingActivity;
import com.teldadex.sdk.uikit.team.adapter.TeamMemberAdapter;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.contact.activity.ContactGroupActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.contact.fragment.AdminGroupFragment;
import com.teldadex.zhihui.contact.fragment.DiscussGroupFragment;
import com.teldadex.zhihui.contact.fragment.JoinGroupFragment;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.ContactListFragment;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.team.activity.AdvancedTeamJoinActivity;
import com.teldadex.zhihui.team.activity.AdvancedTeamSearchActivity;
import com.teldadex.zhihui.team.activity.CreateTeamActivity;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ReplacementServer;
import localserver.State;

/**
 * Group jobs from their screens against the replacement server: settings, quit / dismiss /
 * transfer, group info, members, my groups, search and join, and the SDK's group solitaire.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupJobsTest {

    /**
     * The running test's server, filled in by the rule's callback; tests seed and read its state
     * maps (teams, configures) directly instead of asking the client.
     */
    private ReplacementServer server;
    /** The group chat that openTeamInfo went through, and how it started the info screen. */
    private TeamMessageActivity chat;
    /**
     * Only openTeamInfo writes chat and infoIntent, and each call overwrites both, so a caller
     * that needs to return the info screen's result to its chat must do so before opening another
     * group's info.
     */
    private Intent infoIntent;

    /**
     * JUnit applies the rule around each test method, and the lambda stores the server it
     * provides, so server is set before any test body reads it.
     */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void groupSettingsReachTheServer() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        // bob creates the group and carol is added, so the member strip later holds bob, carol and
        // the add tile, which is why the wait further down expects three items.
        String tid = createTeam("Crew", TeamTypeEnum.Advanced, "carol");
        AdvancedTeamDetailsInfoActivity info = openTeamInfo(main, tid, AdvancedTeamDetailsInfoActivity.class);
        // The server's record object for this group; the later waits poll its fields (name,
        // announcement, members, bits, icon) as the server changes them.
        State.Team team = server.state.teams.get(tid);

        // the name, from its row
        press(info.findViewById(R.id.itemTeamName));
        // edit types into the property screen's first child and presses its second. The wait
        // requires both the server record and the info screen's name label to hold the new name,
        // so the assert below cannot run on a stale label.
        edit(openNext(info, TeamPropertySettingActivity.class), "Crew two");
        waitUntil(() -> "Crew two".equals(team.name)
                && "Crew two".equals(((TextView) info.findViewById(R.id.tvTeamName)).getText().toString()));
        assertEquals("Crew two", seen(info.findViewById(R.id.tvTeamName)));
        // a change made elsewhere (here another device of bob's) reaches the open screen by the group's sync
        UcSTARSDKClient.getService(TeamService.class).updateTeam(tid, TeamFieldEnum.Name, "Crew three");
        waitUntil(() -> "Crew three".equals(((TextView) info.findViewById(R.id.tvTeamName)).getText().toString()));
        assertEquals("Crew three", seen(info.findViewById(R.id.tvTeamName)));
        // the announcement
        press(info.findViewById(R.id.tvAnnouncement));
        edit(openNext(info, TeamPropertySettingActivity.class), "Meet at ten");
        waitUntil(() -> "Meet at ten".equals(team.announcement));
        // my nickname in the group, handed back to the info screen
        press(info.findViewById(R.id.itemMyCard));
        // The info screen starts the property screen itself; the test opens that intent and later
        // hands the finished screen's result code and intent back to info with receiveResult,
        // since no activity result is delivered between the two otherwise.
        Intent nickIntent = waitForStarted(info);
        TeamPropertySettingActivity nick = open(TeamPropertySettingActivity.class, nickIntent);
        edit(nick, "Captain");
        shadowOf(info).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        // bob's teamNick on the server changes only after the info screen has received the
        // returned result, so this wait covers the whole round trip.
        waitUntil(() -> "Captain".equals(team.members.get("bob").teamNick));
        // mute the group's notices, do-not-disturb and sticky
        // the screen hides this row (initView sets it gone and nothing shows it again): no user taps it
        info.findViewById(R.id.itemNotificationConfig).performClick();
        // The wait watches the lowest bit of the server's bits value for the group, which the
        // click on the hidden row is expected to set.
        waitUntil(() -> (team.bits & 1) != 0);
        ((CompoundButton) info.findViewById(R.id.itemNotify).findViewById(R.id.switchButton)).setChecked(true);
        ((CompoundButton) info.findViewById(R.id.itemSticky).findViewById(R.id.switchButton)).setChecked(true);
        // The two switches each add an entry for the group to bob's configures text. Splitting on
        // tid + "_" gives three pieces once it occurs twice, as in "a" + tid + "_x" + tid + "_y" →
        // ["a", "x", "y"]. One entry would give only two pieces.
        waitUntil(() -> String.valueOf(server.state.configures.get("bob")).split(tid + "_").length == 3);
        // the avatar: a picture picked, uploaded, set as the icon
        press(info.findViewById(R.id.ivTeamAvatar));
        Intent pick = waitForStarted(info);
        // The picker's answer is faked: a five-byte temp file is written and its path returned
        // under the "file_path" extra with RESULT_OK, as if a picture had been chosen.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
        waitUntil(() -> team.icon != null && !team.icon.isEmpty());
        // add a member through the selector (its answer: the chosen ids)
        RecyclerView members = info.findViewById(R.id.rvMembers);
        // Three items means bob, carol and the add tile are all bound before the add tile is
        // tapped as the last one.
        waitUntil(() -> members.getAdapter().getItemCount() == 3);
        addThroughPicker(info, members, "Alice");
        waitUntil(() -> team.isMember("alice"));
        // the strip shows the new member
        waitUntil(() -> accountsShown(members).contains("alice"));
        // remove a member from its profile in the member strip
        waitUntil(() -> TeamDataCache.getInstance().getTeamMember(tid, "carol") != null);
        // The index comes from the adapter's items, not from the visible views; tapTile scrolls to
        // it before tapping.
        int carol = accountsShown(members).indexOf("carol");
        tapTile(members, carol);
        Intent profileIntent = waitForStarted(info);
        AdvancedTeamMemberInfoActivity profile = open(AdvancedTeamMemberInfoActivity.class, profileIntent);
        // The profile's layout is read by position: child 0 is the name label and child 3 the
        // remove control, so reordering that layout breaks this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Carol", seen((TextView) root.getChildAt(0)));
        press(root.getChildAt(3));
        // Both conditions are needed: the server must have removed carol, and the profile must be
        // finishing so that its result code and intent are set before they are forwarded.
        waitUntil(() -> !team.isMember("carol") && profile.isFinishing());
        shadowOf(info).receiveResult(profileIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertFalse(accountsShown(members).contains("carol"));
        // After the removal exactly one null account remains, the add tile, so no leftover row for
        // carol is counted.
        assertEquals(1, java.util.Collections.frequency(accountsShown(members), null));
        // once the removal's sync has come, alice leaves on her own phone: the strip follows the group's sync, and she may be added again
        waitUntil(() -> TeamDataCache.getInstance().getTeamMemberList(tid).stream().noneMatch(m -> m.getAccount().equals("carol")));
        // The quit is posted as alice's own client, so nothing on bob's screens triggers it; the
        // strip can only drop her through the group's sync.
        AppJobs.post(server, "alice", "/v1/team/quitteam", "{\"teamId\":\"" + tid + "\"}");
        waitUntil(() -> !accountsShown(members).contains("alice"));
        addThroughPicker(info, members, "Alice");
        waitUntil(() -> team.isMember("alice"));
    }

    /** A REST call as that account's client (on another phone) sends it. */
    /** Taps the strip's add tile (its last) and picks the colleague of that name found by the picker's search. */
    private static void addThroughPicker(AdvancedTeamDetailsInfoActivity info, RecyclerView members, String name) {
        // The add tile is always the strip's last item: with bob, carol and the add tile, 3 - 1
        // gives position 2.
        int add = members.getAdapter().getItemCount() - 1;
        tapTile(members, add);
        Intent select = waitForStarted(info);
        SelectedNewActivity picker = open(SelectedNewActivity.class, select);
        ((EditText) picker.findViewById(R.id.editKey)).setText(name.substring(0, 3));
        pickRow(picker, name);
        press(picker.findViewById(R.id.btnSelect));
        // The picker must finish on its own after the select press, or there is no result to
        // forward to the info screen.
        assertTrue(picker.isFinishing());
        shadowOf(info).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void transferQuitAndDismiss() {
        MainActivity main = logIn("bob", "bob123");
        String tid = createTeam("Crew", TeamTypeEnum.Advanced, "alice", "carol");
        State.Team team = server.state.teams.get(tid);
        AdvancedTeamDetailsInfoActivity info = openTeamInfo(main, tid, AdvancedTeamDetailsInfoActivity.class);
        Button transfer = info.findViewById(R.id.btnTransferTeam);
        // Pressing transfer waits until the button is shown, alice is in the team cache, and the
        // presenter's member list is filled (waitForMembers), since the transfer acts on those
        // members.
        waitUntil(() -> transfer.getVisibility() == View.VISIBLE && TeamDataCache.getInstance().getTeamMember(tid, "alice") != null);
        waitForMembers(info);
        // The label is compared with a literal string, so any change to that resource text breaks
        // this assertion.
        assertEquals("转让群组", seen(transfer));
        press(transfer);
        // the new owner picked among the members
        Intent select = waitForStarted(info);
        ContactSelectActivity selector = open(ContactSelectActivity.class, select);
        ListView candidates = selector.findViewById(R.id.contact_list_view);
        // The candidate list fills asynchronously; positionOf counts header rows too, so its index
        // can go straight to pressItem.
        waitUntil(() -> positionOf(candidates, "alice") >= 0);
        AppJobs.pressItem(candidates, positionOf(candidates, "alice"));
        assertTrue(selector.isFinishing());
        shadowOf(info).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The selector's result reaches the info screen only through receiveResult; the server
        // then records alice as owner.
        waitUntil(() -> "alice".equals(team.owner));

        // now a plain member, bob quits: he leaves the group, its chat closes, it leaves the lists
        AdvancedTeamDetailsInfoActivity memberInfo = openTeamInfo(main, tid, AdvancedTeamDetailsInfoActivity.class);
        EditText input = chat.findViewById(ResourceIds.editTextMessage);
        // the send button shows while the field has focus
        input.requestFocus();
        // A message is sent first so that the group has a session in the recent list; otherwise
        // the later check that it left the list would pass trivially.
        input.setText("bye all");
        press(chat.findViewById(ResourceIds.buttonSendMessage));
        waitUntil(() -> recents().contains(tid));
        Button quit = memberInfo.findViewById(R.id.btnQuitTeam);
        // The quit button is pressed only once it has a click listener and shows the quit label,
        // compared literally.
        waitUntil(() -> quit.hasOnClickListeners() && "退出群组".contentEquals(quit.getText()));
        press(quit);
        waitUntil(() -> !team.isMember("bob") && memberInfo.isFinishing());
        // The member info's result is returned to the chat through the saved infoIntent; the chat
        // finishing is what the next assertion checks.
        shadowOf(chat).receiveResult(infoIntent, shadowOf(memberInfo).getResultCode(), shadowOf(memberInfo).getResultIntent());
        assertTrue(chat.isFinishing());
        // After quitting, the team cache still returns the group but marks it as not bob's, while
        // both the team list and the recent sessions drop it.
        assertFalse(TeamDataCache.getInstance().getTeamById(tid).isMyTeam());
        assertFalse(myTeams().contains(tid));
        assertFalse(recents().contains(tid));

        // the owner dismisses another group
        String other = createTeam("Short lived", TeamTypeEnum.Advanced, "alice");
        AdvancedTeamDetailsInfoActivity otherInfo = openTeamInfo(main, other, AdvancedTeamDetailsInfoActivity.class);
        Button dismiss = otherInfo.findViewById(R.id.btnQuitTeam);
        assertEquals("解散群组", seen(dismiss));
        press(dismiss);
        // The server keeps the dismissed record and clears its valid flag; the wait reads that
        // flag, so a removed record would make get return null here.
        waitUntil(() -> !server.state.teams.get(other).valid && otherInfo.isFinishing());
        assertFalse(myTeams().contains(other));
    }

    @Test
    public void normalAndCustomerGroupInfo() {
        MainActivity main = logIn("bob", "bob123");
        String normal = createTeam("Chat", TeamTypeEnum.Normal, "alice");
        NormalTeamInfoActivity info = openTeamInfo(main, normal, NormalTeamInfoActivity.class);
        // The normal info screen is read by position: child 0 is the name, child 1 the member
        // count (2 for bob and alice, matched with its suffix), child 2 opens the member list,
        // child 3 is the do-not-disturb switch.
        ViewGroup root = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Chat", seen((TextView) root.getChildAt(0)));
        assertEquals("2人", seen((TextView) root.getChildAt(1)));
        // do-not-disturb reaches the account's settings on the server
        ((CompoundButton) root.getChildAt(3)).setChecked(true);
        // Checking the switch should add an entry keyed by the group id and "_" to bob's
        // configures text on the server.
        waitUntil(() -> String.valueOf(server.state.configures.get("bob")).contains(normal + "_"));
        press(root.getChildAt(2));
        assertEquals(TeamMemberListActivity.class.getName(), waitForStarted(info).getComponent().getClassName());

        // a customer group opens the full info screen
        String customer = createTeam("Buyers", TeamTypeEnum.Customer, "carol");
        // The customer group's info intent is opened as the advanced info screen, and its name
        // label is read from there.
        AdvancedTeamDetailsInfoActivity full = openTeamInfo(main, customer, AdvancedTeamDetailsInfoActivity.class);
        TextView name = full.findViewById(R.id.tvTeamName);
        assertEquals("Buyers", seen(name));
    }

    @Test
    public void membersListedMentionedAndProfiled() {
        MainActivity main = logIn("bob", "bob123");
        String tid = createTeam("Crew", TeamTypeEnum.Advanced, "alice", "carol");
        SessionHelper.openTeamSession(main, tid, null, null);
        TeamMessageActivity chat = open(TeamMessageActivity.class, waitForStarted(main));
        EditText input = chat.findViewById(ResourceIds.editTextMessage);
        // Typing "@" into the chat input starts the member list screen, whose result later inserts
        // the mention.
        input.getText().append("@");
        Intent listIntent = waitForStarted(chat);
        TeamMemberListActivity list = open(TeamMemberListActivity.class, listIntent);
        RecyclerView members = list.findViewById(ResourceIds.member_list);
        // the whole group first, then the three members
        waitUntil(() -> members.getAdapter().getItemCount() == 4 && members.getChildCount() == 4);
        int alice = -1;
        for (int i = 0; i < members.getChildCount(); i++) {
            // Each row's second child is its name label; the last row whose text contains "Alice"
            // is chosen.
            if (seen((TextView) ((ViewGroup) members.getChildAt(i)).getChildAt(1)).contains("Alice")) {
                alice = i;
            }
        }
        press(members.getChildAt(alice));
        shadowOf(chat).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The returned result inserts alice's account followed by a space, so "@alice " is matched
        // with the trailing space.
        assertTrue(input.getText().toString().contains("@alice "));

        // a member's profile, from the member strip of the group info
        AdvancedTeamDetailsInfoActivity info = openTeamInfo(main, tid, AdvancedTeamDetailsInfoActivity.class);
        RecyclerView strip = info.findViewById(R.id.rvMembers);
        waitUntil(() -> accountsShown(strip).contains("carol"));
        int carol = accountsShown(strip).indexOf("carol");
        tapTile(strip, carol);
        AdvancedTeamMemberInfoActivity member = openNext(info, AdvancedTeamMemberInfoActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) member.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Carol", seen((TextView) root.getChildAt(0)));
        // Child 2 of the member info opens that member's full profile, and the started intent
        // carries the account under "account".
        press(root.getChildAt(2));
        Intent profile = waitForStarted(member);
        assertEquals(UserProfilePlusActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("carol", profile.getStringExtra("account"));
    }

    @Test
    public void myGroupsByKindFromTheContactsTab() {
        // groups bob made (a normal and an advanced one) and a group alice owns with bob in it,
        // which bob's device learns at his login
        server.state.teams.get(serverTeam("Chat", "bob", "alice")).type = TeamTypeEnum.Normal.getValue();
        serverTeam("Crew", "bob", "alice");
        serverTeam("Theirs", "alice", "bob");
        MainActivity main = logIn("bob", "bob123");
        // Three groups: Chat (normal, bob's), Crew (advanced, bob's) and Theirs (alice's, with bob
        // as member).
        waitUntil(() -> myTeams().size() == 3);

        View contacts = AppJobs.contactsTab(main);
        waitUntil(() -> contacts.findViewById(R.id.myGroup) != null);
        press(contacts.findViewById(R.id.myGroup));
        ContactGroupActivity groups = openNext(main, ContactGroupActivity.class);
        // teamsListed returns List.toString, so "[Chat]" means the tab lists that one name and
        // nothing else.
        waitUntil(() -> "[Chat]".equals(teamsListed(groups, DiscussGroupFragment.class))
                && "[Crew]".equals(teamsListed(groups, AdminGroupFragment.class))
                && "[Theirs]".equals(teamsListed(groups, JoinGroupFragment.class)));
        // the tabs count the stored groups, so none says there are no groups
        assertFalse(ShadowToast.showedToast(groups.getString(R.string.no_team)));
    }

    @Test
    public void uncertifiedUserCreatingAGroupIsSentToCertification() {
        logIn("carol", "carol123");
        // carol opens bob's profile directly by intent and starts a group from it.
        UserProfilePlusActivity profile = open(UserProfilePlusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfilePlusActivity.class).putExtra("account", "bob"));
        press(profile.findViewById(R.id.tvCreateGroup));
        SelectedNewActivity picker = openNext(profile, SelectedNewActivity.class);
        // select is pressed with no extra choice; the create screen follows.
        press(picker.findViewById(R.id.btnSelect));
        CreateTeamActivity create = openNext(picker, CreateTeamActivity.class);
        RecyclerView marks = create.findViewById(R.id.teamMarkList);
        // The name is typed only after the mark list holds its single item, so that create is not
        // pressed on a half-loaded screen.
        waitUntil(() -> marks.getAdapter().getItemCount() == 1);
        ((EditText) create.findViewById(R.id.editName)).setText("Crew");
        press(create.findViewById(R.id.createButton));
        // the server refuses (103): the prompt to certify, whose confirm opens the certification
        waitUntil(() -> AppJobs.shown(NormalIconDialog.class) != null);
        press(AppJobs.shown(NormalIconDialog.class).findViewById(R.id.tv_confirm));
        assertEquals(NameCertificationActivity.class.getName(), waitForStarted(create).getComponent().getClassName());
        // The refused creation leaves the server without any group.
        assertTrue(server.state.teams.isEmpty());
    }

    @Test
    public void publicGroupSearchedAndJoinAskedOfTheOwner() {
        // The group has bob as its only member and owner; carol searches it by its id.
        String tid = serverTeam("Open crew", "bob");
        MainActivity main = logIn("carol", "carol123");
        AdvancedTeamSearchActivity search = open(AdvancedTeamSearchActivity.class, new Intent(main, AdvancedTeamSearchActivity.class));
        ((EditText) search.findViewById(R.id.team_search_edittext)).setText(tid);
        press(search.findViewById(R.id.action_bar_right_clickable_textview));
        AdvancedTeamJoinActivity join = openNext(search, AdvancedTeamJoinActivity.class);
        // The join screen is read by position: child 0 is the group name, child 1 the join button.
        ViewGroup root = (ViewGroup) ((ViewGroup) join.findViewById(android.R.id.content)).getChildAt(0);
        TextView name = (TextView) root.getChildAt(0);
        waitUntil(() -> "Open crew".equals(name.getText().toString()));
        assertEquals("Open crew", seen(name));
        press(root.getChildAt(1));
        // the group verifies: the application waits for its owner, carol is not in yet
        waitUntil(join::isFinishing);
        State.Team team = server.state.teams.get(tid);
        assertTrue(team.applications.containsKey("carol"));
        assertFalse(team.isMember("carol"));
    }

    @Test
    public void groupSolitaireStartedJoinedAndRead() {
        logIn("bob", "bob123");
        String tid = createTeam("Crew", TeamTypeEnum.Advanced, "alice");
        // One entry with bob's content is the starting list of the solitaire.
        SolitaireInfo entry = new SolitaireInfo();
        entry.setSolitaireContent("1. bob: two tickets");
        SolitaireModel msg = new SolitaireModel();
        msg.setTeamId(tid);
        msg.setFromAccount("bob");
        msg.setSolitaireTitle("Concert");
        msg.setSolitaireExample("name: tickets");
        msg.setSolitaireInfos(Collections.singletonList(entry));
        // Type 1 starts the solitaire; the server's answer carries the new id and bob as
        // initiator.
        SolitaireModel started = solitaire(1, msg);
        assertEquals("Concert", started.getSolitaireTitle());
        assertEquals("bob", started.getInitiatorUserid());

        // joining again replaces my entry; the group reads one entry of one member
        entry.setSolitaireContent("1. bob: three tickets");
        // The started id is copied into msg so that join (2) and read (3) address the same
        // solitaire.
        msg.setGroupSolitaireId(started.getGroupSolitaireId());
        solitaire(2, msg);
        // Reading sends no entries; the answer brings back the stored ones.
        msg.setSolitaireInfos(null);
        SolitaireModel read = solitaire(3, msg);
        // bob joined twice, yet the count is 1 and the content is the second text, because his
        // second entry replaced his first.
        assertEquals(1, read.getJoinNumber());
        assertEquals("1. bob: three tickets", read.getSolitaireInfos().get(0).getSolitaireContent());
        assertEquals("bob", read.getSolitaireInfos().get(0).getSolitaireUserid());
    }

    @Test
    public void plainMemberMayQuitButNotEditOrTransfer() {
        MainActivity main = logIn("bob", "bob123");
        String tid = createTeam("Alice's", TeamTypeEnum.Advanced, "alice");
        // handOver makes alice the owner, so bob opens the info screen as a plain member.
        handOver(tid, "alice");
        AdvancedTeamDetailsInfoActivity info = openTeamInfo(main, tid, AdvancedTeamDetailsInfoActivity.class);
        Button quit = info.findViewById(R.id.btnQuitTeam);
        waitUntil(() -> TeamDataCache.getInstance().getTeamMember(tid, "bob") != null);
        assertEquals(info.getString(StringResources.quit_team), seen(quit));
        // A plain member gets the quit label from the string resources and no transfer button at
        // all.
        assertEquals(View.GONE, info.findViewById(R.id.btnTransferTeam).getVisibility());
        // the name opens read-only: no save
        press(info.findViewById(R.id.itemTeamName));
        TeamPropertySettingActivity name = openNext(info, TeamPropertySettingActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) name.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(root.getChildAt(0).isEnabled());
        // The property screen for a plain member has a single child, the disabled field, and no
        // save button.
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void mutedMemberIsNotMadeOwner() {
        MainActivity main = logIn("bob", "bob123");
        String tid = createTeam("Crew", TeamTypeEnum.Advanced, "alice");
        // The mute goes through the SDK; the server record's mute flag and then the team cache's
        // copy are both awaited before the transfer.
        UcSTARSDKClient.getService(TeamService.class).muteTeamMember(tid, "alice", true);
        waitUntil(() -> server.state.teams.get(tid).members.get("alice").mute);
        AdvancedTeamDetailsInfoActivity info = openTeamInfo(main, tid, AdvancedTeamDetailsInfoActivity.class);
        waitUntil(() -> TeamDataCache.getInstance().getTeamMember(tid, "alice") != null
                && TeamDataCache.getInstance().getTeamMember(tid, "alice").isMute());
        waitForMembers(info);
        press(info.findViewById(R.id.btnTransferTeam));
        Intent select = waitForStarted(info);
        // The selector is skipped: its answer is faked as RESULT_OK with "alice" under
        // "RESULT_DATA", as the info screen's transfer reads it.
        shadowOf(info).receiveResult(select, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Collections.singletonList("alice"))));
        // The info screen refuses with this toast, matched literally, and the owner on the server
        // stays bob.
        assertEquals("该成员已被禁言，请先取消禁言", ShadowToast.getTextOfLatestToast());
        assertEquals("bob", server.state.teams.get(tid).owner);
    }

    @Test
    public void groupWithoutVerificationIsJoinedAtOnce() {
        String tid = serverTeam("Open door", "bob");
        // Field "16" is set to "0" on the server record before carol logs in; the test expects
        // this setting to let her join without an application.
        server.state.teams.get(tid).fields.put("16", "0");
        MainActivity main = logIn("carol", "carol123");
        AdvancedTeamJoinActivity join = open(AdvancedTeamJoinActivity.class,
                new Intent(main, AdvancedTeamJoinActivity.class).putExtra("team_id", tid));
        ViewGroup root = (ViewGroup) ((ViewGroup) join.findViewById(android.R.id.content)).getChildAt(0);
        press(root.getChildAt(1));
        waitUntil(join::isFinishing);
        assertTrue(server.state.teams.get(tid).isMember("carol"));
        assertTrue(server.state.teams.get(tid).applications.isEmpty());
    }

    // ---- steps

    /** One solitaire call of the team service (1 start, 2 join, 3 read); it must succeed. */
    private static SolitaireModel solitaire(int type, SolitaireModel msg) {
        // The callback stores the answer in an AtomicReference, which the wait below polls; a
        // failure code or exception throws an AssertionError inside the callback.
        AtomicReference<SolitaireModel> answer = new AtomicReference<>();
        UcSTARSDKClient.getService(TeamService.class).dealSolitaire(type, msg).setCallback(new RequestCallback<SolitaireModel>() {
            @Override
            public void onSuccess(SolitaireModel result) {
                answer.set(result);
            }

            @Override
            public void onFailed(int code) {
                throw new AssertionError("solitaire " + code);
            }

            @Override
            public void onException(Throwable exception) {
                throw new AssertionError(exception);
            }
        });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** A group the server already holds (made by another client), with its owner and members. */
    private String serverTeam(String name, String owner, String... members) {
        // Every group made here is advanced; the owner and members are written into server state
        // as if another client had made it.
        return AppJobs.serverTeam(server, null, name, TeamTypeEnum.Advanced.getValue(), owner, members);
    }

    /** The accounts of the member strip of the group info, in order (null for the add tile). */
    /** Scrolls the member strip to the tile at that position (as a user swipes it) and taps it. */
    private static void tapTile(RecyclerView strip, int position) {
        // The tile may be off screen, so the strip is scrolled and then polled until a view holder
        // is bound at that position.
        strip.scrollToPosition(position);
        waitUntil(() -> strip.findViewHolderForAdapterPosition(position) != null);
        View tile = strip.findViewHolderForAdapterPosition(position).itemView;
        // A null account marks the add tile, which is pressed only once its image has loaded; a
        // member tile gets performClick and then idle so the click's work runs.
        if (accountsShown(strip).get(position) == null) {
            // the add tile: its picture comes from the image loader
            waitUntil(() -> ((android.widget.ImageView) tile.findViewById(R.id.avatarImage)).getDrawable() != null);
            press(tile);
        } else {
            // a member's tile shows the text disc of the name (its failed picture load leaves it), which
            // the avatar view draws itself, without a drawable or text view that press could find
            tile.performClick();
            idle();
        }
    }

    /**
     * Reads the adapter's items, not the bound views, so tiles scrolled off screen are counted
     * too; any item that is not a TeamMemberItem would throw ClassCastException. The add tile
     * gives null.
     */
    private static List<String> accountsShown(RecyclerView members) {
        List<String> accounts = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) members.getAdapter()).getItems()) {
            accounts.add(((TeamMemberAdapter.TeamMemberItem) item).getAccount());
        }
        return accounts;
    }

    /** Where the list shows the contact (header rows counted), or -1. */
    private static int positionOf(ListView list, String account) {
        // Scans every adapter item, headers included; only ContactItem2 items are compared, by
        // contact id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem2 && account.equals(((ContactItem2) item).getContact().getContactId())) {
                return i;
            }
        }
        return -1;
    }

    /** The group names that a tab of my groups lists. */
    private static String teamsListed(ContactGroupActivity groups, Class<?> tab) {
        // Only fragments of the given tab class whose views exist are read, so a tab not yet
        // created adds nothing and the caller's wait keeps polling.
        List<String> names = new ArrayList<>();
        for (Fragment f : groups.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                ListView list = f.getView().findViewById(R.id.group_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof ContactItem2) {
                        names.add(((ContactItem2) list.getAdapter().getItem(i)).getContact().getDisplayName());
                    }
                }
            }
        }
        // Names are joined as List.toString, as in "[Chat]" or "[A, B]", so callers compare whole
        // strings.
        return names.toString();
    }

    /** A team of bob's made through the SDK as the create screen does; waits until the cache has it. */
    private String createTeam(String name, TeamTypeEnum type, String... members) {
        // Only the name is set as a field; each member becomes its own single-entry map with the
        // User kind.
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        List<Map<String, MemberKindType>> list = new ArrayList<>();
        for (String m : members) {
            Map<String, MemberKindType> one = new HashMap<>();
            one.put(m, MemberKindType.User);
            list.add(one);
        }
        AtomicReference<Team> made = new AtomicReference<>();
        UcSTARSDKClient.getService(TeamService.class).createTeam(fields, type, null, null, list)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        made.set(team);
                    }

                    @Override
                    public void onFailed(int code) {
                        throw new AssertionError("createTeam " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        throw new AssertionError(exception);
                    }
                });
        // The wait first takes the created team from the callback, then waits until the team cache
        // has it, so screens opened next can find it.
        waitUntil(() -> made.get() != null);
        String tid = made.get().getId();
        waitUntil(() -> TeamDataCache.getInstance().getTeamById(tid) != null);
        return tid;
    }

    /** The ids of the groups that the lists (my groups, selectors) are made of. */
    private static List<String> myTeams() {
        List<String> ids = new ArrayList<>();
        // The blocking query returns the SDK's current team list at once, without a callback.
        for (Team t : UcSTARSDKClient.getService(TeamService.class).queryTeamListBlock()) {
            ids.add(t.getId());
        }
        return ids;
    }

    /** The sessions of the conversation list. */
    private static List<String> recents() {
        List<String> ids = new ArrayList<>();
        for (RecentContact r : UcSTARSDKClient.getService(MsgService.class).queryRecentContactsBlock()) {
            ids.add(r.getContactId());
        }
        return ids;
    }

    /** Waits until the info screen has read the group's members (its settings act on them). */
    private static void waitForMembers(AdvancedTeamDetailsInfoActivity info) {
        // The presenter's memberAccounts list is read by reflection; more than one entry means
        // members beyond bob are loaded. Renaming either field turns the reflective lookup failure
        // into an AssertionError.
        waitUntil(() -> {
            try {
                java.lang.reflect.Field p = AdvancedTeamDetailsInfoActivity.class.getDeclaredField("presenter");
                p.setAccessible(true);
                java.lang.reflect.Field m = p.getType().getDeclaredField("memberAccounts");
                m.setAccessible(true);
                return ((List<?>) m.get(p.get(info))).size() > 1;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Makes another member the owner (through the SDK, as the transfer of the info screen does). */
    private void handOver(String tid, String account) {
        // The member list is fetched with an empty callback so the cache holds the new owner
        // before the transfer is sent; the wait then expects the server's owner to change.
        TeamDataCache.getInstance().fetchTeamMemberList(tid, (success, members) -> {
        });
        waitUntil(() -> TeamDataCache.getInstance().getTeamMember(tid, account) != null);
        UcSTARSDKClient.getService(TeamService.class).transferTeam(tid, account, false);
        waitUntil(() -> account.equals(server.state.teams.get(tid).owner));
    }

    /** Opens the group's chat and taps the info button of its title bar. */
    private <T extends Activity> T openTeamInfo(MainActivity main, String tid, Class<T> type) {
        // Opens the chat, stores it in chat, and presses the first child of each LinearLayout in
        // the toolbar, which should be the info button.
        SessionHelper.openTeamSession(main, tid, null, null);
        chat = open(TeamMessageActivity.class, waitForStarted(main));
        ViewGroup bar = chat.findViewById(ResourceIds.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof LinearLayout) {
                press(((ViewGroup) bar.getChildAt(i)).getChildAt(0));
            }
        }
        // The started info intent is kept in infoIntent, opened as the requested class, and the
        // looper is run idle before the screen is returned.
        infoIntent = waitForStarted(chat);
        T info = open(type, infoIntent);
        idle();
        return info;
    }

    /** Waits for the row of that name in the member picker's current list and taps it. */
    private static void pickRow(SelectedNewActivity picker, String name) {
        // Each poll runs idle first, then searches the fragment in frameLayout for its list; only
        // bound rows are checked, and a tap on an exact name match ends the wait.
        waitUntil(() -> {
            idle();
            RecyclerView list = picker.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.recyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_nickname);
                if (text != null && name.contentEquals(text.getText())) {
                    AppJobs.tap(list, list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
    }

    /** Types the value into the property screen and saves it. */
    private static void edit(TeamPropertySettingActivity screen, String value) {
        // The property screen is read by position: child 0 is the text field, child 1 the save
        // button.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(value);
        press(root.getChildAt(1));
    }

    @Test
    public void ownerPassesOrRejectsJoinApplications() {
        // no screen lists a group's applications: the owner answers them through the team service
        String tid = serverTeam("Open crew", "bob");
        State.Team team = server.state.teams.get(tid);
        // Two applications are written straight into server state before bob logs in.
        team.applications.put("carol", "let me in");
        team.applications.put("alice", "me too");
        logIn("bob", "bob123");
        // Passing carol's application makes her a member; rejecting alice's with a reason removes
        // the application without adding her.
        UcSTARSDKClient.getService(TeamService.class).passApply(tid, "carol");
        waitUntil(() -> team.isMember("carol"));
        UcSTARSDKClient.getService(TeamService.class).rejectApply(tid, "alice", "full");
        waitUntil(() -> !team.applications.containsKey("alice"));
        assertFalse(team.isMember("alice"));
    }
}
