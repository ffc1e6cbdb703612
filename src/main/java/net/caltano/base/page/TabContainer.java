package net.caltano.base.page;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;

/**
 * Four tabs above a tab bar; the tab fragments live in R.id.tab_content.
 */
public abstract class TabContainer extends BaseFragment {

    /**
     * This order fixes each tab's index for selectTab and createFragments.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_income, R.id.tab_task, R.id.tab_profile};

    protected BaseFragment[] tabs;
    protected int currentTab = -1;
    private View[] tabViews = new View[TAB_IDS.length];

    protected abstract BaseFragment[] createFragments(int size);

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists, with size TAB_IDS.length. selectTab accepts only indexes
        // below the returned array's length.
        tabs = createFragments(TAB_IDS.length);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A copy, because the listener needs a final index.
            final int index = i;
            tabViews[i] = view.findViewById(TAB_IDS[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    public void selectTab(int index) {
        // Ignored until the view exists, since tabViews are bound in onViewCreated.
        if (getView() == null || index < 0 || index >= tabs.length) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                // A tab is added on its first selection, then only shown or hidden, so its
                // fragment state is kept.
                if (tabs[i].isAdded()) {
                    transaction.show(tabs[i]);
                } else {
                    transaction.add(R.id.tab_content, tabs[i]);
                }
            } else if (tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
        }
        // now, so a second call sees the tab added
        transaction.commitNowAllowingStateLoss();
        // Stays -1 until the first selection.
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    /**
     * The home screen is not closed by back: the activity decides.
     */
    @Override
    public boolean consumeBack() {
        return false;
    }
}
