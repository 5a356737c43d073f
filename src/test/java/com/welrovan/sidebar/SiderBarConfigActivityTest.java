/*
 * Checks the sidebar settings screen, SiderBarConfigActivity, and its effect on the launcher. One
 * test opens it from the launcher's settings button using the intent the launcher started. It then
 * hides a section and after that the whole sidebar, checking the launcher after each step. The
 * other test builds the screen alone and checks that the five section rows start shown and that a
 * tap hides one and saves its flag.
 */
package com.welrovan.sidebar;

import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.a13.launcher.Launcher;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiderBarConfigActivityTest {
    private static View sectionRow(SiderBarConfigActivity settings, int position) {
        RecyclerView sections = settings.findViewById(R.id.sidebar_sections);
        // Returns the row at that position in the sidebar_sections list. The row must be laid out,
        // or the holder is null.
        return sections.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsHideASectionAndTheWholeSidebar() {
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        Host.settle(0.5);
        home.get().findViewById(R.id.sidebar_settings).performClick();
        // The settings screen is built from the exact intent the settings button started.
        ActivityController<SiderBarConfigActivity> settings = Robolectric.buildActivity(SiderBarConfigActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // The launcher is paused and stopped as it would be behind the settings screen.
        home.pause().stop();

        // The second row is the memory card.
        sectionRow(settings.get(), 1).findViewById(R.id.item_sign).performClick();
        // The change is checked after the settings screen pauses, and the stopped launcher is
        // expected to have dropped the memory card already while keeping battery.
        settings.pause();
        Host.settle(0.2);
        assertNull(home.get().findViewById(R.id.memory_clean_view));
        assertNotNull(home.get().findViewById(R.id.battery_manage));

        settings.resume();
        // sidebar_enable turns the whole sidebar off. After a restart the launcher locks the
        // drawer closed and hides its button.
        settings.get().findViewById(R.id.sidebar_enable).performClick();
        settings.pause().stop().destroy();
        home.restart().start().resume();
        DrawerLayout drawer = home.get().findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(home.get().findViewById(R.id.sidebar)));
        assertEquals(View.GONE, home.get().findViewById(R.id.sidebar_button).getVisibility());
    }

    @Test
    public void sectionsShowUntilTurnedOff() {
        SiderBarConfigActivity settings = Robolectric.buildActivity(SiderBarConfigActivity.class).setup().get();

        // Positions 0 to 4 are the five sections, and all of them show by default.
        for (int position = 0; position < 5; position++) {
            ImageView sign = sectionRow(settings, position).findViewById(R.id.item_sign);
            assertEquals(R.drawable.item_display, shadowOf(sign.getDrawable()).getCreatedFromResId());
        }
        // Row 4 maps to load_news: tapping it saves false and swaps the sign to item_hide.
        sectionRow(settings, 4).findViewById(R.id.item_sign).performClick();
        assertFalse(Host.prefs("sidebar_pref").getBoolean("load_news", true));
        ImageView sign = sectionRow(settings, 4).findViewById(R.id.item_sign);
        assertEquals(R.drawable.item_hide, shadowOf(sign.getDrawable()).getCreatedFromResId());
    }
}
