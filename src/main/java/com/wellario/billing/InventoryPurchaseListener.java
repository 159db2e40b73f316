/*
 * Handles the inventory query that comes before buying one sku. If the query fails, it passes null
 * and the result to the callback and starts no purchase. If it succeeds, it lets BillingHelper
 * process the inventory and then starts the purchase with the same sku and callback.
 */
package com.wellario.billing;

import com.android.vending.billing.util.m;
import com.android.vending.billing.util.n;
import com.android.vending.billing.util.o;

class InventoryPurchaseListener implements m {
    final BillingHelper helper;
    final com.android.vending.billing.util.i callback;
    final String sku;

    InventoryPurchaseListener(final BillingHelper helper, final com.android.vending.billing.util.i callback, final String sku) {
        this.helper = helper;
        this.callback = callback;
        this.sku = sku;
    }

    @Override
    public void a(n result, o inventory) {
        BillingHelper.logDebug("Query inventory finished.");
        // If there is no helper any more, quit.
        if (BillingHelper.helper == null) return;

        // Is it a failure?
        if (result.d()) {
            BillingHelper.logError("Failed to query inventory: " + result);
            if (callback != null) {
                callback.a(null, result);
            }
            return;
        }

        BillingHelper.logDebug("Query inventory was successful.");

        // Passes this listener's own helper, while the null check above reads the static
        // BillingHelper.helper.
        BillingHelper.processInventory(helper, inventory);

        BillingHelper.logDebug("Query inventory processing finished.");

        // Reached only on success, after processInventory has handled the inventory.
        helper.initiatePurchase(sku, callback);
    }
}
