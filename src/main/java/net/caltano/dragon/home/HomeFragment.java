/*
 * Shows a page with a fixed title, the user's progress taken from their points, and buttons to go
 * back or open the invite share page. The title and the back button both close the page.
 */
package net.caltano.dragon.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.caltano.conf.user.UserContext;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.invite.InviteShareFragment;
import net.caltano.fragment.page.PageFragment;

public class HomeFragment extends PageFragment implements View.OnClickListener{
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_progress;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText("必得分红龙");
        textView.setOnClickListener(this);
        view.findViewById(R.id.action_back).setOnClickListener(this);
        view.findViewById(R.id.invite_btn).setOnClickListener(this);
        // ProgressViewHolder wraps the progress area, which also makes tapping it show a new
        // HomeFragment.
        ProgressViewHolder progressViewHolder = new ProgressViewHolder(view.findViewById(R.id.progress));
        UserContext userContext = UserContext.getInstance(view.getContext());
        // The value is read once when the view is built, so later point changes appear only when
        // the page is rebuilt.
        progressViewHolder.setProgress(userContext.getPoints().getProgress());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
            case R.id.action_back:
                closeFragment();
                break;
            case R.id.invite_btn:
                MainActivity.addFragment(new InviteShareFragment());
                break;
        }
    }
}
