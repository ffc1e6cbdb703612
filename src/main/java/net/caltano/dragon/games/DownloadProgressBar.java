/*
 * Turns a ProgressBar into a download reporter for one URL. Calls to setMax and setProgress are
 * caught, kept in this object's own fields, and passed to a ProgressListener as a running
 * percentage, with only log output left.
 */
package net.caltano.dragon.games;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

public class DownloadProgressBar extends ProgressBar {
    private String url;
    private ProgressListener listener;
    /**
     * Starts at 100 and only grows, so it holds the largest total reported so far.
     */
    private int max = 100;

    /**
     * Running sum of every positive increment passed to setProgress.
     */
    private int downloaded;

    public DownloadProgressBar(Context context, String url, ProgressListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
    }

    @Override
    public synchronized int getMax() {
        return max;
    }

    @Override
    public void setMax(int max) {
        // Smaller values are ignored, so a real byte total replaces the default of 100 and is
        // never lowered afterwards.
        if (max > this.max) {
            this.max = max;
        }
        Log.d("DownloadProgress", "setMax=" + max);
    }

    @Override
    public void setProgress(int progress) {
        // The downloader reports increments; the sum is turned into a percentage for the listener
        if (progress > 0) {
            downloaded += progress;
            // With max 2000 and increments 500 and 500, downloaded is 1000 and 1000 * 100 / 2000
            // gives 50; the long keeps downloaded * 100 from overflowing int.
            progress = (int) (downloaded * 100L / max);
            if (listener != null) {
                // The notification type is always 2 from this class.
                listener.onDownloadProgress(url, 2, progress);
            }
        }
        Log.d("DownloadProgress", "setProgress=" + progress);
    }

    @Override
    public void setVisibility(int visibility) {
        Log.d("DownloadProgress", "setVisibility=" + visibility);
    }
}
