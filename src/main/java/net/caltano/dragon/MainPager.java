/*
 * Supplies the four pages of the main tab container in a fixed order (home, income, task, profile)
 * and selects the first tab on resume while no tab is selected.
 */
package net.caltano.dragon;

import net.caltano.fragment.BaseFragment;
import net.caltano.base.page.TabContainer;
import net.caltano.dragon.home2.HomeFragment;
import net.caltano.dragon.invite.IncomeFragment;
import net.caltano.dragon.profile.ProfileFragment;
import net.caltano.dragon.task.TaskFragment;

public class MainPager extends TabContainer {

    @Override
    protected BaseFragment[] createFragments(int size) {
        // Indexes 0 to 3 are filled whatever size is, so size must be at least 4. A smaller value
        // throws ArrayIndexOutOfBoundsException, and any slot past 3 stays null.
        BaseFragment[] baseFragments = new BaseFragment[size];
        baseFragments[0] = new HomeFragment();
        baseFragments[1] = new IncomeFragment();
        baseFragments[2] = new TaskFragment();
        baseFragments[3] = new ProfileFragment();
        return baseFragments;
    }


    /**
     * Relies on slot 0 holding the HomeFragment from createFragments. Only the guide is shown; no
     * tab is selected here.
     */
    public void showHomeTab() {
        ((HomeFragment) tabs[0]).showGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab 0 is selected only while currentTab is -1. Any other value is kept as it is across
        // resumes.
        if (this.currentTab == -1) {
            this.selectTab(0);
        }
    }
}
