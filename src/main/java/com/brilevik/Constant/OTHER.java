/*
 * Gathers strings and numbers shared across the app: upper-case keys whose values repeat their
 * names, lower-camel request and response field names, single-letter account codes, numeric-string
 * event types, fixed coordinates and int codes. Every field is final. All except
 * MY_PREFERENCE_IMAGE are compile-time constants copied into callers. That one is built when this
 * class initializes, which first loads API and reads its server setting.
 */
package com.brilevik.Constant;

public class OTHER
{
    public static final String USER_INFORMATION = "USER_INFORMATION";
    public static final String USER_SECURITY_TOKEN = "USER_SECURITY_TOKEN";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_DEVICEID = "USER_DEVICEID";
    public static final String USER_FCMTOKENID = "USER_FCMTOKENID";
    /**
     * Holds a value ("android") rather than a key named after the field, as its neighbours do.
     */
    public static final String USER_DEVICE_TYPE = "android";
    public static final String USER_LOGIN_TYPE = "USER_LOGIN_TYPE";
    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String NEW_USER_TYPE = "NEW_USER_TYPE";
    public static final String NEW_USER_ID = "NEW_USER_ID";
    public static final String NEW_USER_CREATE = "NEW_USER_CREATE";

    public static final String IS_CHANNEL_PREPARED = "IS_CHANNEL_PREPARED";

    public static final String PRIMARY_CHANNEL = "Event";//Event Group

    /**
     * These response names are lower case, and String.equals is case-sensitive, so "Success" would
     * not equal SUCCESS.
     */
    public static final String STATUS = "status";
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String DATA = "data";

    public static final String PAGE_NO = "page_no";
    public static final String DATA_LIMIT = "data_limit";
    public static final String ARTIST_ID = "artistId";
    public static final String ACCOUNTTYPE = "accountType";
    /**
     * Account types are single letters; the labels Artist, Venue and Fan below are separate
     * fields, and USER maps to "Fan", not "User".
     */
    public static final String ACCOUNT_TYPE_ARTIST = "A";
    public static final String ACCOUNT_TYPE_VENUE = "V";
    public static final String ACCOUNT_TYPE_USER = "U";

    public static final String ARTIST = "Artist";
    public static final String VENUE = "Venue";
    public static final String USER = "Fan";
    public static final String IS_BOOK = "isBook";
    public static final String FILTER = "filter";
    public static final String DATE_FILTER = "dateFilter";

    public static final String MINPRICE = "minPrice";
    public static final String MAXPRICE = "maxPrice";
    public static final String POSITION = "position";
    public static final String EVENTTYPE = "eventType";
    /**
     * FESTIVAL_STATUS uses the same numeric-string form with "4"; all three are strings, so
     * comparing them to an int needs parsing first.
     */
    public static final String EVENT_TYPE_UPCOMING = "1";     // 1(upcoming),2(past)
    public static final String EVENT_TYPE_PAST = "2";
    public static final String FESTIVAL_STATUS = "4";
    public static final String ISEVENTFREE = "isEventFree";
    public static final String EVENTTITLE = "eventTitle";
    public static final String EVENT_ID = "eventId";
    public static final String CLASSIFIEDID = "classifiedId";
    public static final String CLASSIFIED = "classified";
    public static final String LIST_TYPE = "listType";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String VENUE_REGION = "venueRegion";
    public static final String CURRENTDATETIME = "currentDateTime";
    public static final String CURRENTMONTH = "currentMonth";
    public static final String CURRENTWEEK = "currentWeek";
    public static final String NIGHTTIME = "nightTime";
    public static final String CURRENTTIME = "currentTime";
    public static final String IS_FAVOURITE = "isFavourite";
    public static final String IS_SHARE_EVENT = "isShareEvent";
    /**
     * Only a parameter name, snake_case like page_no and data_limit, while most other request
     * names here are lower camel.
     */
    public static final String SECRET_KEY = "secret_key";
    /**
     * Two-letter country codes.
     */
    public static final String USA = "US";
    public static final String INDIA = "IN";

    /**
     * LATITUDE and LONGITUDE are key names, while CURRENT_LAT and CURRENT_LNG are fixed decimal
     * strings, so numeric use needs Double.parseDouble or similar first.
     */
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String CURRENT_LAT = "47.6219385";
    public static final String CURRENT_LNG = "-122.3539327";
    public static final String LOCATION = "location";
    public static final String NAME = "name";
    public static final String FESTIVAL_NAME = "festivalName";
    public static final String REPORT_CONTENT_ID = "reportContentId";

    public static final String NOTIFICATION = "notification";
    public static final String OFFSET = "offset";
    public static final String NOTIFICATIONID = "notificationId";
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String GENRE = "genre";
    public static final String SEARCH = "search";
    /**
     * Served by the backend, so it follows API.BASE_URL_SERVER and its host setting.
     */
    public static final String MY_PREFERENCE_IMAGE = API.BASE_URL_SERVER + "uploads/genre_image/my_preferences.png";

    public static final String NOTIFICATIONS_SHOW = "NOTIFICATIONS_SHOW";
    public static final String NOTIFICATION_COUNT = "NOTIFICATION_COUNT";

    /**
     * The GENER spelling is in both the name and the value, so matching must use it as written.
     */
    public static final String GOTO_GENER_SCREEN = "GOTO_GENER_SCREEN";
    public static final String CHANGE_BOTTOM_TAB = "CHANGE_BOTTOM_TAB";
    public static final String GALLERY_IMAGE_CHANGE = "GALLERY_IMAGE_CHANGE";


    /**
     * Six distinct multiples of 10000, from 10000 to 60000; Java rejects duplicate case labels, so
     * a switch over these would stop compiling if a new code reused a value.
     */
    public static final int ARTIST_HOME_CALLBACK = 10000;
    public static final int USER_GENRE_CALLBACK = 20000;
    public static final int USER_LOCATION_CALLBACK = 30000;
    public static final int REPORT_CALLBACK = 40000;
    public static final int UPCOMING_CALLBACK = 50000;
    public static final int NOTIFICATION_CALLBACK = 60000;

    /**
     * Breaks the upper-case naming of its neighbours but is still final, with a lower-camel value
     * like the request names above.
     */
    public static final String HashValue = "hashValue";
}
