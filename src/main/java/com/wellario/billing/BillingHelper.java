package com.wellario.billing;

import android.util.Log;

import com.android.vending.billing.util.BillingService;
import com.android.vending.billing.util.i;
import com.android.vending.billing.util.l;
import com.android.vending.billing.util.m;
import com.android.vending.billing.util.n;
import com.android.vending.billing.util.o;

import java.util.HashSet;
import java.util.Set;

/** The app's one link to the billing service: setup, the owned SKUs and purchases. */
class BillingHelper {

    static final String TAG = "BillingHelper";

    static BillingHelper helper;
    static boolean inventoryQueried;
    /** 0 not set up (yet), 2 billing unavailable on this device. */
    static int setupState;

    final BillingService service = new BillingService();
    final Set<String> owned = new HashSet<String>();

    /** Sets billing up once and queries the owned items; the listener (may be null) gets the outcome. */
    static void setup(l listener) {
        helper = new BillingHelper();
        helper.service.startSetup(new SetupFinishedListener(listener));
    }

    static void logDebug(String message) {
        Log.d(TAG, message);
    }

    static void logError(String message) {
        Log.e(TAG, message);
    }

    static void processInventory(BillingHelper billingHelper, o inventory) {
        billingHelper.owned.clear();
        billingHelper.owned.addAll(inventory.owned);
    }

    boolean isReady() {
        return service.isSetupDone();
    }

    boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    void queryInventory(m listener) {
        service.queryInventory(listener);
    }

    /** Buys sku, querying the inventory first when it is not known yet. */
    void purchase(String sku, i callback) {
        if (!inventoryQueried) {
            queryInventory(new InventoryPurchaseListener(this, callback, sku));
        } else {
            initiatePurchase(sku, callback);
        }
    }

    void initiatePurchase(final String sku, final i callback) {
        service.launchPurchaseFlow(sku, new i() {
            @Override
            public void a(String purchase, n result) {
                if (result.c()) {
                    owned.add(sku);
                }
                if (callback != null) {
                    callback.a(purchase, result);
                }
            }
        });
    }
}
