// Stand-in for the Google Play in-app billing helper (IabHelper and its types, named as the app calls them);
// the billing service itself. It answers unpaid: setup succeeds, nothing is owned and every purchase ends
// without payment (response 1). Only a test may mark a SKU owned (markOwned) or make setup fail (setupResponse).
// Callbacks arrive on the main thread.
package com.android.vending.billing.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingService {
    private static final Set<String> owned = new HashSet<String>();
    /** Response code of setup; tests may set e.g. 3 (billing unavailable). */
    public static int setupResponse = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    /** Test only: the user owns this SKU from now on. */
    public static synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    /** Test only: back to the start state. */
    public static synchronized void reset() {
        owned.clear();
        setupResponse = 0;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void startSetup(final l listener) {
        handler.post(new Runnable() {
            public void run() {
                setupDone = setupResponse == 0;
                listener.a(new n(setupResponse, setupDone ? "Setup successful." : "Billing service unavailable."));
            }
        });
    }

    public void queryInventory(final m listener) {
        final o inventory = new o();
        synchronized (BillingService.class) {
            inventory.owned.addAll(owned);
        }
        handler.post(new Runnable() {
            public void run() {
                listener.a(new n(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(final String sku, final i listener) {
        final boolean paid;
        synchronized (BillingService.class) {
            paid = owned.contains(sku);
        }
        handler.post(new Runnable() {
            public void run() {
                listener.a(paid ? sku : null, paid ? new n(0, "Purchase successful.") : new n(1, "Purchase not completed: no payment."));
            }
        });
    }
}
