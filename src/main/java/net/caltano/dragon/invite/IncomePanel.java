/*
 * Wraps one income container and its three text views (total, direct and spread income). bind
 * writes money-formatted values, and show and hide switch the container's visibility.
 */
package net.caltano.dragon.invite;

import android.view.View;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.R;

public class IncomePanel {
    private View root;
    private TextView pointsText;
    private TextView directText;
    private TextView subText;

    /**
     * The three child views are looked up once, so root must already contain expand_points,
     * direct_points and sub_points.
     */
    public IncomePanel(View root) {
        this.root = root;
        pointsText = (TextView) root.findViewById(R.id.expand_points);
        directText = (TextView) root.findViewById(R.id.direct_points);
        subText = (TextView) root.findViewById(R.id.sub_points);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void bind(IncomeRates rates) {
        pointsText.setText(UnitUtils.formatYuan(rates.getPoints()));
        directText.setText(UnitUtils.formatYuan(rates.getDirect()));
        subText.setText(UnitUtils.formatYuan(rates.getSub()));
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden panel takes up no layout space.
        root.setVisibility(View.GONE);
    }
}
