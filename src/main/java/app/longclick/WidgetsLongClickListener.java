/*
 * A long press opens the widgets view through the view's Launcher, unless the package manager
 * reports safe mode.
 */
package app.longclick;

import android.view.View;
import android.widget.Toast;

import com.a13.launcher.Launcher;
import com.welrovan.android13.R;

public final class WidgetsLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        final Launcher launcher = Launcher.getLauncher(view.getContext());

        if (launcher.getPackageManager().isSafeMode()) {
            Toast.makeText(launcher, R.string.safemode_widget_error, Toast.LENGTH_SHORT).show();

            // Returning false leaves the long press unconsumed after the error toast is shown.
            return false;
        }
        launcher.showWidgetsView(true, true);

        return true;
    }
}
