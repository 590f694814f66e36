package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store, which Robolectric lacks. The start and the tests register
 * it under MediaStore's authority ("media"). A query of MediaStore.Video.Media.EXTERNAL_CONTENT_URI
 * gets one row per video file under external storage, computed from the file as it is now; like
 * the real store it leaves out hidden folders. Duration and resolution are null, so the app reads
 * them from the file. Delete takes "_data=?" with the file's path.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "title", "_data", "bucket_display_name", "datetaken", "duration", "resolution", "_size"};
    private static final String[] EXTENSIONS = {".mp4", ".3gp", ".avi", ".rmvb", ".wmv", ".webm", ".svi", ".m4v", ".mov", ".mkv"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> videos = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), videos);
        for (int i = 0; i < videos.size(); i++) {
            File file = videos.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case "_id": row[c] = i + 1; break;
                    case "title": row[c] = file.getName(); break;
                    case "_data": row[c] = file.getAbsolutePath(); break;
                    case "bucket_display_name": row[c] = file.getParentFile().getName(); break;
                    case "datetaken": row[c] = file.lastModified(); break;
                    case "_size": row[c] = file.length(); break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, videos);
            } else if (isVideo(file)) {
                videos.add(file);
            }
        }
    }

    public static boolean isVideo(File file) {
        String name = file.getName().toLowerCase();
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"_data=?".equals(selection) || selectionArgs == null || selectionArgs.length != 1) {
            return 0;
        }
        File file = new File(selectionArgs[0]);
        return isVideo(file) && file.delete() ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
