/*
 * Forwards each click on its view to the owning dialog's handleClick.
 */
package com.wellario.billing;

import android.view.View;

class ShopDialogClickListener implements View.OnClickListener {

    final ShopDialog owner;

    ShopDialogClickListener(final ShopDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleClick();
    }
}
