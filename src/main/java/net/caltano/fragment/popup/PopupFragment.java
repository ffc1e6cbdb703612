package net.caltano.fragment.popup;

import net.caltano.fragment.BaseFragment;

public abstract class PopupFragment extends BaseFragment {
}
