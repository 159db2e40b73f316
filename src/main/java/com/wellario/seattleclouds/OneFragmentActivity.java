/*
 * Builds the fragment named by the Intent's class-name extra, with its argument bundle, and adds
 * it as the whole content view. It retains the fragment across configuration changes when
 * ARG_RETAIN_FRAGMENT is set.
 */
package com.wellario.seattleclouds;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Hosts one page: the fragment named in the Intent, with its arguments. */
public class OneFragmentActivity extends SeattleCloudsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, and adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(App.EXTRA_CLASS_NAME),
                    getIntent().getBundleExtra(App.EXTRA_ARGUMENTS));
            if (getIntent().getBooleanExtra("ARG_RETAIN_FRAGMENT", false)) {
                fragment.setRetainInstance(true);
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
