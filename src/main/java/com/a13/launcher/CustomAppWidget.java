package com.a13.launcher;

/**
 * A widget this app draws itself, listed in the widgets panel beside the AppWidget providers: a
 * tap puts its layout on the home screen. Icon, spans and resize mode carry no value.
 */
public interface CustomAppWidget {
    String getLabel();

    /**
     * A drawable resource id, shown beside the label in the widgets list.
     */
    int getPreviewImage();

    /**
     * A layout resource id, inflated into the home screen's widget area.
     */
    int getWidgetLayout();

    void getIcon();

    void getMinSpanX();

    void getMinSpanY();

    void getResizeMode();

    void getSpanX();

    void getSpanY();
}
