/*
 * Card that shows a four-column grid of games and two links. The constructor inflates the card,
 * attaches a WorkGamesAdapter and immediately requests the games list. The response callback
 * starts a new games list, lets ObjectFactory call addGamesItem once per "data" element, then
 * hands the list to the adapter and refreshes it. The category and mark views open deep-link
 * routes.
 */
package net.caltano.dragon.work.games;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.softmgr.net.HttpCallback;
import com.softmgr.net.HttpRequest;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.R;
import net.caltano.dragon.games.GamesUtils;
import net.caltano.json.JsonProperty;
import net.caltano.json.ObjectFactory;
import net.caltano.util.ViewUtils;

import org.json.JSONObject;

public class WorkGamesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Null until the first response arrives; each response replaces it with a new list.
     */
    private List<WorkGame> games;
    private WorkGamesAdapter adapter;

    public WorkGamesHolder(ViewGroup parent) {
        super(ViewUtils.inflateLayout(parent, R.layout.card_work_games));
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.items);
        Context context = parent.getContext();
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new WorkGamesAdapter();
        recyclerView.setAdapter(adapter);

        // Every holder construction issues its own request, so each new instance fetches the list
        // again.
        new HttpRequest(context).request(GamesUtils.getListUrl(context), JSONObject.class, new HttpCallback<JSONObject>() {
            @Override
            public void callback(String tag, JSONObject jsonObject, com.a.b.c response) {
                super.callback(tag, jsonObject, response);
                // A new list per response, so games from an earlier response are not appended to
                // and the adapter's old reference stays untouched until setItems.
                games = new ArrayList<>();
                // "data"数组中的每一项通过addGamesItem加入列表
                new ObjectFactory().fillFromJson(jsonObject, WorkGamesHolder.this);
                adapter.setItems(games);
                adapter.notifyDataSetChanged();
                Log.d("WorkGamesHolder",jsonObject.toString());
            }
        });

        itemView.findViewById(R.id.category).setOnClickListener(this);
        itemView.findViewById(R.id.mark).setOnClickListener(this);
    }

    @JsonProperty("data")
    public void addGamesItem(WorkGame game){
        games.add(game);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.mark: {
                // mark opens the "games_history" route and category opens "games"; clicks from any
                // other id do nothing.
                DeepLinkRegistry.open(context, "games_history");
                break;
            }
            case R.id.category: {
                DeepLinkRegistry.open(context, "games");
                break;
            }
        }
    }
}
