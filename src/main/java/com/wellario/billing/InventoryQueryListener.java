/*
 * Finishes billing setup by handling the inventory query that SetupFinishedListener starts. It
 * processes the inventory through the static helper. It then reports to the parent's listener
 * either the failing result or a new result with code 0.
 */
package com.wellario.billing;

import com.android.vending.billing.util.m;
import com.android.vending.billing.util.n;
import com.android.vending.billing.util.o;

class InventoryQueryListener implements m {

    final SetupFinishedListener parent;

    InventoryQueryListener(final SetupFinishedListener parent) {
        this.parent = parent;
    }

    @Override
    public void a(n result, o inventory) {
        BillingHelper.logDebug("Query inventory finished.");
        // Set before the null and failure checks, so the flag is true even when the query failed
        // or the helper is gone.
        BillingHelper.inventoryQueried = true;
        // If there is no helper any more, quit.
        if (BillingHelper.helper == null) return;

        // Is it a failure?
        if (result.d()) {
            BillingHelper.logError("Failed to query inventory: " + result);
            if (parent.listener != null) {
                parent.listener.a(result);
            }
            return;
        }

        BillingHelper.logDebug("Query inventory was successful.");

        BillingHelper.processInventory(BillingHelper.helper, inventory);

        BillingHelper.logDebug("Query inventory processing finished.");
        if (parent.listener != null) {
            parent.listener.a(new n(0, "Instance setup successful."));
        }
    }
}
