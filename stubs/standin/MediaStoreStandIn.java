/*
 * Stand-in for the device's MediaStore, which Robolectric lacks: a ContentProvider for the "media"
 * authority that keeps images as files in a folder, one folder a bucket (album), and answers query
 * (with the bucket columns the app reads), insert with openOutputStream, and delete, and makes the
 * confirmation request the platform shows before deleting several pictures. Selections are the app's
 * own: column=? terms joined by OR or AND. A table it doesn't keep, such as the thumbnails that Glide
 * asks for first, answers with no row.
 */
package standin;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_display_name", "bucket_display_name", "bucket_id",
            "datetaken", "mime_type", "_data"};

    @Override
    public boolean onCreate() {
        return true;
    }

    private File root() {
        return new File(getContext().getFilesDir(), "media-standin");
    }

    /** Files are named id_displayname inside their bucket's folder. */
    private List<Map<String, Object>> rows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        File[] buckets = root().listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            for (File file : bucket.listFiles()) {
                String name = file.getName();
                int cut = name.indexOf('_');
                Map<String, Object> row = new HashMap<>();
                row.put("_id", Long.parseLong(name.substring(0, cut)));
                row.put("_display_name", name.substring(cut + 1));
                row.put("bucket_display_name", bucket.getName());
                row.put("bucket_id", String.valueOf(bucket.getName().hashCode()));
                row.put("datetaken", file.lastModified());
                row.put("mime_type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                row.put("_data", file.getAbsolutePath());
                rows.add(row);
            }
        }
        return rows;
    }

    private List<Map<String, Object>> select(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean item = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (item && !uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/")) {
            return out;
        }
        for (Map<String, Object> row : rows()) {
            if (item && (long) row.get("_id") != ContentUris.parseId(uri)) {
                continue;
            }
            if (selection == null || matches(row, selection, args)) {
                out.add(row);
            }
        }
        return out;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        boolean or = selection.toUpperCase().contains(" OR ");
        String[] terms = selection.split("(?i)\\s+(OR|AND)\\s+");
        boolean result = !or;
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].split("=")[0].trim();
            boolean term = args[i].equals(String.valueOf(row.get(column)));
            result = or ? result || term : result && term;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> rows = select(uri, selection, args);
        // Whatever columns the sort order names, rows sort by datetaken and then _id, reversed
        // when it holds DESC, whereas the real MediaStore sorts by the named columns.
        Comparator<Map<String, Object>> byDate = Comparator.comparingLong(row -> (long) row.get("datetaken"));
        byDate = byDate.thenComparingLong(row -> (long) row.get("_id"));
        rows.sort(sortOrder != null && sortOrder.toUpperCase().contains("DESC") ? byDate.reversed() : byDate);
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The bucket is the last folder of relative_path ("Pictures/Rose Photo Frames/"). */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Of the inserted values, only relative path and display name are kept: a given MIME type
        // or other column is dropped and mime_type is later re-derived from the name, whereas the
        // real MediaStore stores them.
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String[] parts = (relativePath == null ? "Pictures" : relativePath).split("/");
        File bucket = new File(root(), parts[parts.length - 1]);
        bucket.mkdirs();
        long id = 1;
        for (Map<String, Object> row : rows()) {
            id = Math.max(id, (long) row.get("_id") + 1);
        }
        try {
            new File(bucket, id + "_" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).createNewFile();
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Map<String, Object>> rows = select(uri, null, null);
        if (rows.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) rows.get(0).get("_data")), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Map<String, Object> row : select(uri, selection, args)) {
            if (new File((String) row.get("_data")).delete()) {
                count++;
            }
        }
        return count;
    }

    /** MediaStore.createDeleteRequest: the confirmation that the caller starts for a result. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return null;
        }
        // Here arg and extras are ignored and the intent deletes nothing, whereas in the real
        // MediaStore the items are deleted once the user confirms.
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                new Intent("standin.CONFIRM_DELETE"), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // This is always null, whereas the real MediaStore answers an item's MIME type.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // This changes nothing and returns 0, whereas the real MediaStore updates the matching
        // rows.
        return 0;
    }
}
