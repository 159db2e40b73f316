package soldebex.PDF;

// Document download listener.
public interface d {
    void a(int event, int page);
}
