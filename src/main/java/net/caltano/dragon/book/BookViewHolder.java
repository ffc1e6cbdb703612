/*
 * Inflates one book row and shows a Book's title, description and tips, with an icon chosen from
 * its type.
 */
package net.caltano.dragon.book;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

public class BookViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView descText;
    private TextView tipsText;
    private ImageView levelIcon;

    /**
     * The row is inflated against the parent and its four child views are looked up once here, so
     * bind only sets values.
     */
    public BookViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.view_book));
        titleText = (TextView) itemView.findViewById(R.id.title);
        descText = (TextView) itemView.findViewById(R.id.desc);
        tipsText = (TextView) itemView.findViewById(R.id.tips);
        levelIcon = (ImageView) itemView.findViewById(R.id.icon);
    }

    public void bind(Book book) {
        titleText.setText(book.getTitle());
        descText.setText(book.getDesc());
        tipsText.setText(book.getTips());
        // A book of type "3" loads the image named "level_3"; a null type gives "level_null".
        ViewUtils.loadImage(levelIcon, "level_" + book.getType());
    }
}
