/*
 * A check box preference that keeps the platform's behaviour; the (Context, AttributeSet)
 * constructor lets it be inflated from preference XML.
 */
package com.a13.launcher.setting.pref;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings' check box.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
