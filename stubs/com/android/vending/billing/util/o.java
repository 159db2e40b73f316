// Stand-in for the Google Play in-app billing helper (IabHelper and its types, named as the app calls them);
// the inventory: the SKUs the user owns.
package com.android.vending.billing.util;

import java.util.HashSet;
import java.util.Set;

public class o {
    public final Set<String> owned = new HashSet<String>();
}
