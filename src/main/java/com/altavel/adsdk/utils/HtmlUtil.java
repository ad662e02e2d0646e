/*
 * Puts values into ad HTML templates with String.replace. Every occurrence of a placeholder is
 * replaced, and a missing placeholder leaves the HTML unchanged.
 */
package com.altavel.adsdk.utils;

/**
 * Fills the ad HTML's placeholders: _CLOSETIME_ (seconds before the close button), _ADLOGO_
 * (the ad logo's url) and _ISBTN_ (whether the page has a button).
 */
public class HtmlUtil {

    /**
     * closeTime -1 keeps the page as it is.
     */
    public static String changeCloseTime(int closeTime, String html) {
        if (closeTime == -1 || html == null) {
            return html;
        }
        return html.replace("_CLOSETIME_", String.valueOf(closeTime));
    }

    public static String changeAdLogo(String url, String html) {
        // An empty logo url leaves _ADLOGO_ in the page.
        if (Utils.stringIsEmpty(url) || html == null) {
            return html;
        }
        return html.replace("_ADLOGO_", url);
    }

    public static String changeBtn(String html, int isbtn) {
        if (html == null) {
            return null;
        }
        // There is no keep value here: any isbtn, 0 included, is written in.
        return html.replace("_ISBTN_", String.valueOf(isbtn));
    }
}
