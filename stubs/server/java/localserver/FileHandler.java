// Stands in for the file service of the app's servers (which can't be had): SDK uploads (check by
// md5, multipart upload), the app's shareUpload, and downloads. See PROTOCOL.md section 4.
package localserver;

import com.google.gson.JsonObject;

import java.util.List;

public class FileHandler {
    private final ReplacementServer server;
    private final State state;

    FileHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/fileservice/upload/check_file_exist", req -> {
            String md5 = req.form().get("md5");
            JsonObject o = new JsonObject();
            if (md5 != null && state.fileByMd5(md5) != null) o.addProperty("md5", md5);
            return Http.json(o);
        });
        server.route("/fileservice/upload", req -> {
            List<Http.Part> parts = req.multipart();
            String token = req.header("token");
            Http.Part file = null;
            String streamid = null;
            String md5 = null;
            String display = null;
            for (Http.Part p : parts) {
                if (p.filename != null) file = p;
                else if ("streamid".equals(p.name)) streamid = p.text();
                else if ("auth_token".equals(p.name)) token = p.text();
                else if ("md5".equals(p.name)) md5 = p.text();
                else if ("displayname".equals(p.name)) display = java.net.URLDecoder.decode(p.text(), "UTF-8");
            }
            String account = state.accountOfToken(token);
            if (account == null) throw new State.Refused(401, "not logged in");
            if (file == null) throw new State.Refused(414, "no file part");
            State.StoredFile f = state.storeFile(account, display != null ? display : file.filename, md5, file.data);
            JsonObject o = new JsonObject();
            o.addProperty("resultCode", 0);
            o.addProperty("streamid", streamid);
            o.addProperty("md5", f.md5);
            o.addProperty("url", downloadUrl(f));
            return Http.json(o);
        });
        server.route("/fileservice/ucstarftp/shareUpload", req -> {
            String account = req.account();
            for (Http.Part p : req.multipart()) {
                if (p.filename != null) {
                    State.StoredFile f = state.storeFile(account, p.filename, null, p.data);
                    JsonObject o = new JsonObject();
                    o.addProperty("downloadUrl", downloadUrl(f));
                    o.addProperty("downloadUrlThumb", downloadUrl(f));
                    o.addProperty("url", downloadUrl(f)); // as a video upload (uploadVideoResource) reads it
                    return Http.json(o);
                }
            }
            throw new State.Refused(414, "no file part");
        });
        // Upload slots (link uploadItems): PUT https://<api_gw host>/nos/<object> with the slot token; GET reads it back.
        server.routePrefix("/nos/", req -> {
            String slot = req.path.substring(1);
            if ("PUT".equals(req.method) || "POST".equals(req.method)) {
                String owner;
                synchronized (state) {
                    String entry = state.uploadSlots.get(slot);
                    if (entry == null || !entry.startsWith(req.header("token") + " ")) throw new State.Refused(403, "no such upload slot");
                    state.uploadSlots.remove(slot);
                    owner = entry.substring(entry.indexOf(' ') + 1);
                }
                State.StoredFile f = state.storeFileAs(slot, owner, slot.substring(4), req.body);
                JsonObject o = new JsonObject();
                o.addProperty("md5", f.md5);
                o.addProperty("url", server.baseUrl() + "/" + slot);
                return Http.json(o);
            }
            State.StoredFile f;
            synchronized (state) {
                f = state.files.get(slot);
            }
            if (f == null) throw new State.Refused(404, "no such file");
            return new Http.Resp(200, "application/octet-stream", f.bytes);
        });
        server.routePrefix("/fileservice/download/", req -> {
            State.StoredFile f;
            synchronized (state) {
                // <id>, or <id>/<file name> (the name for the client's saved copy)
                f = state.files.get(req.path.substring("/fileservice/download/".length()).split("/")[0]);
            }
            if (f == null) throw new State.Refused(404, "no such file");
            return new Http.Resp(200, "application/octet-stream", f.bytes);
        });
    }

    String downloadUrl(State.StoredFile f) {
        return server.baseUrl() + "/fileservice/download/" + f.id;
    }
}
