/*
 * Holds the endpoint strings and query fragments the app joins into API requests, plus section
 * tags and a few display settings. Most URLs end with an open parameter such as id=, cat=, page=
 * or uid=, so callers append the value. Names with RING carry srv=5 and names with WALL carry
 * srv=6. st picks the ordering, as WITH_SORT shows. The country code is read once when the class
 * initialises and baked into every trending and download-count URL.
 */
package com.lorrovo.ringtone.service;

import com.lorrovo.ringtone.util.Constant;

public class UrlConst {
    /**
     * These tag values are the same JSON keys HomeService reads from the home response.
     */
    public static final String TAG_RINGTONES = "ringtones";
    public static final String TAG_WALLPAPERS = "wallpapers";
    public static final String TAG_VIDEOS = "videos";
    public static final String TAG_ANIMETED_WALLPAPERS = "animatedwallpapers";
    public static final String TAG_LIVE_WALLPAPERS = "livewallpapers";
    public static final String TAG_ANDROID_THEMES = "androidthemes";
    public static final String TAG_ANDROID_APPS = "androidapps";
    public static final String TAG_ANDROID_GAMES = "androidgames";

    /**
     * URL_BASE ends with a slash, so getRingtone can append "?st=" directly after it.
     */
    public static final String URL_BASE = "http://content-api.example/api2/";
    public static final String URL_HOME_USER = "http://content-api.example/api2/?p=home&uid=";

    public static final int NUM_OF_COLUMNS = 1;

    public static final String SDCARD_DIR_NAME = "Wallpapers";

    /**
     * Evaluated once at class initialisation, so a later change in the country is not reflected in
     * URLs built from it. It must stay declared above the constants that concatenate it, because
     * static initialisers run in textual order.
     */
    public static final String countryCode = Constant.getCountryCode();

    /**
     * The account endpoints under my/ pick their action through p: check, signup, face_login or
     * gplus_login.
     */
    public static final String URL_LOGIN = "https://content-api.example/api2/my/?p=check";

    public static final String URL_REGISTER = "https://content-api.example/api2/my/?p=signup";
    public static final String URL_LOGIN_FACE = "https://content-api.example/api2/my/?p=face_login";
    public static final String URL_LOGIN_GOOGLE = "https://content-api.example/api2/my/?p=gplus_login";
    public static final String URL_HOME = "http://content-api.example/api2/?p=home";

    public static final String URL_RINGTONES_MAIN = "http://content-api.example/api2/?srv=5&s=main";
    public static final String URL_WLALPAPER_MAIN = "http://content-api.example/api2/?srv=6&s=main";
    public static final String URL_RINGTONE = "http://content-api.example/api2/?srv=5";

    public static final String URL_RINGTONE_CATAGORI = "http://content-api.example/api2/?p=browse&srv=5";
    public static final String URL_WALL_CATAGORI = "http://content-api.example/api2/?p=browse&srv=6";
    /**
     * URL_GAME_CATAGORI and URL_BASE_CATAGORI have identical text and stop at srv=, so the caller
     * supplies the service number.
     */
    public static final String URL_GAME_CATAGORI = "http://content-api.example/api2/?p=browse&srv=";
    public static final String URL_BASE_CATAGORI = "http://content-api.example/api2/?p=browse&srv=";
    /**
     * URL_ITEM_RINGTONE and URL_MORE_REVIEWS share the same text; the item id is appended to both.
     */
    public static final String URL_ITEM_RINGTONE = "http://content-api.example/api2/?id=";
    public static final String URL_SHARE_RING = "http://share-site.example/";
    public static final String URL_SHARE_Wall = "http://share-site.example/";
    public static final String URL_SHARE_AUTHER = "http://share-site.example/";
    public static final String URL_SEARCH_RINGTONE = "http://content-api.example/api2/?q=";
    public static final String URL_FAVS = "http://content-api.example/api2/?v2=2&uid=";
    /**
     * Several identifiers here, such as URL_ADD_REVİEW_RINGTONE and the RİNG names, contain the
     * dotted capital İ rather than ASCII I. References must use that exact character.
     */
    public static final String URL_ADD_REVİEW_RINGTONE = "http://content-api.example/api2/?p=comment&id=";
    public static final String URL_LIKE = "http://content-api.example/api2/?rate=";
    /**
     * The like and unlike URLs differ only in crate=1 versus crate=0, and the review id follows
     * cid=.
     */
    public static final String URL_REVIEW_LIKE = "http://content-api.example/api2/?p=rate&crate=1&cid=";
    public static final String URL_REVIEW_UN_LIKE = "http://content-api.example/api2/?p=rate&crate=0&cid=";
    public static final String URL_MORE_REVIEWS = "http://content-api.example/api2/?id=";
    public static final String URL_ADD_FAV = "http://content-api.example/api2/?_DARGS=AddToFav&id=";
    public static final String URL_DELETE_FAV = "http://content-api.example/api2/?_DARGS=RemoveFav&id=";

    /**
     * These fragments start with &, so they only fit after a URL that already has a query string.
     */
    public static final String WITH_USERID = "&uid=";
    public static final String WITH_SORT = "&st=";

    /**
     * Each ordering group below shares one st value. NEW_POPULAR uses 1, BEST uses 4, POPULAR uses
     * 2, TRENDING uses 9, POPULAR_ALL uses 8 and POPULAR_MON uses 7. Within a group, the RING and
     * WALL forms end with page=, while the GAME form stops after st and leaves the rest to the
     * caller.
     */
    public static final String URL_NEW_POPULAR_RİNG = "http://content-api.example/api2/?st=1&srv=5&page=";
    public static final String URL_NEW_POPULAR_WALL = "http://content-api.example/api2/?st=1&srv=6&page=";
    public static final String URL_NEW_POPULAR_GAME = "http://content-api.example/api2/?st=1";
    public static final String URL_NEW_RİNG_CAT = "http://content-api.example/api2/?st=1&cat=";

    public static final String URL_BEST_RİNG = "http://content-api.example/api2/?st=4&srv=5&page=";
    public static final String URL_BEST_WALL = "http://content-api.example/api2/?st=4&srv=6&page=";
    public static final String URL_BEST_GAME = "http://content-api.example/api2/?st=4";
    public static final String URL_BEST_RİNG_CAT = "http://content-api.example/api2/?st=4&cat=";

    public static final String URL_POPULAR_RING = "http://content-api.example/api2/?st=2&srv=5&page=";
    public static final String URL_POPULAR_WALL = "http://content-api.example/api2/?st=2&srv=6&page=";
    public static final String URL_POPULAR_GAME = "http://content-api.example/api2/?st=2";
    public static final String URL_POPULAR_RING_CAT = "http://content-api.example/api2/?st=2&cat=";

    /**
     * Trending URLs insert cg with the country code. With a code of de, this one reads
     * ...?st=9&cg=de&srv=5&page=, followed by the page number.
     */
    public static final String URL_TRENDING_RING = "http://content-api.example/api2/?st=9&cg=" + countryCode + "&srv=5&page=";
    public static final String URL_TRENDING_WALL = "http://content-api.example/api2/?st=9&cg=" + countryCode + "&srv=6&page=";
    public static final String URL_TRENDING_GAME = "http://content-api.example/api2/?st=9&cg=" + countryCode;
    public static final String URL_TREND_RİNG_CAT = "http://content-api.example/api2/?st=9&cg=" + countryCode + "&srv=5&cat=";
    public static final String URL_TREND_WALL_CAT = "http://content-api.example/api2/?st=9&cg=" + countryCode + "&srv=6&cat=";
    public static final String URL_TREND_GAME_CAT = "http://content-api.example/api2/?st=9&cg=" + countryCode + "&cat=";
    public static final String URL_TREND_CAT = "http://content-api.example/api2/?st=9&cg=" + countryCode + "&cat=";

    public static final String URL_POPULAR_ALL_RING = "http://content-api.example/api2/?st=8&srv=5&page=";
    public static final String URL_POPULAR_ALL_WALL = "http://content-api.example/api2/?st=8&srv=6&page=";
    public static final String URL_POPULAR_ALL_GAME = "http://content-api.example/api2/?st=8";
    public static final String URL_POPULAR_ALL_RING_CAT = "http://content-api.example/api2/?st=8&cat=";

    public static final String URL_POPULAR_MON_RING = "http://content-api.example/api2/?st=7&srv=5&page=";
    public static final String URL_POPULAR_MON_WALL = "http://content-api.example/api2/?st=7&srv=6&page=";
    public static final String URL_POPULAR_MON_GAME = "http://content-api.example/api2/?st=7";
    public static final String URL_POPULAR_MON_RING_CAT = "http://content-api.example/api2/?st=7&cat=";

    /**
     * The BEST_MON (st=5) and BEST_ALL (st=6) ring and wall URLs end after srv with no page=. Any
     * page parameter therefore has to be appended with its own &.
     */
    public static final String URL_BEST_MON_RİNG = "http://content-api.example/api2/?st=5&srv=5";
    public static final String URL_BEST_MON_WALL = "http://content-api.example/api2/?st=5&srv=6";
    public static final String URL_BEST_MON_GAME = "http://content-api.example/api2/?st=5";
    public static final String URL_BEST_MON_RİNG_CAT = "http://content-api.example/api2/?st=5&cat=";

    public static final String URL_BEST_ALL_RİNG = "http://content-api.example/api2/?st=6&srv=5";
    public static final String URL_BEST_ALL_WALL = "http://content-api.example/api2/?st=6&srv=6";
    public static final String URL_BEST_ALL_GAME = "http://content-api.example/api2/?st=6";
    public static final String URL_BEST_ALL_RİNG_CAT = "http://content-api.example/api2/?st=6&cat=";

    //download count
    public static final String URL_DOWNLOAD_COUNT = "http://content-api.example/api2/?p=download-item&cg=" + Constant.getCountryCode() + "&id=";


    public String getRingtone(int catagoriId, int sira, int srv) {
        StringBuilder url = new StringBuilder();
        url.append(URL_BASE);
        url.append("?st=").append(sira);
        url.append("&cat=").append(catagoriId);
        url.append("&srv=").append(srv);
        return url.toString();
    }


}
