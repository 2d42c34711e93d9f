/*
 * Reads the "team" object of an answer into numbered team props. Missing text fields become null,
 * missing numbers 0, and the mute boolean becomes 1 or 0.
 */
package com.ixtero.android.biz.response.team;

import com.ixtero.android.biz.response.Response;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONObject;

/**
 * An answer carrying a team ("team": {"teamId","name","type","owner",...}), read into the numbered
 * team fields of TeamImpl.fromProps.
 */
public class TeamInfoResponse extends Response {

    public MessageProps getTeamProps() {
        MessageProps props = new MessageProps();
        JSONObject team = getBody().optJSONObject("team");
        // Without a team object the props stay empty rather than null.
        if (team != null) {
            props.put(1, team.optString("teamId", null));
            props.put(3, team.optString("name", null));
            // type and memberCount read as 0 when absent.
            props.put(4, team.optInt("type"));
            props.put(5, team.optString("owner", null));
            props.put(9, team.optInt("memberCount"));
            props.put(14, team.optString("introduce", null));
            props.put(15, team.optString("announcement", null));
            props.put(18, team.optString("extension", null));
            props.put(20, team.optString("icon", null));
            // The boolean mute is stored as 1 or 0, for example true gives field 100 = 1.
            props.put(100, team.optBoolean("mute") ? 1 : 0);
        }
        return props;
    }
}
