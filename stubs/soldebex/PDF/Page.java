// Stand-in for PDFNet's PDF.Page: the page's text and the annotations added to it.
package soldebex.PDF;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final String text;
    private final List<Annot> annots = new ArrayList<>();

    Page(String text) {
        this.text = text;
    }

    public void addAnnot(Annot annot) {
        annots.add(annot);
    }

    public String getText() {
        return text;
    }

    public List<Annot> getAnnots() {
        return annots;
    }
}
