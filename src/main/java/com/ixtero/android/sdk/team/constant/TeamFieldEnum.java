package com.ixtero.android.sdk.team.constant;

import java.io.Serializable;

/**
 * Team fields that TeamService.updateTeam/updateTeamFields change; the value is the protocol field
 * key and the field type the class a value must have.
 */
public enum TeamFieldEnum {
    undefined(-1, Serializable.class),
    Name(3, String.class),
    Type(4, Integer.class),
    ICON(20, String.class),
    Introduce(14, String.class),
    Announcement(15, String.class),
    Extension(18, String.class),
    VerifyType(16, VerifyTypeEnum.class),
    InviteMode(21, TeamInviteModeEnum.class),
    BeInviteMode(22, TeamBeInviteModeEnum.class),
    TeamUpdateMode(23, TeamUpdateModeEnum.class),
    TeamExtensionUpdateMode(24, TeamExtensionUpdateModeEnum.class),
    AllMute(100, Integer.class);

    private final int value;
    private final Class<? extends Serializable> fieldType;

    TeamFieldEnum(int value, Class<? extends Serializable> fieldType) {
        this.value = value;
        this.fieldType = fieldType;
    }

    public int getValue() {
        return value;
    }

    public Class<? extends Serializable> getFieldType() {
        return fieldType;
    }
}
