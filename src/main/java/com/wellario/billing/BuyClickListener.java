/*
 * On click, builds an App instance from the owning dialog's product and activity, then shows it
 * through App.showFragment with that dialog.
 */
package com.wellario.billing;

import android.content.Context;
import android.view.View;

import com.wellario.seattleclouds.App;

class BuyClickListener implements View.OnClickListener {

    final ShopDialog owner;

    BuyClickListener(final ShopDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        App.showFragment(App.getInstance(owner.product, (Context) owner.getActivity()), owner);
    }

}
