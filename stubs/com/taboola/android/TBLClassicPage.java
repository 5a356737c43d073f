package com.taboola.android;

import com.taboola.android.listeners.TBLClassicListener;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): a page holding news units.
 */
public class TBLClassicPage {
    public void addUnitToPage(TBLClassicUnit unit, String placement, String mode, int placementType,
                              TBLClassicListener listener) {
        unit.listener = listener;
    }
}
