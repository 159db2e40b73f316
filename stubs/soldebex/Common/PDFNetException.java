// Stand-in for PDFNet's PDFNetException (errors of the native PDF library).
package soldebex.Common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }
}
