/*
 * Opens a WebFragment for the URL carried as the launching intent's data and places it in the
 * fragment container under its simple class name. If any step throws, the activity finishes and
 * the error is reported.
 */
package net.caltano.dragon.web;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import net.caltano.dragon.R;
import net.caltano.stat.StatCompat;
import net.caltano.util.ViewUtils;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewUtils.setTransparentStatusBar(this);
        try {
            // With no data Uri, toString throws a NullPointerException, which the catch turns into
            // finish plus an error report.
            Uri data = getIntent().getData();
            String url = data.toString();

            WebFragment webFragment = WebFragment.newInstance(url);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, webFragment, webFragment.getClass().getSimpleName());
            fragmentTransaction.commit();
            Log.d("WebActivity",url);
        } catch (Exception e) {
            finish();
            StatCompat.reportError(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
