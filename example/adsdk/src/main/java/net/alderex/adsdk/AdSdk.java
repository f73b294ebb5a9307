package net.alderex.adsdk;

/**
 * A library that the build leaves out of the app, by deletelib.
 */
public class AdSdk {
    public static String load() {
        return "ad sdk";
    }
}
