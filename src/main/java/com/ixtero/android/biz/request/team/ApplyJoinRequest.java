/*
 * Builds the "teamApplyJoin" link frame with the team id and an optional postscript. The answer is
 * read into a TeamInfoResponse so the team in it can be turned into team props.
 */
package com.ixtero.android.biz.request.team;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.biz.response.team.TeamInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "teamApplyJoin".
 */
public class ApplyJoinRequest extends BaseRequest {

    private final String tid;
    private final String postscript;

    @Override
    public Response createResponse() {
        // Makes the dispatcher read the answer as TeamInfoResponse, whose getTeamProps can rebuild
        // the team.
        return new TeamInfoResponse();
    }

    public ApplyJoinRequest(String tid, String postscript) {
        this.tid = tid;
        this.postscript = postscript;
    }

    @Override
    public String getType() {
        return "teamApplyJoin";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("teamId", tid);
        // putOpt leaves postscript out when it is null.
        body.putOpt("postscript", postscript);
        return body;
    }
}
