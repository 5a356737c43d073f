package app.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.welrovan.android13.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The known cache folders of apps, from the table that ships with the app (res/raw/app_caches.csv):
 * _id, name_cn, name, package, path (under the storage root).
 */
public final class MediaStoreQuery {
    public static Cursor query(ContentResolver resolver) throws IOException {
        // The raw resource is opened through the app's package URI.
        Uri table = Uri.parse("android.resource://com.welrovan.android13/" + R.raw.app_caches);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resolver.openInputStream(table), StandardCharsets.UTF_8))) {
            // The first line gives the column names; an empty file makes readLine return null and
            // throws NullPointerException. A plain split has no quoting: a comma inside a value,
            // or a trailing empty field (which split drops), gives a wrong field count, and addRow
            // throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(reader.readLine().split(","));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                cursor.addRow(line.split(","));
            }
            return cursor;
        }
    }

    private MediaStoreQuery() {
    }
}
