/*
 * Receives the outcome of an item load: a timeout, an error message or the loaded items.
 */
package com.wellario.modules.sharepoint;

import java.util.ArrayList;

public interface LookupCallback {
    void onTimeout();
    void onError(String message);
    void onItemsLoaded(ArrayList result, String method);
}
