package soldebex.PDF;

// Page change listener.
public interface e {
    void a(int oldPage, int newPage);
}
