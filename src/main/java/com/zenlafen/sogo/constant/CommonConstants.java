/*
 * Shared constants: web page URLs the app opens, timing limits, a display cap for points,
 * point-deduction event names and campaign hosts. pushToken is the one mutable value.
 */
package com.zenlafen.sogo.constant;

public class CommonConstants {

    public static final String SOURCE_ENTRY_HOME = "SOURCE_ENTRY_HOME";
    public static final String SOURCE_ENTRY_MEMBER = "SOURCE_ENTRY_MEMBER";

    public static final String URL_CONTACT_US = "https://info.store.example/tp1/message?act=storeapp";

    public static final String URL_RELATED_LINKS = "https://info.store.example/home/related#frompage=HomeFooterMenu";

     public static final String URL_ABOUT_US = "https://info.store.example/home/about#frompage=HomeFooterMenu";

     public static final String URL_PRIVACY = "https://info.store.example/www/StoreApp2019/PrivacyPolicy";

     public static final String URL_ONLINE_STORE ="https://istore.store.example/?utm_source=store_hp&utm_medium=footer";

    public static final String URL_ONLINE_STORE_NAV = "https://www.store.example/?utm_source=storeapp&utm_medium=menu";
    public static final String URL_ONLINE_STORE_HOME = "https://www.store.example/?utm_source=sapp&utm_medium=storeplustitle";

    public static final String URL_ONLINE_STORE_HAPPY_GO = "https://www.store.example/?utm_source=sapp&utm_medium=storeplusshgm";

    public static final String URL_ONLINE_STORE_BRANCH = "https://www.store.example/?utm_source=sapp&utm_medium=storeplusstorem";

    public static final String URL_ONLINE_STORE_PARK = "https://www.store.example/?utm_source=sapp&utm_medium=storepluspm";

    public static final String URL_ESG ="https://esg.store.example/";

    /**
     * The market: scheme addresses the store listing through the store app, and the https form
     * below addresses the same listing in a browser.
     */
    public static final String URL_APP_MARKET = "market://details?id=com.example.storeapp";
     public static final String URL_APP_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.example.storeapp";

     public static final String URL_RECOMMEND_MORE = "https://info.store.example/www/StoreApp2019/EcProductMore";

     public static final String URL_LOVE_DONATE = "https://info.store.example/www/StoreApp2019/loveDonate/";

     public static final String URL_INTRO = "https://app.store.example/intro";

    /**
     * This is a bare host, with no scheme or path, unlike the full URL constants around it.
     */
    public static final String accuHitDomain = "info.store.example";

    /**
     * This is in seconds, so 180 gives a three-minute countdown.
     */
    public static final int SMS_COUNTDOWN_SEC = 180;

    /**
     * This timeout is in seconds, not milliseconds.
     */
    public static final int DEFAULT_TIMEOUT_SEC = 5;


    public static final String URL_INVOICE_CARRIER_APPLICATION_PAGE = "https://www.einvoice.nat.gov.tw/APCONSUMER/BTC501W/";


    /**
     * This is a compile-time constant, so changing it requires a rebuild rather than a runtime
     * switch.
     */
    public static final boolean maskText = true;

    /**
     * This is the only non-final field here. It is a process-wide static that code can overwrite
     * at runtime, and it resets to its initial value whenever the process restarts.
     */
    public static String pushToken = "Token";

    /**
     * This is the largest six-digit number, the cap for a displayed point value.
     */
    public static final int POINT_MAXIMUM_FOR_SHOW = 999999;

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * These three distinct event strings tell club, donation and ordinary point deductions apart.
     */
    public static final String EVENT_CLUB = "CLUB_DEDUCT_POINT";
    public static final String EVENT_LOVE_DONATE = "LOVE_DEDUCT_POINT";
    public static final String EVENT_NORMAL = "NORMAL_DEDUCT_POINT";

    /**
     * Both campaign hosts end with a slash, so paths appended to them need no leading slash.
     */
    public static final String GAME_ZONE_DEV = "https://dev-campaign.store.example/";
    public static final String GAME_ZONE_PROD = "https://campaign.store.example/";

}
