/*
 * Puts LoginFragment into a FrameLayout that it creates with a fixed id. On onLoggedIn it shows
 * the target page and then closes itself.
 */
package com.wellario.modules.loginregister;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;

/** A page that needs a signed-in user: shows LoginFragment, then opens the page whose app config id is the argument "page". */
public class LoginHostFragment extends BaseFragment implements LoginCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // The child transaction finds its container by this id, and state restore uses the same
        // id.
        frame.setId(R.id.login_register_host);
        // After recreation the child manager restores LoginFragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.login_register_host, new LoginFragment()).commit();
        }
        return frame;
    }

    /**
     * Runs for restored children too, so the callback is set again after recreation. Every child
     * is cast to LoginFragment.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        ((LoginFragment) childFragment).setCallback(this);
    }

    @Override
    public void onLoggedIn() {
        // The new page is shown before this one closes.
        App.showFragment(App.getInstance(getArguments().getString("page"), getActivity()), this);
        App.closeFragment(this);
    }
}
