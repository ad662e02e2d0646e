/*
 * An ordered URL map plus an index. getCurrentUrl walks the values in insertion order and returns
 * the one at currentUrlIndex, or null when the index is negative or past the end.
 */
package com.calbetor.video.jmvideoplay;

import java.util.LinkedHashMap;

/**
 * The URLs a player can play, in insertion order; the one at currentUrlIndex is played.
 */
public class JMDataSource {

    public LinkedHashMap urlsMap = new LinkedHashMap();
    public int currentUrlIndex;

    public JMDataSource(String url, String title) {
        urlsMap.put("URL_KEY_DEFAULT", url);
    }

    public Object getCurrentUrl() {
        int index = 0;
        for (Object url : urlsMap.values()) {
            if (index++ == currentUrlIndex) {
                return url;
            }
        }
        return null;
    }

    public boolean containsTheUrl(Object url) {
        return url != null && urlsMap.containsValue(url);
    }
}
