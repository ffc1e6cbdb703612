/*
 * Shows a scrolling list of books loaded from the "book.dat" asset, and both the close and connect
 * buttons just close the fragment. onViewCreated creates the adapter, clears the list and asks
 * ObjectFactory to fill this fragment from the asset. It then gives that same list object to the
 * adapter before attaching it.
 */
package net.caltano.dragon.book;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.json.JsonProperty;
import net.caltano.json.ObjectFactory;

public class BookListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created once per fragment; each call to onViewCreated clears it and adds the asset's books.
     */
    private List<Book> books = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_book_list;
    }


    /**
     * Tagged with the "list" key, and this fragment is the object fillFromAsset fills, so this
     * setter is how entries reach books.
     */
    @JsonProperty("list")
    public void addBook(Book book) {
        books.add(book);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
            case R.id.connect:
                closeFragment();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        view.findViewById(R.id.connect).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.book_list);
        BookAdapter adapter = new BookAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ObjectFactory objectFactory = new ObjectFactory(context);
        // Clearing before the fill keeps a recreated view from showing each book twice.
        books.clear();
        objectFactory.fillFromAsset("book.dat", this);
        adapter.setBooks(books);
        recyclerView.setAdapter(adapter);
    }
}
