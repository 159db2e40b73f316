// Stand-in for PDFNet's PDF.ColorSpace: device gray, RGB or CMYK, converting colours to RGB.
package soldebex.PDF;

public class ColorSpace {
    private final int components;

    /** A device colour space with 1 (gray), 3 (RGB) or 4 (CMYK) components. */
    public ColorSpace(int components) {
        this.components = components;
    }

    /** The device CMYK space. */
    public static ColorSpace createDeviceCMYK() {
        return new ColorSpace(4);
    }

    /** The colour in RGB. */
    public ColorPt toRGB(ColorPt p) {
        if (components == 1) return new ColorPt(p.get(0), p.get(0), p.get(0));
        if (components == 4) {
            double k = 1 - p.get(3);
            return new ColorPt((1 - p.get(0)) * k, (1 - p.get(1)) * k, (1 - p.get(2)) * k);
        }
        return p;
    }
}
