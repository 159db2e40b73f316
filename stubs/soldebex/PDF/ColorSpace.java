// Stand-in for PDFNet's PDF.ColorSpace: device gray, RGB or CMYK, converting colours to RGB.
package soldebex.PDF;

public class ColorSpace {
    private final int n;

    /** A device colour space with 1 (gray), 3 (RGB) or 4 (CMYK) components. */
    public ColorSpace(int components) {
        this.n = components;
    }

    /** The device CMYK space. */
    public static ColorSpace a() {
        return new ColorSpace(4);
    }

    /** The colour in RGB. */
    public ColorPt a(ColorPt p) {
        if (n == 1) return new ColorPt(p.a(0), p.a(0), p.a(0));
        if (n == 4) {
            double k = 1 - p.a(3);
            return new ColorPt((1 - p.a(0)) * k, (1 - p.a(1)) * k, (1 - p.a(2)) * k);
        }
        return p;
    }
}
