// Replacement server (stands in for the app server's calls behind its web pages): the auth code a
// page asks the bridge for (WebViewJsBridge.getAuthCode). Downloads (R.downloadFile) are
// FileHandler's. See PROTOCOL.md section 5g.
package localserver;

import java.math.BigInteger;
import java.security.SecureRandom;

class WebHandler {

    private final ReplacementServer server;
    private final State state;
    private final SecureRandom random = new SecureRandom();

    WebHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        // A new one-time code for the caller each time, kept with its account in state.authCodes.
        server.route("/ucwebservice/openapi/internal/user/authcode", req -> {
            String me = req.account();
            String code = new BigInteger(80, random).toString(36);
            synchronized (state) {
                state.authCodes.put(code, me);
            }
            return Http.ok(code);
        });
    }
}
