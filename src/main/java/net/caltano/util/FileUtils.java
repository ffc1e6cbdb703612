package net.caltano.util;

import java.io.File;

public class FileUtils {

    /** Deletes a file or a folder tree; null or missing is fine. */
    public static void delete(File file) {
        if (file == null) {
            return;
        }
        // listFiles is null for a plain file or a missing path, so only folders recurse. Children
        // go first because a non-empty folder will not delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
