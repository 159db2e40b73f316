// Stand-in for PDFNet's PDF.ColorPt: colour components (gray, RGB or CMYK), each 0..1.
package soldebex.PDF;

public class ColorPt {
    final double[] components;

    public ColorPt(double x, double y, double z) {
        this.components = new double[]{x, y, z};
    }

    public ColorPt(double x, double y, double z, double w) {
        this.components = new double[]{x, y, z, w};
    }

    public double get(int index) {
        return components[index];
    }
}
