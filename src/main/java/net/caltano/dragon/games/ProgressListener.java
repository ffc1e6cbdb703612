/*
 * Receives download progress for a URL as a percentage.
 */
package net.caltano.dragon.games;

public interface ProgressListener {

    void onDownloadProgress(String url, int notificationType, int progress);
}
