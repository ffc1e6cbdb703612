/*
 * Row view for one HistoryItem. It inflates the item card and writes the title, the signed and
 * coloured amount, and the date.
 */
package net.caltano.dragon.wallet.history;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Field initializers run after the super constructor returns, so itemView is already the
     * inflated card when these lookups happen.
     */
    private TextView title = (TextView) itemView.findViewById(R.id.title);
    private TextView amount = (TextView) itemView.findViewById(R.id.amount);
    private TextView date = (TextView) itemView.findViewById(R.id.date);
    public HistoryViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.card_wallet_history_item));
    }

    public void bind(HistoryItem item){
        title.setText(item.getTitle());
        // Only strictly positive amounts get the warn colour and an explicit "+". For example, 5
        // shows a leading plus, while 0 and -3 use the normal text colour and formatDecimal's own
        // output.
        if (item.getPoints() > 0){
            amount.setTextColor(amount.getResources().getColor(R.color.colorWarn));
            amount.setText("+"+UnitUtils.formatDecimal(item.getPoints()) + "元");
        }else {
            amount.setTextColor(amount.getResources().getColor(R.color.colorText));
            amount.setText(UnitUtils.formatDecimal(item.getPoints()) + "元");
        }
        date.setText(item.getDate());
    }
}
