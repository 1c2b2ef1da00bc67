package com.greensandsmerah.thaiteaibal;

public class StringUtils {

    /**
     * The settings are kept as plain text in this build, so the text is handed back as given.
     */
    public static String decode(String text, String key) {
        return text;
    }
}
