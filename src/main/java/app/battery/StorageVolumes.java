/*
 * Lazily created singleton that finds the primary storage mount path. It reads vold.fstab under
 * the system root directory and takes the path column of the first dev_mount line. Every
 * getPrimaryVolume call rereads the file and returns the same VolumeInfo object, so a new path is
 * also seen through references handed out earlier.
 */
package app.battery;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class StorageVolumes {
    private static StorageVolumes instance;
    private VolumeInfo volume;
    private ArrayList<String> mountEntries = new ArrayList();
    private final File fstabFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");

    public static StorageVolumes getInstance() {
        if (instance == null) {
            instance = new StorageVolumes();
        }
        return instance;
    }

    /**
     * The list is cleared first, so a file that cannot be opened leaves it empty, and
     * getPrimaryVolume then returns null.
     */
    private void readFstab() throws IOException {
        this.mountEntries.clear();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(this.fstabFile));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            } else if (readLine.startsWith("dev_mount")) {
                this.mountEntries.add(readLine);
            }
        }
        bufferedReader.close();
        this.mountEntries.trimToSize();
    }

    public final VolumeInfo getPrimaryVolume() {
        VolumeInfo volumeInfo = null;
        if (this.volume == null) {
            this.volume = new VolumeInfo();
        }
        try {
            readFstab();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.mountEntries.size() > 0) {
            // Splits on single spaces: "dev_mount sdcard /mnt/sdcard auto /devices/x" gives the
            // path "/mnt/sdcard", but a doubled space adds an empty field and shifts the columns.
            String[] split = this.mountEntries.get(0).split(" ");
            try {
                // The other columns are unused; a short line throws and is ignored
                String label = split[1];
                String partition = split[3];
                // A line with fewer than four fields throws before this step, leaving the previous
                // path in place.
                this.volume.setPath(split[2]);
                String sysfsPath = split[4];
            } catch (ArrayIndexOutOfBoundsException e2) {
            }
            volumeInfo = this.volume;
        }
        return volumeInfo;
    }

    public final class VolumeInfo {
        private String path;

        public final String getPath() {
            return this.path;
        }
        public final void setPath(String str) {
            this.path = str;
        }
    }
}
