package com.bravavik.android.base.util;

import java.io.File;

/**
 * File operations that take a null file and return false for it.
 */
public class FileHelper {
    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /** Renames the file within its directory; false when that fails. */
    public static boolean rename(File file, String newName) {
        return file != null && file.renameTo(new File(file.getParentFile(), newName));
    }
}
