package com.teldadex.zhihui;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.session.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtero.android.util.storage.IxteRoExternalStorage;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The chat's media jobs (voice, pictures, photos, videos, files, locations, file attachments) as a
 * logged-in user does them from a P2P chat, against the replacement server.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatMediaJobsTest {

    private static ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // a device shows the window of the activity in front (the chat's record timer runs only then)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        server = AppJobs.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void voiceMessageRecordedSentAndPlayedBack() {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device's storage has room for recordings
        ShadowStatFs.registerStats(IxteRoExternalStorage.get().getRoot(), 100000, 50000, 50000);
        chat.findViewById(ResourceIds.buttonAudioMessage).performClick();
        idle();
        View record = chat.findViewById(ResourceIds.audioRecord);
        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals("00:03", ((TextView) chat.findViewById(ResourceIds.timer)).getText().toString());
        touch(record, MotionEvent.ACTION_UP);

        State.Msg sent = sent("carol", "bob");
        assertEquals(2, sent.msgtype);
        JsonObject audio = JsonParser.parseString(sent.attachmentJson).getAsJsonObject();
        assertTrue(sent.attachmentJson, audio.get("dur").getAsLong() >= 3000);
        State.StoredFile stored = server.state.fileByMd5(audio.get("md5").getAsString());
        assertNotNull(stored);
        assertTrue(new String(stored.bytes, 0, 6, StandardCharsets.US_ASCII).startsWith("#!AMR"));

        // the sent message shows its length; a tap plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> find(list, "3\"") != null);
        click(list, "3\"");
        assertNotNull(find(list, "■"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(find(list, "▶"));
    }

    private static P2PMessageActivity chat(String account, String password, String with) {
        MainActivity main = logIn(account, password);
        SessionHelper.openP2PSession(main, with, null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        return chat;
    }

    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0));
        idle();
    }

    /** The last message the account sent to the other, once the server has it. */
    private static State.Msg sent(String to, String from) {
        waitUntil(() -> !server.state.history(to, 0, from, 0, 0, 10, true).isEmpty());
        return server.state.history(to, 0, from, 0, 0, 10, true).get(0);
    }

    /** Clicks the clickable view that holds the text (laid out as on a phone). */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static TextView find(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return search(root, text);
    }

    private static TextView search(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
