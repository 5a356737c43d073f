/*
 * Exercises the launcher's home screen and its app providers under Robolectric. Before each test
 * the provider singleton is cleared, so a provider made against an earlier application is not
 * reused. The tests tap an installed app and check the launch intent, and long-press the wallpaper
 * and widget buttons, with widgets refused in safe mode. They also confirm that getInstance
 * returns one shared provider of the Oreo kind, and feed package broadcasts to a legacy provider
 * whose callback list holds a recording proxy.
 */
package com.a13.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.launcher.model.AppsProvider;
import app.launcher.model.LegacyAppsProvider;
import app.launcher.model.OreoAppsProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void forgetProvider() {
        // The provider is a process-wide singleton; each test runs in a fresh application.
        ReflectionHelpers.setStaticField(AppsProvider.class, "instance", null);
    }

    @Test
    public void homeListsTheAppsAndTapStartsOne() {
        Host.installApp("com.example.music", "Music", 0xFFE53935);
        ComponentName camera = Host.installApp("com.example.camera", "Camera", 0xFF1E88E5);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        GridView apps = launcher.findViewById(R.id.apps_view);

        assertEquals(2, apps.getCount());
        // The grid's order is not assumed: the camera's position is found by comparing the first
        // item with its component.
        int position = apps.getItemAtPosition(0).equals(camera) ? 0 : 1;
        // With no view to reuse, the adapter builds a fresh item view, which the test reads as a
        // TextView.
        View item = apps.getAdapter().getView(position, null, apps);
        assertEquals("Camera", ((TextView) item).getText().toString());
        apps.performItemClick(item, position, position);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(camera, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void wallpaperLongClickOpensTheChooser() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        assertTrue(launcher.findViewById(R.id.wallpaper_button).performLongClick());

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser carries the actual wallpaper request as its EXTRA_INTENT.
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SET_WALLPAPER, target.getAction());
    }

    @Test
    public void widgetsLongClickShowsWidgetsUnlessSafeMode() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View widgets = launcher.findViewById(R.id.widget_button);

        // Safe mode is tried first, while the panel is still hidden, so the GONE check shows the
        // refused long press left it alone; false means the press was not consumed.
        shadowOf(launcher.getPackageManager()).setSafeMode(true);
        assertFalse(widgets.performLongClick());
        assertEquals(launcher.getString(R.string.safemode_widget_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, launcher.findViewById(R.id.widgets_panel).getVisibility());

        shadowOf(launcher.getPackageManager()).setSafeMode(false);
        assertTrue(widgets.performLongClick());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.widgets_panel).getVisibility());
    }

    @Test
    public void oreoFlagPicksOneSharedOreoProvider() {
        AppsProvider provider = AppsProvider.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(provider instanceof OreoAppsProvider);
        // The same instance comes back even when asked through an activity context that was only
        // built, not set up.
        assertSame(provider, AppsProvider.getInstance(Robolectric.buildActivity(Launcher.class).get()));
    }

    @Test
    public void legacyProviderHearsInstallsAndCardApps() {
        Context app = RuntimeEnvironment.getApplication();
        // The provider is built by reflection rather than through getInstance, so the shared
        // instance is not involved.
        LegacyAppsProvider provider = ReflectionHelpers.callConstructor(LegacyAppsProvider.class,
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        List<String> heard = new ArrayList<>();
        // A dynamic proxy for Callback records the name of each callback method called on it, in
        // call order.
        ReflectionHelpers.<List<Object>>getField(provider, "callbacks").add(Proxy.newProxyInstance(
                AppsProvider.Callback.class.getClassLoader(), new Class<?>[] {AppsProvider.Callback.class},
                (proxy, method, args) -> heard.add(method.getName())));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE));
        // The expected list is exact: one added callback and one available callback, in the order
        // the broadcasts were sent.
        Host.settle(0.1);
        assertEquals(Arrays.asList("onPackageAdded", "onPackagesAvailable"), heard);
    }
}
