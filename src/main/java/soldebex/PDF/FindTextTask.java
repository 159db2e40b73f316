/*
 * doInBackground runs the find with the worker thread recorded on the control; onPostExecute
 * redraws and scrolls when text was found, then reports the result to the find listener.
 */
package soldebex.PDF;

import android.os.AsyncTask;

// Runs a find request off the main thread and reports to the control's find listener.
final class FindTextTask extends AsyncTask<FindRequest, Void, Boolean> {
    private final PDFViewCtrl ctrl;

    FindTextTask(PDFViewCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    protected Boolean doInBackground(FindRequest... requests) {
        // Cleared in finally, together with the done mark, even when FindText throws.
        ctrl.findThread = Thread.currentThread();
        try {
            ctrl.be.sendEmptyMessage(0);
            FindRequest q = requests[0];
            // The no-wrap flag is passed inverted.
            return PDFViewCtrl.FindText(ctrl.impl, q.text, q.caseSensitive, q.wholeWord, !q.noWrap, q.highlight);
        } catch (Exception ex) {
            return false;
        } finally {
            ctrl.findThread = null;
            PDFViewCtrl.markFindDone(ctrl, false);
        }
    }

    @Override
    protected void onPostExecute(Boolean found) {
        if (found) {
            if (!ctrl.b(ctrl.pagePresentationMode)) {
                ctrl.renderLock.lock();
                ctrl.refreshCurrentCanvas();
                ctrl.renderLock.unlock();
            }
            ctrl.scrollTo(ctrl.rendererScrollX(), ctrl.rendererScrollY());
            ctrl.invalidate();
        }
        if (ctrl.findListener != null) {
            // The listener gets 1 when text was found and 0 otherwise, including when the search
            // threw.
            ctrl.findListener.b(found ? 1 : 0);
        }
    }
}
