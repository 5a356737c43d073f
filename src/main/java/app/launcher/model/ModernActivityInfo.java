/*
 * Wraps a LauncherActivityInfo and reads its ComponentName from the wrapped object on each call,
 * rather than copying it at construction.
 */
package app.launcher.model;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ModernActivityInfo extends AppActivityInfo {
    private LauncherActivityInfo info;

    public ModernActivityInfo(LauncherActivityInfo launcherActivityInfo) {
        this.info = launcherActivityInfo;
    }

    @Override
    public final ComponentName getComponentName() {
        return this.info.getComponentName();
    }
}
