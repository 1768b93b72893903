/*
 * STAND-IN, not app code: the device's MediaStore images provider (authority "media"), which a
 * Robolectric host lacks. Registered by the tests and the start, never by the app's manifest.
 * It serves the JPEG files of one folder as image rows (_id, _data, datetaken, description),
 * computed from the files themselves.
 */
package org.solvofen.photospheregallery.stubs;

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

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStub extends ContentProvider {
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DESCRIPTION};
    private static final Pattern EQUALS_ARG = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    /** The folder whose JPEG files are the device's images. */
    public static File folder;

    /** Ids stay with their file for the provider's life, as MediaStore's do. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The item uri of a file, as a gallery shares it. */
    public Uri uriOf(File f) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(f));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<>();
        for (File f : images()) rows.add(row(f));
        Long item = itemId(uri);
        if (item != null) rows.removeIf(r -> !item.equals(r[0]));
        if (selection != null) {
            Matcher m = EQUALS_ARG.matcher(selection);
            if (!m.matches()) throw new IllegalArgumentException("Unsupported selection: " + selection);
            int col = column(m.group(1));
            rows.removeIf(r -> !String.valueOf(r[col]).equals(selectionArgs[0]));
        }
        if (sortOrder != null) {
            String[] parts = sortOrder.trim().split("\\s+");
            int col = column(parts[0]);
            Comparator<Object[]> byCol = Comparator.comparing(r -> (Comparable) r[col], Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? byCol.reversed() : byCol);
        }
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Object[] r : rows) {
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) out[i] = r[column(cols[i])];
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return itemId(uri) != null ? "image/jpeg" : "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File f = fileOf(uri);
        return f != null && f.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = fileOf(uri);
        if (f == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * MediaStore.createWriteRequest asks here for the PendingIntent of the user's prompt; the
     * prompt itself is the host's part, answered by the tests or the start.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_write_request".equals(method)) throw new UnsupportedOperationException(method);
        Intent prompt = new Intent("android.provider.action.WRITE_REQUEST").putExtras(extras);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, prompt, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    private File[] images() {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.jpe?g"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private synchronized long idOf(File f) {
        return ids.computeIfAbsent(f.getAbsolutePath(), k -> ids.size() + 1L);
    }

    private Long itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
    }

    private File fileOf(Uri uri) {
        Long id = itemId(uri);
        for (File f : images()) if (id != null && id == idOf(f)) return f;
        return null;
    }

    private static int column(String name) {
        int i = Arrays.asList(COLUMNS).indexOf(name);
        if (i < 0) throw new IllegalArgumentException("Unknown column: " + name);
        return i;
    }

    /** datetaken: EXIF DateTimeOriginal, else the file's modification time; description: EXIF ImageDescription. */
    private Object[] row(File f) {
        Long taken = null;
        String description = null;
        try {
            ExifInterface exif = new ExifInterface(f);
            taken = exif.getDateTimeOriginal();
            description = exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        } catch (IOException ignored) {
            // not readable as EXIF: the file's own time stands, with no description
        }
        return new Object[]{idOf(f), f.getAbsolutePath(), taken != null ? taken : f.lastModified(), description};
    }
}
