package com.extra.preferencelib.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose summary is the entry picked.
 */
public class SummaryListMDPreference extends ListPreference {
    public SummaryListMDPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ListPreference gives null when the value matches no entry, so the summary is then empty.
     */
    @Override
    public CharSequence getSummary() {
        return getEntry();
    }
}
