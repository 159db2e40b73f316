// Stand-in for the Google Play in-app billing helper (IabHelper and its types, named as the app calls them);
// a billing result: 0 OK, 1 user cancelled, 3 billing unavailable (Google Play response codes).
package com.android.vending.billing.util;

public class n {
    private final int response;
    private final String message;

    public n(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int a() {
        return response;
    }

    public boolean c() {
        return response == 0;
    }

    public boolean d() {
        return !c();
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
