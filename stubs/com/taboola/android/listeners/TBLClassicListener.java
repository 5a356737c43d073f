package com.taboola.android.listeners;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): what a news unit reports.
 */
public abstract class TBLClassicListener {
    public void onAdReceiveSuccess() {
    }

    public void onAdReceiveFail(String description) {
    }
}
