/*
 * Value wrapper around an Android UserHandle; its equality, hash code and string form all come
 * from the wrapped handle.
 */
package app.launcher.model;

import android.os.Process;
import android.os.UserHandle;

public final class UserHandleWrapper {
    private UserHandle handle;

    public static UserHandleWrapper from(UserHandle userHandle) {
        // A null handle falls back to the calling process's own user, so from never wraps null.
        if (userHandle == null) {
            return current();
        }
        return new UserHandleWrapper(userHandle);
    }

    public static UserHandleWrapper current() {
        return new UserHandleWrapper(Process.myUserHandle());
    }

    public final UserHandle getUserHandle() {
        return this.handle;
    }

    private UserHandleWrapper() {
    }

    private UserHandleWrapper(UserHandle userHandle) {
        this.handle = userHandle;
    }

    @Override
    public final boolean equals(Object o) {
        // Only another wrapper can be equal; a raw UserHandle compares false even when it is the
        // same user.
        if (!(o instanceof UserHandleWrapper)) {
            return false;
        }
        return this.handle.equals(((UserHandleWrapper) o).handle);
    }

    @Override
    public final int hashCode() {
        return this.handle.hashCode();
    }

    @Override
    public final String toString() {
        return this.handle.toString();
    }
}
