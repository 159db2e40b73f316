// Stand-in for the Google Play in-app billing helper (IabHelper and its types, named as the app calls them);
// "setup finished" listener.
package com.android.vending.billing.util;

public interface l {
    void a(n result);
}
