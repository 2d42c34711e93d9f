/*
 * Maps 582 names to fixed int values, with no methods, no instance state and no logic to run. Each
 * field is a public static final int set from a literal, so it is a compile-time constant that
 * javac copies into every class that reads it; changing a value here reaches callers only when
 * they are recompiled as well. The values rise strictly from the first field to the last,
 * 2131886098 up to 2131887502, in step with the names in ASCII order, so no two fields share a
 * value. No setup or call order is needed before a field is read.
 */
package com.teldadex.sdk.uikit;

/**
 * Declared final, so it cannot be subclassed. With no constructor written it keeps Java's default
 * public one, but an instance would hold nothing, since every member is static and read as
 * StringResources.name. Because all 582 values are distinct, a switch statement can list any of
 * these fields as case labels; Java rejects duplicate case labels, so giving a new field an
 * existing value would break such a switch at compile time.
 */
public final  class StringResources {
    /**
     * The abc_ names, from here through abc_toolbar_collapse_description, take consecutive values
     * 2131886098 to 2131886124: 2131886124 − 2131886098 + 1 = 27, which matches the 27 fields in
     * the run. This first field also holds the smallest value in the whole table.
     */
    public static final int abc_action_bar_home_description = 2131886098;
    public static final int abc_action_bar_up_description = 2131886099;
    public static final int abc_action_menu_overflow_description = 2131886100;
    public static final int abc_action_mode_done = 2131886101;
    public static final int abc_activity_chooser_view_see_all = 2131886102;
    public static final int abc_activitychooserview_choose_application = 2131886103;
    public static final int abc_capital_off = 2131886104;
    public static final int abc_capital_on = 2131886105;
    public static final int abc_menu_alt_shortcut_label = 2131886106;
    public static final int abc_menu_ctrl_shortcut_label = 2131886107;
    public static final int abc_menu_delete_shortcut_label = 2131886108;
    public static final int abc_menu_enter_shortcut_label = 2131886109;
    public static final int abc_menu_function_shortcut_label = 2131886110;
    public static final int abc_menu_meta_shortcut_label = 2131886111;
    public static final int abc_menu_shift_shortcut_label = 2131886112;
    public static final int abc_menu_space_shortcut_label = 2131886113;
    public static final int abc_menu_sym_shortcut_label = 2131886114;
    public static final int abc_prepend_shortcut_label = 2131886115;
    public static final int abc_search_hint = 2131886116;
    public static final int abc_searchview_description_clear = 2131886117;
    public static final int abc_searchview_description_query = 2131886118;
    public static final int abc_searchview_description_search = 2131886119;
    public static final int abc_searchview_description_submit = 2131886120;
    public static final int abc_searchview_description_voice = 2131886121;
    public static final int abc_shareactionprovider_share_with = 2131886122;
    public static final int abc_shareactionprovider_share_with_application = 2131886123;
    public static final int abc_toolbar_collapse_description = 2131886124;
    /**
     * Values are not dense across the table: action_settings follows
     * abc_toolbar_collapse_description (2131886124) with 2131886132, a step of 8. A field's value
     * therefore cannot be worked out from its position in the list and must be read from the field
     * itself.
     */
    public static final int action_settings = 2131886132;
    public static final int add = 2131886133;
    public static final int advanced_team = 2131886143;
    /**
     * Another gap: advanced_team is 2131886143 and announce is 2131886169, a step of 26. No field
     * in this class takes the 25 numbers in between.
     */
    public static final int announce = 2131886169;
    public static final int answer = 2131886170;
    public static final int app_name = 2131886171;
    public static final int appbar_scrolling_view_behavior = 2131886172;
    public static final int apply_order = 2131886173;
    /**
     * authorize_tips and authorize_tips_main are two separate fields on adjacent values,
     * 2131886174 and 2131886175. A shared prefix never means a shared value here.
     */
    public static final int authorize_tips = 2131886174;
    public static final int authorize_tips_main = 2131886175;
    /**
     * The beauty_ names, from beauty_cancel to
     * beauty_video_material_download_progress_no_enough_storage_space, take 88 consecutive values:
     * 2131886313 − 2131886226 + 1 = 88, one per field. Placing a new beauty_ name inside the run
     * while keeping values ascending and consecutive would mean shifting every later beauty_
     * value.
     */
    public static final int beauty_cancel = 2131886226;
    public static final int beauty_close = 2131886227;
    public static final int beauty_common_none = 2131886228;
    public static final int beauty_confirm = 2131886229;
    public static final int beauty_cutout_background_ai = 2131886230;
    public static final int beauty_effect_boom = 2131886231;
    public static final int beauty_effect_call = 2131886232;
    public static final int beauty_effect_constellation = 2131886233;
    public static final int beauty_effect_face_change = 2131886234;
    public static final int beauty_effect_flower_faerie = 2131886235;
    public static final int beauty_effect_headband = 2131886236;
    public static final int beauty_effect_neon_rat = 2131886237;
    public static final int beauty_effect_princess = 2131886238;
    public static final int beauty_effect_purple_kitten = 2131886239;
    public static final int beauty_effect_ribbon = 2131886240;
    public static final int beauty_effect_star_ear = 2131886241;
    public static final int beauty_gesture_bottle_cap_challenge = 2131886242;
    public static final int beauty_gesture_meteor_shower = 2131886243;
    public static final int beauty_gesture_pikaqiu = 2131886244;
    public static final int beauty_gesture_snow_control = 2131886245;
    public static final int beauty_gesture_tv_star = 2131886246;
    public static final int beauty_good_luck = 2131886247;
    public static final int beauty_makeups_cherry = 2131886248;
    public static final int beauty_makeups_costume = 2131886249;
    public static final int beauty_makeups_lip = 2131886250;
    public static final int beauty_makeups_mixing = 2131886251;
    public static final int beauty_makeups_pink = 2131886252;
    public static final int beauty_makeups_retro = 2131886253;
    public static final int beauty_makeups_seas = 2131886254;
    public static final int beauty_makeups_ugly = 2131886255;
    public static final int beauty_makeups_widow = 2131886256;
    public static final int beauty_palm_out = 2131886257;
    public static final int beauty_panel_beauty = 2131886258;
    public static final int beauty_panel_bigeye = 2131886259;
    public static final int beauty_panel_chin = 2131886260;
    public static final int beauty_panel_eyeangle = 2131886261;
    public static final int beauty_panel_eyedistance = 2131886262;
    public static final int beauty_panel_eyelighten = 2131886263;
    public static final int beauty_panel_faceshape = 2131886264;
    public static final int beauty_panel_faceshort = 2131886265;
    public static final int beauty_panel_faceslim = 2131886266;
    public static final int beauty_panel_facev = 2131886267;
    /**
     * The capital J sorts before every lowercase letter in ASCII. That is why this name comes
     * before beauty_panel_filter_beautiful and gets the lower value, 2131886268 against
     * 2131886269. Java field names are case-sensitive, so references must keep the capital.
     */
    public static final int beauty_panel_filter_Japanese = 2131886268;
    public static final int beauty_panel_filter_beautiful = 2131886269;
    public static final int beauty_panel_filter_blues = 2131886270;
    public static final int beauty_panel_filter_cheery = 2131886271;
    public static final int beauty_panel_filter_cloud = 2131886272;
    public static final int beauty_panel_filter_cool = 2131886273;
    public static final int beauty_panel_filter_fragrance = 2131886274;
    public static final int beauty_panel_filter_fresh = 2131886275;
    public static final int beauty_panel_filter_orchid = 2131886276;
    public static final int beauty_panel_filter_pink = 2131886277;
    public static final int beauty_panel_filter_pure = 2131886278;
    public static final int beauty_panel_filter_reminiscence = 2131886279;
    public static final int beauty_panel_filter_romantic = 2131886280;
    public static final int beauty_panel_filter_standard = 2131886281;
    public static final int beauty_panel_filter_super = 2131886282;
    public static final int beauty_panel_filter_vitality = 2131886283;
    public static final int beauty_panel_filter_white = 2131886284;
    public static final int beauty_panel_forehead = 2131886285;
    public static final int beauty_panel_mousewidth = 2131886286;
    public static final int beauty_panel_mouthshape = 2131886287;
    public static final int beauty_panel_noseposition = 2131886288;
    public static final int beauty_panel_noseslim = 2131886289;
    public static final int beauty_panel_nosewing = 2131886290;
    public static final int beauty_panel_pounchremove = 2131886291;
    public static final int beauty_panel_ruddy = 2131886292;
    public static final int beauty_panel_smilelinesremove = 2131886293;
    public static final int beauty_panel_style_natural = 2131886294;
    public static final int beauty_panel_style_pitu = 2131886295;
    public static final int beauty_panel_style_smooth = 2131886296;
    public static final int beauty_panel_toothwhite = 2131886297;
    public static final int beauty_panel_uniforms = 2131886298;
    public static final int beauty_panel_white = 2131886299;
    public static final int beauty_panel_wrinkleremove = 2131886300;
    public static final int beauty_setting_panel_beauty = 2131886301;
    public static final int beauty_setting_panel_dynamic_effect = 2131886302;
    public static final int beauty_setting_panel_facebeauty = 2131886303;
    public static final int beauty_setting_panel_filter = 2131886304;
    public static final int beauty_setting_panel_gesture = 2131886305;
    public static final int beauty_setting_panel_green_screen = 2131886306;
    public static final int beauty_setting_panel_key = 2131886307;
    public static final int beauty_setting_panel_style = 2131886308;
    public static final int beauty_setup = 2131886309;
    public static final int beauty_strength = 2131886310;
    public static final int beauty_video_material_download_progress_download_failed = 2131886311;
    public static final int beauty_video_material_download_progress_material_unzip_failed = 2131886312;
    public static final int beauty_video_material_download_progress_no_enough_storage_space = 2131886313;
    /**
     * The beauty_ run ends at 2131886313, and belong_organize takes 2131886315, skipping one
     * number. The ascending order carries on across the boundary.
     */
    public static final int belong_organize = 2131886315;
    public static final int bottom_sheet_behavior = 2131886320;
    /**
     * btn_cancel and cancel are distinct fields, 2131886321 against 2131886328. The same holds for
     * btn_ok against ok. An equality test against one never matches the other.
     */
    public static final int btn_cancel = 2131886321;
    public static final int btn_ok = 2131886323;
    public static final int cancel = 2131886328;
    public static final int cancel_collect = 2131886330;
    public static final int cancel_team_admin = 2131886334;
    /**
     * The int is this entry's number in the table, not a size. capture_video_size_in_kb
     * (2131886335) and capture_video_size_in_mb (2131886336) differ by 1 only because their names
     * are adjacent in the ordering.
     */
    public static final int capture_video_size_in_kb = 2131886335;
    public static final int capture_video_size_in_mb = 2131886336;
    public static final int change_psw_confirm = 2131886337;
    public static final int character_counter_content_description = 2131886339;
    public static final int character_counter_overflowed_content_description = 2131886340;
    public static final int character_counter_pattern = 2131886341;
    public static final int chat_setting = 2131886349;
    public static final int chip_text = 2131886355;
    public static final int choose = 2131886356;
    public static final int choose_from_photo_album = 2131886357;
    public static final int clear_empty = 2131886361;
    public static final int clear_talk_record = 2131886365;
    public static final int clear_text_end_icon_content_description = 2131886366;
    public static final int click_set = 2131886368;
    public static final int close = 2131886371;
    public static final int company_member = 2131886376;
    public static final int connect_vedio_device_fail = 2131886381;
    public static final int contact_selector = 2131886389;
    /**
     * Referenced by exactly this spelling. Renaming the field changes nothing about its value,
     * 2131886390, but every caller that names it must be renamed along with it.
     */
    public static final int copy_emai = 2131886390;
    public static final int copy_has_blank = 2131886391;
    public static final int copy_phone = 2131886392;
    public static final int copy_success = 2131886393;
    public static final int create = 2131886397;
    public static final int create_advanced_team = 2131886399;
    public static final int create_annonce = 2131886400;
    public static final int create_join_organize = 2131886401;
    public static final int create_normal_team = 2131886403;
    public static final int create_team = 2131886404;
    public static final int create_team_failed = 2131886406;
    public static final int create_team_success = 2131886407;
    public static final int crop = 2131886409;
    public static final int delete_an_failed = 2131886415;
    public static final int delete_an_success = 2131886416;
    public static final int delete_has_blank = 2131886417;
    public static final int ding_fast_processing = 2131886445;
    public static final int ding_message = 2131886446;
    public static final int ding_view_now = 2131886447;
    /**
     * dismiss_normal_team and its _failed and _success variants sit on three consecutive values,
     * 2131886449 to 2131886451. The dismiss_team triplet follows directly on 2131886452 to
     * 2131886454, so each base name is immediately followed by its two outcomes.
     */
    public static final int dismiss_normal_team = 2131886449;
    public static final int dismiss_normal_team_failed = 2131886450;
    public static final int dismiss_normal_team_success = 2131886451;
    public static final int dismiss_team = 2131886452;
    public static final int dismiss_team_failed = 2131886453;
    public static final int dismiss_team_success = 2131886454;
    /**
     * The doodle_ names are not consecutive: 2131886466 and 2131886470 are skipped inside the run.
     * The thirteen fields therefore span fifteen numbers, 2131886465 to 2131886479.
     */
    public static final int doodle_app_name = 2131886465;
    public static final int doodle_bottom = 2131886467;
    public static final int doodle_cancel = 2131886468;
    public static final int doodle_cant_undo_after_clearing = 2131886469;
    public static final int doodle_clear_screen = 2131886471;
    public static final int doodle_edit = 2131886472;
    public static final int doodle_edit_mode = 2131886473;
    public static final int doodle_enter = 2131886474;
    public static final int doodle_remove = 2131886475;
    public static final int doodle_save = 2131886476;
    public static final int doodle_saving_picture = 2131886477;
    public static final int doodle_select_image = 2131886478;
    public static final int doodle_top = 2131886479;
    public static final int download_picture_fail = 2131886481;
    public static final int download_progress_description = 2131886482;
    public static final int download_video = 2131886484;
    public static final int download_video_fail = 2131886485;
    public static final int dynamic_body = 2131886487;
    public static final int edit = 2131886490;
    public static final int empty = 2131886494;
    public static final int enter_fomat = 2131886497;
    public static final int enter_tag_normal = 2131886498;
    public static final int error_icon_content_description = 2131886501;
    public static final int exit_delete_group = 2131886505;
    /**
     * exit_delete_group is 2131886505 and this field is 2131886559, so 53 numbers lie between them
     * that no field here uses. The widest step in the table comes later, the 62 from
     * upgrade_advanced_group_content to video_exception.
     */
    public static final int exposed_dropdown_menu_content_description = 2131886559;
    public static final int fab_transformation_scrim_behavior = 2131886560;
    public static final int fab_transformation_sheet_behavior = 2131886561;
    public static final int file_online_preview = 2131886564;
    public static final int file_online_preview_browser = 2131886565;
    public static final int file_transfer_state_downloaded = 2131886567;
    public static final int file_transfer_state_undownload = 2131886568;
    public static final int folder_online_preview_browser = 2131886570;
    public static final int forward_msg = 2131886574;
    public static final int forward_reply = 2131886575;
    public static final int forward_to_person = 2131886576;
    public static final int forward_to_team = 2131886577;
    /**
     * Stored as an int like every other field, not as a boolean, despite the name. Its value
     * 2131886579 is non-zero.
     */
    public static final int fts_enable = 2131886579;
    public static final int fts_prefix_hit = 2131886580;
    public static final int gallery_invalid = 2131886582;
    public static final int have_sensitive_word = 2131886591;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886597;
    public static final int hide_preview = 2131886598;
    /**
     * icon_content_description (2131886650) follows hide_preview (2131886598) after a step of 52.
     * This is the second-widest step in the first half of the table.
     */
    public static final int icon_content_description = 2131886650;
    public static final int ignore = 2131886651;
    public static final int iknow = 2131886652;
    public static final int im_choose_pic = 2131886653;
    public static final int im_choose_video = 2131886654;
    public static final int im_choose_video_file_size_too_large = 2131886655;
    public static final int image_compressed_size = 2131886656;
    /**
     * image_num holds 2131886657, which is not a count of images; it only places this entry
     * between image_compressed_size and image_show_error. 2131886658 is skipped just after it.
     */
    public static final int image_num = 2131886657;
    public static final int image_show_error = 2131886659;
    public static final int initiate_dialogue = 2131886664;
    public static final int input_panel_file = 2131886669;
    public static final int input_panel_location = 2131886671;
    public static final int input_panel_media_call = 2131886672;
    public static final int input_panel_media_metting = 2131886673;
    public static final int input_panel_meeting = 2131886674;
    public static final int input_panel_msg_ding = 2131886675;
    public static final int input_panel_order = 2131886676;
    public static final int input_panel_photo = 2131886677;
    public static final int input_panel_take = 2131886680;
    public static final int input_panel_take_photo = 2131886681;
    public static final int input_panel_video = 2131886683;
    public static final int input_panel_voice_phone = 2131886685;
    /**
     * invite_member, invite_member_failed and invite_member_success take consecutive values
     * 2131886691 to 2131886693. They follow the same base, _failed, _success pattern as the
     * dismiss and quit triplets.
     */
    public static final int invite_member = 2131886691;
    public static final int invite_member_failed = 2131886692;
    public static final int invite_member_success = 2131886693;
    public static final int is_send_image = 2131886694;
    public static final int is_send_multi_image = 2131886695;
    public static final int is_send_video = 2131886696;
    public static final int item_view_role_description = 2131886697;
    public static final int load_end = 2131886728;
    public static final int load_failed = 2131886729;
    public static final int loading = 2131886730;
    public static final int look_up_original_photo_format = 2131886758;
    public static final int look_video_fail = 2131886759;
    public static final int look_video_fail_try_again = 2131886760;
    public static final int loud_speaker = 2131886761;
    public static final int main_msg_list_clear_sticky_on_top = 2131886764;
    public static final int main_msg_list_delete_chatting = 2131886765;
    public static final int main_msg_list_sticky_on_top = 2131886766;
    public static final int main_privacy_text = 2131886768;
    public static final int mark_as_read = 2131886778;
    public static final int material_slider_range_end = 2131886781;
    public static final int material_slider_range_start = 2131886782;
    public static final int meeting_rb_music = 2131886792;
    public static final int meeting_rb_normal = 2131886793;
    public static final int meeting_rb_video_fast = 2131886794;
    public static final int meeting_rb_video_hd = 2131886795;
    public static final int meeting_rb_voice = 2131886796;
    public static final int meeting_tv_audio_quality = 2131886797;
    public static final int meeting_tv_video_quality = 2131886798;
    public static final int memory_out = 2131886800;
    public static final int menu = 2131886801;
    public static final int message_not_notify = 2131886805;
    public static final int message_search_no_result = 2131886806;
    public static final int message_search_title = 2131886807;
    public static final int message_top = 2131886808;
    public static final int message_top_remove = 2131886809;
    public static final int more_search_frient = 2131886813;
    public static final int more_search_group = 2131886814;
    public static final int more_search_message = 2131886815;
    public static final int more_search_organizationoal_structure = 2131886816;
    public static final int msg_broadcast = 2131886818;
    public static final int msg_search = 2131886821;
    /**
     * The number is not a limit in itself. Its value, 2131886822, only sets this entry after
     * msg_search (2131886821) in the ascending order; 2131886823 is skipped before msg_type_audio.
     */
    public static final int msg_search_limit = 2131886822;
    public static final int msg_type_audio = 2131886824;
    public static final int msg_type_image = 2131886825;
    /**
     * The mtrl_ names, from here through mtrl_picker_toggle_to_year_selection, run on consecutive
     * values 2131886826 to 2131886860. 2131886860 − 2131886826 + 1 = 35, one value per field.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886826;
    public static final int mtrl_chip_close_icon_content_description = 2131886827;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886828;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886829;
    public static final int mtrl_picker_a11y_next_month = 2131886830;
    public static final int mtrl_picker_a11y_prev_month = 2131886831;
    public static final int mtrl_picker_announce_current_selection = 2131886832;
    public static final int mtrl_picker_cancel = 2131886833;
    public static final int mtrl_picker_confirm = 2131886834;
    public static final int mtrl_picker_date_header_selected = 2131886835;
    public static final int mtrl_picker_date_header_title = 2131886836;
    public static final int mtrl_picker_date_header_unselected = 2131886837;
    public static final int mtrl_picker_day_of_week_column_header = 2131886838;
    public static final int mtrl_picker_invalid_format = 2131886839;
    public static final int mtrl_picker_invalid_format_example = 2131886840;
    public static final int mtrl_picker_invalid_format_use = 2131886841;
    public static final int mtrl_picker_invalid_range = 2131886842;
    public static final int mtrl_picker_navigate_to_year_description = 2131886843;
    public static final int mtrl_picker_out_of_range = 2131886844;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886845;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886846;
    public static final int mtrl_picker_range_header_selected = 2131886847;
    public static final int mtrl_picker_range_header_title = 2131886848;
    public static final int mtrl_picker_range_header_unselected = 2131886849;
    public static final int mtrl_picker_save = 2131886850;
    public static final int mtrl_picker_text_input_date_hint = 2131886851;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886852;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886853;
    public static final int mtrl_picker_text_input_day_abbr = 2131886854;
    public static final int mtrl_picker_text_input_month_abbr = 2131886855;
    public static final int mtrl_picker_text_input_year_abbr = 2131886856;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886857;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886858;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886859;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886860;
    public static final int multi_image_compressed_size = 2131886862;
    public static final int mute_msg = 2131886868;
    public static final int my_team_card = 2131886873;
    public static final int my_team_organize = 2131886874;
    public static final int name_certification = 2131886875;
    public static final int network_is_not_available = 2131886881;
    public static final int nim_confirm = 2131886886;
    public static final int no_permission = 2131886907;
    public static final int no_speaking = 2131886908;
    public static final int normal_team = 2131886913;
    public static final int normal_team_invalid_tip = 2131886914;
    public static final int normal_team_name = 2131886915;
    public static final int normal_team_not_exist = 2131886916;
    public static final int not_allow_empty = 2131886917;
    public static final int notice_broadcast = 2131886919;
    public static final int now_allow_space = 2131886922;
    public static final int object_selector = 2131886968;
    /**
     * ok, btn_ok, nim_confirm and scankit_confirm are four different fields, 2131886969,
     * 2131886323, 2131886886 and 2131887152. Code that checks one of them does not cover the other
     * three.
     */
    public static final int ok = 2131886969;
    public static final int open = 2131886972;
    public static final int open_new_message_notify = 2131886974;
    public static final int other_organize = 2131886980;
    public static final int out_side_login = 2131886981;
    public static final int over_team_capacity = 2131886985;
    public static final int over_team_member_capacity = 2131886986;
    public static final int password_setting = 2131886987;
    public static final int password_toggle_content_description = 2131886988;
    public static final int path_password_eye = 2131886989;
    public static final int path_password_eye_mask_strike_through = 2131886990;
    public static final int path_password_eye_mask_visible = 2131886991;
    public static final int path_password_strike_through = 2131886992;
    public static final int personal_center = 2131886997;
    /**
     * Values cross from 2131886997 at personal_center to 2131887000 here. The two skipped numbers
     * between them belong to no field in this class.
     */
    public static final int personal_info = 2131887000;
    /**
     * The picker_image_ names take consecutive values 2131887005 to 2131887017, thirteen fields on
     * thirteen numbers. Variants such as picker_image_preview_original and
     * picker_image_preview_original_new are separate entries one apart.
     */
    public static final int picker_image_album_empty = 2131887005;
    public static final int picker_image_album_loading = 2131887006;
    public static final int picker_image_error = 2131887007;
    public static final int picker_image_exceed_max_image_select = 2131887008;
    public static final int picker_image_folder = 2131887009;
    public static final int picker_image_folder_info = 2131887010;
    public static final int picker_image_preview = 2131887011;
    public static final int picker_image_preview_original = 2131887012;
    public static final int picker_image_preview_original_new = 2131887013;
    public static final int picker_image_preview_original_select_new = 2131887014;
    public static final int picker_image_send = 2131887015;
    public static final int picker_image_send_preview = 2131887016;
    public static final int picker_image_send_select = 2131887017;
    public static final int picture_save_fail = 2131887068;
    public static final int picture_save_to = 2131887069;
    public static final int privacy_agreement = 2131887074;
    /**
     * The pull_to_refresh_ names take ten consecutive values, 2131887076 to 2131887085. Forms with
     * and without _label are separate fields: pull_to_refresh_pull is 2131887079 and
     * pull_to_refresh_pull_label is 2131887080.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131887076;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131887077;
    public static final int pull_to_refresh_from_bottom_release_label = 2131887078;
    public static final int pull_to_refresh_pull = 2131887079;
    public static final int pull_to_refresh_pull_label = 2131887080;
    public static final int pull_to_refresh_refreshing = 2131887081;
    public static final int pull_to_refresh_refreshing_label = 2131887082;
    public static final int pull_to_refresh_release = 2131887083;
    public static final int pull_to_refresh_release_label = 2131887084;
    public static final int pull_to_refresh_up = 2131887085;
    /**
     * quit_normal_team with _failed and _success takes 2131887097 to 2131887099. quit_team and its
     * two variants continue directly on 2131887100 to 2131887102, mirroring the dismiss triplets.
     */
    public static final int quit_normal_team = 2131887097;
    public static final int quit_normal_team_failed = 2131887098;
    public static final int quit_normal_team_success = 2131887099;
    public static final int quit_team = 2131887100;
    public static final int quit_team_failed = 2131887101;
    public static final int quit_team_success = 2131887102;
    public static final int reach_team_member_capacity = 2131887103;
    public static final int readed = 2131887105;
    public static final int recapture = 2131887106;
    public static final int receipt_hint = 2131887107;
    public static final int receipt_hint_team = 2131887108;
    public static final int receiver = 2131887110;
    public static final int record_audio = 2131887111;
    public static final int record_audio_end = 2131887112;
    public static final int recording_cancel = 2131887113;
    public static final int recording_cancel_tip = 2131887114;
    public static final int recording_error = 2131887115;
    public static final int recording_init_failed = 2131887116;
    /**
     * The name mentions a maximum time, but 2131887117 is only this entry's place after
     * recording_init_failed (2131887116). It is not a duration.
     */
    public static final int recording_max_time = 2131887117;
    public static final int release_dynamic = 2131887129;
    public static final int remove = 2131887131;
    /**
     * remove_member and its _failed and _success variants take consecutive values 2131887135 to
     * 2131887137. repeat_download_message follows on 2131887138.
     */
    public static final int remove_member = 2131887135;
    public static final int remove_member_failed = 2131887136;
    public static final int remove_member_success = 2131887137;
    public static final int repeat_download_message = 2131887138;
    public static final int repeat_send_has_blank = 2131887139;
    public static final int repeat_send_message = 2131887140;
    public static final int revoke_failed = 2131887144;
    public static final int save = 2131887148;
    public static final int save_edit = 2131887149;
    public static final int save_to_device = 2131887150;
    public static final int save_to_local = 2131887151;
    /**
     * The scankit_ names take eight consecutive values, 2131887152 to 2131887159, from
     * scankit_confirm to scankit_title.
     */
    public static final int scankit_confirm = 2131887152;
    public static final int scankit_light = 2131887153;
    public static final int scankit_light_off = 2131887154;
    public static final int scankit_no_code_tip = 2131887155;
    public static final int scankit_scan_tip = 2131887156;
    public static final int scankit_talkback_back = 2131887157;
    public static final int scankit_talkback_photo = 2131887158;
    public static final int scankit_title = 2131887159;
    public static final int sdcard_not_enough_error = 2131887164;
    public static final int sdcard_not_enough_head_error = 2131887165;
    public static final int sdcard_not_exist_error = 2131887166;
    public static final int search = 2131887167;
    public static final int search_join_team = 2131887169;
    public static final int search_menu_title = 2131887170;
    public static final int search_talk_record = 2131887171;
    public static final int see_detail = 2131887172;
    public static final int select = 2131887173;
    public static final int select_image = 2131887177;
    public static final int select_service = 2131887179;
    public static final int select_video = 2131887180;
    public static final int send = 2131887184;
    public static final int sent_dynamic = 2131887191;
    /**
     * 2131887194 is this field's number in the table and is far above 65535, the largest TCP or
     * UDP port. It cannot be passed to a socket as a port; the same holds for server_port_qqtech
     * at 2131887196.
     */
    public static final int server_http_gateway_port = 2131887194;
    public static final int server_ip_qqtech = 2131887195;
    public static final int server_port_qqtech = 2131887196;
    public static final int service_agreement = 2131887198;
    public static final int service_queue_hint = 2131887201;
    public static final int service_setting = 2131887202;
    public static final int session_end_record = 2131887203;
    public static final int set_failed = 2131887205;
    public static final int set_head_image = 2131887206;
    public static final int set_success = 2131887210;
    public static final int set_team_admin = 2131887211;
    public static final int share = 2131887232;
    public static final int share_to_wechat = 2131887234;
    public static final int show_preview = 2131887236;
    public static final int show_qr_code = 2131887237;
    public static final int silence = 2131887240;
    /**
     * The srl_ names take seventeen consecutive values, 2131887246 to 2131887262. The footer set
     * has seven fields and includes srl_footer_nothing. The header set has eight and adds
     * srl_header_secondary and srl_header_update, so footer and header names do not pair one to
     * one.
     */
    public static final int srl_component_falsify = 2131887246;
    public static final int srl_content_empty = 2131887247;
    public static final int srl_footer_failed = 2131887248;
    public static final int srl_footer_finish = 2131887249;
    public static final int srl_footer_loading = 2131887250;
    public static final int srl_footer_nothing = 2131887251;
    public static final int srl_footer_pulling = 2131887252;
    public static final int srl_footer_refreshing = 2131887253;
    public static final int srl_footer_release = 2131887254;
    public static final int srl_header_failed = 2131887255;
    public static final int srl_header_finish = 2131887256;
    public static final int srl_header_loading = 2131887257;
    public static final int srl_header_pulling = 2131887258;
    public static final int srl_header_refreshing = 2131887259;
    public static final int srl_header_release = 2131887260;
    public static final int srl_header_secondary = 2131887261;
    public static final int srl_header_update = 2131887262;
    public static final int start_camera_to_record_failed = 2131887264;
    public static final int start_session_record = 2131887266;
    public static final int status_bar_notification_info_overflow = 2131887267;
    public static final int stop_fail_maybe_stopped = 2131887268;
    public static final int str_room_id_tips = 2131887270;
    public static final int str_user_id_tips = 2131887271;
    public static final int tbs_tips_main = 2131887279;
    /**
     * The team_ names span 2131887280 to 2131887336 with seven numbers skipped (2131887289, 291,
     * 293, 312, 313, 325 and 326). That puts 50 fields on 57 numbers.
     */
    public static final int team_admin = 2131887280;
    public static final int team_admin_invite = 2131887281;
    public static final int team_admin_update = 2131887282;
    public static final int team_allow_anyone_join = 2131887283;
    public static final int team_announce_content = 2131887284;
    public static final int team_announce_hint = 2131887285;
    public static final int team_announce_notice = 2131887286;
    public static final int team_announce_title = 2131887287;
    public static final int team_annourcement = 2131887288;
    public static final int team_apply_to_join = 2131887290;
    public static final int team_authentication = 2131887292;
    public static final int team_create_notice = 2131887294;
    public static final int team_creator = 2131887295;
    public static final int team_everyone_invite = 2131887296;
    public static final int team_everyone_update = 2131887297;
    public static final int team_extension = 2131887298;
    public static final int team_extension_hint = 2131887299;
    public static final int team_file = 2131887300;
    public static final int team_identity = 2131887301;
    public static final int team_info_update = 2131887302;
    public static final int team_introduce = 2131887303;
    public static final int team_introduce_hint = 2131887304;
    public static final int team_invalid_tip = 2131887305;
    public static final int team_invite = 2131887306;
    public static final int team_invite_members_failed = 2131887307;
    public static final int team_invite_members_success = 2131887308;
    public static final int team_invitee_authentication = 2131887309;
    public static final int team_invitee_need_authen = 2131887310;
    public static final int team_invitee_not_need_authen = 2131887311;
    public static final int team_member = 2131887314;
    public static final int team_member_info = 2131887315;
    public static final int team_member_remove_confirm = 2131887316;
    public static final int team_name = 2131887317;
    public static final int team_name_toast = 2131887318;
    public static final int team_need_authentication = 2131887319;
    public static final int team_nickname = 2131887320;
    public static final int team_nickname_none = 2131887321;
    public static final int team_not_allow_anyone_join = 2131887322;
    public static final int team_not_exist = 2131887323;
    public static final int team_notification_config = 2131887324;
    public static final int team_see_read = 2131887327;
    public static final int team_send_message_not_allow = 2131887328;
    public static final int team_send_message_service_end = 2131887329;
    public static final int team_settings_name = 2131887330;
    public static final int team_settings_set_name = 2131887331;
    public static final int team_transfer_failed = 2131887332;
    public static final int team_transfer_success = 2131887333;
    public static final int team_transfer_without_member = 2131887334;
    public static final int team_update_cancel = 2131887335;
    public static final int team_update_failed = 2131887336;
    /**
     * Named as a default timer, but the field holds 2131887342, an entry number in this table, not
     * a time value.
     */
    public static final int timer_default = 2131887342;
    public static final int title_activity_call = 2131887344;
    public static final int title_activity_rtmp_room_demo = 2131887346;
    public static final int trans_voice_failed = 2131887359;
    /**
     * transfer_team sits outside the team_ run, at 2131887360, because the order follows the whole
     * name from its first letter.
     */
    public static final int transfer_team = 2131887360;
    /**
     * Spelled with two underscores. Java treats tray__authority and a one-underscore spelling as
     * different identifiers, so references must match it exactly.
     */
    public static final int tray__authority = 2131887361;
    /**
     * The trtccalling_ names take 31 consecutive values, 2131887362 to 2131887392. Within the run,
     * the _toast_ fields are themselves consecutive, from 2131887379 to 2131887391.
     */
    public static final int trtccalling_audio_call = 2131887362;
    public static final int trtccalling_call_self_format = 2131887363;
    public static final int trtccalling_call_time_default = 2131887364;
    public static final int trtccalling_called_time_format = 2131887365;
    public static final int trtccalling_complete = 2131887366;
    public static final int trtccalling_contact_default_name = 2131887367;
    public static final int trtccalling_invite_video_call = 2131887368;
    public static final int trtccalling_inviting_tag = 2131887369;
    public static final int trtccalling_search = 2131887370;
    public static final int trtccalling_search_call_hint = 2131887371;
    public static final int trtccalling_self_phone = 2131887372;
    public static final int trtccalling_start_call = 2131887373;
    public static final int trtccalling_tips_search = 2131887374;
    public static final int trtccalling_tips_start_call = 2131887375;
    public static final int trtccalling_title_recent_search = 2131887376;
    public static final int trtccalling_title_search_result = 2131887377;
    public static final int trtccalling_title_video_call = 2131887378;
    public static final int trtccalling_toast_call_error_msg = 2131887379;
    public static final int trtccalling_toast_disable_mute = 2131887380;
    public static final int trtccalling_toast_enable_mute = 2131887381;
    public static final int trtccalling_toast_not_add_self = 2131887382;
    public static final int trtccalling_toast_search_fail = 2131887383;
    public static final int trtccalling_toast_use_handset = 2131887384;
    public static final int trtccalling_toast_use_speaker = 2131887385;
    public static final int trtccalling_toast_user_busy = 2131887386;
    public static final int trtccalling_toast_user_cancel_call = 2131887387;
    public static final int trtccalling_toast_user_end = 2131887388;
    public static final int trtccalling_toast_user_not_response = 2131887389;
    public static final int trtccalling_toast_user_reject_call = 2131887390;
    public static final int trtccalling_toast_user_timeout = 2131887391;
    public static final int trtccalling_video_call = 2131887392;
    public static final int tv_complaint = 2131887393;
    public static final int un_read_hint_text = 2131887395;
    public static final int unknow_size = 2131887396;
    public static final int unsupport_desc = 2131887397;
    public static final int unsupport_title = 2131887398;
    /**
     * update_an_failed and update_an_success are 2131887401 and 2131887402. The plain
     * update_failed and update_success are 2131887403 and 2131887405, with 2131887404 skipped, so
     * the four fields are not interchangeable.
     */
    public static final int update_an_failed = 2131887401;
    public static final int update_an_success = 2131887402;
    public static final int update_failed = 2131887403;
    public static final int update_success = 2131887405;
    public static final int upgrade_advanced_group = 2131887406;
    public static final int upgrade_advanced_group_content = 2131887407;
    /**
     * video_exception (2131887469) follows upgrade_advanced_group_content (2131887407) after a
     * step of 62, the widest in the table. No field here uses the 61 numbers in between.
     */
    public static final int video_exception = 2131887469;
    public static final int video_play = 2131887470;
    public static final int video_record = 2131887471;
    public static final int video_record_begin = 2131887472;
    public static final int video_record_short = 2131887473;
    public static final int video_record_symbol = 2131887474;
    public static final int video_time_exceed = 2131887475;
    public static final int vod_exo = 2131887492;
    public static final int vod_ffplay = 2131887493;
    public static final int voice_to_text = 2131887494;
    public static final int waitfor_image_local = 2131887495;
    public static final int withdrawn_msg = 2131887498;
    public static final int without_content = 2131887499;
    /**
     * This is the last and largest value, 2131887502. It sits 2147483647 − 2131887502 = 15596145
     * below Integer.MAX_VALUE, so every field is positive. The difference between any two fields
     * is at most 2131887502 − 2131886098 = 1404, so subtracting them never overflows an int.
     */
    public static final int working = 2131887502;
}
