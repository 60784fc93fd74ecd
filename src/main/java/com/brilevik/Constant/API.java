package com.brilevik.Constant;

/**
 * Endpoint URLs for the app's backend. The backend host is read once, when this class is first
 * used, from the system property "brilevik.server" (scheme and host, e.g. "http://127.0.0.1:8080"),
 * and Spotify's profile URL from "brilevik.spotify.me"; unset, they default to the values written
 * here. The fields are not compile-time constants, so callers read them from this class at run time.
 */
public class API
{
    /**
     * Every base is built on BASE_URL_SERVER, whose host comes from the "brilevik.server" setting.
     * The page links below keep their own host and do not follow it.
     */
    public static final String BASE_URL_SERVER = System.getProperty("brilevik.server", "https://eventapp.example") + "/app/";
    public static final String BASE_URL = BASE_URL_SERVER + "user/";
    public static final String BASE_URL_EVENT = BASE_URL_SERVER + "event/";
    public static final String BASE_URL_FESTIVAL = BASE_URL_SERVER + "festival/";
    public static final String BASE_URL_CLASSIFIED = BASE_URL_SERVER + "classified/";

    public static final String LOGIN_API = BASE_URL + "login";
    public static final String SIGNUP_API = BASE_URL + "signup";
    public static final String FORGOT_PASSWORD_API = BASE_URL + "forgot_password";
    public static final String RESEND_EMAIL_API = BASE_URL + "resend_verification_email";
    public static final String CHANGE_PASSWORD_API = BASE_URL + "change_password";
    public static final String GET_GENRE_API = BASE_URL + "get_genre";
    public static final String UPDATE_GENRE_USERTYPE_LOCATION_API = BASE_URL + "update_user_location_genre_account";
    public static final String SOCIAL_LOGIN_API = BASE_URL + "social_login";
    public static final String CHECK_APPLICATION_VERSION = BASE_URL + "check_app_version";
    public static final String PROFILE_DETAILS = BASE_URL + "get_profile_detail";
    public static final String GET_OWN_PROFILE_DETAIL = BASE_URL + "getOwnProfileDetail";
    public static final String UPDATE_USER_PROFILE = BASE_URL + "update_user_profile";
    public static final String UPDATE_VENUE_PROFILE = BASE_URL + "add_edit_venue_profile";
    public static final String UPDATE_ARTIST_PROFILE = BASE_URL + "add_edit_artist_profile";
    /**
     * Path text goes into the URL exactly as written. Respelling it, here or in the delete
     * endpoint, changes which route is called.
     */
    public static final String ADD_GALLERY_IMAGE = BASE_URL + "add_gallary_image";
    public static final String ARTIST_LIST = BASE_URL_EVENT + "get_artist_list_with_search";
    public static final String VENUE_LIST = BASE_URL_EVENT + "get_venue_list_with_search";
    public static final String DELETE_GALLERY_IMAGE = BASE_URL + "delete_gallary_image";
    public static final String GET_EVENT_REPORT_CONTENT = BASE_URL_EVENT + "get_event_report_content";
    public static final String REPORT_EVENT = BASE_URL_EVENT + "report_event";
    public static final String GET_EVENT_BY_FILTER = BASE_URL_EVENT + "get_event_by_filter";
    public static final String ACCEPT_REJECT_EVENT_REQUEST = BASE_URL_EVENT + "accept_reject_event_request";
    public static final String CREATE_EVENT = BASE_URL_EVENT + "create_event";
    public static final String GET_UPCOMING_AND_PAST_EVENT = BASE_URL_EVENT + "get_upcoming_and_past_event";
    public static final String GET_EVENT_BY_ID = BASE_URL_EVENT + "get_event_by_id";
    /**
     * Built on the event base even though the name mentions a user profile. The base, not the
     * name, decides the route.
     */
    public static final String SWITCH_USER_PROFILE = BASE_URL_EVENT + "switch_user_profile";
    public static final String ADD_REMOVE_FAVOURITE_EVENT = BASE_URL_EVENT + "add_remove_favourite_event";
    public static final String BOOK_EVENT = BASE_URL_EVENT + "book_event";
    public static final String CHAT_USER_LIST = BASE_URL + "chat_user_list";
    public static final String ON_OFF_CHAT_SETTING = BASE_URL + "on_off_chat_setting";
    public static final String NOTIFICATION_LIST = BASE_URL + "notification_list";
    /**
     * The constant name and the route differ; this one calls "update_settings".
     */
    public static final String NOTIFICATION_STATUS_CHANGE = BASE_URL + "update_settings";

    public static final String FESTIVAL_DETAIL = BASE_URL_FESTIVAL + "festival_detail";
    public static final String ADD_REMOVE_FAVOURITE_ARTIST = BASE_URL_FESTIVAL + "add_remove_favourite_artist";

    public static final String GET_CLASSIFIED_LIST = BASE_URL_CLASSIFIED + "get_classified_list";
    public static final String CREATE_CLASSIFIED = BASE_URL_CLASSIFIED + "create_classified";
    public static final String MY_CLASSIFIED = BASE_URL_CLASSIFIED + "my_classified";
    public static final String REQUEST_ON_CLASSIFIED = BASE_URL_CLASSIFIED + "request_on_classified";
    public static final String GET_CLASSIFIED_REQUEST = BASE_URL_CLASSIFIED + "get_classified_request";
    public static final String MY_CLASSIFIED_REQUEST_LIST = BASE_URL_CLASSIFIED + "my_classified_request_list";
    public static final String ACTIVE_INACTIVE_CLASSIFIED = BASE_URL_CLASSIFIED + "active_inactive_classified";

    /**
     * These are website pages rather than API routes, so they sit outside the base URLs.
     */
    public static final String CONTACT_URL = "https://eventapp.example/#contact";
    public static final String ABOUT_URL = "https://eventapp.example/#about";
    public static final String PRIVACY_POLICY_URL = "https://eventapp.example/privacy";
    public static final String TERMS_CONDITIONS_URL = "https://eventapp.example/terms";
    public static final String HELP_FAQ_URL = "https://eventapp.example/faq";

    /**
     * Spotify Web API endpoint for the signed-in user, on Spotify's host instead of the app's; the
     * "brilevik.spotify.me" setting replaces the whole URL.
     */
    public static final String SPOTIFY_URL = System.getProperty("brilevik.spotify.me", "https://api.spotify.com/v1/me");
}
