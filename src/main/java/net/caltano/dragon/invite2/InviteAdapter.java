package net.caltano.dragon.invite2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Recycler adapter over a swappable list of invited users; the owner swaps the list and calls
 * notifyDataSetChanged itself.
 */
public class InviteAdapter extends RecyclerView.Adapter<InviteViewHolder> {
    private List<InviteUser> users;

    @Override
    public int getItemCount() {
        // A null list (before setUsers is called) shows as empty rather than throwing.
        return users == null ? 0 : users.size();
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(InviteViewHolder inviteViewHolder, int i) {
        bindUser(inviteViewHolder, i);
    }

    public void setUsers(List<InviteUser> users) {
        this.users = users;
    }

    /**
     * Assumes setUsers has been given a non-null list, since only then is the count above zero.
     */
    public void bindUser(InviteViewHolder v, int i){
        v.bind(users.get(i));
    }

    public InviteViewHolder newViewHolder(ViewGroup parent, int viewType){
        return new InviteViewHolder(parent);
    }
}
