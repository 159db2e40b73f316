// Stand-in for PDFNet's PDF.Action: type (0 GoTo, 5 URI, ...) and its dictionary ("URI"; "D" = [page number]).
package soldebex.PDF;

import java.util.ArrayList;
import java.util.List;

import soldebex.SDF.Obj;

public class Action {
    private static final List<Action> all = new ArrayList<>();
    private final int type;
    private final Obj dict;
    private final long handle;

    public Action(int type, Obj dict) {
        this.type = type;
        this.dict = dict;
        synchronized (all) {
            all.add(this);
            handle = all.size();
        }
    }

    /** The action behind a handle from getHandle(). */
    public static Action fromHandle(long handle) {
        synchronized (all) {
            return handle > 0 && handle <= all.size() ? all.get((int) handle - 1) : null;
        }
    }

    public long getHandle() {
        return handle;
    }

    public int getType() {
        return type;
    }

    public Obj getDict() {
        return dict;
    }
}
