/*
 * Shows the search bar styles as a single-choice list, marks the one saved, and saves any other
 * the user taps at once, with no confirm step.
 */
package com.a13.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.android13.R;

/**
 * The search bar's styles; the one picked is kept as the search bar's background.
 */
public class SearchStyleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView styles = new ListView(this);
        styles.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        styles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.search_bar_styles)));
        // The stored value is a position in the search_bar_styles array, defaulting to 0, the
        // first style; reordering that array changes what saved values mean.
        styles.setItemChecked(LauncherPrefs.getIntCustomDefault(this, 0, "ui_desktop_search_bar_background"), true);
        styles.setOnItemClickListener(this);
        setContentView(styles);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved on every tap, so leaving the screen needs no further step to keep the choice.
        LauncherPrefs.putInt(this, position, "ui_desktop_search_bar_background");
    }
}
