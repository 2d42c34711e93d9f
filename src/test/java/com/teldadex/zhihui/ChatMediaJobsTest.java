/*
 * Robolectric tests that drive a P2P chat between bob and carol through each kind of media
 * message, with the replacement server as the back end. Each test logs in and opens the chat
 * through chat(), then supplies what the device would provide: storage stats, a media-store
 * provider, camera output, a GPS fix or activity results passed back by hand. It then checks what
 * the server stored for the sent message: its msgtype, its attachment JSON and, looked up by md5,
 * the uploaded bytes. receive() then has the server deliver a copy back into the open chat and
 * waits for its row and holder. The static server is started before each test and stopped after
 * it, and every helper reads it.
 */
package com.teldadex.zhihui;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.util.storage.IxteRoExternalStorage;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.session.actions.FileAction;
import com.teldadex.sdk.uikit.session.actions.ImageAction;
import com.teldadex.sdk.uikit.session.actions.LocationAction;
import com.teldadex.sdk.uikit.session.actions.TakeImageAction;
import com.teldadex.sdk.uikit.session.actions.VideoAction;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.sdk.uikit.session.item.LocationViewHolder;
import com.teldadex.sdk.uikit.session.item.PictureViewHolder;
import com.teldadex.sdk.uikit.session.item.VideoMessageViewHolder;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.file.browser.FileBrowserActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.session.activity.FileDownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The chat's media jobs (voice, pictures, photos, videos, files, locations, file attachments) as a
 * logged-in user does them from a P2P chat, against the replacement server.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatMediaJobsTest {

    /**
     * Assigned in startServer before each test and read by the static helpers (sent, stored,
     * receive, file), so they only work while a test runs.
     */
    private static ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // a device shows the window of the activity in front (the chat's record timer runs only then)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Started after the window property is set, so that the activities the test opens see that
        // setting.
        server = AppJobs.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the visible-window setting does not carry over into other test classes that
        // run in the same JVM.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void voiceMessageRecordedSentAndPlayedBack() {
        // Logs in as bob with that password and opens the chat with carol.
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device's storage has room for recordings
        ShadowStatFs.registerStats(IxteRoExternalStorage.get().getRoot(), 100000, 50000, 50000);
        AppJobs.press(chat.findViewById(ResourceIds.buttonAudioMessage));
        View record = chat.findViewById(ResourceIds.audioRecord);
        // Pressing down on the record button starts recording; the touch lands one pixel inside
        // its top-left corner.
        touch(record, MotionEvent.ACTION_DOWN);
        // Advances the main looper's clock by 3200 ms, so the timer shows 00:03: whole seconds,
        // with the extra 200 ms dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals("00:03", AppJobs.seen(chat.findViewById(ResourceIds.timer)));
        // Released inside the button after more than a second, so the recording is sent rather
        // than cancelled.
        touch(record, MotionEvent.ACTION_UP);

        // Argument order is (to, from): this waits for the message bob sent to carol to reach the
        // server.
        State.Msg sent = sent("carol", "bob");
        assertEquals(2, sent.msgtype);
        JsonObject audio = JsonParser.parseString(sent.attachmentJson).getAsJsonObject();
        // At least 3000 ms because the looper ran 3200 ms between press and release; the JSON is
        // the failure message.
        assertTrue(sent.attachmentJson, audio.get("dur").getAsLong() >= 3000);
        State.StoredFile stored = server.state.fileByMd5(audio.get("md5").getAsString());
        assertNotNull(stored);
        // The stored upload must begin with the AMR file header, which shows the recorder wrote
        // AMR data.
        assertTrue(new String(stored.bytes, 0, 6, StandardCharsets.US_ASCII).startsWith("#!AMR"));

        // the sent message shows its length; a tap plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The rows are searched from here, and find() idles the looper before each search.
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> find(list, "3\"") != null);
        click(list, "3\"");
        // While the clip plays, the row shows the stop glyph.
        assertNotNull(find(list, "■"));
        // Four seconds is longer than the 3000 ms the media player reports, so playback ends and
        // the play glyph comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(find(list, "▶"));
    }

    @Test
    public void pictureFromTheAlbumUploadedSentAndShownToTheOtherSide() throws Exception {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Puts one PNG in the album; pickFromTheAlbum asserts there is exactly one picture.
        File photo = gallery(chat, "beach.png");
        pickFromTheAlbum(chat);

        State.Msg sent = sent("carol", "bob");
        assertEquals(1, sent.msgtype);
        // The server holds the same bytes as the file on the device, so the picture was uploaded
        // unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(sent));

        // the other side: the picture comes in, is fetched from the server and shown by its holder
        IMMessage got = receive(chat, sent, PictureViewHolder.class);
        // The receiving side's thumbnail file holds the original bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(((ImageAttachment) got.getAttachment()).getThumbPath()).toPath()));
    }

    @Test
    public void photoTakenWithTheCameraIsSentAndShownToTheOtherSide() throws Exception {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.CAMERA);
        AppJobs.moreAction(chat, TakeImageAction.class);
        // The camera request is found by its action, since it goes to another app rather than to
        // one of the app's screens.
        ShadowActivity.IntentForResult camera = startedForResult(chat, MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes its picture where the chat asked
        byte[] picture = asset(chat, "emoji/laugh.png");
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture);
        }
        // The result carries no data; the chat must read the picture from the EXTRA_OUTPUT URI it
        // chose itself.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        State.Msg sent = sent("carol", "bob");
        assertEquals(1, sent.msgtype);
        assertArrayEquals(picture, stored(sent));
        IMMessage got = receive(chat, sent, PictureViewHolder.class);
        assertArrayEquals(picture, Files.readAllBytes(new File(((ImageAttachment) got.getAttachment()).getThumbPath()).toPath()));
    }

    @Test
    public void videoFromTheDeviceIsSentAndShownToTheOtherSide() throws Exception {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Any bytes will do for the clip: only the media player's reported length (5000 ms, set
        // below) is read as video info.
        File video = new File(chat.getExternalFilesDir(null), "holiday.mp4");
        byte[] clip = "a short clip of the holiday".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), clip);
        // the device's player reads the clip as 5 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppJobs.moreAction(chat, VideoAction.class);
        click(AppJobs.shown(BottomActionDialog.class).getWindow().getDecorView(), "从相册选择");
        // The gallery pick goes out as ACTION_GET_CONTENT and must ask for any video type.
        ShadowActivity.IntentForResult pick = startedForResult(chat, Intent.ACTION_GET_CONTENT);
        assertEquals("video/*", pick.intent.getType());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        idle();

        State.Msg sent = sent("carol", "bob");
        assertEquals(3, sent.msgtype);
        JsonObject attachment = JsonParser.parseString(sent.attachmentJson).getAsJsonObject();
        assertEquals("holiday.mp4", attachment.get("name").getAsString());
        // 5000 comes from the MediaInfo provider above, not from the clip's bytes.
        assertEquals(5000, attachment.get("dur").getAsLong());
        assertArrayEquals(clip, stored(sent));
        IMMessage got = receive(chat, sent, VideoMessageViewHolder.class);
        // On the receiving side the video attachment's path must hold the same bytes.
        assertArrayEquals(clip, Files.readAllBytes(new File(((FileAttachment) got.getAttachment()).getPath()).toPath()));
    }

    @Test
    public void fileFromThePhoneStorageIsSentAndShownToTheOtherSide() throws Exception {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
        // The storage root may not exist under the test runtime, so it is created before writing
        // the file.
        report.getParentFile().mkdirs();
        Files.write(report.toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
        AppJobs.moreAction(chat, FileAction.class);
        // The file browser is one of the app's screens, so it is matched by component class.
        ShadowActivity.IntentForResult browse = startedForResult(chat, FileBrowserActivity.class);
        FileBrowserActivity browser = AppJobs.open(FileBrowserActivity.class, browse.intent);
        AppJobs.press(browser.findViewById(R.id.file_browser_folder));
        // The storage choice is in the popup that the folder button opened; picking that entry
        // lists the phone storage root.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "手机存储");
        ListView files = browser.findViewById(R.id.file_list);
        View row = find(files, "report.txt");
        // pressItem needs the adapter position, which is taken from the row that shows the file
        // name.
        int at = files.getPositionForView(row);
        AppJobs.pressItem(files, at);
        // Choosing a file must finish the browser; its result intent is then handed to the chat as
        // the system would.
        assertTrue(browser.isFinishing());
        shadowOf(chat).receiveResult(browse.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        idle();

        State.Msg sent = sent("carol", "bob");
        assertEquals(6, sent.msgtype);
        assertArrayEquals(Files.readAllBytes(report.toPath()), stored(sent));
        // fetched is false: a file message is not downloaded on arrival, so the test waits for the
        // row only.
        receive(chat, sent, com.teldadex.zhihui.session.attachment.FileViewHolder.class, false);
        assertNotNull(find(chat.findViewById(ResourceIds.messageListView), "report.txt"));
    }

    @Test
    public void locationOfTheDeviceIsSentAndOpensInAMapOnTheOtherSide() throws Exception {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fresh fix (current time) at the given coordinates, set as the enabled GPS provider's
        // last known location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The location action sends straight away from that fix; nothing else is tapped before the
        // message reaches the server.
        AppJobs.moreAction(chat, LocationAction.class);

        State.Msg sent = sent("carol", "bob");
        assertEquals(4, sent.msgtype);
        JsonObject place = JsonParser.parseString(sent.attachmentJson).getAsJsonObject();
        // 1e-9 tolerance: the coordinates must survive the JSON round trip exactly.
        assertEquals(31.2304, place.get("lat").getAsDouble(), 1e-9);
        assertEquals(121.4737, place.get("lng").getAsDouble(), 1e-9);
        receive(chat, sent, LocationViewHolder.class, false);
        ListView list = chat.findViewById(ResourceIds.messageListView);
        // The newest row is the list's last child; its tag is the LocationViewHolder, whose image
        // starts the map.
        tap(((LocationViewHolder) list.getChildAt(list.getChildCount() - 1).getTag()).locationImage);
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent's geo URI must start with latitude,longitude as sent.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:31.2304,121.4737"));
    }

    @Test
    public void fileAttachmentDownloadedAndOpened() throws Exception {
        byte[] bytes = "zip bytes of the photos".getBytes(StandardCharsets.UTF_8);
        // Stores the bytes on the server as carol's upload and returns a file-message attachment
        // that points at them.
        String attachment = file("carol", "photos.zip", bytes, false);
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Arrives in the open chat as a file message from carol to bob.
        IMMessage got = receive(chat, attachment);
        View list = chat.findViewById(ResourceIds.messageListView);
        // Before the download the row shows the not-downloaded label.
        assertNotNull(find(list, "未下载"));
        click(list, "photos.zip");
        FileDownloadActivity download = AppJobs.openNext(chat, FileDownloadActivity.class);
        Button button = download.findViewById(R.id.download_btn);
        assertEquals("下载文件", AppJobs.seen(button));
        AppJobs.press(button);
        // The button changes to the open label only after the download completes.
        waitUntil(() -> "打开文件".contentEquals(button.getText()));
        // The download must land at the attachment's save path with the original bytes.
        File saved = new File(((FileAttachment) got.getAttachment()).getPathForSave());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        // A second press on the same button now opens the file instead of downloading it again.
        AppJobs.press(button);
        Intent open = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/zip", open.getType());
        // The file is shared through a content URI, and reading that URI back gives the downloaded
        // bytes.
        assertEquals("content", open.getData().getScheme());
        try (java.io.InputStream in = download.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void fileAndFolderPreviewedOnlineAndDownloadedFromTheirPages() throws Exception {
        byte[] plan = "the plan for next year".getBytes(StandardCharsets.UTF_8);
        byte[] designs = "an archive of the designs folder".getBytes(StandardCharsets.UTF_8);
        String doc = file("carol", "plan.docx", plan, false);
        String folder = file("carol", "Designs", designs, true);
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View list = chat.findViewById(ResourceIds.messageListView);

        // an office file opens its preview page
        IMMessage got = receive(chat, doc);
        click(list, "plan.docx");
        Intent page = AppJobs.waitForStarted(chat);
        // For a file, the preview URL names the message by the UUID of the message the chat
        // received.
        assertEquals(server.baseUrl() + "/preview/file?scenes=file&messageId=" + got.getUuid(), page.getStringExtra("url"));
        assertArrayEquals(plan, downloadFromThePage(page));

        // a folder opens the folder page, for the viewer that the token names
        got = receive(chat, folder);
        click(list, "Designs");
        page = AppJobs.waitForStarted(chat);
        String url = page.getStringExtra("url");
        // For a folder, the URL carries the current access token and a URL-encoded redirect.
        assertTrue(url, url.startsWith(server.baseUrl() + "/preview/folder?token=" + SDKSharedPreferences.getInstance().getAccessToken() + "&redirect="));
        // Decoded, the redirect lists the folder for bob by the message UUID and the folder name.
        assertTrue(url, URLDecoder.decode(url, "UTF-8").endsWith("/folder/list?username=bob&uuids=" + got.getUuid() + "&name=Designs&scenes=folder"));
        assertArrayEquals(designs, downloadFromThePage(page));
    }

    @Test
    public void voiceRecordingUnderASecondOrReleasedOutsideTheButtonIsNotSent() {
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(IxteRoExternalStorage.get().getRoot(), 100000, 50000, 50000);
        AppJobs.press(chat.findViewById(ResourceIds.buttonAudioMessage));
        View record = chat.findViewById(ResourceIds.audioRecord);
        touch(record, MotionEvent.ACTION_DOWN);
        // 600 ms is under a second, so releasing now must cancel with the toast and send nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("录制时间过短或取消录制!", ShadowToast.getTextOfLatestToast());
        // Reset so the second assertion cannot pass on the first toast.
        ShadowToast.reset();

        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2];
        record.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Released 2 s in, but 500 px above the button, which is outside it, so this recording is
        // cancelled too.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 1, at[1] - 500, 0));
        idle();
        assertEquals("录制时间过短或取消录制!", ShadowToast.getTextOfLatestToast());
        // Neither attempt may have produced a message from bob to carol.
        assertTrue(server.state.history("carol", 0, "bob", 0, 0, 10, true).isEmpty());
    }

    @Test
    public void pictureAtTheConfiguredSizeLimitIsSentAsAFile() throws Exception {
        // the limit the server configures for bob (image_size_limit, in bytes) is the picture's size
        long size;
        // The limit is read from the same asset that gallery() copies, so the picture is exactly
        // at the limit.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("emoji/smile.png")) {
            size = in.readAllBytes().length;
        }
        // Creates bob's configure entry and its client.limits map if they are missing, then sets
        // image_size_limit as a string of the byte count.
        server.state.configures.computeIfAbsent("bob", k -> new java.util.HashMap<>())
                .computeIfAbsent("client.limits", k -> new java.util.HashMap<>()).put("image_size_limit", String.valueOf(size));
        P2PMessageActivity chat = chat("bob", "bob123", "carol");
        shadowOf(chat).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = gallery(chat, "poster.png");
        // The app fetches the configuration after login; the pick must wait until the cache holds
        // this limit, or the old limit would decide.
        waitUntil(() -> AppConfigCache.getInstance().getImageSizeLimit() == size);
        pickFromTheAlbum(chat);
        State.Msg sent = sent("carol", "bob");
        // msgtype 6, the type the file test asserts, shows that a picture exactly at the limit
        // goes out as a file.
        assertEquals(6, sent.msgtype);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(sent));
    }

    /**
     * Logs in, asks the session helper to open the chat with that account, then builds the chat
     * screen from the activity main started next, and idles so it finishes loading.
     */
    private static P2PMessageActivity chat(String account, String password, String with) {
        MainActivity main = logIn(account, password);
        SessionHelper.openP2PSession(main, with, null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        return chat;
    }

    /**
     * Sends a touch of the given action at one pixel inside the view's top-left corner, so it
     * lands within the view, then idles so the handlers it posts run.
     */
    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0));
        idle();
    }

    /** Sends the album's first picture as the user does: the picture action, its mark, send. */
    private static void pickFromTheAlbum(Activity chat) {
        AppJobs.moreAction(chat, ImageAction.class);
        ShadowActivity.IntentForResult pick = startedForResult(chat, PickerAlbumActivity.class);
        PickerAlbumActivity album = AppJobs.open(PickerAlbumActivity.class, pick.intent);
        waitUntil(() -> album.findViewById(R.id.picker_images_gridview) != null);
        GridView photos = album.findViewById(R.id.picker_images_gridview);
        assertEquals(1, photos.getAdapter().getCount());
        waitUntil(() -> photos.getChildCount() == 1);
        AppJobs.press(photos.getChildAt(0).findViewById(R.id.picker_image_preview_select));
        AppJobs.press(album.findViewById(ResourceIds.picker_bottombar_select));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        idle();
    }

    /** The screen of that type that the activity started for a result. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<? extends Activity> type) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null && type.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** What the activity asked another app (of that intent action) for. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, String action) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /**
     * Reads the whole asset from the activity's assets.
     */
    private static byte[] asset(Activity activity, String name) throws Exception {
        try (java.io.InputStream in = activity.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** A picture (a real PNG) in the device's camera album, as the media store lists it. */
    private static File gallery(Activity activity, String name) throws Exception {
        // Stored under the app's external files dir, in a DCIM folder that is created if missing.
        File dir = new File(activity.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (java.io.InputStream in = activity.getAssets().open("emoji/smile.png")) {
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        MediaStoreOfTheDevice store = new MediaStoreOfTheDevice();
        // Values follow the cursor's columns: _ID, DATA path, bucket name, SIZE, DATE_TAKEN.
        store.images.addRow(new Object[]{1, file.getAbsolutePath(), "Camera", file.length(), System.currentTimeMillis()});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return file;
    }

    /** The device's media store: the pictures of its albums. */
    private static class MediaStoreOfTheDevice extends AppJobs.ReadOnlyProvider {
        /**
         * Column order must match the rows that gallery() adds.
         */
        final MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN});

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI is answered; every other query gets null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }
    }

    /** The bytes the server keeps for the message's attachment. */
    private static byte[] stored(State.Msg sent) {
        State.StoredFile file = server.state.fileByMd5(JsonParser.parseString(sent.attachmentJson).getAsJsonObject().get("md5").getAsString());
        assertNotNull(sent.attachmentJson, file);
        return file.bytes;
    }

    /**
     * The sent message's attachment comes back from its receiver (another client of the server) into
     * the open chat: waits until its row shows it, with the holder of that type, and the attachment
     * has come from the server.
     */
    private static IMMessage receive(Activity chat, State.Msg sent, Class<?> holder) throws Exception {
        // fetched is true: it waits until the attachment has been downloaded.
        return receive(chat, sent, holder, true);
    }

    /** A file message from the other side of the chat comes in and shows (as if answering one of ours). */
    private static IMMessage receive(P2PMessageActivity chat, String attachment) throws Exception {
        // Describes a message from the logged-in account to the chat's partner (the intent's
        // account extra), so that the reply built below runs from that partner to the logged-in
        // account.
        State.Msg sent = new State.Msg();
        sent.fromAccount = SDKGlobal.currAccount();
        sent.to = chat.getIntent().getStringExtra("account");
        sent.msgtype = 6;
        sent.attachmentJson = attachment;
        return receive(chat, sent, com.teldadex.zhihui.session.attachment.FileViewHolder.class, false);
    }

    /**
     * Builds a reply with a new UUID, addressed to the original sender, copying its type, content
     * and attachment. The server stores it as sent by the original recipient and delivers it over
     * its link. The test then polls the list until that UUID shows, with the download finished
     * when fetched is set, and checks the row's holder class.
     */
    private static IMMessage receive(Activity chat, State.Msg sent, Class<?> holder, boolean fetched) throws Exception {
        State.Msg back = new State.Msg();
        back.uuid = UUID.randomUUID().toString();
        back.to = sent.fromAccount;
        back.msgtype = sent.msgtype;
        back.content = sent.content;
        back.attachmentJson = sent.attachmentJson;
        server.link().deliver(server.state.storeMessage(sent.to, back), null);
        ListView list = chat.findViewById(ResourceIds.messageListView);
        IMMessage[] got = new IMMessage[1];
        waitUntil(() -> {
            // Called only for the idle() inside find, so the list is laid out before its children
            // are read.
            find(list, "");
            for (int i = 0; i < list.getChildCount(); i++) {
                Object row = list.getChildAt(i).getTag();
                // Child i shows adapter item firstVisiblePosition + i, so rows scrolled off screen
                // are never checked.
                IMMessage m = (IMMessage) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
                if (back.uuid.equals(m.getUuid()) && (!fetched || m.getAttachStatus() == AttachStatusEnum.transferred)) {
                    assertEquals(holder, row.getClass());
                    got[0] = m;
                    return true;
                }
            }
            return false;
        });
        return got[0];
    }

    /**
     * Opens the page in the web screen, and does what its download button does: hands the button's
     * data to the screen's "fileword" bridge. Returns what the app that the saved file opens in reads.
     */
    private static byte[] downloadFromThePage(Intent page) throws Exception {
        String html;
        try (java.io.InputStream in = new java.net.URL(page.getStringExtra("url")).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("data-download='([^']*)'").matcher(html);
        assertTrue(html, button.find());
        // &amp; is replaced last, so "&amp;quot;" turns into the literal "&quot;" rather than into
        // a quote.
        String data = button.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        CommonWebActivity web = AppJobs.open(CommonWebActivity.class, page);
        // Robolectric's WebView shadow keeps the interfaces added under each name; the bridge is
        // fetched from it by that name.
        Object bridge = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("fileword");
        bridge.getClass().getMethod("downLoad", String.class).invoke(bridge, data);
        Intent open = AppJobs.waitForStarted(web);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        try (java.io.InputStream in = web.getContentResolver().openInputStream(open.getData())) {
            return in.readAllBytes();
        }
    }

    /**
     * Depth-first search that can return the root itself; it returns the first view of that type,
     * or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file the account has uploaded: the attachment of a file (or folder) message naming it. */
    private static String file(String owner, String name, byte[] bytes, boolean folder) {
        State.StoredFile f = server.state.storeFile(owner, name, null, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("size", bytes.length);
        o.addProperty("md5", f.md5);
        o.addProperty("name", name);
        o.addProperty("streamid", "jsi_" + f.id);
        if (folder) {
            o.addProperty("folder", true);
        } else {
            o.addProperty("ext", name.substring(name.lastIndexOf('.') + 1));
        }
        return o.toString();
    }

    /** The last message the account sent to the other, once the server has it. */
    private static State.Msg sent(String to, String from) {
        // Polls until the history from→to holds at least one message, then queries again and takes
        // the first entry.
        waitUntil(() -> !server.state.history(to, 0, from, 0, 0, 10, true).isEmpty());
        return server.state.history(to, 0, from, 0, 0, 10, true).get(0);
    }

    /** Clicks the clickable view that holds the text (laid out as on a phone). */
    private static void click(View root, String text) {
        // find idles first; a missing text fails with that text as the message.
        View view = find(root, text);
        assertNotNull(text, view);
        tap(view);
    }

    /** Clicks the view, or the clickable view that holds it. */
    private static void tap(View view) {
        // Climbs parents from a label until one is clickable (a row or button), since labels
        // themselves often take no clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppJobs.press(view);
    }

    /**
     * Idles first so pending layout and posted work show up before the search.
     */
    private static TextView find(View root, String text) {
        idle();
        return search(root, text);
    }

    /**
     * Depth-first, root included; it returns the first TextView whose text contains the string, so
     * 3" matches a longer label.
     */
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
