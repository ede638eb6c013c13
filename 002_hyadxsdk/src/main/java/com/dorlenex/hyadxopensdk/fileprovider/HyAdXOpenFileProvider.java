/*
 * A read-only content provider that serves files below the app's files directory. getUriForFile
 * turns a file into a content URI whose path is the file's path relative to that directory, and
 * openFile resolves such a URI back against the same directory. Both sides canonicalise paths and
 * require the result to lie strictly below the directory. Every write operation throws, and
 * queries return no cursor.
 */
package com.dorlenex.hyadxopensdk.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files under the app's files directory by content URI, so an installer can read an APK the
 * SDK downloaded. URIs are content://authority/path-below-files-dir.
 */
public class HyAdXOpenFileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) throws IOException {
        String root = context.getFilesDir().getCanonicalPath();
        String path = file.getCanonicalPath();
        // Both paths are canonical, and the separator in the prefix rejects the files directory
        // itself and siblings such as "files2"; e.g. root ".../files" and file
        // ".../files/apk/a.apk" give the path "apk/a.apk", encoded with "/" kept.
        if (!path.startsWith(root + File.separator)) {
            throw new IllegalArgumentException(file + " is not under " + root);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File root = getContext().getFilesDir().getCanonicalFile();
            // Canonicalising resolves ".." segments and symlinks, so a URI path that leads outside
            // the files directory fails the prefix check below and is reported as not found.
            File file = new File(root, uri.getPath()).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            // Always read-only, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so any other I/O failure is rethrown
            // as one with the same message.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // The APK type is chosen by extension alone; any other file gets the generic binary type.
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
