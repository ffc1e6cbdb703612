package net.caltano.c;

/**
 * BaseActivity.openUrl reads the url only while an activity runs.
 */
public interface UrlProvider {
    String getUrl();
}
