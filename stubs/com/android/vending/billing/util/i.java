// Stand-in for the Google Play in-app billing helper (IabHelper and its types, named as the app calls them);
// "purchase finished" listener; the purchase is the bought SKU, or null.
package com.android.vending.billing.util;

public interface i {
    void a(String purchase, n result);
}
