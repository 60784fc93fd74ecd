/*
 * Holds string names for the app's tracked actions and their properties, mostly equal to their own
 * field names and grouped by comment into festival, fan, audio, location and browse sets. Two
 * styles are mixed: the final fields are compile-time constants copied into calling classes when
 * those compile, while the non-final public static fields are read at run time and can be
 * reassigned by any code. An assignment changes the value for every later reader. Some strings
 * appear in both styles, so two fields can yield the same name.
 */
package com.brilevik.Constant;

public class AmplitudeParameter
{
    /**
     * Non-final: like every field without final in this class, this is a plain static variable, so
     * writing to it anywhere changes what all later readers see.
     */
    public static String SpotifyLogin = "SpotifyLogin";
    public static String FBLogin = "FBLogin";
    public static String GoogleLogin = "GoogleLogin";
    public static String SkipForNow = "SkipForNow";
    public static String RegisteredUser = "RegisteredUser";
    public static String SignUpButton = "SignUpButton";
    public static String ForgotPassword = "ForgotPassword";
    public static String NewLocation = "NewLocation";
    public static String OriginalLocation = "OriginalLocation";
    public static String LoginRequired = "LoginRequired";
    public static String Logout = "Logout";
    public static String SearchInput = "SearchInput";
    public static String NumberOfResults = "NumberOfResults";
    public static String SideMenuButtons = "SideMenuButtons";
    public static String MenuButtonName = "MenuButtonName";
    //FESTIVAL
    public static final String FESTIVAL_NAME = "FestivalName";
    public static final String FESTIVAL_NAVIGATION = "FestivalNavigation";
    public static final String FESTIVAL_ORDER = "FestivalOrder";
    /**
     * ARTIST_NAME and ARTIST_ID hold the same strings as the non-final ArtistName and ArtistID
     * further down, so either field gives the same name.
     */
    public static final String ARTIST_NAME = "ArtistName";
    public static final String ARTIST_ID = "ArtistID";
    public static final String BROWSE_GENRE_FILTER = "BrowseGenreFilter";
    /**
     * Same value as the non-final CardPosition below.
     */
    public static final String CARD_POSITION = "CardPosition";
    public static final String SONG_LINK = "SongLink";
    public static final String HEART_VALUE = "HeartValue";
    /**
     * ON and OFF are title-case value strings rather than names, so a comparison against "on" or
     * "ON" with String.equals would not match.
     */
    public static final String ON = "On";
    public static final String OFF = "Off";
    public static final String LIST_TIME_STAGE = "ListTimeStage";
    public static final String FESTIVAL_TIME_SORT = "FestivalTimeSort";
    public static final String FESTIVAL_STAGE_SORT = "FestivalStageSort";
    public static final String FESTIVAL_SEARCH = "FestivalSearch";
    public static final String FESTIVAL_DATE_FILTER = "FestivalDateFilter";
    public static final String HEART_FILTER = "HeartFilter";
    public static final String FESTIVAL_LIST_SORT = "FestivalListSort";
    public static final String FESTIVAL_ID = "FestivalID";

    public static final String FESTIVAL_ARTIST_PAGE  = "FestivalArtistPage";
    public static final String FESTIVAL_ARTIST_AUDIO = "FestivalArtistAudio";
    public static final String FESTIVAL_ARTIST_FAVORITE = "FestivalArtistFavorite";
    public static final String FESTIVAL_ARTIST_UNFAVORITE = "FestivalArtistUnfavorite";
    public static String AudioLink = "AudioLink";
    public static String SongTitle = "SongTitle";

    /**
     * Unlike its neighbours, this value is upper case with spaces and does not repeat the field
     * name, so anything matching it must use this exact text.
     */
    public static final String FULL_BAND_LINEUP = "FULL LINE UP ALL BANDS";

    //Fan Mobile
    //Show
    public static String FanName = "FanName";
    /**
     * From here the fan fields are all non-final.
     */
    public static String FanID = "FanID";
    public static String LocationScreenInput = "LocationScreenInput";
    public static String FanSearchBar = "FanSearchBar";
    public static String FanEventDetailsArtistPast = "FanEventDetailsArtistPast";
    public static String FanEventDetailsArtistUpcoming = "FanEventDetailsArtistUpcoming";
    public static String FanEventDetailsFanPast = "FanEventDetailsFanPast";
    public static String FanEventDetailsFanUpcoming = "FanEventDetailsFanUpcoming";
    public static String FanEventDetailsVenuePast = "FanEventDetailsVenuePast";
    public static String FanEventDetailsVenueUpcoming = "FanEventDetailsVenueUpcoming";

    public static String FanFavoriteEventEventDetails = "FanFavoriteEventEventDetails";
    public static String FanUnfavoriteEvent = "FanUnfavoriteEvent";
    public static String FanVenueExternalLink = "FanVenueExternalLink";
    public static String LinkUrl = "LinkUrl";
    public static String EventName = "EventName";
    public static String EventID = "EventID";
    public static String FanMapLinkEventDetails = "FanMapLinkEventDetails";
    public static String FanVenueProfile = "FanVenueProfile";
    public static String VenueName = "VenueName";
    public static String VenueID = "VenueID";
    public static String FanArtistProfileEventDetails = "FanArtistProfileEventDetails";
    /**
     * Repeats ARTIST_NAME's value; ArtistID and CardPosition below likewise repeat ARTIST_ID and
     * CARD_POSITION, so changing one copy leaves the other at the old string.
     */
    public static String ArtistName = "ArtistName";
    public static String ArtistID = "ArtistID";
    public static String BrowseCategory = "BrowseCategory";
    public static String FanArtistProfileCard = "FanArtistProfileCard";
    public static String FanEventDetailsCard = "FanEventDetailsCard";
    public static String EventPlacement = "EventPlacement";
    public static String CardPosition = "CardPosition";
    public static String FanMapLinkCard = "FanMapLinkCard";
    public static String FanSaveEventCard = "FanSaveEventCard";
    public static String FanEventShare = "FanEventShare";
    /**
     * The lower-case "link" in FanArtistExternallink is part of both the field name and its value,
     * so a lookup must use that spelling.
     */
    public static String FanArtistExternallink = "FanArtistExternallink";
    public static String ArtistLinkType = "ArtistLinkType";
    public static String VenueLinkType = "VenueLinkType";
  //Audio
    public static String FanAudioProfile = "FanAudioProfile";
    /**
     * ArtistPosition and ArtistPageName, like CardPosition and EventPlacement, read as property
     * names rather than action names.
     */
    public static String ArtistPosition = "ArtistPosition";
    public static String ArtistPageName = "ArtistPageName";
    public static String FanAudioCard = "FanAudioCard";
  //Location
    public static String FanLocationHome = "FanLocationHome";
  //Browse Page
    public static String FanBrowseCategory = "FanBrowseCategory";

}
