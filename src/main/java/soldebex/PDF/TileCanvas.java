package soldebex.PDF;

// A canvas record of the tile cache: id, size, cell size, cells per row and column.
final class TileCanvas {
    int a, b, c, d, e, f;
}
