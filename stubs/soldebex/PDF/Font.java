// Stand-in for PDFNet's PDF.Font: family and name only.
package soldebex.PDF;

public class Font {
    private final String family, name;

    public Font(String family, String name) {
        this.family = family;
        this.name = name;
    }

    public String getFamily() { return family; }

    public String getName() { return name; }
}
