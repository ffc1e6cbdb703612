// Stand-in for the downloader library's file helpers.
package com.downloader.download.util;

import java.io.File;

public class FileUtils {
    /** Free bytes on the file system holding the path. */
    public static long getAvailableSize(String path) {
        return new File(path).getUsableSpace();
    }

    /** The extension of a file name without the dot, "" when it has none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
    }
}
