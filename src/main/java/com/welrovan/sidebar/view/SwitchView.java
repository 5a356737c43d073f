/*
 * Builds a two-line row in code: the styled attributes supply title and summary, two TextViews are
 * added title first and summary below, and refresh copies both into them. setSummary changes only
 * the lower line; the title keeps what the layout gave it.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.sidebar.SidebarUtils;

/**
 * A settings row: a title (switchTitle) over a time (switchTime). A click hands the id given with
 * the listener to onTimeViewClicked.
 */
public class SwitchView extends LinearLayout {
    public interface OnSwitchToggleListener {
        void onTimeViewClicked(int id);
    }

    private final TextView titleView;
    private final TextView timeView;
    private CharSequence title;
    private CharSequence summary;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, SidebarUtils.switchAttrs);
        // Index 0 is the summary and 1 the title, in the order of SidebarUtils.switchAttrs; an
        // unset attribute reads as null and shows as empty text.
        summary = a.getText(0);
        title = a.getText(1);
        a.recycle();
        titleView = new TextView(context);
        titleView.setTextSize(16);
        timeView = new TextView(context);
        addView(titleView);
        addView(timeView);
        // Needed here because the texts were read before the views existed.
        refresh();
    }

    public void setToggleListener(OnSwitchToggleListener listener, int id) {
        // The listener sits on the whole row and replaces any earlier one; the captured id lets
        // one listener serve several rows.
        setOnClickListener(v -> listener.onTimeViewClicked(id));
    }

    public void setSummary(String summary) {
        this.summary = summary;
        refresh();
    }

    public void setSwitchEnabled(boolean enabled) {
        // The children are set too, since enabling the row alone does not pass down to them.
        setEnabled(enabled);
        titleView.setEnabled(enabled);
        timeView.setEnabled(enabled);
    }

    public void refresh() {
        titleView.setText(title);
        timeView.setText(summary);
    }
}
