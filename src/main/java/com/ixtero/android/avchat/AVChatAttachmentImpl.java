/*
 * Holds one audio or video call record and converts it to and from a JSON envelope of the form
 * {"id": ..., "data": {...}}. fromJson reads that envelope into a new instance, and toJson writes
 * the same fields back along with a state_local value. toSAProperty builds a MessageProps keyed by
 * numbers from the account list, channel, time and the toJson output. isIncoming and isValid check
 * the account list against SDKGlobal.currAccount().
 */
package com.ixtero.android.avchat;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.avchat.model.AVChatAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.util.CommonUtils;
import com.ixtero.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AVChatAttachmentImpl implements AVChatAttachment {
    @Override
    public final int getDuration() {
        return duration;
    }

    @Override
    public final AVChatRecordState getState() {
        return state;
    }

    public final void setAccountLst(List<String> accounts) {
        accountLst = accounts;
    }

    public final void setCalltype(AVChatType calltype) {
        this.calltype = calltype;
    }

    public final void setChannel(long channel) {
        this.channel = channel;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setRecordId(long id) {
        recordId = id;
    }

    public final void setState(AVChatRecordState state) {
        this.state = state;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    @Override
    public final String toJson(final boolean hide) {
        JSONObject json = new JSONObject();
        JsonHelper.put(json, "name", getName());
        JsonHelper.put(json, "resultjson", getResultjson());
        JsonHelper.put(json, "creatorid", getCreatorid());
        JsonHelper.put(json, "creatorname", getCreatorname());
        JsonHelper.put(json, "channel", channel);
        JsonHelper.put(json, "time", time);
        JsonHelper.put(json, "calltype", calltype.getValue());
        JsonHelper.put(json, "duration", duration);
        try {
            json.put("multi_user", isMultiUser);
        } catch (JSONException e) {
        }

        // The ids array keeps the order of accountLst, and fromJson reads it back in that order,
        // so the first account stays first for isIncoming and toSAProperty.
        JSONArray array = new JSONArray();
        for (String account : accountLst) {
            array.put(account);
        }
        try {
            json.put("ids", array);
        } catch (JSONException e) {
        }

        // A null state is written as 0 rather than leaving the key out.
        JsonHelper.put(json, "state_local", state == null ? 0 : state.getValue());

        JSONObject body = new JSONObject();
        // The envelope id is the avchat message type. Because fromJson sets its default state from
        // this id, a round-tripped state really comes from state_local.
        JsonHelper.put(body, "id", MsgTypeEnum.avchat.getValue());
        try {
            body.put("data", json);
        } catch (JSONException e) {
        }

        return body.toString();
    }

    public final MessageProps toSAProperty() {
        MessageProps p = new MessageProps();
        // The first entry of accountLst goes under key 2, and it is the same entry that isIncoming
        // compares with the current account.
        p.put(2, accountLst.get(0));
        p.put(0, 0);
        // Key 1 holds the other party. With accounts [A, B] and current account A, key 1 is B. If
        // the current account is B, key 1 is B again, taken from currAccount. Key 1 therefore
        // needs at least two accounts only when the current user is the first one.
        if (SDKGlobal.currAccount().equals(accountLst.get(0))) {
            p.put(1, accountLst.get(1));
        } else {
            p.put(1, SDKGlobal.currAccount());
        }
        p.put(11,
        		channel == 0 ? CommonUtils.generateUuid() : String.valueOf(channel));
        p.put(8, 7);
        p.put(7, time);
        p.put(13, 1);
        // The full JSON envelope is embedded as the message content under key 10.
        p.put(10, toJson(false));

        return p;
    }

    public AVChatAttachmentImpl() {
    }

    public final boolean isIncoming() {
        // The call counts as incoming when the current account is not the first one listed.
        return !SDKGlobal.currAccount().equals(accountLst.get(0));

    }

    public static AVChatAttachmentImpl fromJsonString(final String json) {
        // Parsing is delegated to JsonHelper, and the result goes to fromJson, which returns null
        // when it is given a null object.
        return fromJson(JsonHelper.parse(json));
    }

    public static AVChatAttachmentImpl fromJson(final JSONObject body) {
        if (body == null)
            return null;

        AVChatAttachmentImpl attach = new AVChatAttachmentImpl();

        int id = JsonHelper.getInt(body, "id");
        // id 101 marks a missed call
        if (id == 101)
            attach.setState(AVChatRecordState.Missed);
        else
            attach.setState(AVChatRecordState.Success);

        // If data is missing, the instance keeps only the state taken from the id. Every other
        // field stays at its default, including a null accountLst.
        JSONObject data = JsonHelper.getObject(body, "data");
        if (data != null) {
            attach.setName(JsonHelper.getString(data, "name"));
            attach.setResultjson(JsonHelper.getString(data, "resultjson"));

            attach.setCreatorid(JsonHelper.getString(data, "creatorid"));
            attach.setCreatorname(JsonHelper.getString(data, "creatorname"));
            attach.isMultiUser = JsonHelper.getBoolean(data, "multi_user");

            attach.setChannel(JsonHelper.getLong(data, "channel"));
            attach.setTime(JsonHelper.getLong(data, "time"));
            attach.setCalltype(AVChatType.typeOfValue(JsonHelper.getInt(data, "calltype")));
            attach.setDuration(JsonHelper.getInt(data, "duration"));

            // When state_local is present it overrides the state that was chosen from the id,
            // which restores whatever toJson last wrote.
            if (data.has("state_local")) {
                attach.setState(AVChatRecordState.stateOfValue(JsonHelper.getInt(data, "state_local")));
            }

            JSONArray array = JsonHelper.getArray(data, "ids");
            // accountLst is set only when ids is present. Without it the list stays null and
            // isValid returns false.
            if (array != null) {
                List<String> accounts = new ArrayList<String>(array.length());
                for (int i = 0; i < array.length(); ++i)
                    accounts.add(JsonHelper.getStringAt(array, i));
                attach.setAccountLst(accounts);
            }
        }

        return attach;
    }

    private String resultjson;
    private String name;
    private String creatorid;
    private String creatorname;
    private int duration;
    private long time;
    private AVChatType calltype;
    private long channel;
    /**
     * The order matters because index 0 is treated as the first party in isIncoming and
     * toSAProperty.
     */
    private List<String> accountLst;
    private AVChatRecordState state;
    private boolean isMultiUser;
    private long recordId;

    public final long getChannel() {
		return channel;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public String getName() {
		return name;
	}

	public final long getRecordId() {
		return recordId;
	}

	public String getResultjson() {
		return resultjson;
	}

	public final long getTime() {
		return time;
	}

	@Override
	public final AVChatType getType() {
		return calltype;
	}

	@Override
	public final boolean isMultiUser() {
		return isMultiUser;
	}

	public final boolean isValid() {
        // The record is valid only when the current account appears in the list. A null list or an
        // empty list both fail.
        return accountLst != null
                && accountLst.size() >= 1
                && accountLst.contains(SDKGlobal.currAccount());
    }

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResultjson(String resultjson) {
		this.resultjson = resultjson;
	}
}
