// Stand-in for PDFNet's PDF.PDFDoc: a document held in memory, one text per page, optionally locked by a password.
package soldebex.PDF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import soldebex.SDF.SecurityHandler;

public class PDFDoc {
    private static final List<PDFDoc> all = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final String password;
    private boolean unlocked;
    private final long handle;

    /** An open document with one page per text. */
    public PDFDoc(String... pageTexts) {
        this(null, pageTexts);
    }

    /** A document that opens only with the password (none when null). */
    public PDFDoc(String password, String[] pageTexts) {
        this.password = password;
        for (String text : pageTexts) pages.add(new Page(text));
        synchronized (all) {
            all.add(this);
            handle = all.size();
        }
    }

    /** The document behind a handle from getHandle(); null for an unknown one. */
    public static PDFDoc fromHandle(long handle) {
        synchronized (all) {
            return handle > 0 && handle <= all.size() ? all.get((int) handle - 1) : null;
        }
    }

    /** Unlocks the document; true when the password is right. */
    public boolean unlockWithPassword(String password) {
        unlocked = this.password != null && this.password.equals(password);
        return isUnlocked();
    }

    public SecurityHandler getSecurityHandler() {
        return unlocked ? new SecurityHandler() : null;
    }

    public boolean isUnlocked() {
        return password == null || unlocked;
    }

    public long getHandle() {
        return handle;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public int getPageCount() {
        return pages.size();
    }

    public Page getPage(int page) {
        return pages.get(page - 1);
    }
}
