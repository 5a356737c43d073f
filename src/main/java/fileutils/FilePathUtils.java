package fileutils;

public final class FilePathUtils {
    /**
     * A builder that starts with the directory and the name's first part, for the caller to
     * finish.
     */
    public static StringBuilder builderOf(String dir, String name) {
        // No separator is added, so dir must end with one for the result to be a path inside it.
        return new StringBuilder(dir).append(name);
    }

    private FilePathUtils() {
    }
}
