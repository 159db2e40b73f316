package soldebex.PDF;

// Rendering listener: the renderer finished the visible area.
public interface f {
    void a();
}
