/*
 * Static helpers that query the device through Android system services: data partition size, real
 * display metrics, portrait-ordered screen size and total memory, plus hiding the soft keyboard
 * for a view.
 */
package net.caltano.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemUiUtils {
    public static long getTotalDataSize() {
        String rootPath = Environment.getDataDirectory().getPath();
        Log.d("SystemUIUtils", "root path is " + rootPath);
        StatFs statFs = new StatFs(rootPath);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        // Both values are held as long before multiplying, so large partitions do not overflow
        // int. Example: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
        return blockSize * blockCount;
    }

    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm;
        // From API 17 the real size including system bars is read; older versions fall back to the
        // resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            dm = new DisplayMetrics();
            display.getRealMetrics(dm);
        } else {
            Resources res = context.getResources();
            dm = res.getDisplayMetrics();
        }
        return dm;
    }

    public static void hideSoftInput(View view) {
        Log.d("SystemUIUtils", "hideSoftInput");
        // A view without a window token is not attached, so there is nothing to hide from.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = SystemUiUtils.getRealMetrics(context);
        int[] screen = new int[2];
        // Returns the smaller side first. Example: a landscape 2340 by 1080 display gives [1080,
        // 2340]; a square display takes the else branch with the same result.
        if (metrics.heightPixels > metrics.widthPixels) {
            screen[0] = metrics.widthPixels;
            screen[1] = metrics.heightPixels;
        } else {
            screen[0] = metrics.heightPixels;
            screen[1] = metrics.widthPixels;
        }
        return screen;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // totalMem exists only from API 16, so older versions report available memory instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? memoryInfo.totalMem : memoryInfo.availMem;
    }
}
