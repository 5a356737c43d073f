package helper;

public final class FilePathUtils {
    /**
     * The path begun in the builder, ended with the name and its extension.
     */
    public static String buildPath(StringBuilder directory, String name, String extension) {
        // This appends to the caller's builder itself, so reusing the builder makes the next path
        // longer.
        return directory.append(name).append(extension).toString();
    }

    private FilePathUtils() {
    }
}
