package soldebex.PDF;

// A find request, as PDFViewCtrl.a(String, ...) passes it: text, case, whole word, highlight, no wrap.
final class FindRequest {
    final String a;
    final boolean b, c, d, e;

    FindRequest(PDFViewCtrl ctrl, String text, boolean caseSensitive, boolean wholeWord, boolean highlight, boolean noWrap) {
        this.a = text;
        this.b = caseSensitive;
        this.c = wholeWord;
        this.d = highlight;
        this.e = noWrap;
    }
}
