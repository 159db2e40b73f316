package soldebex.PDF;

import android.os.AsyncTask;

// Runs a find request off the main thread and reports to the control's find listener.
final class FindTextTask extends AsyncTask<FindRequest, Void, Boolean> {
    private final PDFViewCtrl c;

    FindTextTask(PDFViewCtrl ctrl) {
        this.c = ctrl;
    }

    @Override
    protected Boolean doInBackground(FindRequest... requests) {
        c.findThread = Thread.currentThread();
        try {
            c.be.sendEmptyMessage(0);
            FindRequest q = requests[0];
            return PDFViewCtrl.FindText(c.impl, q.a, q.b, q.c, !q.e, q.d);
        } catch (Exception ex) {
            return false;
        } finally {
            c.findThread = null;
            PDFViewCtrl.markFindDone(c, false);
        }
    }

    @Override
    protected void onPostExecute(Boolean found) {
        if (found) {
            if (!c.b(c.pagePresentationMode)) {
                c.renderLock.lock();
                c.refreshCurrentCanvas();
                c.renderLock.unlock();
            }
            c.scrollTo(c.rendererScrollX(), c.rendererScrollY());
            c.invalidate();
        }
        if (c.findListener != null) {
            c.findListener.b(found ? 1 : 0);
        }
    }
}
