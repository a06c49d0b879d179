/*
 * Groups integer resource identifiers into nested holder classes, one per resource type (color,
 * drawable, id, layout, mipmap, string, style, xml), so code can write names such as
 * AppResources.id.tv_perm_status and pass them to Android lookups like getString,
 * ContextCompat.getColor, ContextCompat.getDrawable and findViewById. Neither the outer class nor
 * any nested class can be instantiated, and all state lives in the static int fields. The fields
 * are public and static but not final, so they are not compile-time constants: they cannot serve
 * as switch case labels, and each read returns whatever the field holds at that moment.
 */
package com.qualato.schoolerp;

/**
 * Resource IDs used by the app's activities.
 */
public final class AppResources {

    /**
     * The private constructor keeps the outer class from being instantiated, since it only serves
     * as a namespace for the nested holders.
     */
    private AppResources() {}

    /**
     * Colour identifiers; a value from here must be resolved with ContextCompat.getColor before it
     * is used as a colour, because passing the identifier itself to setTextColor would paint the
     * raw integer as an ARGB value.
     */
    public static final class color {
        /**
         * Each nested holder repeats the private-constructor pattern, so none of them can be
         * instantiated either.
         */
        private color() {}

        public static int btn_danger = 2131034151;
        public static int btn_primary_end = 2131034152;
        public static int btn_primary_start = 2131034153;
        public static int btn_secondary = 2131034154;
        public static int colorAccent = 2131034163;
        public static int colorBackground = 2131034164;
        public static int colorError = 2131034165;
        public static int colorOnPrimary = 2131034166;
        public static int colorOnSecondary = 2131034167;
        public static int colorOnSurface = 2131034168;
        public static int colorPrimary = 2131034169;
        public static int colorPrimaryDark = 2131034170;
        public static int colorPrimaryVariant = 2131034171;
        public static int colorSecondary = 2131034172;
        public static int colorSurface = 2131034173;
        public static int gradient_end = 2131034231;
        public static int gradient_start = 2131034232;
        public static int nav_bar_color = 2131034889;
        public static int perm_denied = 2131034892;
        public static int perm_granted = 2131034893;
        public static int perm_icon_bg = 2131034894;
        public static int perm_optional = 2131034895;
        public static int progress_color = 2131034904;
        public static int splash_background = 2131034911;
        public static int status_bar_color = 2131034912;
        /**
         * qualato_success, qualato_accent and qualato_error colour the permission status text for
         * granted, optional and denied.
         */
        public static int qualato_accent = 2131034919;
        public static int qualato_accent_dark = 2131034920;
        public static int qualato_accent_light = 2131034921;
        public static int qualato_background = 2131034922;
        public static int qualato_card = 2131034923;
        public static int qualato_card_border = 2131034924;
        /**
         * Pairs with drawable.bg_status_denied on the status badge of a required permission that
         * is not granted.
         */
        public static int qualato_error = 2131034925;
        public static int qualato_info = 2131034926;
        public static int qualato_primary = 2131034927;
        public static int qualato_primary_dark = 2131034928;
        public static int qualato_primary_light = 2131034929;
        /**
         * Pairs with drawable.bg_status_granted, which is applied to both the status badge and the
         * icon frame of a granted card.
         */
        public static int qualato_success = 2131034930;
        public static int qualato_surface = 2131034931;
        public static int qualato_text_hint = 2131034932;
        public static int qualato_text_primary = 2131034933;
        public static int qualato_text_secondary = 2131034934;
        public static int qualato_warning = 2131034935;
    }

    /**
     * Drawable identifiers, resolved with ContextCompat.getDrawable and set as view backgrounds on
     * the permission cards.
     */
    public static final class drawable {
        private drawable() {}

        public static int bg_btn_primary = 2131165306;
        public static int bg_btn_secondary = 2131165307;
        public static int bg_cinematic_vignette = 2131165308;
        public static int bg_glow_line = 2131165309;
        /**
         * Background of a card's icon frame in both non-granted states, and of the status badge as
         * well when the permission is optional; only granted cards replace it on the icon frame.
         */
        public static int bg_icon_circle = 2131165310;
        public static int bg_main_gradient = 2131165311;
        public static int bg_permission_card = 2131165312;
        public static int bg_splash_gradient = 2131165313;
        /**
         * Set on the status badge only, never on the icon frame, which keeps bg_icon_circle when a
         * required permission is missing.
         */
        public static int bg_status_denied = 2131165314;
        /**
         * The only state in which the icon frame and the status badge share the same background.
         */
        public static int bg_status_granted = 2131165315;
        public static int ic_launcher_background = 2131165360;
        public static int ic_launcher_foreground = 2131165361;
        public static int ic_qualato_logo = 2131165370;
    }

    /**
     * View identifiers. tv_perm_status and fl_perm_icon, like the card entries described below,
     * are looked up on a card's root view rather than on the activity, so the same identifier
     * reaches the badge and icon frame of whichever card is passed in.
     */
    public static final class id {
        private id() {}

        /**
         * btn_allow_permissions, btn_open_settings and btn_limited_access appear in
         * PermissionActivity as the binding fields btnAllowPermissions, btnOpenSettings and
         * btnLimitedAccess, following View Binding's conversion of snake_case identifiers to
         * camelCase.
         */
        public static int btn_allow_permissions = 2131230820;
        public static int btn_limited_access = 2131230821;
        public static int btn_open_settings = 2131230822;
        public static int btn_retry = 2131230823;
        /**
         * The six card_* identifiers become the binding fields cardCamera through cardPhone; each
         * is a nested binding whose getRoot() gives the card view that the per-card lookups
         * search.
         */
        public static int card_camera = 2131230828;
        public static int card_contacts = 2131230829;
        public static int card_location = 2131230830;
        public static int card_notification = 2131230831;
        public static int card_phone = 2131230832;
        public static int card_storage = 2131230833;
        public static int divider_line = 2131230890;
        /**
         * Frame around a card's icon; its background, not the icon image, is what changes with
         * permission status.
         */
        public static int fl_perm_icon = 2131230928;
        public static int glow_bottom = 2131230937;
        public static int glow_top = 2131230938;
        public static int intro_root = 2131230963;
        public static int iv_no_internet = 2131230968;
        /**
         * iv_perm_icon, tv_perm_title and tv_perm_desc are looked up inside each card's root view,
         * so that each card shows its own icon and texts.
         */
        public static int iv_perm_icon = 2131230969;
        public static int iv_perm_logo = 2131230970;
        public static int iv_splash_logo = 2131230971;
        public static int layout_no_internet = 2131230976;
        public static int layout_web_loading = 2131230977;
        public static int line_left = 2131230984;
        public static int line_right = 2131230985;
        public static int ll_intro_center = 2131230989;
        public static int ll_perm_buttons = 2131230990;
        public static int ll_perm_text = 2131230991;
        public static int ll_splash_loading = 2131230992;
        public static int main_root = 2131230994;
        public static int pb_initial_load = 2131231101;
        public static int pb_splash = 2131231102;
        public static int pb_webview = 2131231103;
        public static int permission_root = 2131231106;
        public static int permission_scroll = 2131231107;
        public static int splash_root = 2131231165;
        public static int star1 = 2131231176;
        public static int star2 = 2131231177;
        public static int star3 = 2131231178;
        public static int swipe_refresh = 2131231190;
        public static int tv_brand_name = 2131231240;
        public static int tv_no_internet_msg = 2131231241;
        public static int tv_no_internet_title = 2131231242;
        public static int tv_perm_app_name = 2131231243;
        /**
         * Shown together with btn_open_settings only while PermissionActivity's permanently-denied
         * flag is set, and hidden as GONE, taking no space, otherwise.
         */
        public static int tv_perm_denied_hint = 2131231244;
        public static int tv_perm_desc = 2131231245;
        /**
         * Status badge of a card; updateCardStatus rewrites its text, text colour and background
         * on every refresh.
         */
        public static int tv_perm_status = 2131231246;
        public static int tv_perm_subtitle = 2131231247;
        public static int tv_perm_title = 2131231248;
        public static int tv_powered_by = 2131231249;
        public static int tv_splash_loading = 2131231250;
        public static int tv_splash_tagline = 2131231251;
        public static int tv_splash_title = 2131231252;
        public static int tv_splash_version = 2131231253;
        public static int vignette_overlay = 2131231266;
        public static int webview = 2131231269;
    }

    /**
     * Layout identifiers; activity_permission is the layout that ActivityPermissionBinding
     * inflates, by View Binding's naming rule.
     */
    public static final class layout {
        private layout() {}

        public static int activity_intro = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_permission = 2131427358;
        public static int activity_splash = 2131427359;
        public static int item_permission_card = 2131427378;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    /**
     * String identifiers, resolved with getString or Context.getString into the text shown on
     * screen.
     */
    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
        public static int app_short_name = 2131755037;
        public static int app_tagline = 2131755038;
        public static int btn_allow_permissions = 2131755046;
        public static int btn_grant_again = 2131755047;
        public static int btn_limited_access = 2131755048;
        public static int btn_open_settings = 2131755049;
        public static int btn_retry = 2131755050;
        public static int cd_app_logo = 2131755058;
        public static int cd_no_internet_icon = 2131755059;
        public static int cd_permission_icon = 2131755060;
        public static int file_provider_authority = 2131755089;
        public static int gcm_defaultSenderId = 2131755090;
        public static int google_api_key = 2131755091;
        public static int google_app_id = 2131755092;
        public static int google_crash_reporting_api_key = 2131755093;
        public static int google_storage_bucket = 2131755094;
        public static int loading = 2131755098;
        public static int location_service_notification_text = 2131755099;
        public static int location_service_notification_title = 2131755100;
        public static int main_url = 2131755117;
        public static int no_internet_message = 2131755202;
        public static int no_internet_title = 2131755203;
        public static int notification_channel_desc = 2131755204;
        public static int notification_channel_id = 2131755205;
        public static int notification_channel_name = 2131755206;
        public static int page_error_message = 2131755207;
        public static int page_error_title = 2131755208;
        public static int perm_bg_location_desc = 2131755214;
        public static int perm_bg_location_title = 2131755215;
        /**
         * Each card gets one *_title and one *_desc entry from here, set once in
         * setupPermissionCards and not touched again on later refreshes.
         */
        public static int perm_camera_desc = 2131755216;
        public static int perm_camera_title = 2131755217;
        public static int perm_contacts_desc = 2131755218;
        public static int perm_contacts_title = 2131755219;
        public static int perm_denied_message = 2131755220;
        public static int perm_denied_title = 2131755221;
        public static int perm_location_desc = 2131755222;
        public static int perm_location_title = 2131755223;
        public static int perm_notification_desc = 2131755224;
        public static int perm_notification_title = 2131755225;
        public static int perm_permanently_denied = 2131755226;
        public static int perm_phone_desc = 2131755227;
        public static int perm_phone_title = 2131755228;
        public static int perm_storage_desc = 2131755229;
        public static int perm_storage_title = 2131755230;
        public static int perm_subtitle = 2131755231;
        public static int perm_title = 2131755232;
        public static int project_id = 2131755233;
        public static int push_register_url = 2131755234;
        public static int splash_loading = 2131755241;
        /**
         * status_denied, status_granted and status_optional are the three badge texts; which one a
         * card shows depends on both its grant state and whether it was passed as optional.
         */
        public static int status_denied = 2131755243;
        public static int status_granted = 2131755244;
        public static int status_optional = 2131755245;
        public static int toast_camera_required = 2131755246;
        public static int toast_fcm_token = 2131755247;
        public static int toast_location_required = 2131755248;
        /**
         * Shown as a short toast just before the system app-details screen opens.
         */
        public static int toast_opening_settings = 2131755249;
        public static int toast_storage_required = 2131755250;
        public static int trusted_domain = 2131755251;
    }

    public static final class style {
        private style() {}

        public static int QualatoButton_Primary = 2131820947;
        public static int QualatoButton_Secondary = 2131820948;
        public static int QualatoButton_Text = 2131820949;
        public static int QualatoCard = 2131820950;
        public static int QualatoText_Caption = 2131820951;
        public static int QualatoText_Subtitle = 2131820952;
        public static int QualatoText_Title = 2131820953;
        public static int Theme_QualatoSchoolERP = 2131821179;
        public static int Theme_QualatoSchoolERP_Intro = 2131821180;
        public static int Theme_QualatoSchoolERP_Splash = 2131821181;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        public static int network_security_config = 2131951620;
    }
}
