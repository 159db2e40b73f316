package com.wellario.billing;

import com.android.vending.billing.util.l;
import com.android.vending.billing.util.n;

final class SetupFinishedListener implements l {
    final l listener;

    SetupFinishedListener(final l listener) {
        this.listener = listener;
    }

    @Override
    public void a(n result) {
        BillingHelper.logDebug("Setup finished.");

        if (!result.c()) {
            BillingHelper.logError("Problem setting up in-app billing: " + result);
            // Only code 3 changes setupState, to 2. Other failures leave it as it was.
            if (result.a() == 3) {
                BillingHelper.setupState = 2;
            }
            if (listener != null) {
                listener.a(result);
            }
            return;
        }

        // If there is no helper any more, quit.
        if (BillingHelper.helper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        BillingHelper.logDebug("Helper initial setup successful. Querying inventory.");
        // The listener is not told of success here. InventoryQueryListener tells it after the
        // inventory query.
        BillingHelper.helper.queryInventory(new InventoryQueryListener(this));
    }
}
