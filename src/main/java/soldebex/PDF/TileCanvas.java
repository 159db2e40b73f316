package soldebex.PDF;

// A canvas record of the tile cache: id, size, cell size, cells per row and column.
final class TileCanvas {
    /**
     * Cells per row and column give the tile grid of the canvas.
     */
    int id, width, height, cellSize, cellsPerRow, cellsPerCol;
}
