package com.dorrarex.emulator.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers content queries with a fixed dummy row and accepts writes without storing anything.
 * query takes its columns from the caller's projection or, when none is given, from a table keyed
 * by the URI host, and fills each column with its 1-based position as text. insert, update, delete
 * and getType return fixed values.
 */
public class EmulatorProvider extends ContentProvider {

    private static final String TAG = EmulatorProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.dorrarex.emulator.provider";

    private static final Map<String, String[]> COLUMNS = new HashMap<String, String[]>();
    static {
        COLUMNS.put("sms", new String[] { "_id", "address", "date", "body" });
        COLUMNS.put("com.android.contacts",
                new String[] { "_id", "display_name", "data1", "last_time_contacted" });
        COLUMNS.put("call_log", new String[] { "_id", "number", "type", "date", "duration" });
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (projection == null) {
            projection = COLUMNS.get(uri.getHost());
            if (projection == null) {
                projection = new String[] { "_id" };
            }
        }

        MatrixCursor cursor = new MatrixCursor(projection);

        int length = projection.length;
        String[] row = new String[length];
        for (int i = 0; i < length; ++i) {
            row[i] = String.valueOf(i + 1);
        }

        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item.stub";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, "stub");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
