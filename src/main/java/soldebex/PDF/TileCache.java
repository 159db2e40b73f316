package soldebex.PDF;

import java.util.HashMap;

// Tile cache: canvas records and the tiles the renderer delivered for them.
final class TileCache {
    private final HashMap<Integer, TileCanvas> a = new HashMap<>();
    private final HashMap<Long, Tile> c = new HashMap<>();

    synchronized void b() {
        a.clear();
        c.clear();
    }

    synchronized TileCanvas a(int id) {
        return a.get(id);
    }

    /** Records a canvas; its old tiles are dropped. */
    synchronized void a(int id, int width, int height, int cell, int perRow, int perCol) {
        TileCanvas p = new TileCanvas();
        p.a = id;
        p.b = width;
        p.c = height;
        p.d = cell;
        p.e = perRow;
        p.f = perCol;
        a.put(id, p);
        c.keySet().removeIf(key -> (key >> 32) == id);
    }

    /** True while no tile exists. */
    synchronized boolean a() {
        return c.isEmpty();
    }

    synchronized Tile b(int canvasId, int tileIndex) {
        return c.get(((long) canvasId << 32) | tileIndex);
    }
}
