package soldebex.PDF;

// Find-text listener.
public interface h {
    /** Progress of the running search, 0..100. */
    void a(float progress);

    /** Result: 1 found, 0 not found, -1 cancelled. */
    void b(int result);
}
