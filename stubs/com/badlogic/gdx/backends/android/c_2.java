package com.badlogic.gdx.backends.android;

/**
 * Stand-in for the libGDX Android backend's graphics object under the name the code gives it: the
 * type of SidebarUtils.gdxView. Nothing in the build sets or calls it yet.
 */
public class c_2 {
}
