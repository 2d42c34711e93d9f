/*
 * Exercises message sending, receiving, read receipts, history and file messages between the SDK
 * client and a second client. In each test the SDK logs in as one account. A RawLink, opened with
 * the other account's password, plays the peer by sending requests and reading pushes straight off
 * the link. The receive observer is registered in setUp, before any login, and removed in tearDown
 * before logout and server stop. Results that come back through callbacks are awaited with
 * SdkTestSupport, which runs the main looper until they arrive.
 */
package com.ixtero.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtero.android.message.MessageDao;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MessageReceipt;
import com.ixtero.android.sdk.msg.model.RecentContact;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.ReplacementServer;

@RunWith(AndroidHostRunner.class)
@Config(application = Application.class)
public class MsgServiceTest {

    private ReplacementServer server;
    private String sentUuid;
    /**
     * Collects every message the receive observer reports; the assertions read it from the test
     * thread after waitFor returns.
     */
    private final List<IMMessage> received = new CopyOnWriteArrayList<>();
    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            received.addAll(messages);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0, 0);
        ReplacementServer.trustItsCertificate();
        UcSTARSDKClient.init(RuntimeEnvironment.getApplication(), null, new SDKOptions());
        // Registered here, before any test logs in, so it is already in place when the login
        // completes.
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
    }

    @After
    public void tearDown() {
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        UcSTARSDKClient.getService(AuthService.class).logout();
        server.stop();
    }

    /**
     * Logs in through the SDK against the server's auth URL and blocks until the outcome arrives.
     * The outcome is not checked here, so a failed login shows up only in the test's later
     * assertions.
     */
    private void login(String account, String password) {
        SdkTestSupport.await(UcSTARSDKClient.getService(AuthService.class)
                .login2("https://" + server.serverIpToken() + "/authservice/", account, password));
    }

    @Test
    public void textMessageReachesTheOtherAccount() throws Exception {
        login("alice", "alice123");
        // Bob connects as a raw client with client type 1, so the test can read exactly what the
        // server pushes to him.
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            IMMessage message = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hi bob");

            SdkTestSupport.Outcome<Void> sent = SdkTestSupport.await(UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false));

            // 200 is the code SdkTestSupport sets for any onSuccess callback, so this checks that
            // the send succeeded.
            assertEquals(200, sent.code);
            // readPush skips other frames until it reads a push of type "msg". It fails once the
            // socket's 10-second read timeout runs out.
            JSONObject push = bob.readPush("msg");
            assertEquals("hi bob", push.getString("content"));
            assertEquals("alice", push.getString("fromAccount"));
        }
    }

    @Test
    public void receivedMessageIsObservedAndCountsUnread() throws Exception {
        login("bob", "bob123");
        try (RawLink alice = new RawLink(server.serverIpToken(), server.linkPort(), "alice", "alice123", 1)) {
            // Alice's raw client sends the message to bob over the link, bypassing the SDK. It
            // uses the field names of the link's sendMsg request.
            alice.request("sendMsg", new JSONObject().put("uuid", "m-1").put("sessiontype", 0).put("to", "bob")
                    .put("msgtype", 0).put("content", "hello"));

            // The observer and the recent-contact list may be updated at different moments, so the
            // wait covers both before any assertion reads them.
            SdkTestSupport.waitFor(new SdkTestSupport.Condition() {
                @Override
                public boolean met() {
                    return !received.isEmpty() && !UcSTARSDKClient.getService(MsgService.class).queryRecentContactsBlock().isEmpty();
                }
            });
        }
        assertEquals("hello", received.get(0).getContent());
        // The received one-to-one message is expected to carry the sender's account, alice, as its
        // session id.
        assertEquals("alice", received.get(0).getSessionId());
        List<RecentContact> recents = UcSTARSDKClient.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals("alice", recents.get(0).getContactId());
        // Exactly one unread message is expected, the one alice sent.
        assertEquals(1, recents.get(0).getUnreadCount());
    }

    @Test
    public void readReceiptOfTheOtherPartyMarksTheMessageRead() throws Exception {
        final List<MessageReceipt> receipts = new CopyOnWriteArrayList<>();
        Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
            @Override
            public void onEvent(List<MessageReceipt> list) {
                receipts.addAll(list);
            }
        };
        // This receipt observer exists only for this test. It is added before login and removed
        // after the wait, before the assertions run.
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, true);
        login("alice", "alice123");
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            IMMessage message = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "read me");
            // Kept so the stored copy of the message can be looked up in the database after the
            // link is closed.
            sentUuid = message.getUuid();
            SdkTestSupport.await(UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false));
            // Bob's push gives the message time the server recorded. The receipt below echoes it
            // together with the uuid.
            JSONObject push = bob.readPush("msg");

            // Bob reports that he read alice's message; alice's SDK is then expected to report a
            // receipt and flag the stored message.
            bob.request("receipt", new JSONObject().put("sessionId", "alice").put("time", push.getLong("time")).put("uuid", message.getUuid()));
            SdkTestSupport.waitFor(new SdkTestSupport.Condition() {
                @Override
                public boolean met() {
                    return !receipts.isEmpty();
                }
            });
        }
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, false);
        // Seen from alice's side, the receipt's session is bob, the party who read the message.
        assertEquals("bob", receipts.get(0).getSessionId());
        // isRemoteRead on the stored copy shows that the receipt was persisted, not only passed to
        // observers.
        assertTrue(MessageDao.findMsgById(sentUuid).isRemoteRead());
    }

    @Test
    public void historyComesFromTheServer() throws Exception {
        login("alice", "alice123");
        for (String text : new String[]{"one", "two"}) {
            SdkTestSupport.await(UcSTARSDKClient.getService(MsgService.class)
                    .sendMessage(MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, text), false));
        }
        // The anchor is an empty message dated 60000 ms (one minute) ahead, so both messages just
        // sent are older than it and fall inside the pull.
        IMMessage anchor = MessageBuilder.createEmptyMessage("bob", SessionTypeEnum.P2P, System.currentTimeMillis() + 60000);

        // Asks for up to 10 messages; with two sent, both are expected back.
        List<IMMessage> history = SdkTestSupport.await(UcSTARSDKClient.getService(MsgService.class)
                .pullMessageHistory(anchor, 10, true)).result;

        assertEquals(2, history.size());
        // "two" was sent last yet comes first, so the list is expected newest first.
        assertEquals("two", history.get(0).getContent());
    }

    @Test
    public void fileMessageIsUploadedThenSent() throws Exception {
        login("alice", "alice123");
        // A small real file is written to the app's cache directory, so the file message has
        // content to upload.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write("quarterly numbers".getBytes("UTF-8"));
        }
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            IMMessage message = MessageBuilder.createFileMessage("bob", SessionTypeEnum.P2P, file, "report.txt");

            // The single sendMessage call is expected to upload the file and then send the
            // message, ending with code 200.
            assertEquals(200, SdkTestSupport.await(UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false)).code);

            JSONObject attachment = new JSONObject(bob.readPush("msg").getString("attachmentJson"));
            assertEquals("report.txt", attachment.getString("name"));
            // Only the presence of a streamid is checked, not its value.
            assertTrue(attachment.getString("streamid").length() > 0);
        }
    }
}
