/*
 * Binds one withdraw option to a grid cell: its tag, formatted points and, only for the selected
 * item, its description, plus the enabled and selected view states. Tapping the cell reports the
 * last bound item to the listener set by the adapter.
 */
package net.caltano.dragon.withdraw;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class WithdrawHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView tagView;
    private TextView pointsView;
    private TextView descView;

    private OnItemSelectListener listener;
    /**
     * Item from the most recent bind call; onClick reports this one, so a recycled holder reports
     * what it currently shows.
     */
    private WithdrawItem item;

    public WithdrawHolder(ViewGroup container) {
        super(ViewUtils.inflateLayout(container, R.layout.x_holder_withdraw_item));
        tagView = (TextView) itemView.findViewById(R.id.tag_view);
        pointsView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.item_desc);
        itemView.setOnClickListener(this);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void bind(WithdrawItem item) {
        this.item = item;
        if (TextUtils.isEmpty(item.getTag())) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setText(item.getTag());
            tagView.setVisibility(View.VISIBLE);
            // The tag is hidden when empty or null; otherwise it follows the item's enabled state.
            tagView.setEnabled(item.isEnabled());
        }
        pointsView.setText(UnitUtils.formatDecimal(item.getPoints()));
        if (item.isSelected()) {
            descView.setText(item.getDesc());
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        pointsView.setEnabled(item.isEnabled());
        itemView.setEnabled(item.isEnabled());
        itemView.setSelected(item.isSelected());
    }

    @Override
    public void onClick(View v) {
        // The adapter sets the listener on each bind, so it is present once the holder has been
        // bound.
        listener.onItemSelected(item);
        Log.d("WithdrawHolder", "onClick");
    }

    public interface OnItemSelectListener {
        void onItemSelected(WithdrawItem item);
    }
}
