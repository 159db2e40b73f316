package soldebex.PDF.a;

import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.i;
import soldebex.PDF.j;

// Makes the tools: 3 line, 6 oval, 7 ink, 9 link, 11 form fill; 1 (pan) and any other mode the default tool.
public class ToolManager implements j {
    private int mode = 1;

    /** Chooses the mode of the first tool; PDFViewCtrl.setToolManager(this) applies it. */
    public void a(int mode) {
        this.mode = mode;
    }

    @Override
    public i a(PDFViewCtrl ctrl) {
        return createTool(mode, ctrl);
    }

    @Override
    public i a(int mode, PDFViewCtrl ctrl, i current) {
        // Built before the old tool's c() runs.
        Tool tool = createTool(mode, ctrl);
        if (current instanceof Tool) {
            Tool old = (Tool) current;
            // The annotation, page and rectangle carry over, so LinkTool and FormFillTool act on
            // what the previous tool found.
            tool.annot = old.annot;
            tool.annotPage = old.annotPage;
            tool.annotRect = old.annotRect;
        }
        if (current != null) {
            current.c();
        }
        return tool;
    }

    private static Tool createTool(int mode, PDFViewCtrl ctrl) {
        switch (mode) {
            case 3:
                return new LineTool(ctrl);
            case 6:
                return new OvalTool(ctrl);
            case 7:
                return new InkTool(ctrl);
            case 9:
                return new LinkTool(ctrl);
            case 11:
                return new FormFillTool(ctrl);
            default:
                // Any unknown mode, including 2, gets a DefaultTool that keeps that mode.
                return new DefaultTool(ctrl, mode);
        }
    }
}
