package com.teldadex.sdk.uikit;

/**
 * Array resource IDs kept as fixed constants that must match the built resource table. Callers
 * inline these values at compile time, and gaps in the numbering belong to entries not listed
 * here.
 */
public final class ArrayRes {
    public static final int beauty_category = 2130903040;
    public static final int beauty_cutout_background = 2130903041;
    public static final int beauty_filter_type = 2130903042;
    public static final int beauty_gesture_type = 2130903043;
    public static final int beauty_green_screen = 2130903044;
    public static final int beauty_makeup_type = 2130903045;
    public static final int beauty_motion_type = 2130903046;
    public static final int beauty_style = 2130903047;
    public static final int beauty_type = 2130903048;
    public static final int letter_list = 2130903050;
    public static final int letter_list2 = 2130903051;
    public static final int menu_icons = 2130903052;
    public static final int menu_invite_icons = 2130903053;
    public static final int menu_invite_names = 2130903054;
    public static final int menu_names = 2130903055;
    public static final int server_url_list = 2130903066;
    public static final int solution = 2130903067;
    public static final int video_fps = 2130903068;
    public static final int work_status = 2130903069;
    public static final int work_status_chinese = 2130903070;
    public static final int work_status_id = 2130903071;
    public static final int work_status_pic = 2130903072;
}
