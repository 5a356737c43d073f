package com.welrovan.android13;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens one screen the way the system would, lets it settle, writes
 * a screenshot and prints the texts on screen. Not part of the test run.
 *
 * -Dopen=   an Activity class or an intent action (default: the home screen)
 * -Dextras= name=value,... (name:int=1, name:bool=true for typed values)
 * -Dtap=    view id names to click in turn, long:name for a long click, name=text to type text,
 *           name@2 for the third such view on screen (or on the dialog on top), back for the back
 *           key; a screen of this
 *           app that a tap starts comes up and takes the next taps, and one that finishes
 *           gives way to the one below it
 * -Dgrant=  permissions the user has already granted (special ones too: Do Not Disturb access,
 *           drawing over other apps, whose windows then show in the PNG)
 * -Dbattery= the battery level the phone reports (default 76)
 * -Dfiles=  files on the phone's storage: path:bytes, or path=file to copy a file of this machine
 * -Dapps=   more apps installed beside the samples: package:Label,...
 * -Dwait=   seconds the screen is given to settle after the start and after each tap (default 1)
 * -Dshot=   where the PNG goes (default target/screen.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // Four sample apps that are always present, before any from -Dapps.
        Host.installApp("com.example.camera", "Camera", 0xFF1E88E5);
        Host.installApp("com.example.music", "Music", 0xFFE53935);
        Host.installApp("com.example.calculator", "Calculator", 0xFF43A047);
        Host.installApp("com.example.clock", "Clock", 0xFFFB8C00);
        // "com.example.music:player" is a second process of the music app. Processes are matched
        // by process name.
        Host.setRunning("com.example.camera", "com.example.music", "com.example.music:player");
        Host.setFreeMemory(1536);
        Host.setStorage(64, 21);
        // The temperature is in tenths: 312 is 31.2 degrees.
        Host.setBattery(Integer.parseInt(System.getProperty("battery", "76")), 312);
        // An empty property splits to one empty entry, which both branches skip.
        for (String file : System.getProperty("files", "").split(",")) {
            if (file.contains("=")) {
                // putFile with size 0 creates the parent directories and the target, and the copy
                // then replaces it. Only the text between the first and second '=' is used as the
                // source.
                Files.copy(Paths.get(file.split("=")[1]), Host.putFile(file.split("=")[0], 0).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (!file.isEmpty()) {
                // An entry without ':' or '=' throws here.
                Host.putFile(file.split(":")[0], Long.parseLong(file.split(":")[1]));
            }
        }
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty()) {
                // Extra apps all get the same purple icon, and each needs a ':' between package
                // and label.
                Host.installApp(app.split(":")[0], app.split(":")[1], 0xFF8E24AA);
            }
        }

        String[] grants = System.getProperty("grant", "").split(",");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grants);
        // Do Not Disturb access and drawing over other apps are special accesses the user gives in
        // the system settings.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationPolicyAccessGranted(Arrays.asList(grants).contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY));
        ShadowSettings.setCanDrawOverlays(Arrays.asList(grants).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
        String open = System.getProperty("open", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        String className = null;
        // A dotted name that is not an intent action (actions carry ".intent.") is tried as a
        // class. If no class loads, it is used as an action. An empty value keeps the home intent.
        if (open.contains(".") && !open.contains(".intent.")) {
            try {
                Class.forName(open);
                className = open;
                // A class opens with a bare intent, and its component is set further down.
                intent = new Intent();
            } catch (ClassNotFoundException e) {
                intent = new Intent(open);
            }
        } else if (!open.isEmpty()) {
            intent = new Intent(open);
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            // Each extra needs an '='. Without one, indexOf gives -1 and substring throws. The
            // value keeps any later '='.
            String name = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (name.endsWith(":int")) {
                // Strips the 4-character ":int" (and ":bool", 5 characters, below): "count:int=3"
                // puts the int 3 under "count".
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (name.endsWith(":bool")) {
                intent.putExtra(name.substring(0, name.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        if (className == null) {
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                // Nothing answering the intent fails the run rather than opening some other
                // screen.
                throw new IllegalArgumentException("No activity answers " + intent);
            }
            className = resolved.activityInfo.name;
        }
        // The component always names this app's package, so the class must be loadable here.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className));
        // The back stack of opened screens. The last entry is the one on top and the one taps go
        // to.
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup());
        Activity activity = screens.get(0).get();
        settle(activity);

        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equals("back")) {
                System.out.println("== back");
                activity.onBackPressed();
            } else {
                boolean longClick = tap.startsWith("long:");
                // Strips the "long:" prefix, the "=text" and the "@n" part: "long:name@1" and
                // "name@2=hi" both give "name".
                String name = (longClick ? tap.substring(5) : tap.split("=")[0]).split("@")[0];
                List<View> shown = new ArrayList<>();
                Dialog onTop = ShadowDialog.getLatestDialog();
                // An id that this app does not define is looked up among the system's ids.
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                // Rows of the system's list layouts go by the system's id names (text1).
                findShown(onTop != null && onTop.isShowing() ? onTop.getWindow().getDecorView() : activity.getWindow().getDecorView(),
                        id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android"), shown);
                // The index after '@' counts in findShown's order, with 0 by default. An index
                // past the last match throws.
                View view = shown.get(tap.contains("@") ? Integer.parseInt(tap.split("@")[1].split("=")[0]) : 0);
                if (tap.contains("=")) {
                    ((TextView) view).setText(tap.substring(tap.indexOf('=') + 1));
                    System.out.println("== type into " + name);
                    continue;
                }
                // A finger's tap goes to the nearest view that takes taps, or to the list it is an item of.
                while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View
                        && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                // An item of a list is clicked through the list, so its item listeners run.
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    System.out.println("== " + (longClick ? "long click " : "click ") + name + " item " + position + ": "
                            + (longClick ? list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position))
                            : list.performItemClick(view, position, list.getItemIdAtPosition(position))));
                    // Cleared so that the item is not clicked a second time below.
                    view = null;
                }
                if (view != null) {
                    System.out.println("== " + (longClick ? "long click " : "click ") + name + ": "
                            + (longClick ? view.performLongClick() : view.performClick()));
                }
            }
            settle(activity);
            // A screen of this app that the tap started comes up, as the system would show it, and
            // a screen that finished gives way to the one below it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // In a chooser, the user picks this app.
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                Intent target = next.getParcelableExtra(Intent.EXTRA_INTENT);
                for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(target, 0)) {
                    // When several of this app's activities match, the last one in query order
                    // wins.
                    if (info.activityInfo.packageName.equals(activity.getPackageName())) {
                        next = new Intent(target).setClassName(activity, info.activityInfo.name);
                    }
                }
            }
            // Only screens of this app are opened here. Other apps' intents stay queued.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                shadowOf(activity).getNextStartedActivity();
                System.out.println("== open " + next.getComponent().getClassName());
                // The screen being covered is paused and stopped, as the system does.
                screens.get(screens.size() - 1).pause().stop();
                screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            } else if (activity.isFinishing() && screens.size() > 1) {
                System.out.println("== close " + activity.getClass().getName());
                screens.remove(screens.size() - 1).pause().stop().destroy();
                // The screen below comes back through restart, start and resume.
                screens.get(screens.size() - 1).restart().start().resume();
            }
            // Taps follow the top screen, and a new top screen is given time to settle.
            if (activity != screens.get(screens.size() - 1).get()) {
                activity = screens.get(screens.size() - 1).get();
                settle(activity);
            }
        }

        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
        }
        System.out.println("== Screen: " + activity.getClass().getName()
                + (screen == activity.getWindow().getDecorView() ? "" : " (dialog on top)"));
        // The activity's texts are always printed, and a dialog's texts follow them.
        printTexts(activity.getWindow().getDecorView());
        if (screen != activity.getWindow().getDecorView()) {
            System.out.println("== Dialog:");
            printTexts(screen);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Takes only what is still queued, which is what no loop above opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("== Started: " + started);
        }
        // The PNG takes the size of the dialog's window when a dialog is on top.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only system windows, such as drawing over other apps, are added. They are drawn at
            // the canvas origin.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                window.draw(canvas);
            }
        }
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + shot);
    }

    /**
     * Lets the screen settle, then draws it once as the display would, which moves what animates
     * while it draws (a sliding drawer) to where it has come.
     */
    private static void settle(Activity activity) {
        Host.settle(Double.parseDouble(System.getProperty("wait", "1")));
        View screen = activity.getWindow().getDecorView();
        // The throwaway bitmap exists only so that the draw runs.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The views with this id that are on screen, in drawing order, as a finger would find them.
     */
    private static void findShown(View view, int id, List<View> found) {
        // isShown also requires every ancestor to be visible. The walk is depth-first, parent
        // before children.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findShown(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static void printTexts(View view) {
        // Skips invisible and gone subtrees. Empty texts are left out below.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
