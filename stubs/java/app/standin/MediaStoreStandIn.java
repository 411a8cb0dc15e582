/*
 * A content provider that keeps MediaStore-style rows in one SQLite table. Each query, update and
 * delete is narrowed by the media type and id read from the uri path. Insert fills in the path,
 * name, folder, bucket and date columns the caller left out. openFile serves a row's bytes from
 * the file at its _data path.
 */
package app.standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the system media provider (authority "media") on a host that has none: one table
 * of files with the MediaStore columns the app reads, images and videos told apart by media_type,
 * rows inserted by the app or by {@link #addImage}, and each row's bytes in the file named by _data.
 * The start command and tests register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is created in memory, so every row is lost when the provider's process
        // ends, unlike the system provider, whose rows persist across runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, relative_path TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, _size INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** Saves a JPEG of the bitmap into Pictures/album and lists it, as the camera app would. */
    public static Uri addImage(Context context, String album, String name, Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.contains("images")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (path.contains("video")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (path.contains("audio")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        return -1;
    }

    /** The rows of the uri (its media type, and its id when it names one) within the caller's selection. */
    private String where(Uri uri, String selection, List<String> args) {
        StringBuilder where = new StringBuilder("1");
        int type = mediaType(uri);
        if (type >= 0) {
            where.append(" AND media_type = ?");
            args.add(0, String.valueOf(type));
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ?");
            args.add(type >= 0 ? 1 : 0, last);
        }
        if (selection != null && !selection.isEmpty()) where.append(" AND (").append(selection).append(")");
        return where.toString();
    }

    private static List<String> list(String[] args) {
        return args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = list(selectionArgs);
        String where = where(uri, selection, args);
        Cursor cursor = db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("media_type", mediaType(uri));
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data == null && row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) == null) {
            // as the system provider names a row given no name: the time, with the mime type's ending
            String mime = row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            String ending = "image/jpeg".equals(mime) ? ".jpg" : mime != null && mime.contains("/") ? "." + mime.substring(mime.indexOf('/') + 1) : "";
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ending);
        }
        if (data == null) {
            String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            data = new File(Environment.getExternalStorageDirectory(),
                    (relative == null ? "" : relative) + "/" + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath();
            row.put(MediaStore.MediaColumns.DATA, data);
        }
        File file = new File(data);
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // No check is made that relative_path begins with a standard top-level folder such as
        // Pictures/ or DCIM/. The system provider on Android 10 and later requires that and throws
        // IllegalArgumentException otherwise.
        if (!row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
            String parent = file.getParentFile().getPath();
            String root = Environment.getExternalStorageDirectory().getPath();
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, parent.startsWith(root) ? parent.substring(root.length() + 1) + "/" : parent);
        }
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", System.currentTimeMillis() / 1000);
        long id = db.insert("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = list(selectionArgs);
        String where = where(uri, selection, args);
        int count = db.update("files", values, where, args.toArray(new String[0]));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Removes the rows and their files, as the system provider does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = list(selectionArgs);
        String where = where(uri, selection, args);
        String[] whereArgs = args.toArray(new String[0]);
        try (Cursor cursor = db.query("files", new String[] {"_data"}, where, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        int count = db.delete("files", where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : ContentResolver.CURSOR_DIR_BASE_TYPE + "/media";
        }
    }
}
