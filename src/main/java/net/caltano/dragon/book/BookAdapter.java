/*
 * Adapts a list of Book entries to a RecyclerView. It creates a BookViewHolder for each item and
 * binds it to the entry at its position.
 */
package net.caltano.dragon.book;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<BookViewHolder> {
    private List<Book> books;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setBooks is called.
        return books == null ? 0 : books.size();
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createBookHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(BookViewHolder viewHolder, int position) {
        bindBook(viewHolder, position);
    }

    /**
     * Stores the reference without notifying the view, so set it before attaching the adapter or
     * refresh the view afterwards.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public void bindBook(BookViewHolder holder, int position) {
        holder.bind(books.get(position));
    }

    public BookViewHolder createBookHolder(ViewGroup group, int viewType) {
        return new BookViewHolder(group);
    }
}
