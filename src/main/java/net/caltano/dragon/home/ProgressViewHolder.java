/*
 * Displays a progress fraction as a percent label and a bar, and opens the home page when tapped.
 */
package net.caltano.dragon.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;

public class ProgressViewHolder implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView percentText;
    public ProgressViewHolder(View view) {
        view.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        percentText = (TextView) view.findViewById(R.id.progress_percent);
        // A max of 10000 keeps four decimals of the fraction: 0.1234 sets the bar to 1234, and 1.0
        // fills it.
        progressBar.setMax(10000);
    }

    public void setProgress(float percent) {
        percentText.setText(UnitUtils.formatPercent(percent));
        // The int cast truncates, so 0.12349 still becomes 1234.
        progressBar.setProgress((int) (10000 * percent));
    }


    @Override
    public void onClick(View view) {
        MainActivity.showFragment(new HomeFragment());
    }
}
