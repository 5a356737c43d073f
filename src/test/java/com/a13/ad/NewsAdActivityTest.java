/*
 * Drives two ad-side screens under Robolectric. The first test taps the launcher sidebar's news
 * title and checks that the started intent targets the news activity. It then builds that activity
 * from the same intent one step at a time: after create only the loading view shows, and once
 * resumed with no content it swaps to the failure view, and the toolbar's home button finishes it.
 * The second test draws the progress circle onto a recording canvas and compares the arcs and text
 * it drew.
 */
package com.a13.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.a13.launcher.Launcher;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsAdActivityTest {
    @Test
    public void sidebarNewsTitleOpensTheNewsScreenWhichShowsItsFailView() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Host.settle(0.5);
        launcher.findViewById(R.id.news_title).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewsAdActivity.class.getName(), started.getComponent().getClassName());

        // Only create() runs here, so the loading view is checked before start and resume.
        ActivityController<NewsAdActivity> controller = Robolectric.buildActivity(NewsAdActivity.class, started).create();
        NewsAdActivity news = controller.get();
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading).getVisibility());
        // The stand-in reaches no service: it reports that no content came.
        controller.start().resume().visible();
        Host.settle(0.2);
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading_fail).getVisibility());
        assertEquals(View.INVISIBLE, news.findViewById(R.id.taboola_view).getVisibility());

        // The toolbar's home goes back.
        Toolbar toolbar = news.findViewById(R.id.toolbar);
        // The home button is reached as an ImageButton child of the toolbar, and each such child
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(news.isFinishing());
    }

    @Test
    public void circleDrawsItsProgressAsArcAndPercentage() {
        // The text size comes from a 30px attribute, which shows up as 30 in the recorded text
        // below.
        ClearAdCircle circle = new ClearAdCircle(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "30px").build());
        circle.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        circle.layout(0, 0, 200, 200);
        List<String> drawn = new ArrayList<>();
        // Instead of drawing, this canvas records each arc's sweep and colour and each text with
        // its size, so the order of the calls can be compared as one string.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                drawn.add("arc " + (int) sweep + " " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + (int) paint.getTextSize());
            }
        };

        // Progress is in degrees: 90 sweeps 90 and prints 90 / 360 = 25%, and 270 below prints
        // 75%, each after a full 360 ring.
        circle.setProgress(90);
        circle.draw(canvas);
        // The ring, then a green arc under 180 degrees.
        assertEquals("[arc 360 80cccccc, arc 90 ff80ed56, 25% 30]", drawn.toString());
        drawn.clear();
        circle.setProgress(270);
        circle.draw(canvas);
        assertEquals("[arc 360 80cccccc, arc 270 ffffe373, 75% 30]", drawn.toString());
    }
}
