// Stand-in for the Google Play in-app billing helper (IabHelper and its types, named as the app calls them);
// "inventory query finished" listener.
package com.android.vending.billing.util;

public interface m {
    void a(n result, o inventory);
}
