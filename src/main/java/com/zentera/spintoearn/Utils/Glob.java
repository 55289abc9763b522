package com.zentera.spintoearn.Utils;

/**
 * Links shared between the screens. StartActivity fills the catalog's links from its JSON;
 * WebActivity shows privacy_link.
 */
public class Glob {

    // This app's id on the catalog server, in the app-list path splash_12/{appID}.
    public static String appID = "spintoearn";

    public static String app_link = "https://play.google.com/store/apps/details?id=com.zentera.spintoearn";

    public static String acc_link = "";
    public static String privacy_link = "";
    public static String banner_image = "";
    public static String banner_link = "";
    public static String interstitial_image = "";
    public static String interstitial_link = "";
}
