package soldebex.PDF;

// A find request, as PDFViewCtrl.a(String, ...) passes it: text, case, whole word, highlight, no wrap.
final class FindRequest {
    final String text;
    /**
     * noWrap is inverted into the wrap flag when the search runs.
     */
    final boolean caseSensitive, wholeWord, highlight, noWrap;

    /**
     * ctrl is not kept; only the text and flags are stored.
     */
    FindRequest(PDFViewCtrl ctrl, String text, boolean caseSensitive, boolean wholeWord, boolean highlight, boolean noWrap) {
        this.text = text;
        this.caseSensitive = caseSensitive;
        this.wholeWord = wholeWord;
        this.highlight = highlight;
        this.noWrap = noWrap;
    }
}
