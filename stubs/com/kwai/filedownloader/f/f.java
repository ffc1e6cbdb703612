// Stand-in for the kwai file downloader's utilities (obfuscated f.f): only the file name parser.
package com.kwai.filedownloader.f;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class f {
    private static final Pattern FILE_NAME =
            Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** The file name in a Content-Disposition header, or null when it has none. */
    public static String g(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Matcher matcher = FILE_NAME.matcher(contentDisposition);
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
