/*
 * Builds the app drawer settings screen from preference_drawer. A background style list stores a
 * fixed drawer color for its named styles and opens a color picker for any other choice. A grid
 * item shows rows x columns and edits them in a dialog with two number pickers. The drawer style
 * list enables that grid item only for the horizontal style. Two static helpers restyle each
 * picker's selection divider by reflection on private NumberPicker fields, and a failure there
 * only prints a stack trace.
 */
package com.a13.launcher.setting.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.a13.launcher.LauncherAppState;
import com.a13.launcher.setting.LauncherPrefs;
import com.a13.launcher.setting.SettingsActivity;
import com.a13.launcher.setting.data.SettingData;
import com.a13.launcher.setting.pref.CheckBoxPreference;
import com.extra.preferencelib.preferences.SummaryListMDPreference;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.android13.R;
import com.welrovan.sidebar.SidebarUtils;

import java.lang.reflect.Field;

public class DrawerPreFragment extends SettingPreFragment {
    SummaryListMDPreference pref_drawer_bg_color_style;
    Preference pref_drawer_portrait_grid;
    private CheckBoxPreference pref_enable_recent_apps_section;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_drawer);
        LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext);

        pref_drawer_bg_color_style = (SummaryListMDPreference) (findPreference("pref_drawer_bg_color_style"));
        if (pref_drawer_bg_color_style != null) {
            SettingData.getDrawerBgColor(getActivity());
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Each named style writes ui_drawer_color at once, while any other value opens
                    // a picker that writes pref_drawer_bg_color instead, so different branches set
                    // the two keys.
                    int bgColor = 0;
                    if (TextUtils.equals("Light", (CharSequence)newValue)) {
                        bgColor = getResources().getColor(R.color.allapps_icon_text_dark_color);
                        LauncherPrefs.putInt(getActivity(), bgColor, "ui_drawer_color");
                    } else if (TextUtils.equals("Dark", (CharSequence)newValue) || TextUtils.equals("Transparent", (CharSequence)newValue) || TextUtils.equals("Blur wallpaper", (CharSequence)newValue)) {
                        bgColor = Color.parseColor("#DFffffff");
                        LauncherPrefs.putInt(getActivity(), bgColor, "ui_drawer_color");
                    } else {

                        // The picker is built in code, not from XML. Its key and initial value tie
                        // it to the stored pref_drawer_bg_color, which falls back to black.
                        ColorPickerPreference preferenceDialog = new ColorPickerPreference(getActivity());
                        preferenceDialog.setKey("pref_drawer_bg_color");
                        preferenceDialog.setAlphaSliderEnabled(true);
                        preferenceDialog.setHexValueEnabled(true);
                        preferenceDialog.setColorValue(LauncherPrefs.getIntCustomDefault(getActivity(), Color.BLACK, "pref_drawer_bg_color"));
                        preferenceDialog.showPickerDialog();
                        // The listener is attached after the dialog is shown. The picked color
                        // arrives as an int and is stored under the same key.
                        preferenceDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                int color = (int) newValue;
                                LauncherPrefs.putInt(getActivity(), color, "pref_drawer_bg_color");
                                return true;
                            }
                        });
                    }

                    // Returns true in every branch, so the chosen style is saved even before a
                    // custom color is picked.
                    return true;
                }
            });
        }

        pref_drawer_portrait_grid = findPreference("ui_drawer_portrait_grid");
        // The summary puts rows first; for example, 5 rows and 4 columns give "5 x 4".
        String gridSummary = SidebarUtils.getDrawerGridRow(getContext()) + " x " + SidebarUtils.getDrawerGridColumn(getContext());
        pref_drawer_portrait_grid.setSummary(gridSummary);

        if (pref_drawer_portrait_grid != null) {
            pref_drawer_portrait_grid.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Activity activity = (Activity) getContext();
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.two_number_picker_preference_layout, null);
                    NumberPicker rowPicker = layout.findViewById(R.id.picker1);
                    // Both pickers allow 3 to 12 and start at the stored value.
                    rowPicker.setMaxValue(12);
                    rowPicker.setMinValue(3);
                    rowPicker.setValue(SidebarUtils.getDrawerGridRow(getContext()));
                    // The divider color and height come from the helpers below. If reflection
                    // fails, the picker keeps its default divider.
                    setDividerColor(rowPicker, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(rowPicker);

                    TextView rowTitle = layout.findViewById(R.id.title1);
                    rowTitle.setText(R.string.row);

                    NumberPicker columnPicker = layout.findViewById(R.id.picker2);
                    columnPicker.setMaxValue(12);
                    columnPicker.setMinValue(3);
                    columnPicker.setValue(SidebarUtils.getDrawerGridColumn(mContext));
                    setDividerColor(columnPicker, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(columnPicker);

                    TextView columnTitle = layout.findViewById(R.id.title2);
                    columnTitle.setText(R.string.column);

                    // Saving the chosen rows and columns is left to DrawerGridConfirmListener,
                    // which receives both pickers. Cancel only closes the dialog.
                    MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(getActivity(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    alertDialog.setTitle(R.string.drawer_grid)
                            .setView(layout)
                            .setPositiveButton(R.string.confirm, new DrawerGridConfirmListener(DrawerPreFragment.this, rowPicker, columnPicker))
                            .setNegativeButton(R.string.cancel, null);
                    Drawable background = alertDialog.getBackground();
                    if (background instanceof MaterialShapeDrawable) {
                        MaterialShapeDrawable shape = (MaterialShapeDrawable) background;
                        // Corners are rounded with card_round_corner only when the background is a
                        // MaterialShapeDrawable.
                        float cornerSize = mContext.getResources().getDimension(R.dimen.card_round_corner);
                        shape.setCornerSize(cornerSize);

                    }
                    alertDialog.show();

                    // Returning false leaves the click to the default handling after the dialog is
                    // shown.
                    return false;
                }
            });
        }

        SummaryListMDPreference drawerStylePref = (SummaryListMDPreference) (findPreference("ui_drawer_style"));
        if (drawerStylePref != null) {
            drawerStylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {

                    // Without the grid item the style change is refused, so nothing is saved.
                    if (pref_drawer_portrait_grid==null) return false;

                    // The grid item is enabled only for the horizontal style. Any other value,
                    // including null, disables it.
                    if (TextUtils.equals((String)o, "horizontal")) {
                        pref_drawer_portrait_grid.setEnabled(true);
                    } else {
                        pref_drawer_portrait_grid.setEnabled(false);
                    }
                    return true;
                }
            });
            // Applies the same rule once to the current value, because the listener only runs on
            // later changes.
            pref_drawer_portrait_grid.setEnabled(TextUtils.equals(drawerStylePref.getValue(), "horizontal"));
        }

        pref_enable_recent_apps_section = (CheckBoxPreference) (findPreference("pref_enable_recent_apps_section"));
        if (pref_enable_recent_apps_section != null) {
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref_enable_recent_apps_section);
        }
    }

    /**
     * Equals Resources.ID_NULL, which is 0.
     */
    public static final int NO_VALUE = Resources.ID_NULL;

    /**
     * Replaces NumberPicker's private mSelectionDivider drawable with a flat ColorDrawable of the
     * given color. If the field is missing or not accessible, the error is printed and the picker
     * is left unchanged.
     */
    private static void setDividerColor(NumberPicker picker, int color) {
        try {
            Field selectionDividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
            if (selectionDividerField != null) {
                selectionDividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(color);
                selectionDividerField.set(picker, colorDrawable);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans NumberPicker's declared fields for mSelectionDividerHeight, sets it to 2 and stops at
     * the first match. If no field has that name, nothing changes.
     */
    private static void setNumberPickerDivider(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, 2);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
