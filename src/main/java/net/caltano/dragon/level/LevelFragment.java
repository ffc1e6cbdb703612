/*
 * Full-screen list of dragon levels with the current score shown in the title. The fragment
 * registers with AppConfig for level and balance changes, refreshes only the row of a changed
 * level, and removes both listeners in onDestroy. On open it scrolls the list near the current
 * level and fades in the close button. Closing through a tap or the back key hides that button
 * first.
 */
package net.caltano.dragon.level;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.caltano.animation.AnimationUtils;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.game.DragonLevel;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;

public class LevelFragment extends BaseFragment implements View.OnClickListener, AppConfig.BalanceListener, AppConfig.DragonLevelListener {

    private LevelAdapter adapter;
    private TextView titleText;

    private View closeButton;

    private AppConfig dragonManager;

    @Override
    public void onScoreChanged(double score, double points) {
        titleText.setText(dragonManager.getScoreText());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_level;
    }

    @Override
    public void onLevelChanged(int levelNumber, int code) {
        DragonLevel level=dragonManager.getLevelInfo(levelNumber);
        if (level!=null){
            int levelId=level.getLevel();
            // Levels start at 1, so level 7 maps to adapter position 6. An unknown level number
            // gives null, and nothing is refreshed.
            adapter.notifyItemChanged(levelId-1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.back) {
            closeFragment();
        }
    }

    @Override
    public boolean closeFragment() {
        // The close button is hidden before the base class closes the page. consumeBack does the
        // same when the back key is used.
        closeButton.setVisibility(View.INVISIBLE);
        return super.closeFragment();
    }

    @Override
    public boolean consumeBack() {
        closeButton.setVisibility(View.INVISIBLE);
        return super.consumeBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dragonManager.removeBalanceListener(this);
        dragonManager.removeDragonLevelListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LevelAdapter(context);
        recyclerView.setAdapter(adapter);
        // The adapter above fetches its own AppConfig instance, and this field is the one used by
        // the listeners and the title.
        dragonManager = AppConfig.getInstance(context);
        titleText = (TextView) view.findViewById(R.id.title);
        // This listener is added after the adapter is set, because onLevelChanged notifies it.
        dragonManager.addDragonLevelListener(this);
        // The list is scrolled so the current level sits a few rows down rather than at the top.
        // For example, level 10 gives offset 4 and scrolls to position 4 (level 5). Levels 6 and
        // below give no scroll.
        int offset=dragonManager.getCurrentLevel()-6;
        if (offset>0){
            recyclerView.scrollToPosition(offset);
        }
        dragonManager.addBalanceListener(this);

        closeButton=view.findViewById(R.id.close);

        closeButton.setOnClickListener(this);

        view.findViewById(R.id.back).setOnClickListener(this);

        // The close button is animated in with AnimationUtils.fadeIn, using 300 and the long_2
        // motion duration from resources.
        AnimationUtils.fadeIn(closeButton,300,view.getResources().getInteger(R.integer.material_motion_duration_long_2));
    }
}
