package com.taboola.android;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): setup and the page that
 * news units are added to.
 */
public class Taboola {
    static TBLPublisherInfo publisherInfo;

    public static void init(TBLPublisherInfo info) {
        publisherInfo = info;
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage();
    }
}
