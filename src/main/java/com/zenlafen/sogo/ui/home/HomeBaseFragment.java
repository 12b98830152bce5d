/*
 * Base for home fragments that calls reloadData whenever the fragment becomes visible, either on
 * resume while not hidden or when it is un-hidden.
 */
package com.zenlafen.sogo.ui.home;

import com.zenlafen.sogo.ui.base.BaseFragment;

abstract class HomeBaseFragment extends BaseFragment {

    public boolean onBackPressedIntercepted() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments skip the reload here and reload later through onHiddenChanged.
        if (!isHidden()) {
            reloadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            reloadData();
        }
    }

    protected void reloadData() {
        //do nothing.
    }
}
