package com.welrovan.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card of the sidebar: it loads its figures once it is built, and refreshes them when the
 * sidebar shows again.
 */
public abstract class BaseContainer extends FrameLayout {
    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the card is built.
     */
    public abstract void load();

    /**
     * Called when the sidebar shows again.
     */
    public abstract void refresh();
}
