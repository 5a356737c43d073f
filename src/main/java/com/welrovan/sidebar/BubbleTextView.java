package com.welrovan.sidebar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.android13.R;

/**
 * A tile of the sidebar's tools grid: its label, with its icon on top. The statics open the apps
 * that the music, calculator and alarm tiles stand for.
 */
public class BubbleTextView extends TextView {
    /**
     * Whether the last tool app asked for could be opened.
     */
    public static boolean toolFlag;
    public Context ownerContext;

    public BubbleTextView(Context context) {
        super(context);
    }

    public static void openMusic(Context context) {
        // The selector lets the system pick whichever app is in that category.
        openTool(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC));
    }

    public static void openCalculator(Context context) {
        openTool(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    public static void openRingtone(Context context) {
        openTool(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    private static void openTool(Context context, Intent intent) {
        try {
            // NEW_TASK is required when the context is not an activity, e.g. the application
            // context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            toolFlag = true;
        } catch (ActivityNotFoundException e) {
            toolFlag = false;
            Toast.makeText(context, R.string.show_disable_open, Toast.LENGTH_SHORT).show();
        }
    }
}
