package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ReplacementServerTest {
    private ReplacementServer server;
    private SSLContext tls;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0, 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginChecksThePasswordAndLbsNamesTheLink() throws Exception {
        JsonObject wrong = post("/authservice/token?grant_type=password&clienttype=1",
                "{\"username\":\"alice\",\"password\":\"nope\"}", null, 400);
        assertEquals(4002, wrong.get("code").getAsInt());

        JsonObject ok = post("/authservice/token?grant_type=password&clienttype=1",
                "{\"username\":\"alice\",\"password\":\"alice123\"}", null, 200);
        assertEquals("alice", server.state.accountOfToken(ok.get("access_token").getAsString()));

        JsonObject lbs = JsonParser.parseString(ok.get("access_url").getAsString()).getAsJsonObject();
        assertEquals("127.0.0.1:" + server.linkPort(),
                lbs.getAsJsonObject("common").getAsJsonArray("link").get(0).getAsString());
    }

    @Test
    public void p2pMessageReachesTheOtherAccountOnlineAndOffline() throws Exception {
        Socket alice = link(token("alice", "alice123"));
        Socket bob = link(token("bob", "bob123"));
        JsonObject sent = request(alice, "sendMsg",
                "{\"uuid\":\"u1\",\"sessionType\":0,\"to\":\"bob\",\"msgType\":0,\"content\":\"hi bob\"}");
        assertEquals(200, sent.get("code").getAsInt());

        JsonObject push = read(bob);
        assertEquals("msg", push.get("type").getAsString());
        assertEquals("hi bob", push.getAsJsonObject("body").get("content").getAsString());
        JsonObject recent = request(bob, "recentContacts", "{}").getAsJsonObject("body")
                .getAsJsonArray("recents").get(0).getAsJsonObject();
        assertEquals("alice", recent.get("sessionId").getAsString());
        assertEquals(1, recent.get("unread").getAsInt());

        request(alice, "sendMsg", "{\"uuid\":\"u2\",\"sessionType\":0,\"to\":\"carol\",\"content\":\"later\"}");
        Socket carol = link(token("carol", "carol123"));
        JsonObject offline = request(carol, "syncOffline", "{}").getAsJsonObject("body");
        assertEquals("later", offline.getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());
        alice.close();
        bob.close();
        carol.close();
    }

    @Test
    public void onlineUserLimitOfTheLicenceRefusesTheNextLogin() throws Exception {
        server.state.licenceMaxOnline = 1;
        Socket alice = link(token("alice", "alice123"));
        JsonObject refused = post("/authservice/token?grant_type=password&clienttype=1",
                "{\"username\":\"bob\",\"password\":\"bob123\"}", null, 403);
        assertEquals(501, refused.get("errorCode").getAsInt());
        alice.close();
    }

    @Test
    public void smsCodeLoginNeedsTheCodeSent() throws Exception {
        post("/api/v1/uccall/smslogin/sendLoginSms?phone=13800000002&checkPhone=true", "", null, 200);
        String body = "{\"username\":\"13800000002\",\"code\":\"%s\",\"extension\":\"{}\"}";
        post("/authservice/token?grant_type=sms_code", String.format(body, "000000x"), null, 400);
        JsonObject ok = post("/authservice/token?grant_type=sms_code",
                String.format(body, server.state.lastSmsCode("13800000002")), null, 200);
        assertEquals("bob", ok.get("user_id").getAsString());
    }

    private String token(String account, String password) throws Exception {
        return post("/authservice/token?grant_type=password&clienttype=1",
                "{\"username\":\"" + account + "\",\"password\":\"" + password + "\"}", null, 200)
                .get("access_token").getAsString();
    }

    private JsonObject post(String path, String body, String token, int status) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setSSLSocketFactory(tls.getSocketFactory());
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(status, c.getResponseCode());
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        return JsonParser.parseString(new String(Http.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private Socket link(String token) throws Exception {
        Socket s = new Socket("127.0.0.1", server.linkPort());
        JsonObject answer = request(s, "login", "{\"token\":\"" + token + "\",\"clientType\":1}");
        assertEquals(200, answer.get("code").getAsInt());
        return s;
    }

    private int seq;

    private JsonObject request(Socket s, String type, String body) throws Exception {
        int mySeq = ++seq;
        byte[] bytes = ("{\"type\":\"" + type + "\",\"seq\":" + mySeq + ",\"body\":" + body + "}")
                .getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
        while (true) {
            JsonObject frame = read(s);
            if (frame.get("seq").getAsInt() == mySeq) return frame;
            assertTrue(frame.get("seq").getAsInt() == 0);
        }
    }

    private JsonObject read(Socket s) throws Exception {
        s.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
