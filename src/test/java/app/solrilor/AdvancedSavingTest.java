/*
 * Drives the battery screen opened in advanced-saving mode with two installed apps running in the
 * background. It checks the list of background apps and the extension offered for them, and how
 * unchecking one app lowers that offer. It then confirms the dialog, checks that the app-details
 * screen opens only for the app still checked, and checks the bonus stored in "battery_pref" once
 * that screen returns a result.
 */
package app.solrilor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.battery.battery.BatteryActivity;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSavingTest {
    @Test
    public void selectedAppsOpenTheirDetailsAndTheirMinutesAreAddedOnReturn() {
        Host.installApp("com.example.music", "Music", 0xFFE53935);
        Host.installApp("com.example.camera", "Camera", 0xFF1E88E5);
        // The camera is reported with a ":remote" process suffix, yet the test expects it as one
        // of the two rows and as plain com.example.camera in the details intent.
        Host.setRunning("com.example.music", "com.example.camera:remote");
        Host.setBattery(50, 300);
        Activity activity = Robolectric.buildActivity(BatteryActivity.class,
                new Intent().putExtra(BatteryActivity.EXTRA_ADVANCED_SAVING, true)).setup().get();
        Host.settle(0.5);

        // The two rows counted here are the two running apps.
        RecyclerView list = activity.findViewById(R.id.background_app);
        assertEquals(2, list.getAdapter().getItemCount());
        // 15 minutes over two apps: 2 for the first, 1 for the second.
        assertEquals("Extend by 3 min", BatteryHomeTest.text(activity, R.id.extended_time));
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_app)).performClick();
        // Clicking the first row's box drops the music app, so only the second app's single minute
        // is left in the offer.
        assertEquals("Extend by 1 min", BatteryHomeTest.text(activity, R.id.extended_time));

        activity.findViewById(R.id.extended_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enable_now).performClick();
        // The only details screen started is the camera's, because the music app was unchecked
        // before confirming.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.camera", details.getData().toString());
        // A null here shows that no second screen was queued for the unchecked app.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Returning from the details screen is what finishes the flow, so the result has to be
        // delivered before the completion view and the stored bonus can be checked.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.complete).getVisibility());
        // The stored advanced bonus equals the 1 minute that was offered after the uncheck.
        assertEquals(1, Host.prefs("battery_pref").getInt("add_advanced_time", 0));
    }
}
