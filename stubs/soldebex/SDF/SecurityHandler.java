// Stand-in for PDFNet's SDF.SecurityHandler: the handler of an unlocked document, which grants every permission.
package soldebex.SDF;

public class SecurityHandler {
    public boolean hasPermission(int permission) {
        return true;
    }
}
