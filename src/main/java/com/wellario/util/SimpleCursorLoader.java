/*
 * Loads a cursor on a background thread through AsyncTaskLoader without a ContentProvider, with
 * subclasses supplying only loadCursor. The loader keeps the last cursor it delivered, delivers it
 * again on restart, and closes cursors that are replaced, cancelled or left over at reset.
 */
package com.wellario.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/** A loader for a Cursor that subclasses query in loadCursor(), without a ContentProvider. */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * The last delivered cursor; the loader owns it and closes it when it is replaced or at reset.
     */
    private Cursor cursor;

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    protected abstract Cursor loadCursor();

    @Override
    public Cursor loadInBackground() {
        Cursor result = loadCursor();
        if (result != null) {
            // Calling getCount runs the query here, on the background thread, rather than on first
            // use in the UI.
            result.getCount();
        }
        return result;
    }

    @Override
    public void deliverResult(Cursor result) {
        // A result that arrives after reset has no receiver, so it is closed here.
        if (isReset()) {
            if (result != null) {
                result.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
        // The old cursor is closed only after the new one is delivered, so the receiver never
        // holds a closed cursor; a redelivery of the same cursor is not closed.
        if (old != null && old != result && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor result) {
        if (result != null && !result.isClosed()) {
            result.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
