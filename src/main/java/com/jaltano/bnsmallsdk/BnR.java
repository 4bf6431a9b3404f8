/*
 * Holds resource names rather than ids, grouped like Android's R into string, layout, id and
 * drawable, and each constant's value equals its own field name. Code passes these names to
 * UIManager, which turns them into resource ids at runtime; GdtAdManager, for example, calls
 * UIManager.getString and then Resources.getString. Each value must match the resource name
 * exactly, because that string is the only link between the two, so renaming one side means
 * renaming the other.
 */
package com.jaltano.bnsmallsdk;

/**
 * 资源名称，配合 UIManager 按名称获取资源id
 */
public final class BnR {

    /**
     * Names of text resources, most of them the tip messages reported to callers. A new tip needs
     * both a string resource and a constant here, and because the only link is a lookup by name,
     * the compiler does not catch a typo.
     */
    public static final class string {
        public static final String bn_continue_game = "bn_continue_game";
        public static final String bn_exit_game = "bn_exit_game";
        public static final String bn_sure_exit_game = "bn_sure_exit_game";
        public static final String bn_system_hint = "bn_system_hint";
        public static final String bn_tips_ad_click = "bn_tips_ad_click";
        public static final String bn_tips_ad_close = "bn_tips_ad_close";
        public static final String bn_tips_ad_loading_error = "bn_tips_ad_loading_error";
        /**
         * GdtAdManager's tip when init data gives no GDT app id; it is used for loading, banner
         * and splash alike.
         */
        public static final String bn_tips_ad_loading_error_donot_init = "bn_tips_ad_loading_error_donot_init";
        public static final String bn_tips_ad_loading_overtime = "bn_tips_ad_loading_overtime";
        public static final String bn_tips_ad_loading_start = "bn_tips_ad_loading_start";
        /**
         * Reported with the success code when a GDT reward video finishes loading.
         */
        public static final String bn_tips_ad_loading_success = "bn_tips_ad_loading_success";
        public static final String bn_tips_ad_page_loading_error = "bn_tips_ad_page_loading_error";
        public static final String bn_tips_ad_show = "bn_tips_ad_show";
        public static final String bn_tips_ad_show_complete = "bn_tips_ad_show_complete";
        /**
         * Generic show-failure tip: used when a banner has no root view, when a loaded video is
         * gone at play time, or when playback fails.
         */
        public static final String bn_tips_ad_show_error = "bn_tips_ad_show_error";
        /**
         * Tip for an empty union ad position id in the GDT load and banner paths.
         */
        public static final String bn_tips_ad_show_error_id_null = "bn_tips_ad_show_error_id_null";
        public static final String bn_tips_ad_show_reward = "bn_tips_ad_show_reward";
        public static final String bn_tips_ad_show_start = "bn_tips_ad_show_start";
        public static final String bn_tips_ad_skip = "bn_tips_ad_skip";
        public static final String bn_tips_adid_cannot_null = "bn_tips_adid_cannot_null";
        public static final String bn_tips_app_download_now = "bn_tips_app_download_now";
        public static final String bn_tips_appid_null = "bn_tips_appid_null";
        public static final String bn_tips_cannot_get_appid = "bn_tips_cannot_get_appid";
        public static final String bn_tips_cannot_get_uid = "bn_tips_cannot_get_uid";
        public static final String bn_tips_click_error_no_type = "bn_tips_click_error_no_type";
        public static final String bn_tips_click_success = "bn_tips_click_success";
        public static final String bn_tips_create_ad_error = "bn_tips_create_ad_error";
        public static final String bn_tips_download_new = "bn_tips_download_new";
        public static final String bn_tips_float_ad_show_error_data_null = "bn_tips_float_ad_show_error_data_null";
        public static final String bn_tips_get_ad_channel_error = "bn_tips_get_ad_channel_error";
        public static final String bn_tips_get_ad_data_error = "bn_tips_get_ad_data_error";
        public static final String bn_tips_get_ad_error = "bn_tips_get_ad_error";
        public static final String bn_tips_get_ad_from_cache = "bn_tips_get_ad_from_cache";
        public static final String bn_tips_get_data_error = "bn_tips_get_data_error";
        public static final String bn_tips_init_fail_data_error = "bn_tips_init_fail_data_error";
        public static final String bn_tips_intent_page_error = "bn_tips_intent_page_error";
        /**
         * Tip when a reward video load is requested while another load is still running.
         */
        public static final String bn_tips_loading_ad_now = "bn_tips_loading_ad_now";
        public static final String bn_tips_loading_pic_success = "bn_tips_loading_pic_success";
        public static final String bn_tips_look_new = "bn_tips_look_new";
        public static final String bn_tips_no_ad_function = "bn_tips_no_ad_function";
        public static final String bn_tips_no_ad_type = "bn_tips_no_ad_type";
        public static final String bn_tips_no_advertiser = "bn_tips_no_advertiser";
        public static final String bn_tips_no_apply_permission = "bn_tips_no_apply_permission";
        public static final String bn_tips_no_function = "bn_tips_no_function";
        public static final String bn_tips_no_init = "bn_tips_no_init";
        public static final String bn_tips_open_splash_ad_error = "bn_tips_open_splash_ad_error";
        public static final String bn_tips_prohibit_all = "bn_tips_prohibit_all";
        public static final String bn_tips_share_fail_data_error = "bn_tips_share_fail_data_error";
        public static final String bn_tips_share_fail_page_error = "bn_tips_share_fail_page_error";
        /**
         * Tip when a reward video is asked to play while one is already playing.
         */
        public static final String bn_tips_show_ad_now = "bn_tips_show_ad_now";
        public static final String bn_tips_start_download = "bn_tips_start_download";
    }

    /**
     * Layout names for the SDK's own reward video screens, including horizontal and vertical
     * variants of the video ad view.
     */
    public static final class layout {
        public static final String bn_activity_reward_video = "bn_activity_reward_video";
        public static final String bn_video_ad_game_h = "bn_video_ad_game_h";
        public static final String bn_video_ad_horizontal = "bn_video_ad_horizontal";
        public static final String bn_video_ad_vertical = "bn_video_ad_vertical";
        public static final String bn_view_reward_video = "bn_view_reward_video";
    }

    /**
     * View id names, resolved by name in the same way as the strings; each must match an
     * android:id declared in the resources.
     */
    public static final class id {
        public static final String bn_btn_action = "bn_btn_action";
        public static final String bn_btn_click = "bn_btn_click";
        public static final String bn_fl_content = "bn_fl_content";
        public static final String bn_iv_close = "bn_iv_close";
        public static final String bn_iv_head = "bn_iv_head";
        public static final String bn_iv_icon = "bn_iv_icon";
        public static final String bn_iv_voice = "bn_iv_voice";
        public static final String bn_pb_load = "bn_pb_load";
        public static final String bn_rl_banner = "bn_rl_banner";
        public static final String bn_tv_content = "bn_tv_content";
        public static final String bn_tv_name = "bn_tv_name";
        public static final String bn_tv_time = "bn_tv_time";
        public static final String bn_vv = "bn_vv";
    }

    /**
     * Drawable names, resolved by name in the same way as the other groups.
     */
    public static final class drawable {
        public static final String bn_voice_close = "bn_voice_close";
        public static final String bn_voice_open = "bn_voice_open";
        public static final String test_logo = "test_logo";
    }
}
