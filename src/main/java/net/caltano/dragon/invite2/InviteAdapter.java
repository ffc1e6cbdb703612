/*
 * Shows a list of InviteUser rows in a RecyclerView. Every row uses the one InviteViewHolder type,
 * and binding hands the user at that position to the holder's bind.
 */
package net.caltano.dragon.invite2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteViewHolder> {
    private List<InviteUser> users;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached to a RecyclerView before
        // setUsers is called.
        return users == null ? 0 : users.size();
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(InviteViewHolder holder, int position) {
        bindUser(holder, position);
    }

    public void setUsers(List<InviteUser> users) {
        // Keeps the caller's list itself rather than a copy. The caller has to call
        // notifyDataSetChanged afterwards to redraw the rows.
        this.users = users;
    }

    public void bindUser(InviteViewHolder holder, int position){
        holder.bind(users.get(position));
    }

    public InviteViewHolder newViewHolder(ViewGroup parent, int viewType){
        return new InviteViewHolder(parent);
    }
}
