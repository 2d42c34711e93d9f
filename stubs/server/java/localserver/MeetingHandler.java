// Replacement server: the room state of group video meetings (TeamMessageFragment.checkMeetingStatus).
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * GET /ucloud-live-supplier-stream/rtc/getRoomInfo?roomid=R (header token). A room is opened by a team
 * call message (avchat, msgtype 7) whose attachment's resultjson names curRoomID R with state_local 1
 * (Success); a later call message of the room in another state ends it. Answers
 * {"code":200,"result":{"isFinished","userId":<who opened it>}}, or {"code":404} when no call message
 * the account sees names the room.
 */
class MeetingHandler {

    private final ReplacementServer server;
    private final State state;

    MeetingHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/ucloud-live-supplier-stream/rtc/getRoomInfo", req -> {
            String me = req.account();
            long room = Long.parseLong(req.param("roomid"));
            State.Msg last = null;
            int callState = 0;
            synchronized (state) {
                for (State.Msg m : state.messages) {
                    if (m.msgtype != 7 || m.sessiontype != 1 || m.attachmentJson == null || !state.visible(m, me)) continue;
                    try {
                        JsonObject data = JsonParser.parseString(m.attachmentJson).getAsJsonObject().getAsJsonObject("data");
                        JsonObject result = JsonParser.parseString(data.get("resultjson").getAsString()).getAsJsonObject();
                        if (result.get("curRoomID").getAsLong() == room) {
                            last = m;
                            callState = data.has("state_local") ? data.get("state_local").getAsInt() : 1;
                        }
                    } catch (RuntimeException notACallOfARoom) {
                        // another kind of call record
                    }
                }
            }
            JsonObject o = new JsonObject();
            if (last == null) {
                o.addProperty("code", 404);
                return Http.json(o);
            }
            o.addProperty("code", 200);
            JsonObject result = new JsonObject();
            result.addProperty("isFinished", callState != 1);
            result.addProperty("userId", last.fromAccount);
            o.add("result", result);
            return Http.json(o);
        });
    }
}
