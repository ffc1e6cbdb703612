/*
 * Inflates one bill row and caches its four text views in the constructor. bind then writes a
 * BillItem into them, choosing the colour, sign and status visibility from the points value.
 */
package net.caltano.dragon.bill;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class BillViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView statusView;
    private TextView dateView;
    private TextView pointsView;

    public BillViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, 2130968735));
        titleView = (TextView) itemView.findViewById(R.id.title);
        statusView = (TextView) itemView.findViewById(R.id.status);
        dateView = (TextView) itemView.findViewById(R.id.date);
        pointsView = (TextView) itemView.findViewById(R.id.points);
    }

    public void bind(BillItem item) {
        titleView.setText(item.getTitle());
        dateView.setText(item.getDate());
        // Only positive amounts get an explicit plus sign and a hidden status. Zero and negative
        // values keep the status visible, and a negative amount already prints its own minus sign.
        // Visibility is set in both branches because a recycled holder keeps the state of its
        // previous row.
        if (item.getPoints() > 0) {
            pointsView.setTextColor(pointsView.getResources().getColor(2131558546));
            pointsView.setText("+" + UnitUtils.formatDecimal(item.getPoints()) + "元");
            statusView.setVisibility(View.GONE);
        } else {
            pointsView.setTextColor(pointsView.getResources().getColor(2131558543));
            pointsView.setText(UnitUtils.formatDecimal(item.getPoints()) + "元");
            statusView.setText(item.getStatus());
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
