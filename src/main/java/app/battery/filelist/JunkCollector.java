package app.battery.filelist;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Walks the storage and collects the junk by kind, the codes that clear(kind) takes: the temp files
 * 0 log, 1 empty, 2 pre and 3 tmp, then 4 big files and 5 APKs.
 */
public class JunkCollector {
    /**
     * Files from this size up count as big.
     */
    static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * Set to false to stop a walk.
     */
    public volatile boolean running = true;
    /**
     * These are filled on the walking thread without locking. Read them once the walk has
     * returned.
     */
    public final ArrayList<File> logFiles = new ArrayList<>();
    public final ArrayList<File> emptyFiles = new ArrayList<>();
    public final ArrayList<File> preFiles = new ArrayList<>();
    public final ArrayList<File> tmpFiles = new ArrayList<>();
    public final ArrayList<File> bigFiles = new ArrayList<>();
    public long logSize, emptySize, preSize, tmpSize;
    private final ArrayList<ApkInfo> apkList = new ArrayList<>();
    private final PackageManager pm;

    public JunkCollector(Context context) {
        pm = context.getPackageManager();
    }

    public ArrayList<ApkInfo> getApkList() {
        return apkList;
    }

    /**
     * Collects the temp files and the APKs under the folder.
     */
    public void scanDirectory(File dir) {
        walk(dir, false);
    }

    /**
     * Collects the big files on the primary storage.
     */
    public void scanPrimary(File root) {
        walk(root, true);
    }

    /**
     * Collects the big files on the secondary volume.
     */
    public void scanSecondary(File root) {
        walk(root, true);
    }

    private void walk(File dir, boolean big) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, and the loop then does nothing. running
        // is checked before each entry, so a stop ends every nested level at its next file.
        for (int i = 0; files != null && i < files.length && running; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                walk(file, big);
                continue;
            }
            int kind = kindOf(file);
            // A big walk keeps only kind 4, and a folder walk keeps everything else. kindOf checks
            // the name first, so a 20 MB ".apk" or ".log" is never big.
            if (big != (kind == 4)) {
                continue;
            } else if (kind == 4) {
                bigFiles.add(file);
            } else if (kind == 5) {
                // APK sizes are not added to any total; each ApkInfo holds its own file length.
                apkList.add(new ApkInfo(file, pm));
            } else if (kind >= 0) {
                temps(kind).add(file);
                addSize(kind, file.length());
            }
        }
    }

    /**
     * The kind of junk a file is by its name and size, or -1 for none.
     */
    static int kindOf(File file) {
        // Root locale, so the suffix match doesn't depend on the device's language.
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".apk")) {
            return 5;
        } else if (name.endsWith(".log")) {
            return 0;
        } else if (name.endsWith(".pre")) {
            return 2;
        } else if (name.endsWith(".tmp")) {
            return 3;
        } else if (file.length() == 0) {
            return 1;
        }
        // BIG_FILE_SIZE is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size is
        // big.
        return file.length() >= BIG_FILE_SIZE ? 4 : -1;
    }

    private List<File> temps(int kind) {
        // Any kind other than 0, 1 or 2 selects tmpFiles.
        return kind == 0 ? logFiles : kind == 1 ? emptyFiles : kind == 2 ? preFiles : tmpFiles;
    }

    private void addSize(int kind, long size) {
        if (kind == 0) {
            logSize += size;
        } else if (kind == 1) {
            emptySize += size;
        } else if (kind == 2) {
            preSize += size;
        } else {
            tmpSize += size;
        }
    }

    /**
     * Deletes the files of one kind and forgets them.
     */
    public void clear(int kind) {
        if (kind == 5) {
            for (ApkInfo apk : apkList) {
                // The result of delete is ignored; a file that stays is still dropped from the
                // list.
                new File(apk.getPath()).delete();
            }
            apkList.clear();
            return;
        }
        // Kind 4 has no size total, so nothing below is reset for it.
        List<File> files = kind == 4 ? bigFiles : temps(kind);
        for (File file : files) {
            file.delete();
        }
        files.clear();
        if (kind == 0) {
            logSize = 0;
        } else if (kind == 1) {
            emptySize = 0;
        } else if (kind == 2) {
            preSize = 0;
        } else if (kind == 3) {
            tmpSize = 0;
        }
    }

    /**
     * Deletes all the temp files.
     */
    public void clearAll() {
        // Only kinds 0 to 3; big files and APKs are kept.
        for (int kind = 0; kind < 4; kind++) {
            clear(kind);
        }
    }
}
