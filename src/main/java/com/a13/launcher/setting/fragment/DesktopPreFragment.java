/*
 * Builds the desktop settings screen from preference_desktop and links its items to one another.
 * Before inflating the XML it may seed a 5x4 grid value. It then attaches listeners that open the
 * search style screen, tie the folder background color to the folder style, and keep three status
 * bar switches consistent. The darker overlay switch opens a slider dialog when turned on and
 * sends a broadcast when turned off. The enabled states set near the end of onCreate repeat the
 * logic the listeners apply, because both write the same three switches.
 */
package com.a13.launcher.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.os.BuildCompat;

import com.a13.launcher.Utilities;
import com.a13.launcher.setting.LauncherPrefs;
import com.a13.launcher.setting.SearchStyleActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.android13.R;
import com.welrovan.sidebar.SidebarUtils;

public class DesktopPreFragment extends SettingPreFragment {
    /**
     * Read by the folder style listener below each time the style changes.
     */
    Preference ui_folder_style;
    Preference pref_folder_background_color;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the grid only when no grid value has been stored yet and the device counts as a
        // six inch phone.
        if (TextUtils.isEmpty(SidebarUtils.getStringCustomDefault(getActivity(),
                "ui_desktop_grid_layout", null)) && Utilities.isSixInChPhone(getActivity())) {
            LauncherPrefs.putString(getActivity(), "ui_desktop_grid_layout",
                    getResources().getString(R.string.desktop_grid_5_4));
        }
        addPreferencesFromResource(R.xml.preference_desktop);

        Preference pref_search_bar_style = findPreference("pref_search_bar_style");
        if (pref_search_bar_style != null) {
            pref_search_bar_style.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // A failure to start the activity is printed rather than thrown.
                        startActivity(new Intent(getActivity(), SearchStyleActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the click unconsumed, so the preference's default
                    // handling still runs.
                    return false;
                }
            });
        }

        // Below Android O the add-icon-to-home item is removed from the screen entirely.
        if (!BuildCompat.isAtLeastO()) {
            PreferenceScreen prefScreen = getPreferenceScreen();
            Preference pref = findPreference("pref_add_icon_to_home");
            prefScreen.removePreference(pref);
        }

        ui_folder_style = findPreference("ui_folder_style");
        pref_folder_background_color = findPreference("pref_folder_background_color");


        // Both items must exist. Otherwise no style listener is attached and the color item stays
        // as inflated.
        if (pref_folder_background_color != null && ui_folder_style != null) {
            // Reads the stored folder style so the color item starts in the matching state before
            // any change is made.
            String selectedFolderStyle = SidebarUtils.getString(getContext(),
                    R.string.folder_default_style, "ui_folder_style");
            if (TextUtils.equals(selectedFolderStyle, "folder_galaxy_note_style")) {
                pref_folder_background_color.setEnabled(false);
            }
            ui_folder_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // The color item is disabled only while the galaxy note style is chosen, and
                    // any other value re-enables it.
                    if ("folder_galaxy_note_style".equals(o)) {
                        pref_folder_background_color.setEnabled(false);
                    } else {
                        pref_folder_background_color.setEnabled(true);
                    }
                    // Returning true lets the new style be saved.
                    return true;
                }
            });
        }

        final TwoStatePreference darkIconsPref = (TwoStatePreference) findPreference("pref_desktop_dark_icons");
        // With this set, a disabled switch is also drawn greyed out, not just made inert.
        darkIconsPref.setShouldDisableView(true);
        final TwoStatePreference transparentBarPref = (TwoStatePreference) findPreference("pref_desktop_transparent_notification_bar");
        transparentBarPref.setShouldDisableView(true);

        // A transparent bar disables the dark icons option. Hiding the bar disables both; each
        // listener re-enables dark icons only when the other switch leaves it free.
        transparentBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isTransparent = ((Boolean) newValue).booleanValue();
                if (isTransparent) {
                    darkIconsPref.setEnabled(false);
                } else {
                    // Turning transparency off re-enables dark icons only if the transparency
                    // switch is itself enabled, which is false while the bar is hidden.
                    darkIconsPref.setEnabled(transparentBarPref.isEnabled());
                }
                return true;
            }
        });
        final TwoStatePreference hideStatusBarPref = (TwoStatePreference) findPreference("pref_desktop_hide_notification_bar");
        hideStatusBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isHidden = ((Boolean) newValue).booleanValue();
                if (isHidden) {
                    darkIconsPref.setEnabled(false);
                    transparentBarPref.setEnabled(false);
                } else {
                    // Unhiding the bar frees dark icons only when transparency is not checked, and
                    // it always frees the transparency switch.
                    darkIconsPref.setEnabled(!transparentBarPref.isChecked());
                    transparentBarPref.setEnabled(true);
                }
                return true;
            }
        });

        // The initial state is applied in this order: hide first, then transparency. The second
        // block enables dark icons only when the bar is not hidden.
        if (LauncherPrefs.getBooleanCustomDefault(getContext(), "pref_desktop_hide_notification_bar", false)) {
            darkIconsPref.setEnabled(false);
            transparentBarPref.setEnabled(false);
        } else {
            darkIconsPref.setEnabled(true);
            transparentBarPref.setEnabled(true);
        }

        // Transparency defaults to on when nothing is stored, so with no saved value dark icons
        // start disabled.
        boolean isTransparent = LauncherPrefs.getBooleanCustomDefault(
                getContext(), "pref_desktop_transparent_notification_bar", true);
        if (isTransparent) {
            darkIconsPref.setEnabled(false);
        }else {
            darkIconsPref.setEnabled(transparentBarPref.isEnabled());
        }

        TwoStatePreference pref_desktop_darker_overlay_enable = (TwoStatePreference) findPreference("pref_desktop_darker_overlay_enable");
        if (pref_desktop_darker_overlay_enable != null) {
            pref_desktop_darker_overlay_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // The dialog opens only when the switch is being turned on while the fragment
                    // is attached to an activity.
                    boolean checked = (boolean) newValue;

                    if (checked && getActivity() != null) {
                        Activity activity = (Activity) getContext();
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View layout = inflater.inflate(R.layout.pref_desktop_darker_overlay_seekbar_item, null);
                        SeekBar seekbar = layout.findViewById(R.id.darker_overlay_opacity_seekbar);
                        TextView textview = layout.findViewById(R.id.darker_overlay_opacity_textview);
                        // If the layout lacks either view, the change is refused and the switch
                        // stays off.
                        if (seekbar == null || textview == null) {
                            return false;
                        }
                        // The saved opacity percent, defaulting to 20, sets both the label and the
                        // slider. For example, 20 shows "20%" with the thumb at 20.
                        int value = LauncherPrefs.getIntCustomDefault(getContext(), 20, "pref_desktop_darker_overlay");
                        textview.setText(value + "%");
                        seekbar.setProgress(value);
                        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The value is written only when the touch ends, not on every step
                                // of a drag.
                                LauncherPrefs.putInt(getContext(), seekBar.getProgress(), "pref_desktop_darker_overlay");
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                // ignored
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only the label follows the drag; nothing is stored here.
                                textview.setText(progress + "%");
                            }
                        });
                        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(getContext(), R.style.LibTheme_MD_Dialog);
                        // The confirm button has no listener of its own, so what happens when the
                        // dialog closes is left to DesktopOverlayDismissListener.
                        alertDialog.setTitle(R.string.pref_desktop_darker_overlay)
                                .setView(layout)
                                .setPositiveButton(R.string.confirm, null)
                                .setOnDismissListener(new DesktopOverlayDismissListener(DesktopPreFragment.this));

                        // The corners are rounded with theme_card_round_corner only when the
                        // builder's background is a MaterialShapeDrawable.
                        Drawable background = alertDialog.getBackground();
                        if (background instanceof MaterialShapeDrawable) {
                            MaterialShapeDrawable shape = (MaterialShapeDrawable) background;
                            float cornerSize = mContext.getResources().getDimension(R.dimen.theme_card_round_corner);
                            shape.setCornerSize(cornerSize);
                        }
                        alertDialog.show();

                    } else {
                        // Turning the switch off, or a change made while detached from an
                        // activity, sends this broadcast. setPackage limits delivery to receivers
                        // in the named package.
                        Intent opacityChangeIntent = new Intent("action_change_desktop_darker_overlay_opacity");
                        opacityChangeIntent.setPackage("com.welrovan.android13");
                        getContext().sendBroadcast(opacityChangeIntent);
                    }
                    // Every path past the layout check returns true, so the switch's new state is
                    // saved even while the dialog is still open.
                    return true;
                }
            });
        }
    }

}
