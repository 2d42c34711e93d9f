// Stands in for the IM server's chat rooms (which can't be had): the rooms of accounts.json
// "chatRooms", entering and leaving them on the link; messages into a room are the link's
// "sendMsg" with sessiontype 2, pushed as "msg" to the members who entered it (State.recipients).
// See PROTOCOL.md section 2b.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ChatRoomHandler {
    private final ReplacementServer server;
    private final State state;

    ChatRoomHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.link().on("chatRoomList", (me, body) -> {
            JsonArray rooms = new JsonArray();
            synchronized (state) {
                for (State.ChatRoom r : state.chatRooms.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("roomId", r.roomId);
                    o.addProperty("name", r.name);
                    o.addProperty("creator", r.creator);
                    o.addProperty("onlineUserCount", r.members.size());
                    rooms.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("rooms", rooms);
            return o;
        });
        server.link().on("chatRoomEnter", (me, body) -> {
            synchronized (state) {
                State.ChatRoom r = room(body);
                String nick = Http.str(body, "nick");
                if (nick == null || nick.isEmpty()) nick = state.account(me).name;
                r.members.put(me, new String[]{nick, Http.str(body, "avatar")});
                JsonObject o = new JsonObject();
                o.addProperty("roomId", r.roomId);
                o.addProperty("name", r.name);
                return o;
            }
        });
        server.link().on("chatRoomExit", (me, body) -> {
            synchronized (state) {
                room(body).members.remove(me);
            }
            return new JsonObject();
        });
    }

    private State.ChatRoom room(JsonObject body) throws State.Refused {
        State.ChatRoom r = state.chatRooms.get(Http.str(body, "roomId"));
        if (r == null) throw new State.Refused(404, "no such chat room");
        return r;
    }

    /** The account logged out: it leaves every room. */
    static void leaveAll(State state, String account) {
        synchronized (state) {
            for (State.ChatRoom r : state.chatRooms.values()) r.members.remove(account);
        }
    }
}
