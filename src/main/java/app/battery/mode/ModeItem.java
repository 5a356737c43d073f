/*
 * A power mode entry for the mode list. The id, icon resource and description are fixed at
 * construction, while the name and the DeviceProfile can change later.
 */
package app.battery.mode;

import java.io.Serializable;

/**
 * One power mode in the list; travels to the editor as an intent extra.
 */
public class ModeItem implements Serializable {
    private final int id;
    private final int iconRes;
    private String name;
    private final String description;
    /**
     * Null until setProfile runs. It must stay Serializable so the whole item can travel as an
     * intent extra.
     */
    private DeviceProfile profile;

    public ModeItem(int id, int iconRes, String name, String description) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public DeviceProfile getProfile() {
        return profile;
    }

    public void setProfile(DeviceProfile profile) {
        this.profile = profile;
    }
}
