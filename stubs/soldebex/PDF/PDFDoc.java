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

    /** The document behind a handle from i(); null for an unknown one. */
    public static PDFDoc a(long handle) {
        synchronized (all) {
            return handle > 0 && handle <= all.size() ? all.get((int) handle - 1) : null;
        }
    }

    /** Unlocks the document; true when the password is right. */
    public boolean a(String password) {
        unlocked = this.password != null && this.password.equals(password);
        return b();
    }

    public SecurityHandler c() {
        return unlocked ? new SecurityHandler() : null;
    }

    public boolean b() {
        return password == null || unlocked;
    }

    public long i() {
        return handle;
    }

    public void f() {
        lock.lock();
    }

    public void g() {
        lock.unlock();
    }

    public int d() {
        return pages.size();
    }

    public Page a(int page) {
        return pages.get(page - 1);
    }
}
