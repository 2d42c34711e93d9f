/*
 * Declares a flat table of named int constants with no methods, no mutable state and no required
 * call order; callers just read the static fields. Every initializer is a literal, so each field
 * is a compile-time constant that javac copies into the bytecode of any class using it, which
 * means a changed value reaches callers only after they are recompiled. The fields are listed in
 * String.compareTo order of their names, and the values rise strictly in that same order, from
 * 2131099648 to 2131100155. Some values in that range are skipped.
 */
package com.teldadex.sdk.uikit;

/**
 * Being final, the class cannot be subclassed, so no subtype can add or shadow constants. It
 * declares no constructor, so Java supplies a public no-argument one, but nothing here reads
 * instance state, and every field is meant to be reached through the class name. Each value
 * appears only once across the 374 fields, so any two of them can share one switch statement as
 * case labels without a duplicate-label compile error. They can also serve as annotation element
 * values.
 */
public final class UikitColorRes {
    /**
     * Comes first because String.compareTo sorts the uppercase G (code 71) before every lowercase
     * letter. It also holds the smallest value, 2131099648. The next field takes 2131099660, so no
     * field here holds any of the 11 values from 2131099649 to 2131099659.
     */
    public static final int GreyWhite = 2131099648;
    /**
     * Names that differ only in a trailing dark or light sort with dark first, and this pair takes
     * neighbouring values. Here dark is 2131099660 and light is 2131099661. The same holds for
     * every dark/light pair below, for example 2131099671 and 2131099672 at the primary text pair.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099660;
    public static final int abc_background_cache_hint_selector_material_light = 2131099661;
    public static final int abc_btn_colored_borderless_text_material = 2131099662;
    public static final int abc_btn_colored_text_material = 2131099663;
    public static final int abc_color_highlight_material = 2131099664;
    public static final int abc_decor_view_status_guard = 2131099665;
    public static final int abc_decor_view_status_guard_light = 2131099666;
    public static final int abc_hint_foreground_material_dark = 2131099667;
    public static final int abc_hint_foreground_material_light = 2131099668;
    public static final int abc_primary_text_disable_only_material_dark = 2131099669;
    public static final int abc_primary_text_disable_only_material_light = 2131099670;
    public static final int abc_primary_text_material_dark = 2131099671;
    public static final int abc_primary_text_material_light = 2131099672;
    public static final int abc_search_url_text = 2131099673;
    public static final int abc_search_url_text_normal = 2131099674;
    public static final int abc_search_url_text_pressed = 2131099675;
    public static final int abc_search_url_text_selected = 2131099676;
    public static final int abc_secondary_text_material_dark = 2131099677;
    public static final int abc_secondary_text_material_light = 2131099678;
    public static final int abc_tint_btn_checkable = 2131099679;
    public static final int abc_tint_default = 2131099680;
    public static final int abc_tint_edittext = 2131099681;
    public static final int abc_tint_seek_thumb = 2131099682;
    public static final int abc_tint_spinner = 2131099683;
    public static final int abc_tint_switch_track = 2131099684;
    public static final int accent_material_dark = 2131099685;
    public static final int accent_material_light = 2131099686;
    public static final int action_bar_black_title_1f1f1f = 2131099687;
    public static final int action_bar_black_title_color = 2131099688;
    /**
     * The value jumps from 2131099688 on the line above to 2131099691 here. No field in this table
     * takes 2131099689 or 2131099690.
     */
    public static final int androidx_core_ripple_material_light = 2131099691;
    public static final int androidx_core_secondary_text_default_material_light = 2131099692;
    public static final int background_floating_material_dark = 2131099694;
    public static final int background_floating_material_light = 2131099695;
    public static final int background_material_dark = 2131099696;
    public static final int background_material_light = 2131099697;
    public static final int beauty_color_red = 2131099698;
    public static final int beauty_color_white = 2131099699;
    /**
     * The bare name black is a prefix of the next name, so it sorts first and takes the lower
     * value: 2131099701 here against 2131099702 below. No field takes 2131099700, which lies
     * between background_material_light and this one.
     */
    public static final int black = 2131099701;
    public static final int black_1D252C = 2131099702;
    public static final int bright_foreground_disabled_material_dark = 2131099705;
    public static final int bright_foreground_disabled_material_light = 2131099706;
    public static final int bright_foreground_inverse_material_dark = 2131099707;
    public static final int bright_foreground_inverse_material_light = 2131099708;
    public static final int bright_foreground_material_dark = 2131099709;
    public static final int bright_foreground_material_light = 2131099710;
    public static final int button_material_dark = 2131099712;
    public static final int button_material_light = 2131099713;
    public static final int cardview_dark_background = 2131099714;
    public static final int cardview_light_background = 2131099715;
    public static final int cardview_shadow_end_color = 2131099716;
    public static final int cardview_shadow_start_color = 2131099717;
    public static final int checkbox_themeable_attribute_color = 2131099718;
    /**
     * These camel-case names sort before every color_ name because uppercase letters (codes 65 to
     * 90) come before the underscore (95) in String.compareTo. Their values run without a break
     * from 2131099720 for colorAccent to 2131099728 for colorWhite.
     */
    public static final int colorAccent = 2131099720;
    public static final int colorActivityBackground = 2131099721;
    public static final int colorBlue = 2131099722;
    public static final int colorDivider = 2131099723;
    public static final int colorPrimary = 2131099724;
    public static final int colorPrimaryDark = 2131099725;
    public static final int colorShade = 2131099726;
    public static final int colorTranslucent = 2131099727;
    public static final int colorWhite = 2131099728;
    /**
     * Within the color_ prefix, digits sort before uppercase letters and uppercase before
     * lowercase. That is why color_FFE2C5 at 2131099753 comes straight before
     * color_aaaaaa_content_text at 2131099754, even though a case-insensitive sort would put them
     * the other way round.
     */
    public static final int color_00CCB1 = 2131099729;
    public static final int color_182253 = 2131099730;
    public static final int color_1a4876F9 = 2131099731;
    public static final int color_1a999999 = 2131099732;
    public static final int color_1aff9e3d = 2131099733;
    public static final int color_1f333a44 = 2131099734;
    public static final int color_201d29 = 2131099735;
    public static final int color_BFBFC1 = 2131099738;
    public static final int color_C8D6FE = 2131099739;
    public static final int color_CCCCCC = 2131099740;
    public static final int color_E1E1E1 = 2131099741;
    public static final int color_E6A45D = 2131099742;
    public static final int color_E6E8ED = 2131099743;
    public static final int color_F1F2F5 = 2131099745;
    public static final int color_F2F4F5 = 2131099746;
    public static final int color_F3B13E = 2131099747;
    public static final int color_F3F5F8 = 2131099748;
    public static final int color_F4F6FB = 2131099749;
    public static final int color_FF6C6C = 2131099751;
    public static final int color_FF9E3D = 2131099752;
    public static final int color_FFE2C5 = 2131099753;
    public static final int color_aaaaaa_content_text = 2131099754;
    public static final int color_activity_blue_bg = 2131099755;
    public static final int color_b3b3b3 = 2131099756;
    public static final int color_background = 2131099757;
    /**
     * Comparison runs one character at a time, not by number. color_black_000000_88_transparent
     * (2131099758) sorts before color_black_333333_90_transparent (2131099761) because '0' comes
     * before '3', and the 88 and 90 parts play no role. No field takes 2131099759 or 2131099760.
     */
    public static final int color_black_000000_88_transparent = 2131099758;
    public static final int color_black_333333_90_transparent = 2131099761;
    public static final int color_black_b3000000 = 2131099762;
    public static final int color_black_ff333333 = 2131099763;
    public static final int color_black_ff666666 = 2131099764;
    public static final int color_black_ff999999 = 2131099765;
    public static final int color_blue_00a0e8 = 2131099766;
    public static final int color_blue_0888ff = 2131099767;
    public static final int color_blue_1260ca = 2131099769;
    public static final int color_blue_1677FF = 2131099770;
    public static final int color_blue_3270FF = 2131099771;
    public static final int color_blue_4583FF = 2131099774;
    public static final int color_blue_55affc = 2131099775;
    public static final int color_chat_text_left_bg_F1F1F2 = 2131099777;
    public static final int color_chat_text_right_bg_BEDAF2 = 2131099778;
    public static final int color_d5dff9 = 2131099779;
    public static final int color_dialog_confirm = 2131099780;
    public static final int color_divide_gray = 2131099781;
    public static final int color_divide_time_gray = 2131099782;
    /**
     * The name is used exactly as declared, including its trailing capital C. The value jumps from
     * 2131099782 on the line above to 2131099787, so the four values in between are assigned to no
     * field here.
     */
    public static final int color_f5f5f5C = 2131099787;
    public static final int color_f7fdfa = 2131099788;
    public static final int color_f9f9f9 = 2131099789;
    public static final int color_fff5f3 = 2131099790;
    public static final int color_fffdf4 = 2131099791;
    public static final int color_gray_212121 = 2131099792;
    public static final int color_gray_404040 = 2131099793;
    public static final int color_gray_666666 = 2131099794;
    /**
     * The suffix after color_gray_ is compared character by character. 666666 ('6') comes before
     * F8F8F8 ('F'), which comes before b7b8b9 ('b'). Values skip from 2131099794 to 2131099799
     * here, and again from 2131099799 to 2131099802 on the next line.
     */
    public static final int color_gray_F8F8F8 = 2131099799;
    public static final int color_gray_b7b8b9 = 2131099802;
    public static final int color_gray_bfc2c5 = 2131099803;
    public static final int color_gray_cbd0d8 = 2131099804;
    public static final int color_gray_d9d9d9 = 2131099805;
    public static final int color_gray_f0f0f0 = 2131099806;
    public static final int color_green_00d3a9 = 2131099810;
    public static final int color_green_01d9ae = 2131099811;
    public static final int color_green_disable = 2131099814;
    public static final int color_green_text_view_selector = 2131099815;
    /**
     * The prefix color_gree sorts before color_grey because 'e' comes before 'y'. So all the green
     * entries, ending at 2131099815, come before this 2131099816, and the next grey entry is
     * 2131099818.
     */
    public static final int color_grey_555555 = 2131099816;
    public static final int color_grey_999999 = 2131099818;
    public static final int color_grey_E5E5E5 = 2131099819;
    public static final int color_grey_ababab = 2131099820;
    public static final int color_grey_eaeaea = 2131099821;
    public static final int color_message_default_bg = 2131099822;
    public static final int color_picker_preview_selector = 2131099824;
    /**
     * Among these three red entries the order follows the first suffix character: 'F' (70), then
     * 'c' (99), then 'f' (102). That gives 2131099827, 2131099828 and 2131099831, with 2131099829
     * and 2131099830 held by no field.
     */
    public static final int color_red_FF3D3D = 2131099827;
    public static final int color_red_ccfa3c55 = 2131099828;
    public static final int color_red_ff4949 = 2131099831;
    public static final int color_split_line_cccccc = 2131099835;
    public static final int color_split_line_d9d9d9 = 2131099836;
    public static final int color_text_1F2329 = 2131099837;
    public static final int color_text_31CC31 = 2131099838;
    public static final int color_text_333333 = 2131099839;
    /**
     * The text entries compare digit by digit. 31CC31 sorts before 333333 because '1' comes before
     * '3' in the second place. 333333 sorts before 3370FF because '3' comes before '7' in the
     * third place. These give 2131099838, 2131099839 and 2131099840.
     */
    public static final int color_text_3370FF = 2131099840;
    public static final int color_text_646A73 = 2131099841;
    public static final int color_text_666666 = 2131099842;
    public static final int color_text_8F959E = 2131099843;
    public static final int color_text_90969F = 2131099844;
    public static final int color_text_9298A1 = 2131099845;
    public static final int color_text_A3A4A6 = 2131099846;
    public static final int color_text_B2B2B2 = 2131099847;
    public static final int color_text_e2e2e2 = 2131099848;
    public static final int color_yellow_796413 = 2131099852;
    public static final int color_yellow_b39729 = 2131099858;
    /**
     * Because the underscore (95) comes before 's' (115), every contact_ name sorts before
     * contacts_letters_color. This one starts that run at 2131099860, and the run ends at
     * 2131099863.
     */
    public static final int contact_letter_idx_bg = 2131099860;
    public static final int contact_list_hover = 2131099861;
    public static final int contact_search_hit = 2131099862;
    public static final int contacts_letters_color = 2131099863;
    public static final int default_shadow_color = 2131099867;
    public static final int default_shadowback_color = 2131099868;
    public static final int default_textColor = 2131099869;
    public static final int design_bottom_navigation_shadow_color = 2131099870;
    public static final int design_box_stroke_color = 2131099871;
    /**
     * The 13 design dark-default entries run from 2131099872 to 2131099884. The 13 design default
     * entries that follow use the same suffixes in the same order. So each suffix sits exactly 13
     * higher in the second group, for example background at 2131099872 and 2131099885, and surface
     * at 2131099884 and 2131099897.
     */
    public static final int design_dark_default_color_background = 2131099872;
    public static final int design_dark_default_color_error = 2131099873;
    public static final int design_dark_default_color_on_background = 2131099874;
    public static final int design_dark_default_color_on_error = 2131099875;
    public static final int design_dark_default_color_on_primary = 2131099876;
    public static final int design_dark_default_color_on_secondary = 2131099877;
    public static final int design_dark_default_color_on_surface = 2131099878;
    public static final int design_dark_default_color_primary = 2131099879;
    public static final int design_dark_default_color_primary_dark = 2131099880;
    public static final int design_dark_default_color_primary_variant = 2131099881;
    public static final int design_dark_default_color_secondary = 2131099882;
    public static final int design_dark_default_color_secondary_variant = 2131099883;
    public static final int design_dark_default_color_surface = 2131099884;
    public static final int design_default_color_background = 2131099885;
    public static final int design_default_color_error = 2131099886;
    public static final int design_default_color_on_background = 2131099887;
    public static final int design_default_color_on_error = 2131099888;
    public static final int design_default_color_on_primary = 2131099889;
    public static final int design_default_color_on_secondary = 2131099890;
    public static final int design_default_color_on_surface = 2131099891;
    public static final int design_default_color_primary = 2131099892;
    public static final int design_default_color_primary_dark = 2131099893;
    public static final int design_default_color_primary_variant = 2131099894;
    public static final int design_default_color_secondary = 2131099895;
    public static final int design_default_color_secondary_variant = 2131099896;
    public static final int design_default_color_surface = 2131099897;
    /**
     * design_error comes straight after the last design default entry because "de" sorts before
     * "er". It takes 2131099898, one above that entry's 2131099897.
     */
    public static final int design_error = 2131099898;
    public static final int design_fab_shadow_end_color = 2131099899;
    public static final int design_fab_shadow_mid_color = 2131099900;
    public static final int design_fab_shadow_start_color = 2131099901;
    public static final int design_fab_stroke_end_inner_color = 2131099902;
    public static final int design_fab_stroke_end_outer_color = 2131099903;
    public static final int design_fab_stroke_top_inner_color = 2131099904;
    public static final int design_fab_stroke_top_outer_color = 2131099905;
    public static final int design_icon_tint = 2131099906;
    public static final int design_snackbar_background_color = 2131099907;
    public static final int dim_foreground_disabled_material_dark = 2131099908;
    public static final int dim_foreground_disabled_material_light = 2131099909;
    public static final int dim_foreground_material_dark = 2131099910;
    public static final int dim_foreground_material_light = 2131099911;
    public static final int divide_color = 2131099912;
    /**
     * The value jumps from divide_color at 2131099912 to 2131099916. No field takes 2131099913 to
     * 2131099915.
     */
    public static final int doodle_btn_border = 2131099916;
    public static final int doodle_btn_pressed_color = 2131099917;
    public static final int error_color_material_dark = 2131099923;
    public static final int error_color_material_light = 2131099924;
    public static final int foreground_material_dark = 2131099933;
    public static final int foreground_material_light = 2131099934;
    public static final int global_bg = 2131099936;
    public static final int gray7 = 2131099938;
    public static final int green_4DC0A4 = 2131099940;
    public static final int grey = 2131099941;
    public static final int highlighted_text_material_dark = 2131099945;
    public static final int highlighted_text_material_light = 2131099946;
    public static final int im_list_select_hover = 2131099951;
    public static final int indicator_normal_color = 2131099952;
    public static final int input_panel_text_color_757572 = 2131099953;
    public static final int item_hover = 2131099954;
    public static final int left_ball_color = 2131099959;
    public static final int light = 2131099960;
    /**
     * From this line through material_slider_thumb_color, 41 fields take 41 consecutive values
     * with no gap. They run from 2131099966 to 2131100006, so inserting a field anywhere in this
     * run means renumbering either it or its neighbours.
     */
    public static final int login_button_bg = 2131099966;
    public static final int login_color_bg_gradient_end = 2131099967;
    public static final int login_color_bg_gradient_start = 2131099968;
    public static final int login_color_blue = 2131099969;
    public static final int login_color_btn_disable = 2131099970;
    public static final int login_color_btn_enable = 2131099971;
    public static final int login_color_edit_hint = 2131099972;
    public static final int login_color_head_login_fail = 2131099973;
    public static final int login_color_head_login_success = 2131099974;
    public static final int login_color_text_login_fail = 2131099975;
    public static final int login_color_text_login_success = 2131099976;
    public static final int login_transparent = 2131099977;
    public static final int main_color_4876F9 = 2131099978;
    public static final int material_blue_grey_800 = 2131099979;
    public static final int material_blue_grey_900 = 2131099980;
    public static final int material_blue_grey_950 = 2131099981;
    public static final int material_deep_teal_200 = 2131099982;
    public static final int material_deep_teal_500 = 2131099983;
    public static final int material_grey_100 = 2131099984;
    public static final int material_grey_300 = 2131099985;
    /**
     * Sorting is by character, not by number, so material_grey_50 lands between material_grey_300
     * and material_grey_600 because '5' falls between '3' and '6'. It takes 2131099986, between
     * their 2131099985 and 2131099987.
     */
    public static final int material_grey_50 = 2131099986;
    public static final int material_grey_600 = 2131099987;
    public static final int material_grey_800 = 2131099988;
    public static final int material_grey_850 = 2131099989;
    public static final int material_grey_900 = 2131099990;
    public static final int material_on_background_disabled = 2131099991;
    public static final int material_on_background_emphasis_high_type = 2131099992;
    public static final int material_on_background_emphasis_medium = 2131099993;
    public static final int material_on_primary_disabled = 2131099994;
    public static final int material_on_primary_emphasis_high_type = 2131099995;
    public static final int material_on_primary_emphasis_medium = 2131099996;
    public static final int material_on_surface_disabled = 2131099997;
    public static final int material_on_surface_emphasis_high_type = 2131099998;
    public static final int material_on_surface_emphasis_medium = 2131099999;
    /**
     * The move from 2131099999 on the line above to 2131100000 here is a plain increment of one.
     * The value still has ten digits and stays far below Integer.MAX_VALUE (2147483647).
     */
    public static final int material_on_surface_stroke = 2131100000;
    public static final int material_slider_active_tick_marks_color = 2131100001;
    public static final int material_slider_active_track_color = 2131100002;
    public static final int material_slider_halo_color = 2131100003;
    public static final int material_slider_inactive_tick_marks_color = 2131100004;
    public static final int material_slider_inactive_track_color = 2131100005;
    public static final int material_slider_thumb_color = 2131100006;
    /**
     * Camel-case meeting names sort after material_ ('e' after 'a') and before mtrl_ ('e' before
     * 't'). The value jumps from 2131100006 to 2131100014, so no field takes 2131100007 to
     * 2131100013.
     */
    public static final int meetingItemBtn = 2131100014;
    public static final int meetingTextColorDisable = 2131100015;
    public static final int meetingTextColorHint = 2131100016;
    public static final int meetingTextColorSecond = 2131100017;
    /**
     * From here through mtrl_textinput_hovered_box_stroke_color, 51 fields take the 51 consecutive
     * values from 2131100018 to 2131100068. The bottom-nav names order colored_item_tint,
     * colored_ripple_color, item_tint, ripple_color, by the same character comparison.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131100018;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131100019;
    public static final int mtrl_bottom_nav_item_tint = 2131100020;
    public static final int mtrl_bottom_nav_ripple_color = 2131100021;
    public static final int mtrl_btn_bg_color_selector = 2131100022;
    public static final int mtrl_btn_ripple_color = 2131100023;
    public static final int mtrl_btn_stroke_color_selector = 2131100024;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100025;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100026;
    public static final int mtrl_btn_text_color_disabled = 2131100027;
    public static final int mtrl_btn_text_color_selector = 2131100028;
    public static final int mtrl_btn_transparent_bg_color = 2131100029;
    public static final int mtrl_calendar_item_stroke_color = 2131100030;
    public static final int mtrl_calendar_selected_range = 2131100031;
    public static final int mtrl_card_view_foreground = 2131100032;
    public static final int mtrl_card_view_ripple = 2131100033;
    public static final int mtrl_chip_background_color = 2131100034;
    public static final int mtrl_chip_close_icon_tint = 2131100035;
    public static final int mtrl_chip_ripple_color = 2131100036;
    public static final int mtrl_chip_surface_color = 2131100037;
    public static final int mtrl_chip_text_color = 2131100038;
    public static final int mtrl_choice_chip_background_color = 2131100039;
    public static final int mtrl_choice_chip_ripple_color = 2131100040;
    public static final int mtrl_choice_chip_text_color = 2131100041;
    public static final int mtrl_error = 2131100042;
    public static final int mtrl_fab_bg_color_selector = 2131100043;
    public static final int mtrl_fab_icon_text_color_selector = 2131100044;
    public static final int mtrl_fab_ripple_color = 2131100045;
    public static final int mtrl_filled_background_color = 2131100046;
    public static final int mtrl_filled_icon_tint = 2131100047;
    public static final int mtrl_filled_stroke_color = 2131100048;
    public static final int mtrl_indicator_text_color = 2131100049;
    public static final int mtrl_navigation_item_background_color = 2131100050;
    public static final int mtrl_navigation_item_icon_tint = 2131100051;
    public static final int mtrl_navigation_item_text_color = 2131100052;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100053;
    public static final int mtrl_outlined_icon_tint = 2131100054;
    public static final int mtrl_outlined_stroke_color = 2131100055;
    public static final int mtrl_popupmenu_overlay_color = 2131100056;
    public static final int mtrl_scrim_color = 2131100057;
    public static final int mtrl_tabs_colored_ripple_color = 2131100058;
    public static final int mtrl_tabs_icon_color_selector = 2131100059;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100060;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100061;
    public static final int mtrl_tabs_ripple_color = 2131100062;
    public static final int mtrl_text_btn_text_color_selector = 2131100063;
    /**
     * mtrl_textinput_ names follow mtrl_text_btn_text_color_selector because, at the fifth
     * character after mtrl_, '_' (95) sorts before 'i' (105). So 2131100063 is followed by
     * 2131100064.
     */
    public static final int mtrl_textinput_default_box_stroke_color = 2131100064;
    public static final int mtrl_textinput_disabled_color = 2131100065;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100066;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100067;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100068;
    public static final int name_bg_color = 2131100069;
    public static final int notification_action_color_filter = 2131100070;
    public static final int notification_icon_bg_color = 2131100071;
    public static final int notification_material_background_media_default_color = 2131100072;
    /**
     * The value jumps from notification_material_background_media_default_color at 2131100072 to
     * 2131100083 here, so ten values are held by no field. This line then starts a run of ten
     * consecutive values ending at 2131100092.
     */
    public static final int press_mask = 2131100083;
    public static final int primary_dark_material_dark = 2131100084;
    public static final int primary_dark_material_light = 2131100085;
    public static final int primary_material_dark = 2131100086;
    public static final int primary_material_light = 2131100087;
    public static final int primary_text_default_material_dark = 2131100088;
    public static final int primary_text_default_material_light = 2131100089;
    public static final int primary_text_disabled_material_dark = 2131100090;
    public static final int primary_text_disabled_material_light = 2131100091;
    public static final int radiobutton_themeable_attribute_color = 2131100092;
    public static final int right_ball_color = 2131100097;
    public static final int ripple_material_dark = 2131100098;
    public static final int ripple_material_light = 2131100099;
    /**
     * The eight scankit_ names take the consecutive values from 2131100100 to 2131100107.
     * scankit_mask sorts before every scankit_viewfinder_ name because 'm' comes before 'v'. Among
     * the viewfinder names, text_color sorts before translant because 'e' comes before 'r'.
     */
    public static final int scankit_mask = 2131100100;
    public static final int scankit_viewfinder_corner = 2131100101;
    public static final int scankit_viewfinder_frame = 2131100102;
    public static final int scankit_viewfinder_lasers = 2131100103;
    public static final int scankit_viewfinder_mask = 2131100104;
    public static final int scankit_viewfinder_result_point_color = 2131100105;
    public static final int scankit_viewfinder_text_color = 2131100106;
    public static final int scankit_viewfinder_translant = 2131100107;
    public static final int secondary_text_default_material_dark = 2131100108;
    public static final int secondary_text_default_material_light = 2131100109;
    public static final int secondary_text_disabled_material_dark = 2131100110;
    public static final int secondary_text_disabled_material_light = 2131100111;
    public static final int settop_background = 2131100112;
    /**
     * The value jumps from settop_background at 2131100112 to 2131100117 here. After this field,
     * 2131100118 is skipped before the switch_thumb_ run starts at 2131100119.
     */
    public static final int split_line_grey_color_d9d9d9 = 2131100117;
    public static final int switch_thumb_disabled_material_dark = 2131100119;
    public static final int switch_thumb_disabled_material_light = 2131100120;
    public static final int switch_thumb_material_dark = 2131100121;
    public static final int switch_thumb_material_light = 2131100122;
    public static final int switch_thumb_normal_material_dark = 2131100123;
    public static final int switch_thumb_normal_material_light = 2131100124;
    /**
     * Uppercase N sorts before S, so Normal comes before Selected and takes the lower value:
     * 2131100125 against 2131100126. 2131100127 is skipped before the test_ entries.
     */
    public static final int tabColorNormal = 2131100125;
    public static final int tabColorSelected = 2131100126;
    public static final int test_mtrl_calendar_day = 2131100128;
    public static final int test_mtrl_calendar_day_selected = 2131100129;
    /**
     * "tes" sorts before "tex" ('s' before 'x'), so both test_ entries, at 2131100128 and
     * 2131100129, come before this 2131100130.
     */
    public static final int textSecond = 2131100130;
    public static final int title_color_01d9ae = 2131100131;
    public static final int tooltip_background_dark = 2131100132;
    public static final int tooltip_background_light = 2131100133;
    public static final int transparent = 2131100134;
    /**
     * The twelve trtccalling_ names take consecutive values from 2131100135 to 2131100146. The
     * color_ forms sort before trtccalling_text_second because 'c' comes before 't'.
     */
    public static final int trtccalling_color_background = 2131100135;
    public static final int trtccalling_color_bg_cl_search = 2131100136;
    public static final int trtccalling_color_bg_gradient_end = 2131100137;
    public static final int trtccalling_color_btn_disable = 2131100138;
    public static final int trtccalling_color_btn_enable = 2131100139;
    public static final int trtccalling_color_edit_hint = 2131100140;
    public static final int trtccalling_color_head_background = 2131100141;
    public static final int trtccalling_color_primary = 2131100142;
    public static final int trtccalling_color_shade = 2131100143;
    public static final int trtccalling_color_text_tips = 2131100144;
    public static final int trtccalling_color_white = 2131100145;
    public static final int trtccalling_text_second = 2131100146;
    /**
     * This name has two leading t's, so it sorts after every trtccalling_ name ("tr" before "tt"),
     * not beside the other gradient entries. It takes the very next value, 2131100147.
     */
    public static final int ttrtccalling_color_bg_gradient_start = 2131100147;
    /**
     * Holds the largest value, 2131100155, eight above the field before it. From 2131099648 to
     * here the range covers 508 values, of which the 374 fields take 374, so 134 values in the
     * range belong to no field.
     */
    public static final int white = 2131100155;
}
