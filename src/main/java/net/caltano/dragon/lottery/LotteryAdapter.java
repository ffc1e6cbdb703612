/*
 * Backs a 16-cell lottery grid whose outer ring holds the prizes. setItems places items in order
 * into the ring positions from slotOrder, and cells with no item become blank spacers. select
 * moves the single highlight to a ring step.
 */
package net.caltano.dragon.lottery;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class LotteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ring positions in clockwise order on the 4-wide grid: top row 0-3, down the right column 7,
     * 11, 15, back along the bottom 14-12, then up the left column 8, 4.
     */
    private static int[] slotOrder = {0, 1, 2, 3, 7, 11, 15, 14, 13, 12, 8, 4};
    private BonusItem[] slots = new BonusItem[16];

    @Override
    public int getItemCount() {
        return slots.length;
    }

    @Override
    public int getItemViewType(int position) {
        return slots[position] == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new SpaceHolder(parent) : new BonusItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((BonusItemHolder) holder).bind(slots[position]);
        }
    }

    public void setItems(List<BonusItem> items) {
        for (int i = 0; i < items.size() && i < slots.length; i++) {
            slots[slotOrder[i]] = items.get(i);
        }
    }

    /**
     * position is a ring step, not an adapter position. The previously selected ring cell is
     * cleared first, and both cells are redrawn.
     */
    public void select(int position) {
        for (int i = 0; i < slotOrder.length; i++) {
            int order = slotOrder[i];
            if (slots[order].isSelected()) {
                slots[order].setSelected(false);
                notifyItemChanged(order);
                break;
            }
        }
        int order = slotOrder[position];
        slots[slotOrder[position]].setSelected(true);
        notifyItemChanged(order);
    }
}
