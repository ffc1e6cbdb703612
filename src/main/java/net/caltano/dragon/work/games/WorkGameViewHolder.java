/*
 * Grid cell for one WorkGame. It inflates the game card and fills the icon, title and subtitle.
 */
package net.caltano.dragon.work.games;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class WorkGameViewHolder extends RecyclerView.ViewHolder{
    /**
     * These initializers run after super(...) has set itemView to the inflated card.
     */
    private ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
    private TextView title = (TextView) itemView.findViewById(R.id.title);
    private TextView subtitle = (TextView) itemView.findViewById(R.id.subtitle);
    public WorkGameViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent,R.layout.card_work_game));
    }


    public void bind(WorkGame game){
        // Image fetching and display are left entirely to ViewUtils.loadImage.
        ViewUtils.loadImage(icon,game.getIcon());
        title.setText(game.getTitle());
        subtitle.setText(game.getSubtitle());
    }
}
