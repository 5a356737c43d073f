/*
 * Robolectric tests of the battery home screen. They cover its level, temperature and
 * remaining-time readout, how it refreshes when the battery changes (also after a stop and
 * restart), and the clean and advanced bonus minutes kept in "battery_pref" that are added to the
 * estimate. They also cover the feature rows, the cleanup run and the card screen it leads to. The
 * text and tapRow helpers are package-visible so that the other test classes in this package reuse
 * them.
 */
package app.solrilor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.battery.battery.BatteryActivity;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryHomeTest {
    /**
     * Reads the text of a TextView found by id, so a wrong id or a view of another type fails the
     * test with an exception.
     */
    static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the ripple view of a RecyclerView row the way a finger does, and lets its ripple run.
     */
    static void tapRow(Activity root, int listId, int position, int rippleId) {
        RecyclerView list = root.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be a row already on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(rippleId).performClick();
        Host.settle(0.5);
    }

    @Test
    public void homeShowsTheBatteryAndFollowsTheSystemBroadcast() {
        Host.setBattery(40, 305);
        // The extra asks the home to play its shifting view, which is checked as visible below.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class,
                new Intent().putExtra("SHOULD_PLAY_SHIFTING_VIEW", true)).setup().get();
        Host.settle(0.2);

        // The test expects a battery at 40% with temperature value 305 to read as "40%" and "30℃".
        assertEquals("40%", text(activity, R.id.electricity));
        assertEquals("30\u2103", text(activity, R.id.temperature));
        // Nothing measures the minutes per percent, so the home's own default stands: 15 above
        // 10%, 600 minutes.
        assertFalse(Host.prefs("battery_pref").contains("battery_lifetime"));
        assertEquals("10", text(activity, R.id.hour));
        assertEquals("00", text(activity, R.id.min));
        // A ClipDrawable level runs from 0 to 10000, so 40% of the battery is drawn as level 4000.
        assertEquals(4000, ((ClipDrawable) ((ImageView) activity.findViewById(R.id.battery_icon)).getDrawable()).getLevel());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shifting_view).getVisibility());

        // Its default of 9 minutes per percent at 10% and below: 72 minutes.
        Host.setBattery(8, 300);
        Host.settle(0.2);
        assertEquals("8%", text(activity, R.id.electricity));
        // The 72 minutes are split into hour "01" and minutes "12", each padded to two digits.
        assertEquals("01", text(activity, R.id.hour));
        assertEquals("12", text(activity, R.id.min));
    }

    @Test
    public void homeStillRefreshesAfterStopAndRestart() {
        Host.setBattery(40, 300);
        ActivityController<BatteryActivity> controller = Robolectric.buildActivity(BatteryActivity.class).setup();
        // Runs the screen through a full stop and restart so that the later battery change checks
        // that updates still reach it after it comes back.
        controller.pause().stop().restart().start().resume();

        Host.setBattery(20, 300);
        Host.settle(0.2);

        assertEquals("20%", text(controller.get(), R.id.electricity));
    }

    @Test
    public void bonusesAddToTheEstimateUntilTheAdvancedTimeRunsOut() {
        SharedPreferences prefs = Host.prefs("battery_pref");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // commit writes synchronously, so the bonuses and the advanced start time are stored
        // before the activity reads them; the time uses the same pattern the stored string is
        // written in.
        prefs.edit().putInt("add_clean_lifetime", 20).putInt("add_advanced_time", 25)
                .putString("advanced_time", format.format(new Date())).commit();
        Host.setBattery(50, 300);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();

        // 50 * 15 + 20 + 25 = 795 minutes.
        assertEquals("13", text(activity, R.id.hour));
        assertEquals("15", text(activity, R.id.min));
        Host.settle(0.5);
        // Half a second after the advanced bonus was stamped, the bonus has not run out and keeps
        // its 25 minutes.
        assertEquals(25, prefs.getInt("add_advanced_time", -1));

        // Ten minutes on, the advanced bonus runs out when the screen comes back.
        prefs.edit().putString("advanced_time", format.format(new Date(System.currentTimeMillis() - 600000))).commit();
        Robolectric.buildActivity(BatteryActivity.class).setup();
        Host.settle(0.5);
        // The stamp was moved back by 600000 ms, which is ten minutes, so a freshly opened screen
        // zeroes the advanced bonus but leaves the clean bonus of 20 untouched.
        assertEquals(0, prefs.getInt("add_advanced_time", -1));
        assertEquals(20, prefs.getInt("add_clean_lifetime", -1));
    }

    @Test
    public void featuresOpenPowerUsageAndTheModes() {
        Host.setBattery(60, 300);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();

        // The first feature row opens the system power usage summary.
        tapRow(activity, R.id.feature, 0, R.id.feature_rip);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());

        // The second feature row puts ModeListFragment into the fragment container and retitles
        // the screen.
        tapRow(activity, R.id.feature, 1, R.id.feature_rip);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ModeListFragment);
        assertEquals(activity.getString(R.string.mode_fragment_title), activity.getTitle().toString());
        // Going back pops the mode list, and the home title returns.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.battery_title), activity.getTitle().toString());
    }

    @Test
    public void cleanupKillsTheAppsThenShowsTheCards() {
        Host.installApp("com.example.music", "Music", 0xFFE53935);
        Host.installApp("com.example.camera", "Camera", 0xFF1E88E5);
        Host.setBattery(60, 300);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();

        activity.findViewById(R.id.clean_up).performClick();
        Host.settle(1);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.app)).getAdapter().getItemCount());
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // After one second both installed apps are listed, and the activity manager's shadow names
        // one of them as a killed background package.
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));

        Host.settle(4);
        // Four more seconds bring the card screen with three cards, and the first card opens the
        // internal storage settings.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CardFragment);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.card)).getAdapter().getItemCount());
        tapRow(activity, R.id.card, 0, R.id.card_content);
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Cleaning again at once finds the same apps: nothing to clean.
        activity.onBackPressed();
        activity.findViewById(R.id.clean_up).performClick();
        Host.settle(0.5);
        // Because the same apps were just cleaned, the second run only shows the nothing_clean
        // toast.
        assertEquals(activity.getString(R.string.nothing_clean), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsHeaderAddsTheCleanedTimeAndRefreshesHome() {
        Host.setBattery(60, 300);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // Opens the card screen directly with "Clean" set to 3 cleaned apps, so no cleanup has to
        // run first.
        CardFragment cards = new CardFragment();
        Bundle args = new Bundle();
        args.putInt("Clean", 3);
        cards.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cards)
                .addToBackStack(null).commit();
        Host.settle(0.2);

        // 3 apps at 15 minutes per percent give 3 * 15 / 4 = 11 minutes, shown doubled.
        assertEquals("Standby extended by 22 minutes", text(activity, R.id.cooler_card_title));
        // The stored bonus is the undoubled 11 minutes, not the 22 shown in the header.
        assertEquals(11, Host.prefs("battery_pref").getInt("add_clean_lifetime", 0));
        activity.onBackPressed();
        Host.settle(0.2);
        // 60 * 15 + 11 = 911 minutes.
        assertEquals("15", text(activity, R.id.hour));
        // 911 minutes is 15 hours and 11 minutes, which confirms that the home recomputed its
        // estimate when the card screen was popped.
        assertEquals("11", text(activity, R.id.min));
    }
}
