/*
 * Activity entry built from a PackageManager ResolveInfo. The constructor copies the activity's
 * package and class names into a new ComponentName, which getComponentName returns. The component
 * is fixed at construction, so later changes to the ResolveInfo do not affect it.
 */
package app.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
public final class LegacyActivityInfo extends AppActivityInfo {
    private final ComponentName componentName;

    public LegacyActivityInfo(Context context, ResolveInfo resolveInfo) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        this.componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
        context.getPackageManager();
    }

    @Override
    public final ComponentName getComponentName() {
        return this.componentName;
    }
}
