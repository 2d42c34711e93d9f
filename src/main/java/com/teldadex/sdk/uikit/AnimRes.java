package com.teldadex.sdk.uikit;

/**
 * Animation resource IDs kept as fixed int constants. They must equal the IDs in the app's built
 * resource table, because adding or removing animations can shift the numbers. Callers inline
 * static final ints at compile time, so changed values only take effect once those callers are
 * recompiled. Gaps in the sequence belong to entries not listed here.
 */
public final class AnimRes {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int actionsheet_dialog_in = 2130771980;
    public static final int actionsheet_dialog_out = 2130771981;
    public static final int beauty_load_progress_animation = 2130771983;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
    public static final int design_bottom_sheet_slide_in = 2130771997;
    public static final int design_bottom_sheet_slide_out = 2130771998;
    public static final int design_snackbar_in = 2130771999;
    public static final int design_snackbar_out = 2130772000;
    public static final int dialog_in_anim = 2130772001;
    public static final int dialog_out_anim = 2130772002;
    public static final int dialog_slide_dismiss = 2130772003;
    public static final int dialog_slide_show = 2130772004;
    public static final int mtrl_bottom_sheet_slide_in = 2130772006;
    public static final int mtrl_bottom_sheet_slide_out = 2130772007;
    public static final int mtrl_card_lowers_interpolator = 2130772008;
    public static final int slide_in_from_bottom = 2130772025;
    public static final int slide_in_from_top = 2130772026;
    public static final int slide_out_to_bottom = 2130772027;
    public static final int slide_out_to_top = 2130772028;
}
