package com.taboola.android;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): the publisher the app
 * names when it sets the SDK up.
 */
public class TBLPublisherInfo {
    final String publisherName;

    public TBLPublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }
}
