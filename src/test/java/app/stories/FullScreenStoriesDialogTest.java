/*
 * Checks under Robolectric that the stories dialog asks for portrait with its progress bar
 * showing, then swaps the bar for the unit it was given, and sends the back key to its listener
 * instead of closing.
 */
package app.stories;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.taboola.android.TBLClassicUnit;
import com.welrovan.android13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FullScreenStoriesDialogTest {
    @Test
    public void showsTheUnitWhenToldAndHandsBackToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TBLClassicUnit unit = new TBLClassicUnit(activity, null);
        FullScreenStoriesDialog dialog = new FullScreenStoriesDialog(activity, unit);
        // An AtomicInteger gives the method reference a counter it can raise, and the test expects
        // it to reach exactly one.
        AtomicInteger backs = new AtomicInteger();
        dialog.setBackListener(backs::incrementAndGet);

        dialog.showPortrait(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_progress_bar).getVisibility());

        dialog.showUnit();
        assertEquals(View.GONE, dialog.findViewById(R.id.loading_progress_bar).getVisibility());
        assertEquals(dialog.findViewById(R.id.dialog_content_view), unit.getParent());

        // Back reaches the listener once and the dialog is still showing afterwards, so the key
        // does not dismiss it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs.get());
        assertTrue(dialog.isShowing());
    }
}
