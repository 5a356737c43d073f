package com.taboola.android.listeners;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): what a news unit reports.
 */
public abstract class TBLClassicListener {
    public void onAdReceiveSuccess() {
    }

    public void onAdReceiveFail(String description) {
    }

    public void onEvent(int eventType, String description) {
    }

    /**
     * True lets the SDK open the clicked item itself.
     */
    public boolean onItemClick(String itemId, String clickUrl, String placement, boolean isOrganic, String thumbnailId) {
        return true;
    }

    public void onResize(int height) {
    }

    public void onTaboolaWidgetOnTop() {
    }

    public void onUpdateContentCompleted() {
    }
}
