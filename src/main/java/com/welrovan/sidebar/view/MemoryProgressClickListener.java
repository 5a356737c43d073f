package com.welrovan.sidebar.view;

import android.view.View;

/**
 * The memory card's bar: cleans unless a clean is already running.
 */
final class MemoryProgressClickListener implements View.OnClickListener {
    private final CleanupToolView view;

    MemoryProgressClickListener(CleanupToolView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A tap during a clean is ignored, so cleans never overlap.
        if (!view.cleaning) {
            view.startCleaning();
        }
    }
}
