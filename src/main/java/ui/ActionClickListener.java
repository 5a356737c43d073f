/*
 * Turns a tap into a screen action that is chosen when the listener is built.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrovan.android13.R;

/**
 * A click that runs one of the screen's actions: 1 opens the FAQ page.
 */
public class ActionClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int action;

    public ActionClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any other action value makes the click do nothing. The URL comes from string resources,
        // and startActivity throws if no app on the device can view it.
        if (action == 1) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.feedback_faq_url))));
        }
    }
}
