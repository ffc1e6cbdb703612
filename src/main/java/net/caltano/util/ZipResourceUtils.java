/*
 * Inspects archive files on disk: reads the package name from an APK through PackageManager and
 * treats a file as a valid zip when it opens as one. Both methods log failures and return null or
 * false instead of throwing.
 */
package net.caltano.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipResourceUtils {
    public static String getArchivePackageName(Context context, String archive) {
        Log.d("ZipResources", archive);
        String packageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(archive, PackageManager.GET_ACTIVITIES);
            // An unparseable archive yields null info; the dereference then throws, is caught, and
            // the method returns null.
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            Log.e("ZipResources", e.getMessage(), e);
        }
        return packageName;
    }

    public static boolean isValidZip(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            try {
                // A file counts as valid once ZipFile opens it; entries are not read or checked,
                // and a missing file returns false without trying.
                ZipFile zipFile = new ZipFile(file);
                zipFile.entries();

                result = true;
                zipFile.close();
            } catch (IOException e) {
                Log.d("ZipResources", e.getMessage(), e);
            }
        }
        return result;
    }
}
