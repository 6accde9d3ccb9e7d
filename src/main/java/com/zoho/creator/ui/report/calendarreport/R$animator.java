/*
 * Holds integer identifiers for animator resources, one public static final int per animation, so
 * Android code can pass a constant where an animator resource ID is expected.
 */
package com.zoho.creator.ui.report.calendarreport;

public final class R$animator {
    public static final int design_appbar_state_list_animator = 2130837504;
    public static final int design_fab_hide_motion_spec = 2130837505;
    public static final int design_fab_show_motion_spec = 2130837506;
    public static final int mtrl_btn_state_list_anim = 2130837516;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837517;
    public static final int mtrl_chip_state_list_anim = 2130837518;
    public static final int mtrl_fab_hide_motion_spec = 2130837519;
    public static final int mtrl_fab_show_motion_spec = 2130837520;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837521;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837522;
    /**
     * The fade-in and fade-out identifiers are adjacent values, like the paired show and hide
     * entries above.
     */
    public static final int short_fade_in = 2130837523;
    public static final int short_fade_out = 2130837524;
}
