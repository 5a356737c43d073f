/*
 * Abstract holder of an activity ComponentName; only classes in this package can subclass it.
 */
package app.launcher.model;

import android.content.ComponentName;

public abstract class AppActivityInfo {
    AppActivityInfo() {
    }

    public abstract ComponentName getComponentName();
}
