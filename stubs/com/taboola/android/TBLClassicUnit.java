package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TBLClassicListener;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): the view a news unit
 * fills. No service can be reached from here, so every fetch reports that no content came.
 */
public class TBLClassicUnit extends FrameLayout {
    TBLClassicListener listener;

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fetchContent() {
        post(() -> {
            if (listener != null) {
                listener.onAdReceiveFail("The news service is not available");
            }
        });
    }
}
