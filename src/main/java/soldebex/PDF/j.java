package soldebex.PDF;

// Tool manager: makes the tool for a mode, and the first tool for a control.
public interface j {
    i a(int mode, PDFViewCtrl ctrl, i current);

    i a(PDFViewCtrl ctrl);
}
