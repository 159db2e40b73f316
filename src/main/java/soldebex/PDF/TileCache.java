package soldebex.PDF;

import java.util.HashMap;

// Tile cache: canvas records and the tiles the renderer delivered for them.
final class TileCache {
    private final HashMap<Integer, TileCanvas> canvases = new HashMap<>();
    private final HashMap<Long, Tile> tiles = new HashMap<>();

    synchronized void clear() {
        canvases.clear();
        tiles.clear();
    }

    synchronized TileCanvas getCanvas(int id) {
        return canvases.get(id);
    }

    /** Records a canvas; its old tiles are dropped. */
    synchronized void putCanvas(int id, int width, int height, int cell, int perRow, int perCol) {
        TileCanvas p = new TileCanvas();
        p.id = id;
        p.width = width;
        p.height = height;
        p.cellSize = cell;
        p.cellsPerRow = perRow;
        p.cellsPerCol = perCol;
        canvases.put(id, p);
        // Drops the tiles whose high 32 bits equal id.
        tiles.keySet().removeIf(key -> (key >> 32) == id);
    }

    /** True while no tile exists. */
    synchronized boolean isEmpty() {
        return tiles.isEmpty();
    }

    synchronized Tile getTile(int canvasId, int tileIndex) {
        // The key is the canvas id in the high 32 bits and the tile index in the low ones: canvas
        // 3, tile 5 gives 12884901893.
        return tiles.get(((long) canvasId << 32) | tileIndex);
    }
}
