package net.caltano.fragment.page;

import net.caltano.fragment.BaseFragment;

public abstract class PageFragment extends BaseFragment {
}
