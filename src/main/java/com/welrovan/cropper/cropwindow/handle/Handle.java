package com.welrovan.cropper.cropwindow.handle;

/**
 * The part of the crop window a touch grabs: a corner, an edge, or the centre (which moves it).
 */
public enum Handle {
    /**
     * The corners come first, then the edges, then CENTER; code that relies on ordinal() depends
     * on this order.
     */
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
