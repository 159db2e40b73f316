package soldebex.PDF;

// The object the renderer calls back; a top-level class whose name carries the `$`.
public class PDFViewCtrl$RenderCallback {
    final PDFViewCtrl a;

    PDFViewCtrl$RenderCallback(PDFViewCtrl ctrl) {
        this.a = ctrl;
    }
}
