package com.welrovan.cropper.cropwindow;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop window drawn over the image being cropped.
 */
public class CropOverlayView extends View {
    /** Below this many pixels a side, the window is too small to show guidelines. */
    private static final float SHOW_GUIDELINES_LIMIT = 100;

    /** The crop window's bounds, in the view's pixels. */
    public static final RectF cropWindow = new RectF();

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A window large enough for guidelines lets a touch inside it grab an edge first; a small one
     * is moved by its centre.
     */
    public static boolean preferEdges() {
        // Both sides must reach the limit. A 150×80 window is therefore moved by its centre.
        return cropWindow.width() >= SHOW_GUIDELINES_LIMIT && cropWindow.height() >= SHOW_GUIDELINES_LIMIT;
    }
}
