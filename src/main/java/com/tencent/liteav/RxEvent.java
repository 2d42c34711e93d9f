/*
 * Holds string constants that name app events, such as avatar clicks, dynamic updates,
 * organization and department changes, role switches, call endings and message notifications. The
 * class has no methods or state, so other code only reads these values.
 */
package com.tencent.liteav;

/**
 * Every value must differ from all the others. For example, ON_SWITCH_ROLES and
 * ON_SWITCH_ROLES_OTHER share one description but keep distinct strings, so the two stay apart.
 * Values mix camelCase and snake_case, so check a new key against every existing string rather
 * than deriving it from its constant name.
 */
public class RxEvent {
    /**
     * The two avatar keys carry no description, and their values are camelCase forms of their
     * names.
     */
    public final static String ON_AVATAR_LONG_CLICK = "onAvatarLongClick";
    public final static String ON_AVATAR_UPDATE = "onAvatarUpdate";
    /**
     * 当前动态发生变化
     */
    public static final String ON_DYNAMIC_UPDATE = "on_dynamic_update";
    /**
     * 发表动态
     */
    public static final String ON_DYNAMIC_SHARE_STATUS = "dynamic_share_status";
    /**
     * 分享动态到会话
     */
    public static final String ON_SHARE_DYNAMIC_TO_SESSION = "on_share_dynamic_to_session";
    /**
     * 账号被注销
     */
    public static final String ON_UNREGISTER_USER_ACCOUNT = "unregister_user_account";
    /**
     * 更新当前组织
     */
    public static final String ON_UPDATE_CURRENT_ORGANIZE = "on_update_current_organize";
    /**
     * 添加部门
     */
    public static final String ON_ADD_DEPARTMENT = "add_department";
    /**
     * 更新部门
     */
    public static final String ON_UPDATE_DEPARTMENT = "update_department";
    /**
     * 选择部门
     */
    public static final String ON_SELECT_DEPARTMENT = "on_select_department";
    /**
     * 角色类型
     */
    public static final String ON_ROLE_TYPE = "role_Type";
    /**
     * 切换组织
     */
    public static final String ON_SWITCH_ORGANIZATION = "switch_organization";

    /**
     * 切换角色
     */
    public static final String ON_SWITCH_ROLES = "on_switch_roles";

    /**
     * 切换角色
     */
    public static final String ON_SWITCH_ROLES_OTHER = "on_switch_roles_other";

    /**
     * 刷新关联组织
     */
    public static final String ON_REFRESH_RELATED_ORGANIZE = "refresh_related_organize";
    /**
     * 更新组织成功
     */
    public static final String ON_UPDATE_ORGANIZATION_SUCCESS = "update_organization_success";
    /**
     * 添加组织荣誉
     */
    public static final String ON_ADD_ORGANIZE_HONOR = "addOrganizeHonor";

    /**
     * 刷新首页面板
     */
    public static final String ON_REFRESH_HOMEBOARD = "refresh_homeboard";
    /**
     * 日程提醒
     */
    public static final String ON_SCHEDULE_REMINDER = "schedule_reminder";
    /**
     * 清除动态未读数
     */
    public static final String ON_CLEAR_DYNAMIC_NUMBER = "clear_dynamic_number";
    /**
     * 刷新工作台
     */
    public static final String ON_REFRESH_WORKBENCH = "refresh_workbench";
    /**
     * 刷新组织架构
     */
    public static final String ON_REFRESH_ORGANIZE_DEPART = "refresh_organize_depart";
    /**
     * 设置用户位置信息
     */
    public static final String ON_SET_USER_IP_LOCATION = "setIpLocation";
    /**
     * 设置消息已读
     */
    public static final String ON_SET_MESSAGE_READ = "setMessageRead";
    /**
     * The get and set work-status keys form a pair whose values differ only in the get/set prefix,
     * so a typo in either could make them collide.
     */
    public static final String ON_GET_USER_WORK_STATUS = "getUserWorkStatus";
    public static final String ON_SET_USER_WORK_STATUS = "setUserWorkStatus";
    /**
     * 结束音视频通话
     */
    public static final String ON_STOP_AUDIO_VIDEO_CALLS = "stopAudioVideoCalls";
    /**
     * Separate from ON_STOP_AUDIO_VIDEO_CALLS above: ending a call and sending the message about
     * ending it use different strings.
     */
    public static final String ON_SENDING_STOP_AUDIO_VIDEO_CALLS_MESSAGE = "sendingStopAudioVideoCallsMessage";

    // 刷新动态列表
    public static final String ON_REFRESH_DYNAMIC_LIST = "refresh_dynamic_list";

    // 刷新未读动态数
    public static final String ON_REFRESH_UNREAD_DYNAMIC = "refresh_unread_dynamic";

    /**
     * 刷新消息列表面板
     */
    public static final String ON_REFRESH_MESSAGE_LIST_PANEL = "refresh_message_list_panel";

    /**
     * 通知钉消息
     */
    public static final String ON_DING_MSG_NOTIFY = "ding_message_notify";
    /**
     * 通知钉消息未读数变化
     */
    public static final String ON_DING_MSG_UNREAD_NOTIFY = "ding_message_unread_notify";
}
