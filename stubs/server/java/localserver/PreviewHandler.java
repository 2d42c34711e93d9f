// Stands in for the file preview pages of the app's servers (which can't be had): the page of a file
// message and of a folder message that the chat opens in its web screen, each offering the stored
// bytes to the page's "fileword" bridge (downLoad). The clients learn the pages' addresses from their
// configuration (file_preview_url, folder_preview_url). See PROTOCOL.md section 4.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PreviewHandler {
    private final ReplacementServer server;
    private final State state;

    PreviewHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** The configuration items naming the pages (served to every account that has not set them). */
    static Map<String, String> pages(ReplacementServer server) {
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("file_preview_url", server.baseUrl() + "/preview/file?scenes=file");
        pages.put("folder_preview_url", server.baseUrl() + "/preview/folder");
        return pages;
    }

    void register() {
        // the page of a file message: its uuid names it (the chat adds "&messageId=<uuid>")
        server.route("/preview/file", req -> page(message(req.param("messageId"), null)));
        // the page of a folder message: the token names the viewer, "redirect" the folder
        // (/folder/list?username=&uuids=&name=&scenes=folder)
        server.route("/preview/folder", req -> {
            String account = state.accountOfToken(req.param("token"));
            if (account == null) throw new State.Refused(401, "not logged in");
            String redirect = req.param("redirect");
            if (redirect == null || !redirect.startsWith("/folder/list?")) throw new State.Refused(414, "no folder named");
            Map<String, String> folder = Http.parseForm(redirect.substring("/folder/list?".length()));
            if (!account.equals(folder.get("username"))) throw new State.Refused(403, "another user's folder");
            return page(message(folder.get("uuids"), account));
        });
    }

    /** The message of that uuid, visible to the account (any party when null). */
    private State.Msg message(String uuid, String account) throws State.Refused {
        synchronized (state) {
            for (State.Msg m : state.messages) {
                if (m.uuid.equals(uuid) && m.attachmentJson != null
                        && (account == null || account.equals(m.fromAccount) || state.recipients(m).contains(account))) {
                    return m;
                }
            }
        }
        throw new State.Refused(404, "no such file message");
    }

    private Http.Resp page(State.Msg m) throws State.Refused {
        JsonObject attachment = JsonParser.parseString(m.attachmentJson).getAsJsonObject();
        String name = attachment.has("name") ? attachment.get("name").getAsString() : "file";
        State.StoredFile f = attachment.has("md5") ? state.fileByMd5(attachment.get("md5").getAsString()) : null;
        if (f == null) throw new State.Refused(404, "no such file");
        JsonObject download = new JsonObject();
        download.addProperty("type", 1);
        download.addProperty("url", server.baseUrl() + "/fileservice/download/" + f.id + "/"
                + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        download.addProperty("fileName", name);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head><body>"
                + "<h3>" + escape(name) + "</h3><p>" + f.bytes.length + " B</p>"
                + "<button id=\"download\" data-download='" + escape(download.toString()) + "'"
                + " onclick=\"fileword.downLoad(this.dataset.download)\">下载</button></body></html>";
        return new Http.Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
